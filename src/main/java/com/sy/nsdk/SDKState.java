/*
 * Channel SDK stages, from Default through initialising and initialised to logging in and logged
 * in.
 */
package com.sy.nsdk;

/**
 * 渠道SDK状态
 */
public enum SDKState {
	Default, Initing, Inited, Login, Logined
}
