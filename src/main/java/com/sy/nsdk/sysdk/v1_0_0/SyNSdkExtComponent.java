/*
 * Implements the extension component for this channel over HTTP. Role reports are posted to the
 * stat URL and only logged, with no answer to the game. VIP queries read sid and userId from the
 * game's JSON, post an NSVipReqBean body to the VIP URL and answer through NSdkExt. The answer is
 * VIP_SUCCESS with the response's data object when the code is SYVP_000, and VIP_FAILURE
 * otherwise.
 */
package com.sy.nsdk.sysdk.v1_0_0;

import android.app.Activity;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkExt;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.bean.NSVipReqBean;
import com.sy.nsdk.component.ExtComponent;
import com.sy.nsdk.log.NsdkLogger;
import com.sy.nsdk.log.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SY渠道扩展组件: 角色上报、VIP信息
 */
public class SyNSdkExtComponent implements ExtComponent {

    private final NSdk nsdk;
    private final NsdkLogger log = NsdkLogger.getInstance();

    public SyNSdkExtComponent(NSdk nsdk) {
        this.nsdk = nsdk;
    }

    /**
     * SY渠道使用配置中的应用Id
     */
    @Override
    public String getCurrentAppId() {
        // Always null, so callers keep the configured app id.
        return null;
    }

    @Override
    public void submitLoginGameRole(Activity activity, NSRoleInfo role) {
        // Fire-and-forget: success and failure are only logged.
        new RequestCallback(activity, SdkConfig.getStatUrl()) {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                log.info("角色信息上报：" + jsonObject);
            }

            @Override
            protected void onHandleError(String message) {
                log.warn("角色信息上报失败：" + message);
            }
        }.execute(role.toJson());
    }

    /**
     * @param vipParamInfo 游戏传入的JSON: {"userId":"...","sid":"..."}
     */
    @Override
    public void vipinfo(Activity activity, String vipParamInfo) {
        String body;
        // Both keys are required, since getString throws on a missing key. Any exception here,
        // including one from a non-JSON string such as a bare uid, answers VIP_FAILURE at once on
        // the calling thread, before any request is sent.
        try {
            JSONObject param = new JSONObject(vipParamInfo);
            body = new NSVipReqBean().toJson(param.getString("sid"), param.getString("userId"));
        } catch (Exception e) {
            log.warnWithThrowable("VIP参数错误：" + vipParamInfo, e);
            NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_FAILURE, "参数错误");
            return;
        }
        new RequestCallback(activity, SdkConfig.getVipUrl()) {
            @Override
            protected void onSuccess(JSONObject jsonObject) throws JSONException {
                // optString gives "" for a missing code, which counts as a failure. A missing data
                // object throws, RequestCallback routes that to onHandleError, and the game still
                // gets VIP_FAILURE.
                if ("SYVP_000".equals(jsonObject.optString("code"))) {
                    NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_SUCCESS,
                            jsonObject.getJSONObject("data").toString());
                } else {
                    onHandleError(jsonObject.toString());
                }
            }

            @Override
            protected void onHandleError(String message) {
                log.warn("获取VIP信息失败：" + message);
                // The game sees a fixed message; the server's text goes only to the log.
                NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_FAILURE, "获取VIP信息失败");
            }
        }.execute(body);
    }
}
