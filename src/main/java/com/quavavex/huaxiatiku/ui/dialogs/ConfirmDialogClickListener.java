package com.quavavex.huaxiatiku.ui.dialogs;

/**
 * Callbacks for ConfirmDialog, each called once per choice. ConfirmDialog calls onCanelButtonClick
 * on a dismissal by back or outside touch as well as on the cancel button.
 */
public abstract interface ConfirmDialogClickListener {

	
	public abstract void onSureButtonClick();

	public abstract void onCanelButtonClick();
}
