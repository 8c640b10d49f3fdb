/*
 * Runs one POST on a new thread and delivers the outcome on the main looper, so subclasses'
 * onSuccess and onHandleError run on the UI thread. dispatch treats only status 200 with a JSON
 * object body as success. Anything else, including HttpClient's -1, reaches onHandleError as
 * "status:body".
 */
package com.sy.nsdk.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步POST请求, 在主线程回调结果
 */
public abstract class RequestCallback {
	protected final Context context;
	private final String url;

	public RequestCallback(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void execute(final String body) {
		// Created before the thread starts and bound to the main looper, whichever thread calls
		// execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final HttpResponse response = HttpClient.post(url, body);
				handler.post(new Runnable() {
					@Override
					public void run() {
						dispatch(response);
					}
				});
			}
		}.start();
	}

	private void dispatch(HttpResponse response) {
		if (response.statusCode != 200) {
			onHandleError(response.statusCode + ":" + response.body);
			return;
		}
		try {
			onSuccess(new JSONObject(response.body));
		} catch (JSONException e) {
			// A JSONException thrown inside onSuccess also lands here. Subclasses can therefore
			// use getString for required keys and let a missing key become an error.
			onHandleError(e.getMessage() + ":" + response.body);
		}
	}

	protected abstract void onSuccess(JSONObject jsonObject) throws JSONException;

	protected abstract void onHandleError(String message);
}
