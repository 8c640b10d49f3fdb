/*
 * Receives an H5 pay result from the Alipay SDK and, when it carries a non-empty return URL, loads
 * that URL in the page's web view.
 */
package com.sy.nsdk;

import android.text.TextUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;

class PayInterceptCallback implements H5PayCallback {

	final H5WebViewClient client;

	PayInterceptCallback(H5WebViewClient client) {
		this.client = client;
	}

	@Override
	public void onPayResult(H5PayResultModel result) {
		final String url = result.getReturnUrl();
		if (!TextUtils.isEmpty(url)) {
			// WebView methods must be called on the UI thread, so the load is posted there.
			this.client.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					client.activity.h5WebView.loadUrl(url);
				}
			});
		}
	}
}
