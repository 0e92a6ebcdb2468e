package com.quavavex.huaxiatiku.domain;

/**
 * 简单的服务器的回应处理；
 */
public class SimpleHttpResp extends BaseHttpJsonResponse {

}
