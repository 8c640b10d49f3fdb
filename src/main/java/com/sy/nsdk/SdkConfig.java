/*
 * Static holder for SDK settings that ChannelConfig.init fills from the config file. Each URL
 * getter joins a server base with a fixed path, so loginServer "X" gives "X/login". Until init
 * runs the bases are empty strings, and the getters return bare paths.
 */
package com.sy.nsdk;

import com.sy.nsdk.bean.NSAppInfo;

/**
 * sdk配置信息
 */
public final class SdkConfig {
	/** 应用信息 */
	public static NSAppInfo appInfo = null;
	public static String sdkVersion = null;
	public static String sdkTag = null;
	/**
	 * Stays 1 unless the config's logmodel value parses as an int.
	 */
	static int logLevel = 1;
	static boolean debugMode = false;

	static String mainServer = "";
	static String payServer = "";
	static String loginServer = "";
	static String gatewayServer = "";
	static String reportServer = "";
	static String updateServer = "";
	static String statServer = "";

	public static boolean isDebug() {
		return SdkConfig.debugMode;
	}

	public static int getLogLevel() {
		return SdkConfig.logLevel;
	}
	
	public static String getLoginUrl() {
		return SdkConfig.loginServer + "/login";
	}
	
	public static String getSignUrl() {
		return SdkConfig.payServer + "/sign";
	}
	
	public static String getPayUrl() {
		return SdkConfig.gatewayServer + "/rest/pay/sign/gateway";
	}
	
	public static String getUpdateUrl() {
		return SdkConfig.updateServer + "/checkUpdate/check";
	}

	public static String getVipUrl() {
		return SdkConfig.mainServer + "/vip";
	}

	public static String getStatUrl() {
		return SdkConfig.statServer + "/role";
	}
}
