// A small working replacement of xUtils 2's HttpUtils for this app, written from its callers:
// a blocking multipart/form-data request over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Sends the parts of params as the body and blocks until the response arrives. The stream is the
	 * response body, or the error body for a status of 400 and above.
	 */
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		HttpEntity entity = params.buildEntity();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method.name());
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		long length = entity.getContentLength();
		if (length >= 0) {
			conn.setFixedLengthStreamingMode(length);
		}
		OutputStream out = conn.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
		int status = conn.getResponseCode();
		// xUtils 2 throws HttpException for a status of 300 and above. This stub returns every
		// status, and from 400 up the stream is the error body.
		InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (body == null) {
			body = new ByteArrayInputStream(new byte[0]);
		}
		return new ResponseStream(status, body);
	}
}
