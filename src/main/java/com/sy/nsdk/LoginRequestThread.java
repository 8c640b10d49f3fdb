/*
 * Background thread that POSTs the JSON login request to the login URL and posts the response to
 * the given handler, so LoginResponseTask runs on that handler's thread. SdkConfig.loginServer
 * must be set by ChannelConfig.init first.
 */
package com.sy.nsdk;

import android.os.Handler;

import com.sy.nsdk.log.HttpClient;
import com.sy.nsdk.log.HttpResponse;

import org.json.JSONObject;

class LoginRequestThread extends Thread {
	final NSdk sdk;
	final JSONObject requestJson;
	final Handler handler;

	LoginRequestThread(NSdk sdk, JSONObject requestJson, Handler handler) {
		super();
		this.sdk = sdk;
		this.requestJson = requestJson;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpResponse ret = HttpClient.post(SdkConfig.getLoginUrl(), requestJson.toString());
		this.handler.post(new LoginResponseTask(this, ret));
	}

}
