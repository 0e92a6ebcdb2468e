/*
 * Parses the login reply with org.json. json reads status and message from the top level and, when
 * a data object is present, reads the user's fields from it. Every field starts as "", and text
 * maps both a missing key and a JSON null to "", so the getters never return null.
 */
package com.quavavex.huaxiatiku.domain;

import org.json.JSONObject;

/**
 * 登录的回应：{"status","message","data":{用户信息}}；没有的用户字段为 ""
 */
public class LoginResp {

	private String status = "";

	private String message = "";

	private String uid = "";

	private String token = "";

	private String nickname = "";

	private String tel = "";

	private String reg_type = "";

	private String avatar = "";

	private String avatar_name = "";

	private String usersign = "";

	/**
	 * 解析登录的JSON文本
	 */
	public static LoginResp json(String jsontext) throws Exception {
		// Throws when jsontext is not valid JSON object text, for example an HTML error page.
		JSONObject jo = new JSONObject(jsontext);
		LoginResp resp = new LoginResp();
		resp.status = text(jo, "status");
		resp.message = text(jo, "message");
		// optJSONObject yields null when data is absent or is not an object, so a reply with
		// "data": "" leaves every user field as "".
		JSONObject data = jo.optJSONObject("data");
		if (data != null) {
			resp.uid = text(data, "uid");
			resp.token = text(data, "token");
			resp.nickname = text(data, "nickname");
			resp.tel = text(data, "tel");
			resp.reg_type = text(data, "reg_type");
			resp.avatar = text(data, "avatar");
			resp.avatar_name = text(data, "avatar_name");
			resp.usersign = text(data, "usersign");
		}
		return resp;
	}

	private static String text(JSONObject jo, String key) {
		// isNull is true for an absent key and for JSON null alike; optString turns any other
		// value into text, so a numeric uid 12 becomes "12".
		return jo.isNull(key) ? "" : jo.optString(key);
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTel() {
		return tel;
	}

	public String getReg_type() {
		return reg_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatar_name() {
		return avatar_name;
	}

	public String getUsersign() {
		return usersign;
	}

}
