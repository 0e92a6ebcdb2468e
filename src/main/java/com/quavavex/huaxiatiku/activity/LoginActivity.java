/*
 * Logs a user in with phone and password. loginClick checks both fields and posts them in a
 * background task. When the request completes, parseLoginResponse runs on the UI thread and checks
 * the JSON status. On status "200", onLoginSuccess stores the user fields in the "user_info"
 * preferences, installs the database, posts a UserLoginEvent on the default EventBus, resets the
 * personal-data sync service, opens MainActivity and finishes this activity. Other buttons open
 * the registration and forgot-password screens.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.domain.LoginResp;
import com.quavavex.huaxiatiku.events.UserLoginEvent;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @info 登录
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Copied from the fields on the UI thread before the task starts, so the background step reads
	 * these strings and not the views.
	 */
	private String phoneNum;

	private String passWord;

	@ViewInject(R.id.edit_user_mobile)
	private EditText edit_mobile = null;

	@ViewInject(R.id.edit_password)
	private EditText edit_pass = null;

	/**
	 * Replaced on every successful login. Nothing here reads it outside saveUserInfoToSession.
	 */
	private SharePreferenceUtil spUtil;

	/**
	 * 功能:打开忘记密码界面. <br>
	 * 
	 * @param button
	 */
	@OnClick(R.id.bt_forget_pass)
	public void onToForgetPassClick(View button) {
		UiUtils.actionOpenActivity(this, ForgetPassWordActivity.class, null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.init();

	}

	@OnClick(R.id.bt_to_reg)
	public void toRegClick(View bt) {
		UiUtils.actionOpenActivity(this, RegActivity.class, null);
	}

	/**
	 * 功能:登录成功处理.<br>
	 * 
	 * @param loginCallResp
	 */
	public void onLoginSuccess(LoginResp loginCallResp) {
		// These steps run in order on the UI thread from parseLoginResponse. The user fields are
		// written to preferences before the database install and the login event.
		this.saveUserInfoToSession(loginCallResp);
		HuaXiaTikuApplication app = (HuaXiaTikuApplication) getApplication();
		// 安装数据库
		app.installDatabase();
		// 触发登录消息
		UserLoginEvent loginEvent = new UserLoginEvent();
		// The event carries the login moment in epoch milliseconds.
		loginEvent.setLoginTime(System.currentTimeMillis());
		EventBus.getDefault().post(loginEvent);
		this.delayClose();
	}

	/**
	 * 功能:关闭Activity并打开界面.<br>
	 * 
	 * 
	 */
	private void delayClose() {
		try {
			// 重置个人数据同步服务
			PersonalDataSyncService.reset(this.getApplicationContext());
			UiUtils.actionOpenActivity(this, MainActivity.class, null);
			// finish removes this screen from the back stack, so Back in MainActivity does not
			// return to the login form.
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能:解析登录响应.<br>
	 * 
	 * @param respjsonText
	 */
	private void parseLoginResponse(String respjsonText) {
		try {
			// If the response has no status, trim throws NullPointerException. The exception is
			// printed and no message is shown.
			LoginResp resp = LoginResp.json(respjsonText);
			// The status is trimmed, so " 200 " also counts as success.
			if (!"200".equalsIgnoreCase(resp.getStatus().trim())) {
				this.toast("登录失败:\n" + resp.getMessage());
			} else {
				this.onLoginSuccess(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能:用户session信息缓存.<br>
	 * 
	 * @param rm
	 */
	private void saveUserInfoToSession(LoginResp rm) {
		spUtil = new SharePreferenceUtil(this.getApplicationContext(),
				"user_info");
		Log.e("u.nick", rm.getNickname());
		Log.e("u.reg_type", rm.getReg_type());
		Log.e("u.tel", rm.getTel());
		Log.e("u.uid", rm.getUid());
		Log.e("u.avatar", rm.getAvatar());
		Log.e("u.avatar.name", rm.getAvatar_name());
		// Each response field is stored under its own "user_" key in the "user_info" preferences.
		spUtil.addStringData("user_avatar_name",
				rm.getAvatar_name());
		spUtil.addStringData("user_avatar", rm.getAvatar());
		spUtil.addStringData("user_nickname", rm.getNickname());
		spUtil.addStringData("user_reg_type", rm.getReg_type());
		spUtil.addStringData("user_tel", rm.getTel());
		spUtil.addStringData("user_token", rm.getToken());
		spUtil.addStringData("user_uid", rm.getUid());
		spUtil.addStringData("user_sign", rm.getUsersign());
	}

	/**
	 * 功能:登录操作.<br>
	 * 
	 * @param bt
	 */
	@OnClick(R.id.bt_to_login)
	public void loginClick(View bt) {

		phoneNum = edit_mobile.getText() + "";
		passWord = edit_pass.getText() + "";

		if (StringUtils.isEmpty(phoneNum)) {
			this.toast("手机号不能为空");
		} else if (StringUtils.isEmpty(passWord)) {
			this.toast("密码不能为空");
		} else {

			AsyncTask<Void, Void, Boolean> loginTask = new AsyncTask<Void, Void, Boolean>() {
				MyProgressDialog pd = null;

				// Holds the raw response body, passed from doInBackground to onPostExecute.
				String returnStr = null;

				@Override
				protected void onPreExecute() {
					pd = MyProgressDialog.showDialog(LoginActivity.this, "登录中...");
				}
				
				@Override
				protected Boolean doInBackground(Void... args) {
					boolean islogin = false;
					try {
						Http http = new Http();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// 发送用户名密码
						params.add(new BasicNameValuePair("tel", phoneNum));
						params.add(new BasicNameValuePair("password", passWord));
						returnStr = http.doPost("http://203.0.113.10/ssyx/index.php/api/member/login", params);
						// true means only that the request returned without an exception. Whether
						// the credentials were accepted is decided later from the JSON status.
						islogin = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return islogin;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					pd.dismiss();
					if (!result) {
						TipsToastDialog.showToastDialog(LoginActivity.this, "登录失败", "bottom");
					} else {
						// Runs on the UI thread, so parsing and onLoginSuccess can update the UI
						// and start activities.
						parseLoginResponse(returnStr);
					}
				}
			};

			loginTask.execute();
		}
	}

	private void init() {
		try {
			// Injection binds the fields and every @OnClick handler. Without it the buttons do
			// nothing and the EditTexts stay null.
			ViewUtils.inject(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
