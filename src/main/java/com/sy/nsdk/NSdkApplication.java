/*
 * Application base that creates the channel's optional application proxy and relays application
 * callbacks to it. attachBaseContext loads the config and builds the proxy first, so the later
 * callbacks forward only when that creation succeeded.
 */
package com.sy.nsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sy.nsdk.log.NsdkLogger;

public class NSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (NSdk.getInstance().appProxy != null) {
            NSdk.getInstance().appProxy.onCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (NSdk.getInstance().appProxy != null) {
            NSdk.getInstance().appProxy.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // The config must be loaded before newApplication, which reads the proxy class name
            // and passes configMap to it; errors are only logged.
            ChannelConfig.getInstance().init(base);
        } catch (Exception e) {
            NsdkLogger.getInstance().warnWithThrowable("读取/解析配置文件异常：", e);
        }
        NSdk.getInstance().newApplication(this);
        if (NSdk.getInstance().appProxy != null) {
            NSdk.getInstance().appProxy.attachBaseContext(this, base);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (NSdk.getInstance().appProxy != null) {
            NSdk.getInstance().appProxy.onTerminate(this);
        }
    }
}
