/*
 * Plain data holder for a recharge order: public fields for the buyer's server, role and account,
 * plus product, price, gift and pass-through values, with no logic.
 */
package com.sy.nsdk.bean;

/**
 * 充值数据实体类
 */
public class NSPayInfo {
	public int serverId;
	public String uid;
	public String productId;
	public String serverName;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public String gameName;
	public int ratio;
	public int buyNum;
	public String productName;
	public String productDesc;
	public int coinNum;
	public int price;
	public String giftId;
	public String privateField;
}
