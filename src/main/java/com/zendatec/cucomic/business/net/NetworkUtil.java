package com.zendatec.cucomic.business.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.error.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The network state and the HTTP calls of the services. Each call sends params as a form body
 * (POST) or a query string (GET) and the common params as HTTP headers, and returns the body text.
 * When the system property cucomic.server (e.g. http://127.0.0.1:8765) is set, it replaces the
 * scheme, host and port of every URL.
 */
public class NetworkUtil {

	/**
	 * 1 WIFI, 2 mobile, 4 other (as util/NetworkTypeUtil), and 3 when there is no connection.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 3;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 4;
	}

	public static int getNetworkState(Context context) {
		return getNetworkType(context);
	}

	public String request(Context context, String url, HashMap<String, String> params,
			HashMap<String, String> common) throws ApiException, BusinessException {
		return post(context, url, params, common);
	}

	public String get(Context context, String url, HashMap<String, String> params,
			HashMap<String, String> common) throws ApiException, BusinessException {
		String query = encode(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return send("GET", url, null, common);
	}

	public String post(Context context, String url, HashMap<String, String> params,
			HashMap<String, String> common) throws ApiException, BusinessException {
		return send("POST", url, encode(params), common);
	}

	private String send(String method, String url, String body, HashMap<String, String> common)
			throws ApiException, BusinessException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (common != null) {
				for (Map.Entry<String, String> entry : common.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ApiException(String.valueOf(status), "HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// -1 is the callers' "not connected"; -2 means the request itself failed.
			throw new BusinessException(-2, "网络连接失败");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The URL as written, or with its scheme, host and port replaced by the cucomic.server
	 * setting; the path and query stay.
	 */
	static String serverUrl(String url) throws IOException {
		String server = System.getProperty("cucomic.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + new URL(url).getFile();
	}

	/**
	 * name=value pairs joined by '&', UTF-8 URL-encoded; a null value is sent empty.
	 */
	private static String encode(HashMap<String, String> params) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (IOException e) {
			throw new BusinessException(-2, e.getMessage());
		}
		return sb.toString();
	}
}
