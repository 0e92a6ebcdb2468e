/*
 * Base for plain activities. On create it loads two category ids from shared preferences and adds
 * itself to the application's open-activity list, and on destroy it removes itself. On resume and
 * pause it reports to MobclickAgent.
 */
package com.quavavex.huaxiatiku.core;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import net.lornedor.nickdialog.TipsToastDialog;

public class BaseActivity extends Activity {
	/**
	 * Filled from preference key "cat_id" each time getCurrentCategory runs, and the next field
	 * from "cat_id2"; it is null before that.
	 */
	private String cat_id = null;
	private String cat_id_2 = null;
	@Override
	protected void onDestroy() {
		try {
			HuaXiaTikuApplication app=(HuaXiaTikuApplication)this.getApplication();
			// Wrapped so that a failed cast or removal is only printed, and super.onDestroy still
			// runs.
			app.getOpenActivitys().remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this);
	}

	public void getCurrentCategory(){
		try{
			SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
			setCat_id(sp.getData("cat_id"));
			setCat_id_2(sp.getData("cat_id2"));
		}catch(Exception e){
			LoggerUtils.logError("获取当前职业错误", e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and before the code a subclass places after its own super
		// call, so the ids are already set there.
		getCurrentCategory();
		HuaXiaTikuApplication app=(HuaXiaTikuApplication)this.getApplication();
		app.rememberOpenActivity(this);
	}
	
	protected void safeBindViews(Activity bindtohandler){
		try {
			ViewUtils.inject(bindtohandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_id_2() {
		return cat_id_2;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}
	
	protected void toast(String msg){
		TipsToastDialog.showToastDialog(this, msg, "bottom");
	}
	
}
