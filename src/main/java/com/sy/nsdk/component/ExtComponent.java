/*
 * Optional per-channel extras: an app-id override, role reporting and a VIP query that returns
 * nothing directly.
 */
package com.sy.nsdk.component;

import android.app.Activity;

import com.sy.nsdk.bean.NSRoleInfo;

/**
 * 渠道扩展组件
 */
public interface ExtComponent {
	/**
	 * @return 切换配置后的应用Id, 未切换时为null
	 */
	String getCurrentAppId();

	void submitLoginGameRole(Activity activity, NSRoleInfo role);

	void vipinfo(Activity activity, String vipParamInfo);
}
