/*
 * Interprets the login HTTP response on the handler thread and always makes exactly one call to
 * the SDK's login listener: success with userId and sid, or failure.
 */
package com.sy.nsdk;

import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.log.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseTask implements Runnable {
	final LoginRequestThread loginThread;
	final HttpResponse response;

	LoginResponseTask(LoginRequestThread loginThread, HttpResponse response) {
		super();
		this.loginThread = loginThread;
		this.response = response;
	}

	@Override
	public void run() {
		// Any status other than 200 is logged at debug level and reported as a failure without
		// parsing the body.
		if (this.response.statusCode == 200) {
			try {
				JSONObject jsonObject = new JSONObject(response.body);
				String respCode = jsonObject.getString("code");
				// Only the code SYLG_000 counts as success. A missing code, userId or sid throws
				// JSONException and ends in the failure branch below.
				if ("SYLG_000".equals(respCode)) {
					this.loginThread.sdk.loginListener.callback(
							NSdkStatusCode.LOGIN_SUCCESS,
							new NSLoginResult(
									jsonObject.getString("userId"),
									jsonObject.getString("sid"),
									"登陆成功",
									true));

				} else {
					this.loginThread.sdk.loginListener.callback(
							NSdkStatusCode.LOGIN_FAILURE,
							new NSLoginResult(null,null,"登陆失败",false));
				}

			} catch (JSONException e) {
				this.loginThread.sdk.logger.error("doNsdkLogin-->JSONException 解析失败：ret.message" + response.body);
				this.loginThread.sdk.loginListener.callback(
						NSdkStatusCode.LOGIN_FAILURE,
						new NSLoginResult(null,null,"登陆失败",false));

				e.printStackTrace();
			}
		} else {
			this.loginThread.sdk.logger.debug("doNsdkLogin-->网络响应状态码： "
					+ this.response.statusCode + "响应信息：" + this.response.body);

			NSLoginResult loginResult = new NSLoginResult(null,null,"登陆失败",false);
			this.loginThread.sdk.loginListener.callback(
					NSdkStatusCode.LOGIN_FAILURE, loginResult);
		}
	}
}
