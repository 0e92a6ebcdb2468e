// Replacement server standing in for the app's web API (and feedback mail), written from the app's callers:
// the account side. Users register with an SMS code (printed to stdout in place of the SMS gateway), log in
// for a token, and with that token change password, nickname/sign and avatar, report faulty questions and
// share screenshots. All held in memory plus files in the work folder.
package replacement.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Accounts {

	private static final class User {
		String uid;
		String tel;
		String nickname;
		String password;
		String sign = "";
		String avatarName = "";
	}

	private final ReplacementServer server;
	private final Content content;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> byTel = new HashMap<>();
	private final Map<String, User> byUid = new HashMap<>();
	private final Map<String, User> byToken = new HashMap<>();
	/** pending codes, keyed "reg:<tel>" (registration) or "reset:<tel>" (forgotten password) */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Set<String> corrections = new HashSet<>();
	private int nextUid = 1001;
	private int fileCounter = 0;

	Accounts(ReplacementServer server, Content content) {
		this.server = server;
		this.content = content;
	}

	synchronized String lastCode(String tel) {
		return lastCodes.get(tel);
	}

	synchronized boolean isUser(String uid) {
		return uid != null && byUid.containsKey(uid);
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	private String issueCode(String purpose, String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + tel, code);
		lastCodes.put(tel, code);
		System.out.println("[replacement-server] SMS code for " + tel + ": " + code);
		return code;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private String avatarUrl(User user) {
		return user.avatarName.isEmpty() ? "" : server.baseUrl() + "/ssyx/static/avatar/" + user.avatarName;
	}

	// ---- /app/.../member/getCode (registration), /ssyx/.../member/getCode (password reset); body tel

	void codeForRegister(Call call) throws IOException {
		String tel = call.param("tel");
		synchronized (this) {
			if (blank(tel) || !tel.trim().matches("\\d{5,20}")) {
				call.reply(400, "手机号不正确", null);
				return;
			}
			if (byTel.containsKey(tel.trim())) {
				call.reply(409, "该手机号已经注册", null);
				return;
			}
			issueCode("reg", tel.trim());
		}
		call.reply(200, "验证码已发送", null);
	}

	void codeForReset(Call call) throws IOException {
		String tel = call.param("tel");
		synchronized (this) {
			if (blank(tel) || !byTel.containsKey(tel.trim())) {
				call.reply(404, "该手机号没有注册", null);
				return;
			}
			issueCode("reset", tel.trim());
		}
		call.reply(200, "验证码已发送", null);
	}

	// ---- /app/.../member/register: tel, nickname, password, code

	void register(Call call) throws IOException {
		String tel = call.param("tel");
		String nickname = call.param("nickname");
		String password = call.param("password");
		String code = call.param("code");
		synchronized (this) {
			tel = tel == null ? "" : tel.trim();
			if (byTel.containsKey(tel)) {
				call.reply(409, "该手机号已经注册", null);
				return;
			}
			if (blank(code) || !code.trim().equals(codes.get("reg:" + tel))) {
				call.reply(400, "验证码不正确", null);
				return;
			}
			if (blank(password)) {
				call.reply(400, "密码不能为空", null);
				return;
			}
			codes.remove("reg:" + tel);
			User user = new User();
			user.uid = String.valueOf(nextUid++);
			user.tel = tel;
			user.nickname = nickname == null ? "" : nickname;
			user.password = password;
			byTel.put(tel, user);
			byUid.put(user.uid, user);
		}
		call.reply(200, "注册成功", null);
	}

	// ---- /ssyx/.../member/login: tel, password

	void login(Call call) throws IOException {
		String tel = call.param("tel");
		String password = call.param("password");
		Map<String, Object> data;
		synchronized (this) {
			User user = tel == null ? null : byTel.get(tel.trim());
			if (user == null || password == null || !password.equals(user.password)) {
				call.reply("401", "手机号或密码不对", null);
				return;
			}
			String token = newToken();
			byToken.put(token, user);
			data = Call.map("uid", user.uid, "token", token, "nickname", user.nickname, "tel", user.tel,
					"reg_type", "1", "avatar", avatarUrl(user), "avatar_name", user.avatarName, "usersign", user.sign);
		}
		call.reply("200", "ok", data);
	}

	/** The user of the call's ?token=, or null after answering "401". */
	private User authorised(Call call, boolean intStatus) throws IOException {
		User user;
		synchronized (this) {
			user = byToken.get(call.token());
		}
		if (user == null) {
			call.reply(intStatus ? (Object) 401 : "401", "请先登录", null);
		}
		return user;
	}

	// ---- member/forgetPassword?token=: tel, code, password (the token is "" when not logged in)

	void forgetPassword(Call call) throws IOException {
		String tel = call.param("tel");
		String code = call.param("code");
		String password = call.param("password");
		synchronized (this) {
			if (!call.token().isEmpty() && !byToken.containsKey(call.token())) {
				call.reply("401", "请重新登录", null);
				return;
			}
			tel = tel == null ? "" : tel.trim();
			User user = byTel.get(tel);
			if (user == null || blank(code) || !code.trim().equals(codes.get("reset:" + tel))) {
				call.reply("400", "验证码不正确", null);
				return;
			}
			if (blank(password)) {
				call.reply("400", "密码不能为空", null);
				return;
			}
			codes.remove("reset:" + tel);
			user.password = password;
		}
		call.reply("200", "ok", null);
	}

	// ---- update/password?token=: oldpassword, newpassword

	void changePassword(Call call) throws IOException {
		String oldPassword = call.param("oldpassword");
		String newPassword = call.param("newpassword");
		User user = authorised(call, false);
		if (user == null) {
			return;
		}
		synchronized (this) {
			if (oldPassword == null || !oldPassword.equals(user.password)) {
				call.reply("400", "原密码不对", null);
				return;
			}
			if (blank(newPassword)) {
				call.reply("400", "密码不能为空", null);
				return;
			}
			user.password = newPassword;
		}
		call.reply("200", "ok", null);
	}

	// ---- update/nickname?token=: [nickname], sign

	void changeNickname(Call call) throws IOException {
		String nickname = call.param("nickname");
		String sign = call.param("sign");
		User user = authorised(call, false);
		if (user == null) {
			return;
		}
		synchronized (this) {
			if (nickname != null) {
				user.nickname = nickname;
			}
			if (sign != null) {
				user.sign = sign;
			}
		}
		call.reply("200", "ok", null);
	}

	// ---- /app/.../update/avatar?token=: avatar (Base64 with line breaks), ext

	void changeAvatar(Call call) throws IOException {
		String avatar = call.param("avatar");
		String ext = call.param("ext");
		User user = authorised(call, false);
		if (user == null) {
			return;
		}
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(avatar == null ? "" : avatar);
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			call.reply("400", "头像数据不对", null);
			return;
		}
		ext = ext != null && ext.matches("[A-Za-z0-9]{1,5}") ? ext.toLowerCase() : "jpg";
		String url;
		synchronized (this) {
			String name = user.uid + "_" + (++fileCounter) + "." + ext;
			server.publish("/ssyx/static/avatar/" + name, server.store("avatar", name, image));
			user.avatarName = name;
			url = avatarUrl(user);
		}
		call.reply("200", "ok", Call.map("avatar", url));
	}

	// ---- update/errorCorrection?token=: uid, tid, cat_id, cat_id_2

	void errorCorrection(Call call) throws Exception {
		String uid = call.param("uid");
		String tid = call.param("tid");
		String catId = call.param("cat_id");
		String catId2 = call.param("cat_id_2");
		User user = authorised(call, false);
		if (user == null) {
			return;
		}
		if (!user.uid.equals(uid)) {
			call.reply("403", "用户不符", null);
			return;
		}
		if (!content.topicExists(catId, catId2, tid)) {
			call.reply("404", "没有这道题", null);
			return;
		}
		boolean first;
		synchronized (this) {
			first = corrections.add(uid + "|" + catId + "|" + catId2 + "|" + tid.trim());
		}
		// "flase" (sic) is what the app compares for "already reported"
		call.reply("200", first ? "ok" : "已经纠错过", Call.map("flag", first ? "true" : "flase"));
	}

	// ---- update/share?token=: share (Base64 PNG with line breaks), ext, uid

	void share(Call call) throws IOException {
		String share = call.param("share");
		String ext = call.param("ext");
		String uid = call.param("uid");
		User user = authorised(call, true);
		if (user == null) {
			return;
		}
		if (!user.uid.equals(uid)) {
			call.reply(403, "用户不符", null);
			return;
		}
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(share == null ? "" : share);
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			call.reply(400, "图片数据不对", null);
			return;
		}
		ext = ext != null && ext.matches("[A-Za-z0-9]{1,5}") ? ext.toLowerCase() : "png";
		String id;
		synchronized (this) {
			id = user.uid + "_" + (++fileCounter);
		}
		String imageName = id + "." + ext;
		server.publish("/ssyx/share/" + imageName, server.store("share", imageName, image));
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>分享</title></head>"
				+ "<body><img src=\"" + imageName + "\" alt=\"share\"></body></html>\n";
		server.publish("/ssyx/share/" + id + ".html",
				server.store("share", id + ".html", page.getBytes(StandardCharsets.UTF_8)));
		call.reply(200, "ok", server.baseUrl() + "/ssyx/share/" + id + ".html");
	}
}
