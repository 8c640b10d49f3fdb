/*
 * Passes Activity intents to YSDKApi.handleIntent, which is looked up by reflection on each call.
 * handleActivityIntent remembers the first Activity it sees in a static field. Any other Activity
 * has its intent handed over and is then finished. forwardIntent passes an intent straight through
 * without that check.
 */
package com.sy.nsdk.log;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class YsdkLauncher {
	private static Activity currentActivity;
	public static String channelId = "1000";
	
	/**
	 * 处理Activity Intent
	 * 非第一个进来的Activity会把Intent交给YSDK处理后关闭, 此时返回false
	 * @param activity
	 * @return 是否继续执行
	 */
	public static boolean handleActivityIntent(Activity activity) {
		boolean executeBaseCode = true; // 初始化执行
		// Passing the remembered Activity again returns true, so its later calls run the normal
		// code.
		if (currentActivity == null || currentActivity.equals(activity)) { // 是第一个进来的Activity
			currentActivity = activity;
		} else { // 非第一个进来的经过处理后退出
			executeBaseCode = false;
			try {
				Class<?> ysdkApi = Class.forName("com.tencent.ysdk.api.YSDKApi");
				Method handleIntent = ysdkApi.getMethod("handleIntent", Intent.class);
				handleIntent.invoke(null, activity.getIntent());
			} catch (Exception error) {
				// A missing class or method is only printed; the Activity is still finished and
				// false is returned.
				error.printStackTrace();
			}
			activity.finish();
		}
		return executeBaseCode;
	}
	
	/**
	 * 系统回调统一处理
	 * 
	 * @param activity
	 * @param intent
	 */
	public static void forwardIntent(Activity activity, Intent intent) {
		try {
			Class<?> ysdkApi = Class.forName("com.tencent.ysdk.api.YSDKApi");
			Method handleIntent = ysdkApi.getMethod("handleIntent", Intent.class);
			handleIntent.invoke(null, intent);
		} catch (Exception error) {
			// Failures are only printed, so the caller gets no signal when the intent was not
			// handled.
			error.printStackTrace();
		}
	}
}
