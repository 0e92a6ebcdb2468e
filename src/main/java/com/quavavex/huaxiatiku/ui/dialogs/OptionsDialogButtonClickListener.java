package com.quavavex.huaxiatiku.ui.dialogs;

import android.view.View;

//用于获取Dialog按钮按下信息
public interface OptionsDialogButtonClickListener {
	
	//按钮被按下时回调
	public abstract void onOptionButtonClick(View sender);
}
