/*
 * Builds the signed JSON body for a membership info request. The field initialisers read the app
 * id, channel and SDK version from SdkConfig and NSdk when the bean is constructed, so those must
 * already be set up. toJson stores sid and userId, signs them with the app key and returns the
 * JSON text.
 */
package com.sy.nsdk.bean;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.log.DigestUtil;
import com.sy.nsdk.log.NsdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NSVipReqBean {
	private String appId = SdkConfig.appInfo.appId;
	private String channel = NSdk.getInstance().getChannel();//渠道ID
	private String userId;
	private String sid;
	private String ext;
	private String version = NSdk.getInstance().getSdkVersion();//SDK版本号
	private String sign;
	
	public String toJson(String sid, String userId){
		this.sid = sid;
		this.userId = userId;
		StringBuilder sb = new StringBuilder();
		// The signed text is appId|channel|userId|sid|version|appKey, e.g. "10|2|u1|s1|1.0|key";
		// the app key goes only into the digest, never into the JSON.
		sb.append(appId).append("|").append(channel).append("|").append(userId).
			append("|").append(sid).append("|").append(version).append("|").append(SdkConfig.appInfo.appKey);
		this.sign = DigestUtil.sign(sb.toString().getBytes());
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("gameId", appId);
			jsonObject.put("channel", channel);
			jsonObject.put("userId", this.userId);
			jsonObject.put("sid", this.sid);
			// ext is null here, and JSONObject.put with a null value removes the key, so no "ext"
			// entry is written.
			jsonObject.put("ext", this.ext);
			jsonObject.put("version", version);
			jsonObject.put("sign", sign);
		}catch(JSONException e){
			NsdkLogger.getInstance().warnWithThrowable("组装获取会员会员信息异常：", e);
			// An empty string, not "{}", tells the caller the body could not be built.
			return "";
		}
		return jsonObject.toString();
	}
}
