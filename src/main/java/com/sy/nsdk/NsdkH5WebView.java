/*
 * Full-screen activity that loads the URL from the "url" intent extra in a WebView with JavaScript
 * and DOM storage on and caching off, and exposes a JsBridge as "webview". H5WebViewClient and
 * H5ChromeClient handle page events and share this activity's context, progress dialog, WebView
 * and type fields. type selects behaviour: WXTYPE calls the page's wxFinished() on resume, and
 * ALTYPE reports a pay cancel on back. onDestroy dismisses the dialog, detaches the clients and
 * clears the cache before destroying the view.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.util.List;

public class NsdkH5WebView extends Activity {

	/**
	 * Set to this activity in onCreate. H5WebViewClient uses it to show dialogs, and
	 * isWxAppInstalled uses it to reach the package manager.
	 */
	Context context;
	/**
	 * Created by loadUrl and replaced by H5WebViewClient on page start, so it is non-null once a
	 * page has begun loading.
	 */
	ProgressDialog h5ProgressDialog;
	WebView h5WebView;
	private String viewUrl = "";

	static final String SUCCESS = "200";
	static final String FAIL = "201";
	static final String CANCEL = "203";
	
	static final String WXTYPE = "13";
	private static final String ALTYPE = "12";

	/**
	 * Null until assigned from outside this class. The uses here check for null or empty before
	 * comparing.
	 */
	String type;

	protected NSdk nsdk = null;

	/**
	 * Both clients are built at construction, before onCreate assigns h5WebView and context. They
	 * read those fields only later, in their callbacks.
	 */
	WebChromeClient webChrome = new H5ChromeClient(this);
	WebViewClient webClient = new H5WebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		// Without an intent or the extra, viewUrl may be null or empty, and loadUrl then shows a
		// toast and finishes.
		if (intent != null) {
			viewUrl = intent.getStringExtra("url");
		}

		// createLayout assigns h5WebView, so it must run before the settings below read from it.
		setContentView(createLayout());
		context = this;
		nsdk = NSdk.getInstance();

		WebSettings setting = h5WebView.getSettings();
		setting.setUseWideViewPort(true);
		setting.setDefaultTextEncodingName("UTF-8");
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		// Page scripts call into JsBridge through the JavaScript name webview.
		h5WebView.addJavascriptInterface(
				new JsBridge(this, this), "webview");
		h5WebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		h5WebView.requestFocus();
		h5WebView.setWebChromeClient(webChrome);
		h5WebView.setWebViewClient(webClient);
		loadUrl();
	}

	private void loadUrl() {
		// Also runs after a configuration change, loading the same URL again and showing a new
		// dialog.
		if (h5WebView == null || TextUtils.isEmpty(viewUrl)) {
			Toast.makeText(this, "请求支付平台Url失败，请检查网络状况", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The dialog shown here covers the first load; onPageFinished dismisses it.
			h5WebView.loadUrl(viewUrl);
			h5ProgressDialog = ProgressDialog.show(this, null, "正在加载...");
			h5WebView.reload();
		}
	}

	private LinearLayout createLayout() {
		LinearLayout 	linearLayout = new LinearLayout(this);
		LayoutParams	layParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layParam);
		h5WebView = new WebView(this);
		h5WebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		linearLayout.addView(h5WebView);
		return linearLayout;
	}

	/**
	 * Resolves an ACTION_VIEW intent for the alipays scheme and returns true when some installed
	 * activity can handle it.
	 */
	private boolean checkAliPayInstalled(Context context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp?");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context
				.getPackageManager());
		return componentName != null;
	}

	// 判断微信是否安装
	final boolean isWxAppInstalled() {
		// 获取packagemanager
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Linear scan of all installed packages that returns true on the first exact package-name
		// match.
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			if (pn.equals("com.tencent.mm")) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports PAY_CANCLE and goes to super only for ALTYPE. For any other type, false is
		// returned without super, so the activity is not finished. Other keys also skip super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type != null && type.equals(ALTYPE)) {
				nsdk.onPayCallback(
						NSdkStatusCode.PAY_CANCLE, "支付取消");
				return super.onKeyDown(keyCode, event);	
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls the page's wxFinished() whenever this activity resumes, such as after returning
		// from the ACTION_VIEW started by H5WebViewClient.
		if (!TextUtils.isEmpty(type) && type.equals(WXTYPE)) {
			h5WebView.loadUrl("javascript:wxFinished()");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("nsdk", "onConfigurationChanged:>");
		super.onConfigurationChanged(newConfig);
		// Reloads the page after a configuration change, which also shows another progress dialog.
		loadUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed before the view is destroyed so the dialog is not left attached to a finished
		// activity.
		if (h5ProgressDialog != null) {
			h5ProgressDialog.dismiss();
		}
		clearWebData();
		h5WebView.destroy();
	}

	private void clearWebData() {
		// The clients are detached first, so no callback reaches this activity while the view is
		// torn down.
		h5WebView.setWebChromeClient(null);
		h5WebView.setWebViewClient(null);
		h5WebView.getSettings().setJavaScriptEnabled(false);
		h5WebView.clearCache(true);
		try {
			// Deletes the named app databases; failures are only printed.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
