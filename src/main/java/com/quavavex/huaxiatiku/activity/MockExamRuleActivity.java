/*
 * Shows the mock-exam rules: HTML read from the app assets is rendered in a WebView with
 * JavaScript off, under the mock-exam title. The next button opens MockExamZuotiMain with a
 * load-paper flag and finishes this activity, so Back from there does not come back to the rules.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.utils.UiUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 考试规则页面
 * */
public class MockExamRuleActivity extends BaseActivity
{
	@ViewInject(R.id.html_exam_rule)
	private WebView webview_exam_rule_page = null;
	@ViewInject(R.id.top_title)
	private TextView toptitle = null;
	/**
	 * The path is relative to the assets root and is passed to getAssets().open.
	 */
	public static String ASSETS_PATH_EXAMRULE = "docs/exam_rule.htm";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_rule);
		init();
	}
	
	@OnClick(R.id.top_back)
	public void onbackClick(View button)
	{
		onBackPressed();
	}
	
	@OnClick(R.id.btn_next)
	public void onStartExamClick(View button)
	{
		Map<String,Serializable> params = new HashMap<>();
		// The flag is sent as the string "true", not as a boolean.
		params.put(MockExamZuotiMain.EXTRA_NEED_LOAD_PAPER, "true");
		UiUtils.actionOpenActivity(this, MockExamZuotiMain.class, params, true);
		// Finishing here removes the rules page from the back stack.
		finish();
	}
	
	
	/**
	 * Returns the whole asset as one string, or null if opening or reading fails. The stream is
	 * closed in finally even when open failed, since closeQuietly accepts null.
	 */
	public String readHtmlFromAsset(String assetPath){
		String html=null;
		InputStream input=null;
	   	try
		{
			input=getAssets().open(assetPath);
			StringWriter htmlWriter = new StringWriter();
			// IOUtils.copy from an InputStream to a Writer decodes the bytes with the platform
			// default charset.
			IOUtils.copy(input, htmlWriter);
			html=htmlWriter.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeQuietly(input);
		}
	   	return html;
	}
	
	public void displayRuleHtml(){
		try
		{
			webview_exam_rule_page.getSettings().setJavaScriptEnabled(false);
			webview_exam_rule_page.setVerticalScrollBarEnabled(false);
			webview_exam_rule_page.requestFocus();
	        webview_exam_rule_page.getSettings().setDefaultTextEncodingName("utf-8");
	        String html = readHtmlFromAsset(ASSETS_PATH_EXAMRULE);
	        // The HTML is loaded with a null base URL and declared as utf-8, matching the default
	        // encoding set above.
	        webview_exam_rule_page.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void init()
	{
		try
		{
			// Must run before the next line, because toptitle and the WebView stay null until
			// injection.
			ViewUtils.inject(this);
			toptitle.setText(R.string.label_mockexam_header);
			displayRuleHtml();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
