/*
 * Clears the given NSdk's loginInProgress flag whenever it runs.
 */
package com.sy.nsdk;

class AccountSwitchDelayTask implements Runnable{
	final NSdk sdk;
	
	AccountSwitchDelayTask(NSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		this.sdk.loginInProgress = false;
	}
}
