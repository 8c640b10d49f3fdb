/*
 * A WebChromeClient with default behaviour that only keeps the NsdkH5WebView it was created for.
 */
package com.sy.nsdk;

import android.webkit.WebChromeClient;

class H5ChromeClient extends WebChromeClient {

	final NsdkH5WebView activity;

	H5ChromeClient(NsdkH5WebView activity) {
		super();
		this.activity = activity;
	}
}
