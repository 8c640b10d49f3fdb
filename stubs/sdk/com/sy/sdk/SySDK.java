/*
 * Stand-in for the SY platform SDK (sign-in and billing service), which is not served here.
 * It lets the SY channel plugin run: init checks the app info, login signs in a guest account,
 * logout and onSdkDestory sign out, and startTestPay answers unpaid unless a test set it paid.
 */
package com.sy.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class SySDK {
    private static SySDK instance = null;
    private static int guestCount = 0;

    private Mode mode = Mode.release;
    private AppInfo appInfo = null;
    private UserAPI user = null;
    private boolean testPaid = false;

    public static SySDK getInstance() {
        if (instance == null) {
            instance = new SySDK();
        }
        return instance;
    }

    public void setSdkMode(Mode mode) {
        this.mode = mode;
    }

    public void init(Activity activity, AppInfo appInfo, SyCallbackListener<String> listener) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.appId) || TextUtils.isEmpty(appInfo.appKey)) {
            this.appInfo = null;
            listener.callback(1, "appId或appKey为空");
            return;
        }
        this.appInfo = appInfo;
        listener.callback(0, "init " + mode);
    }

    public void login(Activity activity, SyCallbackListener<UserAPI> listener) {
        if (appInfo == null) {
            listener.callback(1, null);
            return;
        }
        if (user == null || !user.isLogined()) {
            guestCount++;
            user = new UserAPI(String.valueOf(100000 + guestCount));
        }
        listener.callback(0, user);
    }

    public void logout() {
        if (user != null) {
            user.logined = false;
        }
    }

    public void onSdkDestory(Activity activity) {
        logout();
    }

    /** Only a test calls this; the SY test payment is unpaid otherwise. */
    public void setTestPaid(boolean paid) {
        this.testPaid = paid;
    }

    public void startTestPay(Activity activity, OrderInfo orderInfo, SyCallbackListener<Integer> listener) {
        int result = testPaid ? 0 : 1;
        listener.callback(result, result);
    }
}
