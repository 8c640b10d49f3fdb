/*
 * An immutable pair of status code and body; HttpClient uses -1 when the request never got a
 * status.
 */
package com.sy.nsdk.log;

/**
 * 网络响应: 状态码与内容
 */
public class HttpResponse {
	public final int statusCode;
	public final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
}
