/*
 * Activity lifecycle hooks for plugins, each taking the Activity that raised the event. They match
 * the events GameActivity forwards to NSdk, plus onBackPressed.
 */
package com.sy.nsdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期插件
 */
public interface PluginInterface {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

	void onBackPressed(Activity activity);

	void onStart(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onConfigurationChanged(Activity activity, Configuration newConfig);
}
