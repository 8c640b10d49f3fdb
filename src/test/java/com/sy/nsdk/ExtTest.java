/*
 * Robolectric tests of the extension features against the shared stub server. Each test starts
 * from a fresh activity with the network on, an init with key "appkey" and a completed login whose
 * last result supplies the uid and sid. They cover VIP answers, VIP without an extension
 * component, role reporting, and the update check's dialog and browser chooser.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sy.nsdk.Support.Calls;
import com.sy.nsdk.base.SdkBase;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtTest {
    private final NSdk nsdk = NSdk.getInstance();
    private Activity activity;
    private NSLoginResult user;

    @Before
    public void setUp() throws Exception {
        activity = Support.activity();
        Support.network(true);
        Support.init(activity, Support.config("appkey"));
        // last is the final login result recorded; its uid and sid are used below.
        user = Support.login(activity).last;
    }

    @Test
    public void vipInfoAnswersTheServersData() throws Exception {
        // The stub server is told which level to return for this uid.
        Support.server.setVipLevel(user.uid, 3);
        Calls<String> vip = new Calls<>();
        NSdkExt.getInstance().getVipInfo(activity, "{\"userId\":\"" + user.uid + "\",\"sid\":\"" + user.sid + "\"}", vip);
        // The answer comes back from a background request, so the test polls until one code has
        // been recorded.
        Support.await(() -> vip.codes.size() == 1);
        assertEquals(3, new JSONObject(vip.last).getInt("vipLevel"));
        // a session the server did not issue, and a parameter that is no JSON
        NSdkExt.getInstance().getVipInfo(activity, "{\"userId\":\"" + user.uid + "\",\"sid\":\"other\"}", vip);
        NSdkExt.getInstance().getVipInfo(activity, user.uid, vip);
        Support.await(() -> vip.codes.size() == 3);
        // The first call is expected to give 40. Both later calls are expected to give 42, the
        // same code for a session the server rejects and for a parameter vipinfo cannot parse.
        assertEquals(Arrays.asList(40, 42, 42), vip.codes);
    }

    @Test
    public void vipInfoWithoutExtComponentReports41() throws Exception {
        // Swaps the platform plugin for a bare SdkBase whose extComponent stays null. NSdkExt's
        // instance field is cleared before and after, so no earlier instance is reused; finally
        // restores both.
        Object plugin = nsdk.platformPlugin;
        nsdk.platformPlugin = new SdkBase() {
            public void init(Activity activity, java.util.Map<String, String> param) { }
            public void login(Activity activity) { }
            public void accountSwitch(Activity activity) { }
            public void logout(Activity activity) { }
            protected void startPay(Activity activity, NSPayInfo payInfo, String cpOrderId, String desc) { }
        };
        Support.set(NSdkExt.class, "instance", null);
        try {
            Calls<String> vip = new Calls<>();
            NSdkExt.getInstance().getVipInfo(activity, "{}", vip);
            // Checked right after the call with no waiting, so code 41 is expected synchronously
            // when there is no extension component.
            assertEquals(Arrays.asList(41), vip.codes);
        } finally {
            nsdk.platformPlugin = (com.sy.nsdk.component.PlatformComponent) plugin;
            Support.set(NSdkExt.class, "instance", null);
        }
    }

    @Test
    public void submitGameInfoReportsTheRole() throws Exception {
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = "1";
        role.roleId = "r9";
        nsdk.submitGameInfo(activity, role);
        // A role without a uid is expected to show this toast.
        assertEquals("uid传值不能为空", ShadowToast.getTextOfLatestToast());

        role.uid = "12_9876";
        nsdk.submitGameInfo(activity, role);
        // The uid "12_9876" is expected to be rewritten in place to the part after the underscore,
        // and the server is expected to record that shortened form.
        assertEquals("9876", role.uid);
        Support.await(() -> !Support.server.roles().isEmpty());
        assertEquals("9876", Support.server.roles().get(0).getString("uid"));
    }

    @Test
    public void checkUpdateOffersNewerVersionInTheBrowser() throws Exception {
        // Newest version 2 is set before the check and reset to 1 in finally, so later steps and
        // tests see no update even if the wait fails.
        Support.server.setNewestVersion(2, "2.0", "http://127.0.0.1/game-2.0.apk");
        try {
            nsdk.checkUpdate(activity);
            Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            Support.server.setNewestVersion(1, "1.0", "http://127.0.0.1/game-1.0.apk");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button is expected to start a chooser that wraps a view intent for
        // the newer APK's URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/game-2.0.apk", view.getDataString());

        // no newer version: the check ends without a dialog
        nsdk.checkUpdate(activity);
        // With version 1 set again, the test waits for the "NSdk" log line that ends the check,
        // then confirms by identity that no new dialog appeared.
        Support.await(() -> ShadowLog.getLogsForTag("NSdk").stream().anyMatch(l -> l.msg.equals("强更检测完毕，无强更！")));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
