/*
 * Sends one JSON POST and returns its status and body without ever throwing: any exception becomes
 * status -1 with the exception's text as the body.
 */
package com.sy.nsdk.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON POST请求
 */
public class HttpClient {
	/**
	 * 15000 ms, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * @return 服务器响应; 连接失败时状态码为-1, 内容为失败原因
	 */
	public static HttpResponse post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Responses with code 400 or above carry their body in the error stream.
			// getErrorStream can return null, which gives an empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new HttpResponse(status, in == null ? "" : AssetReader.readAll(in));
		} catch (Exception e) {
			NsdkLogger.getInstance().warnWithThrowable("网络请求异常：" + url, e);
			return new HttpResponse(-1, String.valueOf(e));
		} finally {
			if (conn != null) {
				// Runs on both the success and the failure path, so the connection is always
				// released.
				conn.disconnect();
			}
		}
	}
}
