package com.valbetro.mvm.net;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Blocking HTTP calls for MvRequest's background task. Each returns the response body as text; an
 * unreachable server or an error status throws, so the caller reports onError.
 */
public class Network {

	/**
	 * Posts the params as a form (application/x-www-form-urlencoded, UTF-8).
	 */
	public String requestPost(String urlString, List<NameValuePair> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public String requestGet(String urlString) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private String readBody(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
