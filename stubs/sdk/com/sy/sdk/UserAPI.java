/* Stand-in for the SY platform SDK's signed-in user (see SySDK). */
package com.sy.sdk;

public class UserAPI {
    private final String name;
    private final String userId;
    boolean logined = true;

    UserAPI(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public boolean isLogined() {
        return logined;
    }

    public String getName() {
        return name;
    }

    /** The user's id. */
    public String getExt() {
        return userId;
    }
}
