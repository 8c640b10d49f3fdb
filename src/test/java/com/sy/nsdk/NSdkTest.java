/*
 * Exercises the NSdk facade from Robolectric activities against the local server that Support
 * starts. It covers init results, login checked by the server, the update check and offline
 * warning, account switch, logout and destroy, tool bar logging, channel values and the YSDK
 * launcher hand-off. Every test starts with a fresh activity, a connected network and an init with
 * the configured key. Support uses the same NSdk instance, so a test that changes the key, the
 * initialized flag, the newest version or the channel id puts it back in a finally block.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sy.nsdk.Support.Calls;
import com.sy.nsdk.base.SdkBase;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.log.YsdkLauncher;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NSdkTest {
    /**
     * Support also calls NSdk.getInstance(), and these tests rely on getting this same object
     * back. For example, onLoginCallback below reaches a listener that Support.login registered.
     */
    private final NSdk nsdk = NSdk.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Support.activity();
        // Switched on again because loginChecksUpdateOnlineAndWarnsOffline ends with the network
        // off.
        Support.network(true);
        Support.init(activity, Support.config("appkey"));
    }

    @Test
    public void initReportsSuccessAndFailure() throws Exception {
        // A repeated init with the right key still reports 10 to its own listener. last() takes
        // the final code because one listener can get several.
        assertEquals(Integer.valueOf(10), last(Support.init(activity, Support.config("appkey"))));
        try {
            // the SY platform refuses an app info without a key
            assertEquals(Integer.valueOf(11), last(Support.reinit(activity, null)));
        } finally {
            // In finally, so the good key comes back even when the assertion fails.
            Support.reinit(activity, Support.config("appkey"));
        }
        // A null activity and app info are refused with an exception, not through the listener.
        assertThrows(NSdkException.class, () -> nsdk.init(null, null, new Calls<String>()));
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        Calls<NSLoginResult> login = Support.login(activity);
        assertEquals(Arrays.asList(20), login.codes);
        assertTrue(login.last.success);
        // the server answers its own session, not the platform token
        assertEquals(36, login.last.sid.length());
        // a platform answer without a result fails the login
        nsdk.onLoginCallback(20, null, SDKState.Logined);
        // The failure goes to the listener that the login above registered, so its codes grow from
        // 20 to 20, 21.
        assertEquals(Arrays.asList(20, 21), login.codes);
        try {
            // With a key the server does not hold, the platform sign-in still works, but the
            // server answers SYLG_001 to the sign, so login reports only 21.
            Support.reinit(activity, "wrong-key");
            assertEquals(Arrays.asList(21), Support.login(activity).codes);
        } finally {
            Support.reinit(activity, Support.config("appkey"));
        }
    }

    @Test
    public void pluginLoginFinishesItsInitFirst() throws Exception {
        Calls<String> init = Support.init(activity, Support.config("appkey"));
        Field state = SdkBase.class.getDeclaredField("state");
        state.setAccessible(true);
        // Putting the plugin back to Initing makes the next login finish its init first.
        state.set(nsdk.platformPlugin, SDKState.Initing);
        Calls<NSLoginResult> login = Support.login(activity);
        // That finished init reports a second 10 to the first init's listener, and login still
        // gives one 20.
        assertEquals(Arrays.asList(10, 10), init.codes);
        assertEquals(Arrays.asList(20), login.codes);
    }

    @Test
    public void loginChecksUpdateOnlineAndWarnsOffline() throws Exception {
        // With version code 2 held as newest, the update check answers with a version and login
        // shows the update dialog.
        Support.server.setNewestVersion(2, "2.0", "http://127.0.0.1/game.apk");
        try {
            Support.login(activity);
            Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("更新提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            Support.server.setNewestVersion(1, "1.0", "http://127.0.0.1/game.apk");
        }
        // Offline, login still reports 20, and the latest dialog carries the network error
        // message.
        Support.network(false);
        assertEquals(Arrays.asList(20), Support.login(activity).codes);
        assertEquals("网络连接异常，请检查网络连接是否正常",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void accountSwitchReportsThenLogsInAgain() throws Exception {
        Calls<NSLoginResult> login = Support.login(activity);
        Calls<String> switched = new Calls<>();
        // accountSwitch reports 60 to this listener and then logs in again. The new login reports
        // to the first login's listener, which gives 20, 20.
        nsdk.setAccountSwitchListener(switched);
        nsdk.accountSwitch(activity);
        Support.await(() -> login.codes.size() == 2);
        assertEquals(Arrays.asList(60), switched.codes);
        assertEquals(Arrays.asList(20, 20), login.codes);
    }

    @Test
    public void logoutSignsOutOfThePlatform() throws Exception {
        // Two logins in a row keep the same uid, because the platform user stays signed in. After
        // logout, the next sign-in gives a new uid.
        String uid = Support.login(activity).last.uid;
        assertEquals(uid, Support.login(activity).last.uid);
        nsdk.logout(activity);
        assertNotEquals(uid, Support.login(activity).last.uid);
    }

    @Test
    public void lifecycleReachesThePluginOnlyAfterInit() throws Exception {
        String uid = Support.login(activity).last.uid;
        // With initialized false, onDestroy does not reach the plugin, so the user stays signed in
        // and the uid is kept.
        Support.set(nsdk, "initialized", false);
        nsdk.onDestroy(activity);
        Support.set(nsdk, "initialized", true);
        assertEquals(uid, Support.login(activity).last.uid);
        // the SY plugin signs out when the game's activity is destroyed
        nsdk.onDestroy(activity);
        assertNotEquals(uid, Support.login(activity).last.uid);
    }

    @Test
    public void platformAndToolBarReachThePlugin() {
        nsdk.platform(activity);
        nsdk.showToolBar(activity);
        nsdk.hideToolBar(activity);
        StringBuilder log = new StringBuilder();
        // contains() is used because other lines logged under the NSdk tag may come before or
        // after these. The whole log is the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NSdk")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("platform\n显示浮标\n该渠道没有浮标：showToolBar\n"
                + "隐藏浮标\n该渠道没有浮标：hideToolBar"));
    }

    @Test
    public void channelInfoComesFromTheConfig() {
        // The three values below show that getChannel joins the channel id, the sub-channel id and
        // the app id with '@'.
        assertEquals("10@3@1001", nsdk.getChannel());
        assertEquals("10", nsdk.getChannelId());
        assertEquals("3", nsdk.getSubChannelId());
        assertEquals("1001", nsdk.getAppId());
        assertEquals("1.0.0", nsdk.getSdkVersion());
        // split takes a regex, so '|' is escaped. split also drops trailing empty strings, so
        // empty last fields would lower the count.
        assertEquals(5, nsdk.getExt(activity).split("\\|").length);
    }

    @Test
    public void launcherHandsLaterActivitiesToYsdk() {
        ChannelConfig config = ChannelConfig.getInstance();
        // Once the channel id matches YsdkLauncher's, the launcher calls take the YSDK path.
        config.channelId = YsdkLauncher.channelId;
        try {
            assertTrue(nsdk.lancherOnCreate(activity));
            Activity second = Support.activity();
            // A second launcher activity gives false, is finished, and has its intent handed to
            // YSDKApi.
            assertFalse(nsdk.lancherOnCreate(second));
            assertTrue(second.isFinishing());
            assertSame(second.getIntent(), YSDKApi.getHandledIntent());
            Intent next = new Intent("next");
            nsdk.lancherOnNewIntent(activity, next);
            assertSame(next, YSDKApi.getHandledIntent());
        } finally {
            // "10" is the configured channel id, which channelInfoComesFromTheConfig expects.
            config.channelId = "10";
        }
    }

    /**
     * Throws IndexOutOfBoundsException if the listener was never called.
     */
    private static Integer last(Calls<String> calls) {
        return calls.codes.get(calls.codes.size() - 1);
    }
}
