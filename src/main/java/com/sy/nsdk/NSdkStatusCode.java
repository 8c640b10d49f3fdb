/*
 * Integer result codes passed to SDK listener callbacks, grouped by decade: 1x init, 2x login, 3x
 * pay, 4x phone binding, 5x exit and 6x account switch. Callers compare against these constants,
 * and the values are not contiguous across groups.
 */
package com.sy.nsdk;

/**
 * Holds only constants. LoginResponseTask sends LOGIN_SUCCESS and LOGIN_FAILURE, and NsdkH5WebView
 * sends PAY_CANCLE on back.
 */
public class NSdkStatusCode {
	/**
	 * 初始化成功
	 */
	public static final int INIT_SUCCESS = 10;
	/**
	 * 初始化失败
	 */
	public static final int INIT_FAILURE = 11;
	
	
	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 20;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAILURE = 21;
	/**
	 * 登录取消
	 */
	public static final int LOGIN_CANCLE = 22;
	/**
	 * 登录其他
	 */
	public static final int LOGIN_OTHER = 23;
	/**
	 * 登录提示
	 */
	public static final int LOGIN_ALERT = 24;
	
	
	/**
	 * 支付成功
	 */
	public static final int PAY_SUCCESS = 30;
	/**
	 * 支付失败
	 */
	public static final int PAY_FAILURE = 31;
	/**
	 * 支付取消
	 */
	public static final int PAY_CANCLE = 32;
	/**
	 * 支付进行中
	 */
	public static final int PAY_PAYING = 33;
	/**
	 * 支付未知
	 */
	public static final int PAY_OTHER = 34;
	/**
	 * 支付要等回调
	 */
	public static final int PAY_NOCALLBACK = 35;
	/**
	 * 支付提示信息
	 */
	public static final int PAY_ALERT = 36;
	
	
	/**
	 * 绑定手机成功
	 */
	public static final int VIP_SUCCESS = 40;
	/**
	 * 绑定手机无此渠道
	 */
	public static final int VIP_NO_CHANNEL = 41;
	/**
	 * 绑定手机失败
	 */
	public static final int VIP_FAILURE = 42;
	
	
	/**
	 * 退出游戏
	 */
	public static final int EXIT_COMFIRM = 50;
	/**
	 * 取消
	 */
	public static final int EXIT_CANCLE = 51;
	
	
	/**
	 * 切换账号成功
	 */
	public static final int SWITCH_SUCCESS = 60;
	/**
	 * 切换账号失败
	 */
	public static final int SWITCH_FAILURE = 61;
}
