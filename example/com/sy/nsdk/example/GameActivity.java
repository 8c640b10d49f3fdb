/*
 * Drives the SDK as a game would: onCreate calls init with the fixed app id and key, a successful
 * init triggers login, and a successful login submits a role, starts a purchase and asks for VIP
 * info using the login's uid and sid. Every callback prints its job, code and response and
 * decrements the shared awaited counter, which a host polls to know when all four answers have
 * arrived. Each lifecycle override calls super and then forwards the same event to the one NSdk
 * instance.
 */
package com.sy.nsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkExt;
import com.sy.nsdk.NSdkListener;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.exception.NSdkException;

/**
 * Example game activity (the manifest's GameMainActivity): init, login, then role, pay and VIP info.
 * It prints every callback.
 */
public class GameActivity extends Activity {
    /** The game's app id and key, as in sdkconf.xml. */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "nsdk-demo-key";
    /** Callbacks still awaited: init, login, pay, VIP info. */
    public static volatile int awaited = 4;

    /**
     * One shared instance from getInstance; init, login, pay and every lifecycle hook go through
     * it.
     */
    private final NSdk nsdk = NSdk.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NSAppInfo appInfo = new NSAppInfo();
        appInfo.appId = APP_ID;
        appInfo.appKey = APP_KEY;
        try {
            // Only INIT_SUCCESS leads on to login, so for any other init code awaited stops at 3
            // and a polling host waits out its full limit.
            nsdk.init(this, appInfo, new NSdkListener<String>() {
                @Override
                public void callback(int code, String response) {
                    print("init", code, response);
                    if (code == NSdkStatusCode.INIT_SUCCESS) {
                        login();
                    }
                }
            });
        } catch (NSdkException e) {
            // When init throws, no callback comes, so awaited is not decremented for init and the
            // chain never starts.
            System.out.println("init: " + e.getMessage());
        }
    }

    private void login() {
        try {
            // The callback prints result.uid and result.sid for every code. Only LOGIN_SUCCESS
            // goes on to play, so any other code leaves the pay and VIP answers outstanding.
            nsdk.login(this, new NSdkListener<NSLoginResult>() {
                @Override
                public void callback(int code, NSLoginResult result) {
                    print("login", code, "uid=" + result.uid + " sid=" + result.sid + " " + result.msg);
                    if (code == NSdkStatusCode.LOGIN_SUCCESS) {
                        play(result);
                    }
                }
            });
        } catch (NSdkException e) {
            System.out.println("login: " + e.getMessage());
        }
    }

    private void play(NSLoginResult user) {
        NSRoleInfo role = new NSRoleInfo();
        // dataType "1" marks entering the game, per NSRoleInfo's field comment.
        role.dataType = "1";
        role.uid = user.uid;
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = 1;
        role.serverId = 1;
        role.serverName = "S1";
        // The role report takes no listener and is not counted in awaited.
        nsdk.submitGameInfo(this, role);

        NSPayInfo pay = new NSPayInfo();
        pay.gameName = "Demo";
        pay.productId = "p60";
        pay.productName = "60 gems";
        pay.productDesc = "60 gems";
        pay.uid = user.uid;
        pay.roleId = role.roleId;
        pay.roleName = role.roleName;
        pay.roleLevel = role.roleLevel;
        pay.serverId = role.serverId;
        pay.serverName = role.serverName;
        // price 6 with ratio 10 gives coinNum 60 (6 × 10) for buyNum 1. SdkBase.pay sends price as
        // the order's money.
        pay.price = 6;
        pay.ratio = 10;
        pay.buyNum = 1;
        pay.coinNum = 60;
        try {
            nsdk.pay(this, pay, new NSdkListener<String>() {
                @Override
                public void callback(int code, String response) {
                    print("pay", code, response);
                }
            });
            // SyNSdkExtComponent.vipinfo reads exactly the userId and sid keys from this string
            // and answers with a failure code when either is missing.
            NSdkExt.getInstance().getVipInfo(this,
                    "{\"userId\":\"" + user.uid + "\",\"sid\":\"" + user.sid + "\"}",
                    new NSdkListener<String>() {
                        @Override
                        public void callback(int code, String response) {
                            print("vip", code, response);
                        }
                    });
        } catch (NSdkException e) {
            // If pay throws, getVipInfo is never reached, so both the pay answer and the VIP
            // answer stay outstanding.
            System.out.println("pay: " + e.getMessage());
        }
    }

    /**
     * Called for every callback whatever its code, so awaited counts answers, not successes.
     */
    private static void print(String job, int code, String response) {
        System.out.println(job + " " + code + " " + response);
        awaited--;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then hands the event to NSdk with this
        // activity.
        nsdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        nsdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nsdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nsdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        nsdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nsdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nsdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        nsdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nsdk.onConfigurationChanged(this, newConfig);
    }
}
