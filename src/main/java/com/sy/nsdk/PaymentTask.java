/*
 * Runnable that hands a payment request, made of the held activity and NSPayInfo, to the SDK
 * platform plugin's pay method.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.bean.NSPayInfo;

class PaymentTask implements Runnable{
	final NSdk sdk;
	final Activity activity;
	final NSPayInfo payInfo;
	
	PaymentTask(NSdk sdk, Activity activity, NSPayInfo payInfo) {
		this.sdk = sdk;
		this.activity = activity;
		this.payInfo = payInfo;
	}
	@Override
	public void run() {
		this.sdk.platformPlugin.pay(this.activity, this.payInfo);
	}
}
