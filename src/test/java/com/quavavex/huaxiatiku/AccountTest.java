/*
 * Drives the account screens end to end under Robolectric against a test server. Each test types
 * into fields and clicks views by id, then waits for the tip dialog, toast or next screen and
 * checks the saved preferences and what the server now accepts. Helpers read the texts of the
 * latest dialog, query the server over plain HTTP and create users on the server side. Screens
 * register on the one EventBus, so leaveBus takes every open screen off it after each test to keep
 * later tests from receiving their events.
 */
package com.quavavex.huaxiatiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import me.isming.crop.CropImageActivity;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavavex.huaxiatiku.activity.BootstarpActivity;
import com.quavavex.huaxiatiku.activity.EditPassWordActivity;
import com.quavavex.huaxiatiku.activity.ForgetPassWordActivity;
import com.quavavex.huaxiatiku.activity.LoginActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.PersonalInfoAcitity;
import com.quavavex.huaxiatiku.activity.PersonalSettingActivity;
import com.quavavex.huaxiatiku.activity.RegActivity;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.events.UserLoginEvent;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

/** Account jobs: register, log in, reset and change password, profile and avatar, log out. */
public class AccountTest extends AppTestBase {

	/**
	 * Sets the text directly on the EditText, so text watchers fire but no key events are sent.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		// Fails the test when the view has no click listener, because performClick returns false
		// in that case.
		assertTrue(screen.findViewById(id).performClick());
	}

	/** All texts of the dialog shown last (tips, alerts, confirmations), joined by newlines. */
	static String dialogText() {
		// Only the latest dialog is read, so an earlier tip that is still showing is not searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		if (dialog != null) {
			textsOf(dialog.getWindow().getDecorView(), texts);
		}
		// Returns an empty string when no dialog has been shown, so a contains check fails instead
		// of throwing.
		return String.join("\n", texts);
	}

	private static void textsOf(View v, List<String> out) {
		// Empty TextViews are skipped; Button is a TextView, so button captions are collected too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			// Walks the tree depth-first, so a title and its message come out as "title\nmessage",
			// which checks such as "用户注册失败.\n验证码不正确" rely on.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textsOf(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static void awaitDialog(String text) {
		// Waits up to 15000 ms; the failure message shows the last dialog's texts, which tells a
		// wrong tip apart from no tip at all.
		assertTrue("no dialog showing " + text + ", last: " + dialogText(),
				idleUntil(() -> dialogText().contains(text), 15000));
	}

	static String pref(String key) {
		// Reads the app's saved value through SharePreferenceUtil; the tests expect "" for a
		// cleared key.
		return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getData(key);
	}

	/** Screens that register on the one static bus and never leave it: take them off after each test. */
	@After
	public void leaveBus() {
		// Iterates over a copy, so the loop is unaffected if the open list changes meanwhile.
		for (Activity screen : new ArrayList<>(((HuaXiaTikuApplication) RuntimeEnvironment.getApplication()).getOpenActivitys())) {
			if (EventBus.getDefault().isRegistered(screen)) {
				EventBus.getDefault().unregister(screen);
			}
		}
	}

	/**
	 * Public, with a method named onEvent, so the bus can deliver every UserLoginEvent posted
	 * while it is registered.
	 */
	public static class Catcher {
		public final List<Object> events = new ArrayList<>();

		public void onEvent(UserLoginEvent e) {
			events.add(e);
		}
	}

	/** The top-bar button the account screens relabel 完成/发送 and listen to. */
	static View topBarButton(Activity screen) {
		// The right slot is a ViewFlipper, so the button is whichever child is showing at the
		// moment.
		return ((ViewFlipper) screen.findViewById(R.id.view_top_bar_right)).getCurrentView();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The server's answer to a login, straight over HTTP. */
	static JSONObject serverLogin(String tel, String password) throws Exception {
		// Calls the /ssyx login path without going through the app, so the reply shows what the
		// server stored; in these tests status is "200" for valid credentials and "401" for wrong
		// ones.
		return new JSONObject(new Http().doPost(server.baseUrl() + "/ssyx/index.php/api/member/login",
				Map.of("tel", tel, "password", password)));
	}

	/** A user registered on the server only (nobody logged in on the device). */
	static void serverUser(String tel, String password, String nickname) throws Exception {
		Http http = new Http();
		// getCode must come first, because register needs the code the server just issued, which
		// is read back with server.lastCode.
		http.doPost(server.baseUrl() + "/app/index.php/api/member/getCode", Map.of("tel", tel));
		http.doPost(server.baseUrl() + "/app/index.php/api/member/register",
				Map.of("tel", tel, "nickname", nickname, "password", password, "code", server.lastCode(tel)));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		// Starts at the login screen and follows its register button; the captured intent opens
		// RegActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.bt_to_reg);
		RegActivity reg = open(nextStarted(login, 5000));
		type(reg, R.id.edit_user_mobile, "13500050001");
		click(reg, R.id.bt_gain_checkcode);
		awaitDialog("验证码已经获取,请查收短信");
		type(reg, R.id.edit_user_nickname, "小五");
		type(reg, R.id.edit_password, "pw-1");
		type(reg, R.id.edit_checkcode, server.lastCode("13500050001"));
		click(reg, R.id.bt_register);
		// answered while the 60 s countdown still runs
		awaitDialog("用户注册成功.");
		assertTrue(!reg.findViewById(R.id.bt_gain_checkcode).isClickable());
		// The new account works on the server at once with the chosen password.
		assertEquals("200", serverLogin("13500050001", "pw-1").getString("status"));
		click(reg, R.id.bt_to_login);
		// Going back to login starts LoginActivity and finishes the register screen instead of
		// keeping it under the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(reg, 5000).getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registrationRefusesEmptyFieldsAndWrongCode() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// Each missing field is refused with its own tip; here the phone comes first.
		click(reg, R.id.bt_gain_checkcode);
		awaitDialog("手机号码不能为空!");
		type(reg, R.id.edit_user_mobile, "13500050011");
		click(reg, R.id.bt_gain_checkcode);
		awaitDialog("验证码已经获取,请查收短信");
		type(reg, R.id.edit_user_nickname, "小十一");
		type(reg, R.id.edit_password, "pw-11");
		click(reg, R.id.bt_register);
		awaitDialog("验证码不能为空");
		String code = server.lastCode("13500050011");
		// Picks a six-digit code that is sure to differ from the real one: "000001" if the real
		// code happens to be "000000", otherwise "000000".
		type(reg, R.id.edit_checkcode, code.equals("000000") ? "000001" : "000000");
		click(reg, R.id.bt_register);
		// The server's reason appears under the app's own failure line.
		awaitDialog("用户注册失败.\n验证码不正确");
		type(reg, R.id.edit_checkcode, code);
		type(reg, R.id.edit_user_nickname, "");
		click(reg, R.id.bt_register);
		awaitDialog("昵称不能为空");
		// None of the attempts created an account, so login still gives "401".
		assertEquals("401", serverLogin("13500050011", "pw-11").getString("status"));
	}

	@Test
	public void twoTipsShownInQuickSuccessionEachCloseByThemselves() {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// With an empty phone, both clicks show the empty-phone tip at once, one dialog each.
		click(reg, R.id.bt_gain_checkcode);
		click(reg, R.id.bt_gain_checkcode);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Both tips must close by themselves within 6000 ms, not only the one shown last.
		assertTrue("a tip stayed on screen", idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 6000));
	}

	@Test
	public void loginFromLauncherOpensMainWithUser() throws Exception {
		// The account and a 200 by 200 JPEG avatar are set up entirely over HTTP, so the app has
		// to fetch both when it logs in.
		serverUser("13500050002", "pw-2", "二号");
		Bitmap avatar = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String token = serverLogin("13500050002", "pw-2").getJSONObject("data").getString("token");
		// The avatar is uploaded base64-encoded together with its extension, authorised by the
		// token in the query string.
		new Http().doPost(server.baseUrl() + "/app/index.php/api/update/avatar?token=" + token,
				Map.of("avatar", Base64.getEncoder().encodeToString(jpeg.toByteArray()), "ext", "jpg"));
		BootstarpActivity splash = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		// With no user saved yet, the splash screen must lead to LoginActivity within 10000 ms.
		LoginActivity login = open(nextStarted(splash, 10000));
		click(login, R.id.bt_to_login);
		// An empty phone, then an empty password, then a wrong password are each refused, and the
		// failed login saves no uid.
		awaitDialog("手机号不能为空");
		type(login, R.id.edit_user_mobile, "13500050002");
		click(login, R.id.bt_to_login);
		awaitDialog("密码不能为空");
		type(login, R.id.edit_password, "pw-x");
		click(login, R.id.bt_to_login);
		awaitDialog("登录失败:\n手机号或密码不对");
		assertEquals("", pref("user_uid"));

		Catcher catcher = new Catcher();
		// The catcher is registered only around the successful login and removed in finally, so
		// only that login's events are counted and it never stays on the bus.
		EventBus.getDefault().register(catcher);
		Intent next;
		try {
			type(login, R.id.edit_password, "pw-2");
			click(login, R.id.bt_to_login);
			next = nextStarted(login, 15000);
		} finally {
			EventBus.getDefault().unregister(catcher);
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A single login posts exactly one UserLoginEvent.
		assertEquals(1, catcher.events.size());
		String uid = serverLogin("13500050002", "pw-2").getJSONObject("data").getString("uid");
		assertEquals(uid, pref("user_uid"));
		assertEquals("二号", pref("user_nickname"));
		// Login also prepares the user's database under the external cache dir at
		// uid/mm/first_center.db3, and that file must not be empty.
		assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), uid + "/mm/first_center.db3").length() > 0);
		MainActivity main = open(next);
		assertTrue(shownTexts(main).contains("二号"));
		// The head image counts as the uploaded avatar once its intrinsic width is the 200 px it
		// was created with.
		assertTrue(idleUntil(() -> avatarWidth(main, R.id.img_user_head) == 200, 10000));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		serverUser("13500050003", "old-3", "三号");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.bt_forget_pass);
		ForgetPassWordActivity forget = open(nextStarted(login, 5000));
		type(forget, R.id.edit_user_mobile, "13500050003");
		click(forget, R.id.bt_gain_checkcode);
		awaitDialog("验证码已经获取,请查收短信");
		String code = server.lastCode("13500050003");
		// The same trick as in registration guarantees a wrong code for the first reset attempt.
		type(forget, R.id.edit_checkcode, code.equals("000000") ? "000001" : "000000");
		type(forget, R.id.edit_password, "new-3");
		type(forget, R.id.edit_password_again, "new-3");
		topBarButton(forget).performClick();
		awaitDialog("重置密码失败!");
		type(forget, R.id.edit_checkcode, code);
		// the code is right now: a mistyped or empty new password is refused before it is sent
		type(forget, R.id.edit_password_again, "new-x");
		topBarButton(forget).performClick();
		awaitDialog("两次密码输入不一致.");
		type(forget, R.id.edit_password, "");
		topBarButton(forget).performClick();
		awaitDialog("新密码不能为空");
		type(forget, R.id.edit_password, "new-3");
		type(forget, R.id.edit_password_again, "new-3");
		topBarButton(forget).performClick();
		awaitDialog("重置密码成功!");

		// The login screen is still open: the old password now fails and the new one opens
		// MainActivity.
		type(login, R.id.edit_user_mobile, "13500050003");
		type(login, R.id.edit_password, "old-3");
		click(login, R.id.bt_to_login);
		awaitDialog("登录失败:\n手机号或密码不对");
		type(login, R.id.edit_password, "new-3");
		click(login, R.id.bt_to_login);
		assertEquals(MainActivity.class.getName(), nextStarted(login, 15000).getComponent().getClassName());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		// Starts with a user who is already logged in on the device.
		loggedInUser("13500050004", "old-4");
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		click(settings, R.id.bt_edit_pass);
		EditPassWordActivity edit = open(nextStarted(settings, 5000));
		type(edit, R.id.edit_old_pass, "old-4");
		type(edit, R.id.edit_password, "new-4");
		type(edit, R.id.edit_password_again, "new-4");
		topBarButton(edit).performClick();
		awaitDialog("修改密码成功!");
		// The server now refuses the old password and accepts the new one.
		assertEquals("401", serverLogin("13500050004", "old-4").getString("status"));
		assertEquals("200", serverLogin("13500050004", "new-4").getString("status"));
	}

	@Test
	public void changePasswordChecksInputThenServerChecksOldPassword() throws Exception {
		loggedInUser("13500050014", "old-14");
		EditPassWordActivity edit = Robolectric.buildActivity(EditPassWordActivity.class).setup().get();
		// Each row holds old, new, repeat and the expected tip. Empty or mismatched fields are
		// refused one at a time. Only the last row, with every field filled and matching, reaches
		// the server, which refuses old-x.
		String[][] steps = { { "", "", "", "旧密码不能为空" }, { "old-x", "", "", "新密码不能为空" },
				{ "old-x", "new-14", "", "重复密码不能为空" }, { "old-x", "new-14", "new-15", "两次密码输入不一致." },
				{ "old-x", "new-14", "new-14", "修改密码失败!" } };
		for (String[] step : steps) {
			type(edit, R.id.edit_old_pass, step[0]);
			type(edit, R.id.edit_password, step[1]);
			type(edit, R.id.edit_password_again, step[2]);
			topBarButton(edit).performClick();
			awaitDialog(step[3]);
		}
		// Every attempt failed, so the original password still works.
		assertEquals("200", serverLogin("13500050014", "old-14").getString("status"));
	}

	static int avatarWidth(Activity screen, int id) {
		Drawable shown = ((ImageView) screen.getWindow().getDecorView().findViewById(id)).getDrawable();
		// Returns -1 when no image is set, so a wait for a particular width cannot pass on an
		// empty view.
		return shown == null ? -1 : shown.getIntrinsicWidth();
	}

	/** Picks from the profile's head-icon dialog and returns the screen it asks for. */
	static IntentForResult pick(PersonalInfoAcitity info, int button) {
		click(info, R.id.layout_headicon);
		// Each call takes the started intent off the shadow's queue, so the next call sees only
		// intents started after it.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(button).performClick());
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** Confirms the crop screen the profile opened and hands its answer back. */
	static void cropAndUpload(PersonalInfoAcitity info) {
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertNotNull("no crop screen", crop);
		// The request code is checked because receiveResult below hands the answer back under the
		// request code of crop.intent.
		assertEquals(6709, crop.requestCode);
		Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		ArrayList<View> ok = new ArrayList<>();
		// The confirm button is found by its visible text 确定, not by an id.
		cropScreen.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(ok.get(0).performClick());
		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		// The crop screen's own result intent is passed back as if the system had delivered it.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
	}

	@Test
	public void avatarFromAlbumAndCameraIsCroppedUploadedAndShown() throws Exception {
		loggedInUser("13500050006", "pw-6");
		// Main and Settings are created first so they are alive to reload the new avatar.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		PersonalInfoAcitity info = Robolectric.buildActivity(PersonalInfoAcitity.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

		IntentForResult album = pick(info, R.id.button_pickfromalbum);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// Album picks use request code 2 and camera shots use 1; each answer is returned under its
		// own code.
		assertEquals(2, album.requestCode);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the gallery answers a content Uri whose _data column is the file
		Uri picked = Uri.parse("content://gallery.test/images/7");
		// The RoboCursor answers the app's query for that Uri with the file path, so the app reads
		// the PNG from disk.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { file.getAbsolutePath() } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, cursor);
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndUpload(info);
		assertTrue(idleUntil(() -> "头像更改成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		String url = pref("user_avatar");
		// The saved avatar url points into the server's /ssyx/static/avatar/ folder.
		assertTrue(url, url.startsWith(server.baseUrl() + "/ssyx/static/avatar/"));
		File local = new File(AppConfig.getLocalHeadIcon(false));
		File served = File.createTempFile("avatar", ".jpg");
		new Http().download(url, served);
		// The local head icon and the file served back must be byte-identical, so the kept image
		// is exactly the uploaded one.
		assertTrue(local.length() > 0 && FileUtils.contentEquals(local, served));
		// Main and Settings load it again on UserHeaderIconChange: the 300 px crop replaces the guest icon
		assertTrue(idleUntil(() -> avatarWidth(main, R.id.img_user_head) == 300 && avatarWidth(settings, R.id.img_user_headicon) == 300, 10000));
		PersonalInfoAcitity reopened = Robolectric.buildActivity(PersonalInfoAcitity.class).setup().get();
		// A profile screen opened afterwards also loads the 300 px avatar.
		assertTrue(idleUntil(() -> avatarWidth(reopened, R.id.img_user_headicon) == 300, 10000));

		// a cancelled crop uploads nothing, so no upload toast follows
		shadowOf(info).receiveResult(pick(info, R.id.button_gettakephoto).intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		IntentForResult cancelled = shadowOf(info).getNextStartedActivityForResult();
		// Toasts are counted before the cancel; 3000 ms without a new toast shows nothing was
		// uploaded, and the saved url stays the same.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(info).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertFalse("a cancelled crop was uploaded", idleUntil(() -> ShadowToast.shownToastCount() > toasts, 3000));
		assertEquals(url, pref("user_avatar"));

		IntentForResult camera = pick(info, R.id.button_gettakephoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		cropAndUpload(info);
		// Once the camera shot is cropped and uploaded, the saved url changes from the album one.
		assertTrue(idleUntil(() -> !url.equals(pref("user_avatar")), 15000));
	}

	@Test
	public void logoutClearsSessionAndEndsApp() throws Exception {
		loggedInUser("13500050007", "pw-7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		click(settings, R.id.bt_exit_app);
		// The confirm dialog must appear before anything is cleared.
		awaitDialog("确定要退出登录吗？");
		// app.appShutDown() ends the process with System.exit: refuse it here and note the status
		final int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			// Left empty, so every other permission check passes and only exit is refused.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit refused by the test");
			}
		});
		try {
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick());
		} finally {
			// Removed in finally, so the manager cannot stay in place for later tests even if the
			// click throws.
			System.setSecurityManager(null);
		}
		// The exit was requested with status 0, the session keys are cleared to "", and both open
		// screens are finishing.
		assertEquals(0, exitStatus[0]);
		assertEquals("", pref("user_uid"));
		assertEquals("", pref("user_token"));
		assertEquals("", pref("user_nickname"));
		assertTrue(main.isFinishing() && settings.isFinishing());
	}

	@Test
	public void profileNicknameAndSignAreSavedAndShownBack() throws Exception {
		String uid = loggedInUser("13500050005", "pw-5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		// While a user is logged in, the main screen's login button opens the profile instead.
		click(main, R.id.btn_to_login);
		PersonalInfoAcitity info = open(nextStarted(main, 5000));
		assertEquals(uid, text(info, R.id.text_student_no));
		// The expected name 用户0005 ends with the phone number's last four digits.
		assertEquals("用户0005", text(info, R.id.text_username));
		View edit = topBarButton(info);
		// The same top-bar button first turns editing on, and the second click saves.
		edit.performClick();
		type(info, R.id.text_username, "五号");
		type(info, R.id.text_self_sign, "天天向上");
		edit.performClick();
		assertTrue(idleUntil(() -> "修改用户信息成功!".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// UserInfoChangeEvent shows it back on Main and Settings
		assertTrue(idleUntil(() -> shownTexts(main).contains("五号"), 5000));
		assertEquals("五号", text(settings, R.id.text_login_username));
		assertEquals("天天向上", text(settings, R.id.text_sign));
		// The server's login reply now carries the new nickname and usersign.
		JSONObject saved = serverLogin("13500050005", "pw-5").getJSONObject("data");
		assertEquals("五号", saved.getString("nickname"));
		assertEquals("天天向上", saved.getString("usersign"));
	}
}
