/*
 * Sends the user's feedback as an HTML email over an SSL SMTP connection. On create, init injects
 * the views and turns the top-bar flipper into a "发送" button whose click calls sendFeedBack.
 * sendFeedBack runs an AsyncTask: it shows a progress dialog on the UI thread, builds and sends
 * the mail in the background, and then shows a success or failure toast. The mail body comes from
 * buildFeedBackMsg, which fills an asset template with the login nickname, the two text fields,
 * device data and the send time.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.mail.HtmlEmail;

/**
 * 功能:反馈界面Ui处理.<br>
 */
public class FeedBackActivity extends BaseActivity{

	@ViewInject(R.id.top_title)
	TextView top_title = null;

	@ViewInject(R.id.edit_sender_link)
	EditText edit_feedback_senderlink = null;
	
	@ViewInject(R.id.edit_suggestion)
	EditText edit_suggestion = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@OnClick(R.id.back)
	public void onBackClick(View button) {
		onBackPressed();
	}

	/**
	 * Reads the asset template as UTF-8 and fills it with MessageFormat. Any exception, such as a
	 * missing asset or a null login user info, is printed and leaves the result null.
	 */
	public String buildFeedBackMsg() {
		String msg = null;
		InputStream in = null;
		try {
			in = this.getAssets().open("feedback/template.vm");
			String template = IOUtils.toString(in, "utf-8");
			UserSession us = UserSession.newInstance(this);
			String sendtime = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			// The array order sets the placeholders: {0} nickname, {1} contact text, {2} device
			// model, {3} OS release, {4} send time, {5} suggestion. Appending "" turns each
			// Editable into a String, and an empty field gives "".
			String[] vars = new String[]{us.getLoginUserInfo().getNickname(), this.edit_feedback_senderlink.getText() + "",
									  Build.MODEL, Build.VERSION.RELEASE, sendtime, this.edit_suggestion.getText() + ""};
			// MessageFormat treats a single quote in the template as a quoting character, so
			// literal apostrophes in the template must be doubled.
			msg = MessageFormat.format(template, vars);
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// closeQuietly accepts the null stream left when open fails, so the finally block
			// never throws.
			IOUtils.closeQuietly(in);
		}
		return msg;
	}
	
	public void sendFeedBack() {
		try {
			UserSession.newInstance(this);
			AsyncTask<Void, Void, Boolean> sendtask = new AsyncTask<Void, Void, Boolean>() {
				
				MyProgressDialog mpd = null;
				
				protected void onPreExecute() {
					mpd = MyProgressDialog.showDialog(FeedBackActivity.this, "发送中...");
					super.onPreExecute();
				}
				
				protected void onPostExecute(Boolean result) {
					// mpd is always set here, because onPreExecute runs before onPostExecute on
					// the UI thread.
					mpd.dismiss();
					if ( result ) {
						Toast.makeText(FeedBackActivity.this, "反馈信息发送成功.", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(FeedBackActivity.this, "反馈信息发送失败.", Toast.LENGTH_LONG).show();
					}
				};
				
				@Override
				protected Boolean doInBackground(Void... voids) {
					boolean isSend = false;
					try {
						HtmlEmail feedbackEmail = new HtmlEmail();
						// 系统属性 huaxia.smtp（主机:端口）设置时发往它
						String[] smtpServer = System.getProperty("huaxia.smtp", WSConstants.SMTP_SERVER_FEED_BACK + ":" + WSConstants.SMTP_SSL_PORT_FEEDBACK).split(":");
						// With SSL on connect, the port comes from setSslSmtpPort and not from the
						// plain SMTP port.
						feedbackEmail.setSSLOnConnect(true);
						feedbackEmail.setSslSmtpPort(smtpServer[1]);
						feedbackEmail.setAuthentication(WSConstants.SMTP_USER_FEEDBACK, WSConstants.SMTP_PASS_FEEDBACK);
						// The socket timeout is 3000 ms, so a stalled server fails after about
						// three seconds per read.
						feedbackEmail.setSocketTimeout(3000);
						feedbackEmail.setHostName(smtpServer[0]);
						feedbackEmail.addTo(BusinessConstants.FEEDBACK_EMAIL_CUSTOM_SERVICE);
						feedbackEmail.setSubject("华夏心理ANDROID客户端用户使用反馈");
						// 调试输出会包含SMTP认证信息
						feedbackEmail.setDebug(false);
						feedbackEmail.setFrom(WSConstants.FEED_BACK_FROM);
						feedbackEmail.setCharset("utf-8");
						feedbackEmail.setHtmlMsg(FeedBackActivity.this.buildFeedBackMsg());
						feedbackEmail.send();
						// isSend becomes true only when send returns without throwing.
						isSend = true;
					}catch(Exception e) {
						e.printStackTrace();
					}
					return isSend;
				}
			};

			sendtask.execute();
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		try {
			// Injection must run first. Until then top_title is null and the @OnClick handlers are
			// not bound.
			ViewUtils.inject(this);
			this.top_title.setText(getString(R.string.label_feedback));
			ViewFlipper vftopbuttons = (ViewFlipper)findViewById(R.id.view_top_bar_right);
			vftopbuttons.setVisibility(View.VISIBLE);
			// Child index 2 of the flipper is the labelled edit-style button. The next lines
			// rename it and attach the send action.
			vftopbuttons.setDisplayedChild(2);
			((TextView)vftopbuttons.getCurrentView().findViewById(R.id.text_top_edit_label)).setText("发送");
			vftopbuttons.getCurrentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View bt) {
					 FeedBackActivity.this.sendFeedBack();
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

}
