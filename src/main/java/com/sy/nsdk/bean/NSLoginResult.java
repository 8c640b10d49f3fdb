/*
 * The login outcome given to the login listener: user id, session id, message and a success flag,
 * all set by the constructor.
 */
package com.sy.nsdk.bean;

/**
 * 登录结果
 */
public class NSLoginResult {
	public String uid;
	public String sid;
	public String msg;
	public boolean success;

	public NSLoginResult(String uid, String sid, String msg, boolean success) {
		this.uid = uid;
		this.sid = sid;
		this.msg = msg;
		this.success = success;
	}
}
