/*
 * Lazily created singleton that relays Activity lifecycle callbacks to a plugin that PluginManager
 * creates under the activity channel type. initPlugin must run after ChannelConfig has filled
 * PluginManager's class table. Until a plugin exists, every callback only logs and returns. Each
 * forwarding method logs the event, then passes its arguments unchanged to the plugin.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sy.nsdk.log.NsdkLogger;
import com.sy.nsdk.plugin.PluginInterface;

final class ActivityLifecycleDispatcher {
	private static ActivityLifecycleDispatcher instance	= null;
	/**
	 * Stays null if the activity type is unsupported, its class is missing or creation threw, so
	 * every forwarder checks it before use.
	 */
	private PluginInterface		plugin				= null;
	private NsdkLogger			log					= null;
	
	private ActivityLifecycleDispatcher() {
		this.log = NsdkLogger.getInstance();
	}
	
	/**
	 * Creates the plugin only once. A later call after a failed attempt retries, because the field
	 * is still null. Exceptions from PluginManager are logged and not rethrown.
	 */
	public void initPlugin(){
		if (this.plugin == null) {
			try {
				this.plugin = (PluginInterface)PluginManager.getInstance().createPlugin(ChannelType.activity.toString());
			} catch (Exception e) {
				this.log.infoWithThrowable("组件初始化异常：", e);
			}
		}
	}
	
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
		log.info("Activity生命周期onActivityResult|onActivityResult");
		if (this.plugin != null) {
			this.plugin.onActivityResult(context, requestCode, resultCode, intent);
		}
	}
	
	public void onBackPressed(Activity context) {
		log.info("Activity生命周期onBackPressed|onBackPressed");
		if (this.plugin != null) {
			this.plugin.onBackPressed(context);
		}
	}
	
	public void onStart(Activity context) {
		log.info("Activity生命周期onStart|onStart");
		if (this.plugin != null) {
			this.plugin.onStart(context);
		}
	}
	
	public void onPause(Activity context) {
		log.info("Activity生命周期onPause|onPause");
		if (this.plugin != null) {
			this.plugin.onPause(context);
		}
	}
	
	public void onResume(Activity context) {
		log.info("Activity生命周期onResume|onResume");
		if (this.plugin != null) {
			this.plugin.onResume(context);
		}
		
	}
	
	public void onStop(Activity context) {
		log.info("Activity生命周期onStop|onStop");
		if (this.plugin != null) {
			this.plugin.onStop(context);
		}
	}
	
	public void onDestroy(Activity context) {
		log.info("Activity生命周期onDestroy|onDestroy");
		if (this.plugin != null) {
			this.plugin.onDestroy(context);
		}
		
	}
	
	public void onRestart(Activity context) {
		log.info("Activity生命周期onRestart|onRestart");
		if (this.plugin != null) {
			this.plugin.onRestart(context);
		}
		
	}
	
	public void onNewIntent(Activity context, Intent intent) {
		log.info("Activity生命周期onNewIntent|onNewIntent");
		if (this.plugin != null) {
			this.plugin.onNewIntent(context, intent);
		}
	}
	
	public void onConfigurationChanged(Activity context, Configuration newConfig) {
		log.info("Activity生命周期onConfigurationChanged|onConfigurationChanged");
		if (this.plugin != null) {
			this.plugin.onConfigurationChanged(context, newConfig);
		}
	}
	
	/**
	 * The first call creates the single instance; later calls return the same object.
	 */
	public static ActivityLifecycleDispatcher getInstance() {
		if (instance == null) {
			instance = new ActivityLifecycleDispatcher();
		}
		return instance;
	}
}
