/*
 * Runnable that starts the platform plugin's login flow for the held activity.
 */
package com.sy.nsdk;

import android.app.Activity;

class LoginTask implements Runnable{
	final NSdk sdk;
	final Activity activity;
	
	LoginTask(NSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.sdk.platformPlugin.login(this.activity);
	}

}
