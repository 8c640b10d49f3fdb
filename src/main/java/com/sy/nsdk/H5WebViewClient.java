/*
 * WebViewClient for NsdkH5WebView. It routes weixin pay URLs to another app or back in history,
 * hands alipays URLs to the Alipay SDK interceptor, and loads all other URLs in the same WebView.
 * A progress dialog stays up from page start until page finish.
 */
package com.sy.nsdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

class H5WebViewClient extends WebViewClient {
	
	final NsdkH5WebView activity;

	H5WebViewClient(NsdkH5WebView activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("nsdk", "shouldOverrideUrlLoading:>" + url);
		if (url.startsWith("weixin://wap/pay?")) {
			// When the page type is WXTYPE and the app check fails, the view steps back instead of
			// starting an external activity. Otherwise ACTION_VIEW hands the URL to the system.
			if (this.activity.type.equals(NsdkH5WebView.WXTYPE) && !this.activity.isWxAppInstalled()) {
				if (this.activity.h5WebView.canGoBack()) {
					this.activity.h5WebView.goBack();
				}
			} else {
				final Intent intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(url));
				this.activity.startActivity(intent);
			}
			// Returning true tells the WebView this URL was handled here and must not be loaded.
			return true;
		} else if (url.startsWith("alipays://platformapi/startApp?")) {
			final PayTask alipay = new PayTask(this.activity);

			// The interceptor result is only logged. true is returned either way, so the WebView
			// never loads an alipays URL itself.
			boolean isIntercepted = alipay.payInterceptorWithUrl(url, true,
					new PayInterceptCallback(this));
			Log.i("nsdk", "alipay方法中:>" + url + ";isIntercepted:>"
					+ isIntercepted);
			return true;
		} else {
			Log.i("nsdk", "else方法中:>" + url);
			this.activity.h5WebView.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Relies on h5ProgressDialog having been created by loadUrl. A new dialog is shown only
		// when the current one is hidden.
		if (!this.activity.h5ProgressDialog.isShowing()) {
			this.activity.h5ProgressDialog = ProgressDialog.show(
					this.activity.context, null, "正在加载...");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (this.activity.h5ProgressDialog.isShowing()) {
			this.activity.h5ProgressDialog.dismiss();
		}
	}
}
