package com.quavavex.huaxiatiku.domain;

/**
 * 重置密码
 */
public class ResetPassResp extends BaseHttpJsonResponse {

}
