/* Stand-in for the SY platform SDK's signed-in user (see SySDK). */
package com.sy.sdk;

public class UserAPI {
    private final String userId;
    boolean logined = true;

    UserAPI(String userId) {
        this.userId = userId;
    }

    public boolean isLogined() {
        return logined;
    }

    /** The user's id. */
    public String getExt() {
        return userId;
    }
}
