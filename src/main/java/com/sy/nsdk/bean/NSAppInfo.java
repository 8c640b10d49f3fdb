/*
 * Holds the game's id and key passed to NSdk.init, as plain public fields with no checks.
 */
package com.sy.nsdk.bean;

/**
 * 游戏应用信息
 */
public class NSAppInfo {
	public String appId;
	public String appKey;
}
