// A small working replacement of xUtils 2's ResponseStream for this app, written from its callers:
// the status code and body stream of a response from HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.InputStream;

public class ResponseStream {

	private final int statusCode;
	private final InputStream baseStream;

	public ResponseStream(int statusCode, InputStream baseStream) {
		this.statusCode = statusCode;
		this.baseStream = baseStream;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public InputStream getBaseStream() {
		return baseStream;
	}
}
