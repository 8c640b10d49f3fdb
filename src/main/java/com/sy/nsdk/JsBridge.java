/*
 * Exposes two JavaScript-callable methods to the pay page. One records the chosen pay type on the
 * owning NsdkH5WebView; the other maps a result code to an SDK pay callback and closes the page.
 */
package com.sy.nsdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 支付页面的JS接口 "webview"
 */
class JsBridge {

	final NsdkH5WebView activity;
	final Context context;

	JsBridge(NsdkH5WebView activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * 支付方式: "12" 支付宝, "13" 微信
	 */
	@JavascriptInterface
	public void setPayType(String type) {
		// The value is stored as given, with no check that it is "12" or "13".
		this.activity.type = type;
	}

	/**
	 * 支付结果: "200" 成功, "201" 失败, "203" 取消
	 */
	@JavascriptInterface
	public void payResult(String code) {
		if (NsdkH5WebView.SUCCESS.equals(code)) {
			this.activity.nsdk.onPayCallback(NSdkStatusCode.PAY_SUCCESS, "支付成功");
		} else if (NsdkH5WebView.FAIL.equals(code)) {
			this.activity.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "支付失败");
		} else if (NsdkH5WebView.CANCEL.equals(code)) {
			this.activity.nsdk.onPayCallback(NSdkStatusCode.PAY_CANCLE, "支付取消");
		}
		// Finishes the page for every code, including unrecognised ones, which produce no pay
		// callback.
		this.activity.finish();
	}
}
