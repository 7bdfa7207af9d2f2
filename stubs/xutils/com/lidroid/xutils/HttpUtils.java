// Replacement for xUtils 2 HttpUtils (not served by any registry): sends one request over
// HttpURLConnection on a background thread and reports onStart, onLoading and then onSuccess
// (status below 300, body read as UTF-8 text) or onFailure on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Body parameters are sent as a form body whatever the method, as xUtils does; with a body
	 * HttpURLConnection sends a GET as POST.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(method.name());
					String body = params == null ? "" : params.getFormBody();
					if (body.length() > 0) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					final int statusCode = connection.getResponseCode();
					final String message = connection.getResponseMessage();
					if (statusCode >= 300) {
						fail(callBack, new HttpException(statusCode, message), message);
						return;
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, read);
					}
					in.close();
					final long length = bytes.size();
					final String result = bytes.toString("UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(length, length, false);
							callBack.onSuccess(new ResponseInfo<String>(statusCode, result));
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
