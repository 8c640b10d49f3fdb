/*
 * Runnable that, when run, forwards an account switch for the held activity to the SDK's platform
 * plugin.
 */
package com.sy.nsdk;

import android.app.Activity;

class AccountSwitchTask implements Runnable{
	final NSdk sdk;
	final Activity activity;
	
	AccountSwitchTask(NSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}
	@Override
	public void run() {
		this.sdk.platformPlugin.accountSwitch(this.activity);
	}
}
