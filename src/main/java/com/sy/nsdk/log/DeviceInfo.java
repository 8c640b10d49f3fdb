/*
 * Static helpers that read device and app facts from Android system services: MAC address, IMEI,
 * model, OS version, IP address, network availability, manifest meta-data and the package version.
 * Each method takes the Context or Activity it queries and keeps no state between calls. Most
 * failures become fallback values instead of exceptions: the text "null", an empty string, null, 1
 * or false, depending on the method.
 */
package com.sy.nsdk.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/** 设备信息类 */
public class DeviceInfo {
	/**
	 * 获取设备的Mac地址
	 *
	 * @param act
	 * @return Mac地址, 获取不到时为 "null"
	 */
	public static String getMacAddress(Activity act) {
		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager, missing connection info or an empty MAC all give the same text
		// "null", so callers can check for one value.
		WifiInfo info = null == wifi ? null : wifi.getConnectionInfo();
		if (null != info) {
			String macAddress = info.getMacAddress();
			if (null == macAddress || macAddress.equals("")) {
				return "null";
			}
			return macAddress;
		} else {
			return "null";
		}

	}

	/**
	 * 获取IMEI信息
	 *
	 * @param context
	 *            上下文对象
	 * @return imei
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取设备型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取os版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备的IP地址
	 *
	 * @param context
	 * @return IP地址, 获取不到时为空串
	 */
	@SuppressLint("DefaultLocale")
	public static String getIpAddress(Context context) {
		WifiManager wifimanager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, every network interface is scanned, and the first non-loopback IPv4
		// address found is returned, such as a mobile-data address; IPv6 addresses are skipped.
		if (!wifimanager.isWifiEnabled()) {
			// Wifi没有打开
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& (inetAddress instanceof Inet4Address)) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// 打开了Wifi
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			// The int holds the IPv4 address lowest byte first, so 0x0101A8C0 is formatted as
			// 192.168.1.1.
			int ipAddress = wifiinfo.getIpAddress();
			return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
					(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff));
		}
		// Reached only when the interface scan finds no address or throws.
		return "";
	}

	/**
	 * 判断网络是否可用
	 *
	 * @param context
	 *            上下文
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null and the call throws; the
			// catch turns that into false.
			return cm.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 获取AndroidManifest中的MetaData
	 * @param act
	 * @param key
	 */
	public static String getMetaData(Activity act,String key){
		ApplicationInfo appInfo;
		try {
			appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// Concatenating with "" turns any meta-data value, such as an integer, into text. A
			// missing key gives the text "null", while a missing meta-data bundle throws and
			// returns null.
			return appInfo.metaData.get(key) + "";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取AndroidManifest中的MetaData
	 * @param app
	 * @param key
	 */
	public static String getApplicationMetaData(Application app,String key){
		ApplicationInfo appInfo;
		try {
			appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			// Unlike getMetaData, a missing bundle or key returns null rather than the text
			// "null".
			if(appInfo != null&&appInfo.metaData != null&&appInfo.metaData.containsKey(key)){
				return appInfo.metaData.get(key) + "";
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取本地版本号
	 *
	 * @param context
	 */
	public static int getVersionCode(Context context) {
		// 1 is returned if the package lookup fails.
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 获取版本名。
	 * @param context
	 */
	public static String getVersionName(Context context) {
		// An empty string is returned if the package lookup fails.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
