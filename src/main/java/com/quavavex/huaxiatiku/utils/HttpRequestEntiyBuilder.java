/*
 * Supplies the request body that Http.doPostWithBody sends in its POST.
 */
package com.quavavex.huaxiatiku.utils;

import org.apache.http.HttpEntity;

public interface HttpRequestEntiyBuilder {
     HttpEntity buildEntiy();
}
