package com.quavavex.huaxiatiku.ui.dialogs;

/**
 * Callbacks for ConfirmDialog. ConfirmDialog calls onCanelButtonClick on every dismissal as well
 * as on the cancel button.
 */
public abstract interface ConfirmDialogClickListener {

	
	public abstract void onSureButtonClick();

	public abstract void onCanelButtonClick();
}
