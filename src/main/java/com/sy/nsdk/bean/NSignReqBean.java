/*
 * Assembles the signed request for a payment signature. Callers fill the public Builder fields and
 * call build. build copies them into a new bean, which takes the channel from NSdk and fixes
 * srcType to "4". It then hashes a "|"-joined subset of the fields plus the app key into sign.
 * toJson serialises every field, including that sign. The item texts, gift, extend and device
 * fields are sent but are not covered by the signature.
 */
package com.sy.nsdk.bean;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.log.DigestUtil;
import com.sy.nsdk.log.NsdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名请求参数, 构建时计算签名
 */
public class NSignReqBean {
	/**
	 * Read from SdkConfig when the bean is created, so SdkConfig.appInfo must be loaded before
	 * build.
	 */
	String appId = SdkConfig.appInfo.appId;//APP ID
	String userId;
	String roleId;
	int serverId;
	String channel;//渠道ID
	String srcType;
	int money;
	private String itemSubject;
	private String itemBody;
	private String giftId;
	private String privateField;
	private String extend;
	String sign;
	private String ip;
	private String imei;
	private String mac;
	private String model;
	private String osVersion;
	/**
	 * Package-private, so outside callers get instances through Builder.build, which sets sign
	 * after this constructor returns.
	 */
	NSignReqBean(Builder builder){
		this.userId = builder.userId;
		this.roleId = builder.roleId;
		this.serverId = builder.serverId;
		this.channel = NSdk.getInstance().getChannel();
		// srcType is always "4"; the Builder has no field to change it.
		this.srcType = String.valueOf(4);
		this.money = builder.money;
		this.itemSubject = builder.itemSubject;
		this.itemBody = builder.itemBody;
		this.giftId = builder.giftId;
		this.privateField = builder.privateField;
		this.extend = builder.extend;
		this.ip = builder.ip;
		this.imei = builder.imei;
		this.mac = builder.mac;
		this.model = builder.model;
		this.osVersion = builder.osVersion;
	}
	
	/**转换为JSON格式*/
	public String toJson(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("gameId", appId);
			jsonObject.put("userId", userId);
			jsonObject.put("roleId", roleId);
			jsonObject.put("serverId", serverId);
			jsonObject.put("channel", channel);
			jsonObject.put("srcType", srcType);
			jsonObject.put("money", money);
			jsonObject.put("itemSubject", itemSubject);
			jsonObject.put("itemBody", itemBody);
			jsonObject.put("giftId", giftId);
			jsonObject.put("privateField", privateField);
			jsonObject.put("extend", extend);
			jsonObject.put("ip", ip);
			jsonObject.put("imei", imei);
			jsonObject.put("mac", mac);
			jsonObject.put("model", model);
			jsonObject.put("osVersion", osVersion);
			// sign is set only by Builder.build; if it is null, put drops the key.
			jsonObject.put("sign", sign);
		}catch(JSONException e){
			NsdkLogger.getInstance().errorWithThrowable("转换签名Json异常：", e);
			// Returns "{}" on failure, while NSVipReqBean returns an empty string.
			return "{}";
		}
		return jsonObject.toString();
	}

	public static class Builder {
		public String userId;
		public String roleId;
		public int serverId;
		public int money;
		public String itemSubject;
		public String itemBody;
		public String giftId;
		public String privateField;
		public String extend;
		public String ip;
		public String imei;
		public String mac;
		public String model;
		public String osVersion;
		public NSignReqBean build(){
			NSignReqBean param = new NSignReqBean(this);
			StringBuilder sb = new StringBuilder(512);
			// Signed text order is appId|userId|roleId|serverId|channel|srcType|money|appKey, e.g.
			// "10|u1|r1|3|2|4|600|key"; ints are appended in decimal, and a null String field is
			// appended as "null".
			sb.append(param.appId).append("|");
			sb.append(param.userId).append("|");
			sb.append(param.roleId).append("|");
			sb.append(param.serverId).append("|");
			sb.append(param.channel).append("|");
			sb.append(param.srcType).append("|");
			sb.append(param.money).append("|");
			sb.append(SdkConfig.appInfo.appKey);
			// getBytes uses the platform default charset, so non-ASCII ids are hashed in that
			// encoding.
			param.sign = DigestUtil.sign(sb.toString().getBytes());
			return param;
		}
	}
}
