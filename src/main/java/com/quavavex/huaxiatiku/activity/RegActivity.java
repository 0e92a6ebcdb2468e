/*
 * Registers a new account by phone number in two steps. First the code button sends the number to
 * the server and starts a countdown that keeps the button disabled; then the register button posts
 * number, nickname, password and code. The four input strings are copied into fields on the UI
 * thread just before a task starts, and the background tasks read those fields. Each request
 * counts as a success only when the raw reply has no "error" text and its status is 200.
 */
package com.quavavex.huaxiatiku.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.domain.SimpleResp;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseActivity {


	@ViewInject(R.id.edit_user_mobile)
	private EditText edit_mobile = null;

	@ViewInject(R.id.edit_user_nickname)
	private EditText edit_nickname = null;

	@ViewInject(R.id.edit_password)
	private EditText edit_pass = null;

	private String phoneNum;

	private String checkCode;

	private String nickName;

	private String passWord;

	@ViewInject(R.id.bt_gain_checkcode)
	TextView bt_gain_check_code = null;
	
	@ViewInject(R.id.edit_checkcode)
	EditText edit_checkcode = null;

	@OnClick(R.id.bt_to_login)
	public void onToLoginClick(View button) {

		// The current screen is finished after opening login, so back from login does not return
		// to registration.
		UiUtils.actionOpenActivity(this, LoginActivity.class, null);
		finish();

	}

	/**
	 * If the interval constant were 3, the button would show 剩余2秒, 剩余1秒 and 剩余0秒 one second apart.
	 * onPostExecute then makes it clickable again and restores the normal label. Nothing cancels
	 * the countdown, so it runs to the end even if the code request fails.
	 */
	public void waitGainCheckCode() {
		AsyncTask<Void, Integer, Void> waitTask = new AsyncTask<Void, Integer, Void>() {

			@Override
			protected void onPreExecute() {
				try {
					// Disabling clicks before the background loop starts keeps a second tap from
					// starting a second request and countdown.
					bt_gain_check_code.setClickable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				try {
					bt_gain_check_code.setClickable(true);
					bt_gain_check_code.setText(getString(R.string.label_get_checkcode));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				try {
					String label = String.format("剩余%d秒", values[0]);
					bt_gain_check_code.setText(label);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					int end = BusinessConstants.INTERVAL_GET_CHECKCODE_SEC;
					int remainTime = BusinessConstants.INTERVAL_GET_CHECKCODE_SEC;
					for (int i = 0; i < end; i++) {
						// The delay comes before the decrement, so the first label appears one
						// second after the tap and the last one published is 0.
						Thread.sleep(1000);

						remainTime--;
						this.publishProgress(remainTime);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		};
		// 倒计时要跑60秒，放到线程池里，不挡住后面的注册请求
		waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 获取验证码
	@OnClick(R.id.bt_gain_checkcode)
	public void onGetCheckCodeClick(View button) {

		try {
			// Appending to an empty string turns the Editable into a String. isEmpty does not
			// trim, so a number made only of spaces is still sent.
			phoneNum = edit_mobile.getText() + "";
			if (StringUtils.isEmpty(phoneNum)) {
				TipsToastDialog.showToastDialog(this, "手机号码不能为空!", "bottom");
				return;
			} else {
				// 获取验证码请求
				doPostgetPhoneCode();

				// The countdown starts straight after queueing the request, without waiting for
				// its result.
				waitGainCheckCode();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		init();
	}

	@OnClick(R.id.bt_register)
	public void regClick(View bt) {
		// All four values are re-read on every press, because the task sends whatever is in these
		// fields when it runs.
		phoneNum = edit_mobile.getText() + "";

		checkCode = edit_checkcode.getText()+"";

		passWord = edit_pass.getText() + "";

		nickName = edit_nickname.getText() + "";

		// Only the first empty field in this order (phone, code, nickname, password) gets a toast,
		// and no request is sent until all four are non-empty.
		if (StringUtils.isEmpty(phoneNum)) {
			toast("手机号不能为空");
		} else if (StringUtils.isEmpty(checkCode)) {

			toast("验证码不能为空");
		} else if (StringUtils.isEmpty(nickName)) {
			toast("昵称不能为空");
		} else if (StringUtils.isEmpty(passWord)) {
			toast("密码不能为空");
		} else { // 进行注册
			AsyncTask<Void, Void, Boolean> regTask = new AsyncTask<Void, Void, Boolean>() {
				MyProgressDialog pd = null;

				// Stays empty unless the server returns a parsed reply with a non-200 status.
				// After a raw "error" reply, a parse result of null or an exception, the failure
				// toast shows only its first line.
				String errormsg = "";

				@Override
				protected void onPreExecute() {
					pd = MyProgressDialog.showDialog(RegActivity.this, "登录中...");
				}

				@Override
				protected Boolean doInBackground(Void... args) {
					boolean isreg = false;

					try {
						Http http = new Http();

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("tel", phoneNum));
						params.add(new BasicNameValuePair("nickname", nickName));
						params.add(new BasicNameValuePair("password", passWord));
						params.add(new BasicNameValuePair("code", checkCode));

						String returnStr = http.doPost("http://203.0.113.10/app/index.php/api/member/register", params);

						// Any occurrence of "error" anywhere in the raw reply counts as failure
						// before any JSON parsing is tried.
						if (returnStr.indexOf("error") > -1) {
							isreg = false;
						} else {
							SimpleResp resp = JsonHelper.toObject(returnStr, SimpleResp.class);

							if (resp != null) {
								if (resp.getStatus() == 200) {
									isreg = true;
								} else {
									errormsg = resp.getMessage();
								}

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return isreg;
				}

				@Override
				protected void onPostExecute(Boolean result) {

					pd.dismiss();

					try {
						if (result) {

							TipsToastDialog.showToastDialog(RegActivity.this, "用户注册成功.", "bottom");

						} else {

							TipsToastDialog.showToastDialog(RegActivity.this, "用户注册失败.\n" + errormsg, "bottom");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				};
			};
			regTask.execute();

		}
	}

	private void doPostgetPhoneCode() {
		AsyncTask<Void, Void, Boolean> getCodeTask = new AsyncTask<Void, Void, Boolean>() {

			Dialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = MyProgressDialog.showDialog(RegActivity.this, "登录中...");
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {

				boolean codeget = false;

				Http http = new Http();

				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tel", phoneNum));

					String returnStr = http.doPost("http://203.0.113.10/app/index.php/api/member/getCode", params);

					// Uses the same raw-text check as registration. A reply without a status key
					// makes getInt throw, which also ends in false.
					if (returnStr.indexOf("error") > -1) {
						codeget = false;
					} else {

						JSONObject jo = new JSONObject(returnStr);

						int status = jo.getInt("status");
						if (status == 200) {
							codeget = true;
						} else {
							codeget = false;
						}
					}

				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return codeget;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Closes the dialog before either toast, whatever the result was.
				pd.dismiss();
				if (result) {
					TipsToastDialog.showToastDialog(RegActivity.this, "验证码已经获取,请查收短信", "bottom");
				} else {

					TipsToastDialog.showToastDialog(RegActivity.this, "验证码获取失败!", "bottom");
				}
			};
		};
		getCodeTask.execute();
	}

	private void init() {
		try {
			// Called after setContentView in onCreate, so the annotated views exist when they are
			// injected.
			ViewUtils.inject(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
