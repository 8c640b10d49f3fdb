/*
 * Checks start-up. The manifest's application has already loaded the SDK config, so the servers
 * point at this machine. NSdkSplashActivity takes its orientation and splash image from the
 * config's landscape value, then starts the activity named by the GameMainActivity meta-data once
 * the main looper clock moves past its delay.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.sy.nsdk.log.DeviceInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationLoadsConfigAndSplashOpensGame() {
        // NSdkApplication (the manifest's) has loaded sdkconf.xml, servers pointing at this machine
        assertEquals("http://127.0.0.1:28471/login", SdkConfig.getLoginUrl());

        NSdkSplashActivity splash = Robolectric.buildActivity(NSdkSplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
        // Drawables cannot be compared directly, so the shadow's record of the resource it was
        // created from is compared with the looked-up id.
        assertEquals(splash.getResources().getIdentifier("nsdk_splash_img", "drawable", splash.getPackageName()),
                shadowOf(image(splash).getBackground()).getCreatedFromResId());

        // Moves the paused main looper's clock by 2.1 s so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(DeviceInfo.getMetaData(splash, "GameMainActivity"), game.getComponent().getClassName());
    }

    @Test
    public void splashTurnsPortraitWhenLandscapeIsFalse() {
        // Set before the activity is built, because the splash reads it in onCreate. The finally
        // restores "true" in the shared map.
        ChannelConfig.getInstance().configMap.put("landscape", "false");
        try {
            NSdkSplashActivity splash = Robolectric.buildActivity(NSdkSplashActivity.class).setup().get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
            assertEquals(splash.getResources().getIdentifier("nsdk_splash_img_port", "drawable", splash.getPackageName()),
                    shadowOf(image(splash).getBackground()).getCreatedFromResId());
        } finally {
            ChannelConfig.getInstance().configMap.put("landscape", "true");
        }
    }

    /**
     * The splash background sits on the first child of the content view's first child, so this
     * depends on the layout's child order.
     */
    private static android.view.View image(NSdkSplashActivity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
