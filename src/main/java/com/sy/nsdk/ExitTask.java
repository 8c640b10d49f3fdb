/*
 * Runnable that forwards an exit request for the held activity to the SDK's platform plugin.
 */
package com.sy.nsdk;

import android.app.Activity;

class ExitTask implements Runnable{
	final NSdk sdk;
	final Activity activity;
	
	ExitTask(NSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.sdk.platformPlugin.exit(this.activity);
	}

}
