/*
 * Tests the H5 pay page directly. Each page is built from an intent with a url extra, and the
 * bridge is taken from the page web view's JavaScript interface named "webview". setUp puts a
 * recording listener into NSdk's payListener field, so every pay callback is captured in order.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.sy.nsdk.Support.Calls;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5WebViewTest {
    private final Calls<String> pay = new Calls<>();

    @Before
    public void setUp() throws Exception {
        Support.set(NSdk.getInstance(), "payListener", pay);
    }

    @Test
    public void pageWithoutUrlToastsAndFinishes() {
        // With no url extra, the page is expected to show the network toast and finish at once.
        NsdkH5WebView page = Robolectric.buildActivity(NsdkH5WebView.class).setup().get();
        assertEquals("请求支付平台Url失败，请检查网络状况", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeAndBackKeyReportPayResults() {
        // A fresh page is built for each code, because payResult finishes the page.
        for (String code : new String[] {"200", "201", "203"}) {
            NsdkH5WebView page = page();
            bridge(page).setPayType("13");
            assertEquals("13", page.type);
            bridge(page).payResult(code);
            assertTrue(page.isFinishing());
        }
        NsdkH5WebView alipay = page();
        bridge(alipay).setPayType("12");
        alipay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Expected order: the codes for "200", "201" and "203", then the back key on the page with
        // type "12", which must report the same code as "203".
        assertEquals(Arrays.asList(30, 31, 32, 32), pay.codes);
    }

    @Test
    public void weixinPayOpensWeChat() {
        NsdkH5WebView page = page();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(weChat);
        bridge(page).setPayType("13");
        String url = "weixin://wap/pay?prepayid=1";
        assertTrue(shadowOf(page.h5WebView).getWebViewClient().shouldOverrideUrlLoading(page.h5WebView, url));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static NsdkH5WebView page() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/pay");
        return Robolectric.buildActivity(NsdkH5WebView.class, intent).setup().get();
    }

    private static JsBridge bridge(NsdkH5WebView page) {
        // The bridge is looked up under the name "webview", as JsBridge's comment gives it.
        return (JsBridge) shadowOf(page.h5WebView).getJavascriptInterface("webview");
    }
}
