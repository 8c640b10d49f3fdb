/*
 * The contract every channel plugin implements: init with a string parameter map, login, switching
 * and logout, payment, the platform center and floating bar, exit, and access to an optional
 * extension component. Every call returns void, so results reach the game through NSdk callbacks.
 */
package com.sy.nsdk.component;

import android.app.Activity;

import com.sy.nsdk.bean.NSPayInfo;

import java.util.Map;

/**
 * 渠道平台插件
 */
public interface PlatformComponent {
	void init(Activity activity, Map<String, String> param);

	void login(Activity activity);

	void accountSwitch(Activity activity);

	void platform(Activity activity);

	void showToolBar(Activity activity);

	void hideToolBar(Activity activity);

	void pay(Activity activity, NSPayInfo payInfo);

	void logout(Activity activity);

	void exit(Activity activity);

	ExtComponent getNSExtComponent();
}
