/*
 * Clears the given NSdk's loginInProgress flag whenever it runs, with the same body as the
 * account-switch task.
 */
package com.sy.nsdk;

class LoginDelayTask implements Runnable{
	final NSdk sdk;
	
	LoginDelayTask(NSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		this.sdk.loginInProgress = false;
	}
}
