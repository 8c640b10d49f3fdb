/*
 * Runs one end-to-end launch of the SDK under JUnit. A stub server is started on the port of the
 * configured login URL and given the game's id and key, and the active network is set to connected
 * Wi-Fi. The splash activity is launched with a launcher intent, and the activity it starts is
 * then built. The test pumps the main looper until the game has seen all its callbacks or about 20
 * s have passed, and then stops the server.
 */
package com.sy.nsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sy.nsdk.NSdkSplashActivity;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.stub.NsdkServer;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host for the example, in Robolectric (Android's stand-in here): it starts the stub NSDK
 * server, marks the network connected and launches NSDK as Android's launcher does.
 */
public class ExampleHost {

    /**
     * Runs the nested test class directly, prints each failure's stack trace, and exits with 0
     * only when every test passed, so a script can rely on the exit status.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Android.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Android {
        @Test
        public void launch() throws Exception {
            // the manifest's Application has started and loaded sdkconf.xml
            NsdkServer server = new NsdkServer(new URL(SdkConfig.getLoginUrl()).getPort());
            server.addGame(GameActivity.APP_ID, GameActivity.APP_KEY);
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Installs a connected Wi-Fi NetworkInfo as the active network, so any connectivity
            // check made through ConnectivityManager reads as online.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(context, NSdkSplashActivity.class.getName());
            Activity splash = Robolectric.buildActivity(NSdkSplashActivity.class, launcher).setup().get();
            // Advances the main looper's clock by 2100 ms so that tasks posted with delays up to
            // that span run. The next line expects the splash to have started an activity by then;
            // otherwise getNextStartedActivity returns null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

            Intent game = shadowOf(splash).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup();
            // Loops at most 400 × 50 ms = 20 s. Each sleep gives background request threads time
            // to answer, and idle() runs the results they posted to the main looper, which is
            // where GameActivity's callbacks decrement awaited.
            for (int i = 0; i < 400 && GameActivity.awaited > 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
        }
    }
}
