package com.quavavex.huaxiatiku.domain;

/**
 * 修改密码
 */
public class EditPassResp extends BaseHttpJsonResponse {

}
