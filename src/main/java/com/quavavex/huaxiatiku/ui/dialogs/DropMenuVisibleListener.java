/*
 * Callbacks DropDownMenu makes as its popup opens and closes.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

public abstract interface DropMenuVisibleListener {

	public abstract void onOpen();

	public abstract void onClose();

}
