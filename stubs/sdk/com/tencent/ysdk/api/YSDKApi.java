/*
 * Stand-in for YSDK's YSDKApi, which YsdkLauncher reaches by reflection for channel "1000".
 * It keeps the last intent it was handed.
 */
package com.tencent.ysdk.api;

import android.content.Intent;

public class YSDKApi {
    private static Intent handledIntent = null;

    public static void handleIntent(Intent intent) {
        handledIntent = intent;
    }

    public static Intent getHandledIntent() {
        return handledIntent;
    }
}
