/*
 * Launch screen shown before the game. onCreate loads the channel config, initializes plugins,
 * applies fullscreen and the orientation from the "landscape" setting, then fades in a splash
 * image over two seconds. The animation's listener receives this activity. startGameActivity opens
 * the activity class named by the "GameMainActivity" meta-data and closes the splash.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sy.nsdk.log.DeviceInfo;
import com.sy.nsdk.log.NsdkLogger;

/**
 * NSDK基础闪屏
 */
public class NSdkSplashActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to landscape and stays so when the setting is missing or any step before it
        // throws.
        boolean landscape = true;
        try {
            // 加载配置信息
            ChannelConfig.getInstance().init(this);
            // 初始化插件
            ActivityLifecycleDispatcher.getInstance().initPlugin();
            // 读取闪屏方向配置
            String value = ChannelConfig.getInstance().configMap.get("landscape");
            // 根据闪屏方向配置处理
            if (!TextUtils.isEmpty(value)) {//配置了
                // Any text other than "true", ignoring case, selects portrait; for example "yes"
                // gives false.
                landscape = Boolean.parseBoolean(value);
            }
            //全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //横竖屏的切换
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // After a failure the splash still shows, with whatever orientation value had been
            // reached, and fullscreen may not have been applied.
            NsdkLogger.getInstance().warnWithThrowable(
                    "闪屏初始化异常：", e);
        }
        //显示
        LinearLayout view = contentLayout();
        setContentView(view);
        view.addView(appendAnimation(landscape));
    }


    private LinearLayout contentLayout() {
        //基本布局
        LinearLayout layout = new LinearLayout(this);
        //撑满全屏幕
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //居中放置
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        //白色背景
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    /**
     * 增加动画图片
     */
    private ImageView appendAnimation(boolean landscape) {

        ImageView ivLogo = new ImageView(this);

        // These params are replaced in both branches below; only the scale type carries over.
        ivLogo.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ivLogo.setScaleType(ImageView.ScaleType.CENTER);

        if (landscape) {
            ivLogo.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The image is looked up by name; when it is absent getIdentifier gives 0, and
            // setBackgroundResource(0) leaves no background.
            ivLogo.setBackgroundResource(getResources().getIdentifier(
                    "nsdk_splash_img", "drawable", getPackageName()));

        } else {
            ivLogo.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ivLogo.setBackgroundResource(getResources().getIdentifier(
                    "nsdk_splash_img_port", "drawable", getPackageName()));
        }

        AlphaAnimation animationEffect = new AlphaAnimation(0.0f, 1.0f);
        // With a repeat count of 0 the fade runs once, so REVERSE never applies.
        animationEffect.setRepeatMode(Animation.REVERSE);
        animationEffect.setRepeatCount(0);
        // Fades from fully transparent to opaque over 2000 ms.
        animationEffect.setDuration(2000);
        animationEffect.setAnimationListener(new SplashAnimationListener(this));

        ivLogo.setAnimation(animationEffect);
        return ivLogo;
    }

    /**
     * 启动游戏画面
     */
     final void startGameActivity() {
        String runClassName = DeviceInfo.getMetaData(this,
                "GameMainActivity");
        // Without the meta-data entry the error is logged and the splash stays open.
        if (TextUtils.isEmpty(runClassName)) {
            NsdkLogger.getInstance().error("无法打开游戏主界面");
            return;
        }
        try {
            Class runClass = Class.forName(runClassName);
            Intent intent = new Intent(this, runClass);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        } catch (Exception e) {
            // If the class cannot be loaded or started, the error is logged and the splash
            // remains.
            NsdkLogger.getInstance().warnWithThrowable(
                    "Show the main activity exception:", e);
        }
    }
}
