/*
 * Gives the tests one place to start the server, build activities, switch the network and drive
 * NSdk as a game does. The server starts on the port of the configured login URL and knows only
 * the configured app id and key, so requests signed with any other key fail there. Calls records
 * every listener callback. await pumps the main looper so that answers posted back from background
 * requests reach those listeners.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.stub.NsdkServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the stub NSDK server at the configured port, the network, a recording listener. */
final class Support {
    /**
     * Started when Support is first used. If the port cannot be bound, class initialization fails
     * with the IllegalStateException below.
     */
    static final NsdkServer server = startServer();

    static NsdkServer startServer() {
        try {
            NsdkServer server = new NsdkServer(new URL(SdkConfig.getLoginUrl()).getPort());
            server.addGame(config("appid"), config("appkey"));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String config(String key) {
        // Gives null for a key the config does not hold.
        return ChannelConfig.getInstance().configMap.get(key);
    }

    static Activity activity() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. Otherwise a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** NSdk.init as the game calls it, with the configured app id and the given key. */
    static Calls<String> init(Activity activity, String appKey) throws Exception {
        NSAppInfo appInfo = new NSAppInfo();
        appInfo.appId = config("appid");
        appInfo.appKey = appKey;
        Calls<String> calls = new Calls<>();
        NSdk.getInstance().init(activity, appInfo, calls);
        return calls;
    }

    /** Init again with another key; NSdk.init skips a repeated one once it has succeeded. */
    static Calls<String> reinit(Activity activity, String appKey) throws Exception {
        set(NSdk.getInstance(), "initialized", false);
        return init(activity, appKey);
    }

    static Calls<NSLoginResult> login(Activity activity) throws Exception {
        Calls<NSLoginResult> calls = new Calls<>();
        NSdk.getInstance().login(activity, calls);
        // Waits for the first code only. Later codes, such as a relogin's, can still arrive on the
        // same Calls.
        await(() -> !calls.codes.isEmpty());
        return calls;
    }

    static NSPayInfo payInfo(String uid) {
        NSPayInfo pay = new NSPayInfo();
        pay.gameName = "Demo";
        pay.productId = "p60";
        pay.productName = "60 gems";
        pay.productDesc = "60 gems";
        pay.uid = uid;
        pay.roleId = "r1";
        pay.roleName = "hero";
        pay.serverId = 1;
        pay.price = 6;
        pay.ratio = 10;
        pay.buyNum = 1;
        // 60 coins equals price × ratio × buyNum, that is 6 × 10 × 1.
        pay.coinNum = 60;
        return pay;
    }

    /** Runs the main looper until done holds, while background requests answer. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of a 25 ms sleep and a looper idle, about 10 s. If done already
        // holds, the loop returns at once without idling.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Sets a private field; a Class as target means a static one. */
    static void set(Object target, String field, Object value) throws Exception {
        boolean isStatic = target instanceof Class;
        Field f = (isStatic ? (Class<?>) target : target.getClass()).getDeclaredField(field);
        f.setAccessible(true);
        // For a static field the target passed to Field.set is null.
        f.set(isStatic ? null : target, value);
    }

    static final class Calls<T> implements NSdkListener<T> {
        final List<Integer> codes = new ArrayList<>();
        /**
         * Each callback overwrites this, so after 20 then 21 it holds the response that came with
         * 21.
         */
        T last;

        @Override
        public void callback(int code, T response) {
            codes.add(code);
            last = response;
        }
    }
}
