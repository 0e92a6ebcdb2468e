// A small working replacement of xUtils 2's RequestParams for this app, written from its callers:
// collects the text and file parts of a multipart/form-data body for HttpUtils.sendSync.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;

public class RequestParams {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
			.setMode(HttpMultipartMode.RFC6532).setCharset(UTF_8);

	public void addBodyParameter(String name, String value) {
		builder.addTextBody(name, value, ContentType.create("text/plain", UTF_8));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		builder.addBinaryBody(name, file, ContentType.create(mimeType), file.getName());
	}

	public void addBodyParameter(String name, File file, String fileName, String mimeType, String charset) {
		builder.addBinaryBody(name, file, ContentType.create(mimeType, charset), fileName);
	}

	/**
	 * The multipart body built from the parts added so far.
	 */
	public HttpEntity buildEntity() {
		// The body is always multipart here. xUtils 2 sends a request that has only text
		// parameters as a URL-encoded form.
		return builder.build();
	}
}
