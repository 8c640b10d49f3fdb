/*
 * RequestCallback for the update check. It logs a no-update response. For SYQG_000 with data, it
 * builds an NSUpdateInfo on the SDK, derives the APK file name and shows the update dialog over
 * the progress activity.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.log.RequestCallback;
import com.sy.nsdk.update.ApkUtils;
import com.sy.nsdk.update.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask extends RequestCallback {
	final NSdk sdk;
	final Activity activity;

	/**
	 * The first activity and the URL go to RequestCallback. The activity field holds
	 * progressActivity, which is where the dialog is shown.
	 */
	UpdateCheckTask(
			NSdk sdk,
			Activity activity, 
			String url, 
			Activity progressActivity) {
		super(activity, url);

		this.sdk = sdk;
		this.activity = progressActivity;
	}
	
	@Override
	protected void onSuccess(JSONObject jsonObject) throws JSONException {
			// optString returns an empty string for a missing code, so neither branch matches and
			// nothing happens.
			String respCode = jsonObject.optString("code");//respCode
			if("SYQG_001".equals(respCode)) {
				// 无强更，继续操作
				this.sdk.logger.info("强更检测完毕，无强更！");
			}
			if("SYQG_000".equals(respCode)&&jsonObject.has("data")) {
				JSONObject jsonData = jsonObject.optJSONObject("data");
				if(jsonData!=null) {
					// Replaces any earlier NSUpdateInfo on the SDK; missing fields become empty
					// strings through optString.
					this.sdk.updateInfo = new NSUpdateInfo();
					this.sdk.updateInfo.verName=jsonData.optString("versionName");
					this.sdk.updateInfo.pkgName=jsonData.optString("packageName");
					this.sdk.updateInfo.pkgSize=jsonData.optString("packageSize");
					this.sdk.updateInfo.updateInfos=jsonData.optString("updateInfo");
					this.sdk.updateInfo.downloadUrl=jsonData.optString("downloadUrl");
					this.sdk.updateInfo.setVerCode(jsonData.optString("versionCode"));
					this.sdk.updateInfo.setPkgMd5(jsonData.optString("packageMd5"));
					this.sdk.updateInfo.setChannelId(this.sdk.channelConfig.channelId);
					// Needs SdkConfig.appInfo to be set beforehand. ApkUtils builds the name from
					// the app ID, the channel ID and the download URL.
					String apkFileName = ApkUtils.buildApkFileName(
							SdkConfig.appInfo.appId,
							this.sdk.channelConfig.channelId,
							this.sdk.updateInfo.downloadUrl);
					this.sdk.updateInfo.setApkName(apkFileName);
					DialogHelper.getInstance().showUpdateDialog(activity, this.sdk.updateInfo);
				}
			}
	}

	@Override
	protected void onHandleError(String message) {
		// Errors are only logged: no dialog is shown and the SDK's updateInfo is left unchanged.
		this.sdk.logger.error("doNsdkCheckUpdate-->onHandleError： " + message);
	}
}
