/*
 * Singleton for the VIP info query: getVipInfo stores one listener and asks the ext component, and
 * the channel's answer comes back through getVipInfoCallBack to that listener.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.component.ExtComponent;
import com.sy.nsdk.exception.NSdkException;

/**
 * 扩展接口 <br>
 */
public class NSdkExt {
    /**
     * 单例
     */
    private static NSdkExt instance = null;

    /**
     * 平台渠道SDK
     */
    private ExtComponent extComponent = null;

    /**
     * 回调接口
     */
    private NSdkListener<String> callback;

    /**
     * 私有化
     */

    private NSdkExt() {
        // Captured once on first getInstance and never refreshed, so the first call must follow an
        // init that created the platform plugin.
        extComponent = NSdk.getInstance().newNSExtComp();
    }

    /**
     * 获取用户VIP信息
     */
    public void getVipInfo(Activity activity, String vipParamInfo, NSdkListener<String> listener) throws NSdkException {

        if (listener == null) {
            throw new NSdkException("回调侦听器为空");
        }

        this.callback = listener;
        if (extComponent != null) {
            extComponent.vipinfo(activity, vipParamInfo);
        } else {
            // Without an ext component the listener gets VIP_NO_CHANNEL at once, with a null
            // response.
            callback.callback(NSdkStatusCode.VIP_NO_CHANNEL, null);
        }
    }

    /**
     * 获取VIP信息的回调信息分发
     *
     * @param code     回调码
     * @param response 回调内容
     */
    public void getVipInfoCallBack(int code, String response) {
        if (callback != null) {
            callback.callback(code, response);
        }
    }


    /**
     * 获取NSdkExt管理类单例
     *
     * @return NSdkExt管理类实例
     */
    public static NSdkExt getInstance() {
        if (instance == null) {
            instance = new NSdkExt();
        }
        return instance;
    }
}
