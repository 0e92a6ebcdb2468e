/*
 * Lets the logged-in user change their password. init injects the views and turns the top bar's
 * current view into a "完成" button handled by this activity's onClick. onClick runs validateInput
 * and calls executeUpdatePassword only if the input passes. That method posts the old and new
 * password, with the session token in the URL, from an AsyncTask. A success or failure dialog is
 * shown when the task ends.
 */
package com.quavavex.huaxiatiku.activity;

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
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.domain.EditPassResp;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.dialogs.MyAlertDialog;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditPassWordActivity extends BaseActivity implements
		View.OnClickListener
{
	@ViewInject(R.id.top_title)
	private TextView top_title = null;
	@ViewInject(R.id.edit_old_pass)
	private EditText edit_old_pass = null;

	@ViewInject(R.id.edit_password)
	private EditText edit_user_pass = null;

	@ViewInject(R.id.edit_password_again)
	private EditText edit_pass_again = null;
	/**
	 * 右边的工具菜单提示视图
	 * 
	 */
	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper vf_top_right = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_editpass);
		init();
	}

	@OnClick(R.id.btn_backexit)
	public void onTopBackClick(View button)
	{
		this.onBackPressed();
	}

	/**
	 * 初始化界面控件
	 */
	private void init()
	{
		try
		{
			ViewUtils.inject(this);
			top_title.setText(this.getString(R.string.label_edit_password));
			vf_top_right.setVisibility(View.VISIBLE);

			// The label and click listener go onto whichever child is displayed after this call,
			// so the two lines must stay in this order.
			vf_top_right.setDisplayedChild(2);
			View topEditButton = vf_top_right.getCurrentView();
			((TextView) topEditButton.findViewById(R.id.text_top_edit_label))
					.setText("完成");
			topEditButton.setOnClickListener(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 验证用户输入内容
	 */
	private boolean validateInput()
	{
		// The checks run in order: old password, new password, repeat, then match. The first one
		// that fails shows its alert and returns false. For example, new "abc" with repeat "abd"
		// fails the match check. An exception also yields false.
		boolean result = false;
		boolean isqualified = false;
		try
		{
			// Concatenating with an empty string turns each Editable into a String for the checks.
			String oldpass = edit_old_pass.getText() + "";
			String npass = edit_user_pass.getText() + "";
			String npassagain = edit_pass_again.getText() + "";
			MyAlertDialog alert = new MyAlertDialog();
			if (StringUtils.isEmpty(oldpass))
			{
				alert.show(this, "提示", "旧密码不能为空", null);
				return result;
			}
			if (StringUtils.isEmpty(npass))
			{
				alert.show(this, "提示", "新密码不能为空", null);
				return result;
			}
			if (StringUtils.isEmpty(npassagain))
			{
				alert.show(this, "提示", "重复密码不能为空", null);
				return result;
			}

			if (!npass.equals(npassagain))
			{
				alert.show(this, "提示", "两次密码输入不一致.", null);
				return result;
			}
			isqualified = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		result = isqualified;
		return result;

	}

	/**
	 * 异步提交密码修改请求
	 */
	public void executeUpdatePassword()
	{
		AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>()
		{
			// Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
			MyProgressDialog mypd = null;

			@Override
			protected void onPreExecute()
			{
				mypd = MyProgressDialog.showDialog(
						EditPassWordActivity.this, "处理中...");

				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);

				try
				{
					// The same dialog object reports both outcomes. The screen stays open either
					// way.
					mypd.dismiss();
					MyAlertDialog dialog = new MyAlertDialog();
					if (result)
					{
						dialog.show(EditPassWordActivity.this, "提示", "修改密码成功!",
								null);
					} else
					{
						dialog.show(EditPassWordActivity.this, "提示", "修改密码失败!",
								null);
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{

				boolean isEdit = false;
				try
				{
					// The fields are read again here rather than passed in from validateInput.
					String oldpass = edit_old_pass.getText() + "";
					String npass = edit_user_pass.getText() + "";

					UserSession us = UserSession
							.newInstance(EditPassWordActivity.this);
					Http call = new Http();
					StringBuffer urlbuffer = new StringBuffer();
					urlbuffer.append(WSConstants.URL_EDIT_PASSWORD);
					// The session token goes in the query string. Both passwords go in the form
					// body.
					urlbuffer.append("?" + WSConstants.QUERY_USER_TOKEN + "="
							+ us.getToken());
					List<NameValuePair> postbody = new ArrayList<NameValuePair>();
					postbody.add(new BasicNameValuePair("oldpassword", oldpass));
					postbody.add(new BasicNameValuePair("newpassword", npass));

					String respjson = call.doPost(urlbuffer.toString(),
							postbody);

					// Success needs a non-empty response whose status equals "200", ignoring case.
					// An empty reply, any other status such as "500", or any exception leaves
					// isEdit false.
					if (StringUtils.isNotEmpty(respjson))
					{
						EditPassResp resp = JsonHelper.toObject(respjson,
								EditPassResp.class);

						if ("200".equalsIgnoreCase(resp.getStatus()))
						{
							isEdit = true;
						}
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}

				return isEdit;
			}
		};

		// Starts the task. The button stays active, so each valid click starts another request.
		updateTask.execute();
	}

	@Override
	public void onClick(View button)
	{
		try
		{

			// Validation shows its own alerts, so a failed check just ends the click.
			if (this.validateInput())
			{
				executeUpdatePassword();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
