// A small working replacement of xUtils 2's HttpRequest for this app, written from its callers:
// only the method enum that HttpUtils.sendSync takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists here. xUtils 2 also lists GET, PUT, DELETE and others.
		 */
		POST
	}
}
