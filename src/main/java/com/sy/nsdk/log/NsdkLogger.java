/*
 * Process-wide logger under the tag "NSdk". Debug output needs SdkConfig debug mode and level 0,
 * info output needs level 1 or lower, and warn and error always log. Both settings are read once,
 * when the lazily created single instance is built. info also passes "data|method" messages to
 * FunctionRecord.
 */
package com.sy.nsdk.log;

import android.util.Log;

import com.sy.nsdk.SdkConfig;

/**
 * 功能介绍: 日志输出控制类
 */
public final class NsdkLogger {
	private static final String TAG = "NSdk";

	private static NsdkLogger instance = null;

	private boolean debugEnabled = false;
	
	/**
	 * 日志级别 {0:debug|1:info}
	 */
	private int logLevel = SdkConfig.getLogLevel();

	private NsdkLogger() {
		debugEnabled = SdkConfig.isDebug();
	}

	public void debug(String message) {
		if (debugEnabled) {
			if(logLevel <= 0){
				Log.d(TAG, message);
			}
		}
	}

	public void debugWithThrowable(String message, Throwable throwable) {
		if (debugEnabled) {
			if(logLevel <= 0){
				Log.d(TAG, message, throwable);
			}
		}
	}

	public void info(String message) {
		// Only a message with exactly one "|" is split into call data and method name, so "x|init"
		// records "init"; messages with more pipes are logged but not recorded.
		if (message.contains("|")) { // 方法调用结构日志记录
			String[] parts = message.split("\\|");
			if (parts.length==2) {
				FunctionRecord.saveRecord(parts[0], parts[1]); // 方法记录
			}
			//避免重复打印日志
			if(message.contains("Activity生命周期")){
				return;
			}
		}
		if(logLevel <= 1){
			Log.i(TAG, message);
		}
	}

	public void infoWithThrowable(String message, Throwable throwable) {
		if (logLevel <= 1) {
			Log.i(TAG, message, throwable);
		}
	}

	public void warn(String message) {
		Log.w(TAG, message);
	}

	public void warnWithThrowable(String message, Throwable throwable) {
		Log.w(TAG, message, throwable);
	}

	public void error(String message) {
		Log.e(TAG, message);
	}

	public void errorWithThrowable(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}

	public static NsdkLogger getInstance() {
		if (instance == null) {
			instance = new NsdkLogger();
		}
		return instance;
	}

}
