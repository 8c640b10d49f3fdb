/*
 * Drives NSdk.pay and NSdk.exit after setUp has initialized and logged in, so every pay info
 * carries a uid the server issued for this game. Pay goes through a field check, an order from the
 * server's /sign endpoint, and SySDK's test payment, whose answer a test switches with
 * setTestPaid. Exit is answered by clicking the buttons of its dialog.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.sy.nsdk.Support.Calls;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.exception.NSdkException;
import com.sy.sdk.SySDK;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final NSdk nsdk = NSdk.getInstance();
    private Activity activity;
    private String uid;

    @Before
    public void setUp() throws Exception {
        activity = Support.activity();
        Support.init(activity, Support.config("appkey"));
        uid = Support.login(activity).last.uid;
    }

    @Test
    public void payChecksFieldsThenOrdersAndPays() throws Exception {
        Calls<String> pay = new Calls<>();
        NSPayInfo missing = Support.payInfo(uid);
        // An empty product name stops pay before any request. Only a toast names the field, and
        // the listener gets no code, as the final list shows.
        missing.productName = "";
        nsdk.pay(activity, missing, pay);
        assertEquals("productName不能为空", ShadowToast.getTextOfLatestToast());

        // The order succeeds, but the test payment is unpaid by default, so pay reports 31 with
        // the failure text as its response.
        nsdk.pay(activity, Support.payInfo(uid), pay);
        Support.await(() -> pay.codes.size() == 1);
        assertEquals("支付失败", pay.last);
        // SySDK.getInstance() returns one shared object, so the paid switch is turned off again in
        // finally.
        SySDK.getInstance().setTestPaid(true);
        try {
            nsdk.pay(activity, Support.payInfo(uid), pay);
            Support.await(() -> pay.codes.size() == 2);
        } finally {
            SySDK.getInstance().setTestPaid(false);
        }
        assertEquals(Arrays.asList(31, 30), pay.codes);
    }

    @Test
    public void payFailsWhenTheServerRefusesTheOrder() throws Exception {
        Calls<String> pay = new Calls<>();
        try {
            Support.reinit(activity, "wrong-key");
            // With the wrong key, the server refuses the order's sign with SYPY_001. Pay then ends
            // with 31 and the order-failure text, and no payment starts.
            nsdk.pay(activity, Support.payInfo(uid), pay);
            Support.await(() -> !pay.codes.isEmpty());
        } finally {
            Support.reinit(activity, Support.config("appkey"));
        }
        assertEquals(Arrays.asList(31), pay.codes);
        assertEquals("下单失败", pay.last);
    }

    @Test
    public void exitAsksAndReportsTheAnswer() throws Exception {
        Calls<Void> exit = new Calls<>();
        nsdk.exit(activity, exit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button reports 50 and the negative button reports 51. The await runs the
        // main looper in case a code is posted there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nsdk.exit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Support.await(() -> exit.codes.size() == 2);
        assertEquals(Arrays.asList(50, 51), exit.codes);
        // A null listener is refused with an exception.
        assertThrows(NSdkException.class, () -> nsdk.exit(activity, null));
    }
}
