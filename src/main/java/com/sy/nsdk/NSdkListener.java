/*
 * A single-method callback through which the SDK reports a status code and a typed payload.
 */
package com.sy.nsdk;

/**
 * NSDK回调接口
 */
public interface NSdkListener<T> {
	void callback(int code, T response);
}
