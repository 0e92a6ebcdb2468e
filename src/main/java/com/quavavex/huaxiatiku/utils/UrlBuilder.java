/*
 * Collects a base URL and query parameters, and build joins them into one URL with the parameters
 * form-encoded in UTF-8. Setting a parameter name twice keeps only the last value.
 */
package com.quavavex.huaxiatiku.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：带有参数的url构造
 */
public class UrlBuilder {
    private String urlbase = null;
    /**
     * A HashMap, so build emits parameters in hash order, not in the order param was called.
     */
    private Map<String,String> queryParams = new HashMap<String,String>();

    public UrlBuilder() {

    }

    /**
     * 设置URL
     * @param url url
     */
    public void url(String url) {
        urlbase = url;
    }

    /**
     * 添加一个参数
     * @param name 参数
     * @param value 值
     */
    public void param(String name,String value) {
        queryParams.put(name, value);
    }

    /**
     * 构造带有参数的URL
     * @return 返回带有参数的URL
     */
    public String build() {
        String generalUrl = null;
        try {
            List<NameValuePair> qparms = new ArrayList<NameValuePair>();
            generalUrl = urlbase;
            // With no parameters the base is returned as is, with no "?" appended.
            if(queryParams.isEmpty() == false) {
                Set<String> pnames =  queryParams.keySet();
                for(String pname : pnames) {
                    qparms.add(new BasicNameValuePair(pname, queryParams.get(pname)));
                }
                UrlEncodedFormEntity queryEntiy = new UrlEncodedFormEntity(qparms, "utf-8");
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                queryEntiy.writeTo(bout);
                // Form encoding turns a space into + and reserved characters into %XX, e.g. base
                // /list with q="a b&c" gives /list?q=a+b%26c. The encoded bytes are ASCII, so
                // decoding them with the default charset is exact.
                generalUrl = StringUtils.join(new String[]{generalUrl, "?", new String( bout.toByteArray())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return generalUrl;
    }



}
