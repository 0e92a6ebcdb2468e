/*
 * Base for support fragments that inflates the subclass layout in onCreateView and, in the same
 * call, loads the two category ids from the hosting activity's shared preferences.
 */
package com.quavavex.huaxiatiku.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

public abstract class BaseFragmentSupportV4 extends Fragment {
	private String cat_id=null;
	private String cat_id_2=null;
	public void getCurrentCategory(){
		try{
			SharePreferenceUtil sp = SharePreferenceUtil.getInstance(getActivity());
			setCat_id(sp.getData("cat_id"));
			setCat_id_2(sp.getData("cat_id2"));
		}catch(Exception e){
			LoggerUtils.logError("获取当前职业错误", e);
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
	
	/**
	 * 内容文件layout
	 * @return
	 */
	public abstract int getContent_view_layout();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView=null;
		try{
			// A layout id of 0 or less skips inflation, so the fragment returns a null view and
			// has no UI, but the ids are still loaded.
			if(getContent_view_layout()>0){
				fragmentView=inflater.inflate(getContent_view_layout(), null);
			}
			// Runs on every onCreateView, so the ids are re-read whenever the view is recreated.
			getCurrentCategory();
		}catch(Exception e){
			e.printStackTrace();
		}
		return fragmentView;
	}
}
