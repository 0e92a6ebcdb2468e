/*
 * Shows an HTML page bundled in the app's assets inside a WebView, under a title bar whose back
 * button acts like the system back key. onCreate sets the layout and then calls init, which
 * injects the views, sets the title and loads the page.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;

public class AboutUsActivity extends BaseActivity {
	@ViewInject(R.id.webview_app_summary)
	private WebView web_app_summary = null;
	@ViewInject(R.id.top_title)
	private TextView top_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_aboutus);

		// 视图初始化

		init();
	}

	@OnClick(R.id.top_back_btn)
	public void onBackClick(View button) {
		onBackPressed();
	}

	public void loadDoc() {
		try {
			String docurl = "file:///android_asset/aboutus/demo.html";
			WebSettings webSettings = web_app_summary.getSettings();
			webSettings.setAppCacheEnabled(false);

			webSettings.setAllowFileAccess(true);

			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

			webSettings.setJavaScriptEnabled(true);

			web_app_summary.loadUrl(docurl);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void init() {
		try {
			// Must run first: top_title and web_app_summary stay null until injection fills them.
			ViewUtils.inject(this);
			top_title.setText(getString(R.string.label_abountus_item));
			loadDoc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
