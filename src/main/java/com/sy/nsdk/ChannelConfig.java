/*
 * Reads the asset synsdk/config/sdkconf.xml into a key/value map and into PluginManager's class
 * table. It then moves channel IDs, the SDK version, the debug flag, server base URLs and the log
 * level into its fields and SdkConfig's statics. init is guarded by the initialized flag so the
 * load runs once: loadConfigXml fills configMap, init consumes the known keys, and
 * parseExtraFields Base64-decodes appid, appkey and ext, splitting ext into more entries. What
 * remains in configMap is what InitTask hands to the platform plugin.
 */
package com.sy.nsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.log.AssetReader;
import com.sy.nsdk.log.NsdkLogger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

final class ChannelConfig {
	/**
	 * Set true as soon as the XML loads, before the keys are parsed. A failed load leaves it
	 * false, so init can be tried again.
	 */
	boolean			initialized = false;
	String			channelId = null;
	String			subChannelId = null;
	PluginManager	pluginManager = null;
	/**
	 * Maps each non-component tag name to its first attribute value. Keys consumed by init are
	 * removed; the rest stay for the plugin.
	 */
	Map<String, String> configMap = null;
	
	private static ChannelConfig instance = null;
	
	private ChannelConfig() {
		this.pluginManager = PluginManager.getInstance();
		this.configMap	= new HashMap<String, String>();
	}
	
	
	void init(final Context context) throws NSdkException {
		if(initialized) {
			return ;
		}
		try {
			loadConfigXml(context);
			this.initialized = true;
		} catch (Exception e) {
			this.initialized = false;
			throw new NSdkException("channel config init exception:", e);
		}

		// 解析渠道ID
		if (configMap.containsKey("channelid")) {
			this.channelId = configMap.get("channelid");
			configMap.remove("channelid");
		} else {
			this.channelId = "";
		}

 		// 解析子渠道ID
		if (configMap.containsKey("subchannelid")) {
			this.subChannelId = configMap.get("subchannelid");
			configMap.remove("subchannelid");
		} else {
			this.subChannelId = "";
		}
	
		// 解析sdk版本号
		if (configMap.containsKey("sdkversion")) {
			SdkConfig.sdkVersion = configMap.get("sdkversion");
			configMap.remove("sdkversion");
		} else {
			SdkConfig.sdkVersion = "";
		}
		// parseBoolean returns false for null or for anything but a case-insensitive "true", so a
		// missing debug key selects the non-debug branch. The debug key itself stays in the map.
		SdkConfig.debugMode = Boolean.parseBoolean(configMap.get("debug"));
		/** 测试地址 */
		if (SdkConfig.debugMode) {
			SdkConfig.mainServer = "http://203.0.113.10:5100";
			SdkConfig.payServer = "http://203.0.113.10:5500";
			SdkConfig.loginServer = "http://203.0.113.10:5100";
			SdkConfig.gatewayServer = "http://203.0.113.10:4000";
			SdkConfig.updateServer = "http://203.0.113.10:5500";
			SdkConfig.statServer = "http://203.0.113.10:5500";
		} 
		/** 线上地址 */
		else {
			SdkConfig.mainServer = "https://203.0.113.20:5100";
			SdkConfig.payServer = "https://203.0.113.20:5500";
			SdkConfig.loginServer = "https://203.0.113.20:5100";
			SdkConfig.gatewayServer = "https://203.0.113.20:4000";
			SdkConfig.updateServer = "https://203.0.113.20:5500";
			SdkConfig.statServer = "https://203.0.113.20:5500";
			// 支付地址
			if (configMap.containsKey("payserver")) {
				SdkConfig.payServer = configMap.get("payserver");
			}
			if (configMap.containsKey("loginserver")) {
				SdkConfig.loginServer = configMap.get("loginserver");
			}
			if (configMap.containsKey("updateserver")) {
				SdkConfig.updateServer = configMap.get("updateserver");
			}
			if (configMap.containsKey("mainserver")) {
				SdkConfig.mainServer = configMap.get("mainserver");
			}
			if (configMap.containsKey("statserver")) {
				SdkConfig.statServer = configMap.get("statserver");
			}
		}
		
		NsdkLogger.getInstance().info("获取NSPayServer地址：" + SdkConfig.payServer);

		// log日志输出级别
		if (configMap.containsKey("logmodel")) {
			// A non-numeric value keeps the current level and leaves the key in the map. For
			// example, "3" sets logLevel to 3 and removes the key.
			try {
				SdkConfig.logLevel = Integer.parseInt(configMap.get("logmodel"));
				configMap.remove("logmodel");
			} catch(Exception e) {
				NsdkLogger.getInstance().warnWithThrowable("获取日志级别错误：", e);
			}
		}
		
		parseExtraFields();
	}

	/**
	 * 解析配置字段
	 */
	private void parseExtraFields() {
		// 解密appid
		if (this.configMap.containsKey("appid")) {
			// The value is removed, then put back decoded using the platform default charset. If
			// Base64 decoding throws, the raw value is restored, so the appid entry is never lost.
			String key = this.configMap.get("appid");
			this.configMap.remove("appid");

			try {
				byte[] buf = Base64.decode(key, Base64.DEFAULT);
				this.configMap.put("appid", new String(buf));
			} catch (Exception e) {
				e.printStackTrace();
				this.configMap.put("appid", key);
			}
		}
		// 解密appkey
		if (this.configMap.containsKey("appkey")) {
			// Same decode-or-keep-raw handling as appid.
			String key = this.configMap.get("appkey");
			this.configMap.remove("appkey");

			try {
				byte[] buf = Base64.decode(key, Base64.DEFAULT);
				this.configMap.put("appkey", new String(buf));
			} catch (Exception e) {
				e.printStackTrace();
				this.configMap.put("appkey", key);
			}
		}

		// 解析字段里的配置信息
		if (!this.configMap.containsKey("ext")) {
			return;
		}

		// ext holds a Base64 string that decodes to name:value pairs joined by '|'. An empty value
		// or a decode failure ends parsing and leaves ext in the map.
		String encodedExt = this.configMap.get("ext");
		if (TextUtils.isEmpty(encodedExt)) {
			return;
		}

		String extField = null;
		try {
			byte[] buf = Base64.decode(encodedExt, Base64.DEFAULT);
			extField = new String(buf);
		} catch (Exception e) {
			NsdkLogger.getInstance().warnWithThrowable("解析额外字段异常：", e);
			return;
		}

		// split takes a regex, so the pipe is escaped to match literally.
		String[] extFieldsArray = extField.split("\\|");
		if (extFieldsArray == null) { // 不存在扩展字段
			return;
		}

		int colonPosition = -1;
		for (int i = 0; i < extFieldsArray.length; i++) { // 字段格式name:value
			// Only the first colon splits, so values may contain colons: "a:b:c" gives key "a" and
			// value "b:c". A piece without a colon is skipped, and decoded keys overwrite existing
			// entries.
			colonPosition = extFieldsArray[i].indexOf(":");
			if (colonPosition == -1) {
				continue;
			}

			this.configMap.put(
					extFieldsArray[i].substring(0, colonPosition),
					extFieldsArray[i].substring(colonPosition + 1));
		}

		// ext is dropped only after a successful decode, so the plugin sees the expanded pairs in
		// its place.
		this.configMap.remove("ext");
	}

	/**
	 * Throws if the asset cannot be read or parsed; init wraps the failure in NSdkException.
	 */
	void loadConfigXml(final Context context) throws Exception {
		XmlPullParser	xmlDataParser = Xml.newPullParser();
		String content = AssetReader.getInstance().read(context, "synsdk/config/sdkconf.xml");
		xmlDataParser.setInput(new StringReader(content));
		int event = xmlDataParser.getEventType();
		String tagName = null;
		
		while (event != XmlPullParser.END_DOCUMENT){
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = xmlDataParser.getName();
					// The configer root and tags without attributes are skipped; every other tag
					// contributes its first attribute.
					if ("configer".equals(tagName) || xmlDataParser.getAttributeCount() == 0) {
						break;
					}
		
					if ("component".equals(tagName)) {
						// A component tag maps its first attribute, the plugin type, to its
						// second, the class name that PluginManager.createPlugin later loads by
						// reflection.
						this.pluginManager.pluginClasses.put(xmlDataParser.getAttributeValue(0), xmlDataParser.getAttributeValue(1));
					} else {
						// A repeated tag name overwrites the earlier value.
						this.configMap.put(tagName, xmlDataParser.getAttributeValue(0));
					}
					break;
				default:
					break;
			}
			event = xmlDataParser.next();
		}
	}
		
	/**
	 * Lazily created singleton. Its constructor takes PluginManager's singleton, so both share one
	 * class table.
	 */
	static ChannelConfig getInstance() {
		if (instance == null) {
			instance = new ChannelConfig();
		}
		
		return instance;
	}
}
