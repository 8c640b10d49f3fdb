/*
 * Hooks that let an integrator's class follow the Application lifecycle. It receives a string
 * config map plus the attachBaseContext, onCreate, onConfigurationChanged and onTerminate events,
 * each with the Application.
 */
package com.sy.nsdk.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

/**
 * Application代理, 由接入方在manifest的meta-data "NSdkAppProxySY" 中指定实现类
 */
public interface AppProxy {
	void setConfig(Map<String, String> config);

	void attachBaseContext(Application application, Context base);

	void onCreate(Application application);

	void onConfigurationChanged(Application application, Configuration newConfig);

	void onTerminate(Application application);
}
