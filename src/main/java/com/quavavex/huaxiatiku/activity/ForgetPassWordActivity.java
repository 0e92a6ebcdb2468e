/*
 * Resets a forgotten password with an SMS check code. Tapping the code button stores the phone
 * number in phoneNum, starts the code request task, and starts a countdown that disables the
 * button for INTERVAL_GET_CHECKCODE_SEC seconds. The top-bar "完成" button leads to onClick, which
 * checks the two password fields and then runs executeFindPassword. That task posts the phone,
 * code and new password, with the session token in the query, and reports the outcome in an alert
 * dialog. Each network call runs in its own AsyncTask and touches views only in the pre and post
 * steps.
 */
package com.quavavex.huaxiatiku.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.domain.EditPassResp;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.dialogs.MyAlertDialog;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.WSConstants;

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

/**
 * @info 忘记密码
 * 
 * 
 */
public class ForgetPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView top_title = null;

	@ViewInject(R.id.edit_user_mobile)
	private EditText edit_user_mobile = null;

	@ViewInject(R.id.edit_password)
	private EditText edit_user_pass = null;

	@ViewInject(R.id.edit_password_again)
	private EditText edit_pass_again = null;

	@ViewInject(R.id.edit_checkcode)
	private EditText edit_check_code = null;

	@ViewInject(R.id.bt_gain_checkcode)
	TextView bt_gain_check_code = null;

	/**
	 * Set when the code button is tapped and read by the code request task. The reset request
	 * reads the mobile field again at send time, so the two numbers differ if the field is edited
	 * in between.
	 */
	String phoneNum = null;

	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper vf_top_right = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		this.init();
	}

	@OnClick(R.id.back)
	public void onTopBackClick(View button) {
		this.onBackPressed();
	}

	@OnClick(R.id.bt_gain_checkcode)
	public void onGetCheckCodeClick(View button) {
		try {
			this.phoneNum = this.edit_user_mobile.getText() + "";
			// isEmpty is true only for an empty string, so a number made of spaces still triggers
			// a request.
			if(StringUtils.isEmpty(this.phoneNum)){
				TipsToastDialog.showToastDialog(this, "手机号码不能为空!", "bottom");
			}else {
				this.doPostgetPhoneCode();
				// Both tasks start together. The countdown runs on the thread pool, so it
				// progresses while the code request is still pending.
				this.waitGainCheckCode();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void executeFindPassword() {
		// A reset succeeds only when the server returns a non-empty body whose status equals
		// "200". Network, parse and empty-body cases all give false.
		AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
			MyProgressDialog mypd = null;

			@Override
			protected void onPreExecute() {
				mypd = MyProgressDialog.showDialog(
						ForgetPassWordActivity.this, "处理中...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try{
					// Dismissing inside the try means a failure here is printed and not thrown on
					// the UI thread.
					mypd.dismiss();
					MyAlertDialog dialog = new MyAlertDialog();
					if (result) {
						dialog.show(ForgetPassWordActivity.this, "提示", "重置密码成功!", null);
					} else {
						dialog.show(ForgetPassWordActivity.this, "提示", "重置密码失败!", null);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean isEdit = false;
				try {
					UserSession us = UserSession.newInstance(ForgetPassWordActivity.this);
					Http call = new Http();
					StringBuffer urlbuffer = new StringBuffer();
					urlbuffer.append(WSConstants.URL_FIND_PASSWORD);
					// The token goes in the query string as key=token. The form fields travel in
					// the POST body.
					urlbuffer.append("?" + WSConstants.QUERY_USER_TOKEN + "=" + us.getToken());
					List<NameValuePair> postbody = new ArrayList<NameValuePair>();
					// The fields are read at run time, so this task sends whatever the fields hold
					// when it runs, not when they were validated.
					String telnum = ForgetPassWordActivity.this.edit_user_mobile.getText() + "";
					String checkcode = ForgetPassWordActivity.this.edit_check_code.getText() + "";
					String password = ForgetPassWordActivity.this.edit_user_pass.getText() + "";
					postbody.add(new BasicNameValuePair("tel", telnum));
					postbody.add(new BasicNameValuePair("code", checkcode));
					postbody.add(new BasicNameValuePair("password", password));
					
					String respjson = call.doPost(urlbuffer.toString(), postbody);
					
					if ( StringUtils.isNotEmpty(respjson) ) {
						EditPassResp resp = JsonHelper.toObject(respjson, EditPassResp.class);
						// The status is compared as a string. A response without a status makes
						// equalsIgnoreCase return false.
						if ( "200".equalsIgnoreCase(resp.getStatus()) ) {
							isEdit = true;
						}
					}
					
				}catch(Exception e) {
					e.printStackTrace();
				}
				return isEdit;
			}
		};
		updateTask.execute();
	}

	/**
	 * 功能:等待获取验证码.<br>
	 */
	public void waitGainCheckCode() {
		AsyncTask<Void, Integer, Void> waitTask = new AsyncTask<Void, Integer, Void>() {

			@Override
			protected void onPreExecute() {
				try {
					// Disabling clicks stops a second code request until onPostExecute re-enables
					// the button.
					ForgetPassWordActivity.this.bt_gain_check_code
							.setClickable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					ForgetPassWordActivity.this.bt_gain_check_code
							.setText("获取验证码");
					ForgetPassWordActivity.this.bt_gain_check_code
							.setClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				try {
					// values[0] is the remaining seconds published by doInBackground.
					String label = String.format("剩余%d秒", values[0]);
					ForgetPassWordActivity.this.bt_gain_check_code
							.setText(label);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// The loop sleeps one second and then publishes the decremented count. With an
					// interval of 3 it shows 2, 1, 0, and onPostExecute then restores the label
					// and re-enables the button.
					int end = BusinessConstants.INTERVAL_GET_CHECKCODE_SEC;
					int remainTime = BusinessConstants.INTERVAL_GET_CHECKCODE_SEC;
					for (int i = 0; i < end; i++) {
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
		// 倒计时要跑60秒，放到线程池里，不挡住后面的重置密码请求
		waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 功能:获取验证码.<br>
	 */
	private void doPostgetPhoneCode() {

		AsyncTask<Void, Void, Boolean> getCodeTask = new AsyncTask<Void, Void, Boolean>()
				
		{
			Dialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = MyProgressDialog.showDialog(ForgetPassWordActivity.this, "登录中...");
				super.onPreExecute();	
			}
			
			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean codeget = false;

				Http http = new Http();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 发送手机号码
					params.add(new BasicNameValuePair("tel", phoneNum));
					String returnStr = http.doPost("http://203.0.113.10/ssyx/index.php/api/member/getCode", params);
					// Any body containing "error" counts as a failure before JSON parsing.
					// Otherwise only a JSON status of exactly 200 succeeds.
					if (returnStr.indexOf("error") > -1) {
						codeget = false;
					} else {
						JSONObject jsonObj = new JSONObject(returnStr);
						// getInt throws JSONException for a missing or non-numeric status, and
						// that leaves codeget false.
						int status = jsonObj.getInt("status");
						if (status != 200) {
							codeget = false;
						} else {
							codeget = true;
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
				// pd was set in onPreExecute, which always runs before this callback.
				pd.dismiss();
				if (result) {
					TipsToastDialog.showToastDialog(ForgetPassWordActivity.this, "验证码已经获取,请查收短信", "bottom");
				} else {
					TipsToastDialog.showToastDialog(ForgetPassWordActivity.this,"验证码获取失败!", "bottom");
				}
			}
	    };	
		
		getCodeTask.execute();
	}

	private void init() {
		try {
			ViewUtils.inject(this);
			this.top_title.setText(this.getString(R.string.label_forget_pass));

			this.vf_top_right.setVisibility(View.VISIBLE);
			// Child 2 is the labelled edit-style button. Only this view gets the activity as its
			// click listener.
			this.vf_top_right.setDisplayedChild(2);
			View topEditButton = this.vf_top_right.getCurrentView();
			((TextView) topEditButton.findViewById(R.id.text_top_edit_label))
					.setText("完成");
			topEditButton.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View button) {
		try {
			String password = this.edit_user_pass.getText() + "";
			if (StringUtils.isEmpty(password)) {
				new MyAlertDialog().show(this, "提示", "新密码不能为空", null);
			} else if (!password.equals(this.edit_pass_again.getText() + "")) {
				new MyAlertDialog().show(this, "提示", "两次密码输入不一致.", null);
			} else {
				this.executeFindPassword();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

}
