/*
 * Runnable that initializes the platform plugin with the held activity and the entries left in
 * ChannelConfig's configMap.
 */
package com.sy.nsdk;

import android.app.Activity;

class InitTask implements Runnable{
	final NSdk sdk;
	final Activity activity;
	
	InitTask(NSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.sdk.platformPlugin.init(this.activity, this.sdk.channelConfig.configMap);
	}
}
