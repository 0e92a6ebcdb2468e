/*
 * Base for support-library activities with the same bookkeeping as the plain activity base. On
 * create it reads category ids from preferences and registers in the application's open-activity
 * list; on destroy it is removed; on resume and pause it reports to MobclickAgent. It adds
 * showFragment for swapping a fragment into a container and safeCloseDbConn for releasing a table
 * object.
 */
package com.quavavex.huaxiatiku.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivitySupportV4 extends FragmentActivity {
	private String cat_id=null;
	private String cat_id_2=null;
	
	@Override
	protected void onDestroy() {
		HuaXiaTikuApplication app=(HuaXiaTikuApplication)this.getApplication();
		app.getOpenActivitys().remove(this);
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
	
	public void showFragment(int containerViewId,Fragment fragment,boolean pushtoBackStack){
		try{
			if(pushtoBackStack){
				// Added to the back stack under the name "back1", so Back restores the previous
				// fragment. Without the flag, the replaced fragment is gone.
				getSupportFragmentManager().beginTransaction().addToBackStack("back1").replace(containerViewId, fragment).commit();
			}else{
				getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
			}
			
		}catch(Exception e){
			// A commit after state is saved throws IllegalStateException, which lands here and is
			// only printed.
			e.printStackTrace();
		}
		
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
		getCurrentCategory();
		HuaXiaTikuApplication app=(HuaXiaTikuApplication)this.getApplication();
		app.rememberOpenActivity(this);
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
	
	/**
	 * Empty hook; does nothing unless a subclass overrides it.
	 */
	public void extractParams(){
	}
	
	/**
	 * 安全关闭数据库连接
	 * @param tb
	 */
	public void safeCloseDbConn(TableBase tb){
		try{
			// Any exception from Release, including one from a null tb, is printed and not
			// rethrown.
			tb.Release();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
