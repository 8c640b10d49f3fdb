/* Stand-in for the SY platform SDK's app info (see SySDK). */
package com.sy.sdk;

public class AppInfo {
    public String appId;
    public String appKey;
    public String ext;
}
