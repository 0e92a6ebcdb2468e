/*
 * Shows a one-button message dialog: show creates an AlertDialog, puts the alert layout into its
 * window, writes the title and content into the text views and wires the OK button.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;

public class MyAlertDialog {

	AlertDialog dlg = null;
	private String title = null;
	private String content = null;

	/**
	 * Does nothing before show or after the dialog is dismissed.
	 */
	public void close() {
		try {
			if (this.dlg != null && this.dlg.isShowing()) {
				this.dlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(Context opener, String title, String content,
			final ConfirmDialogClickListener clickListener) {

		try {

			this.setTitle(title);
			this.setContent(content);

			// Each show builds a new dialog and overwrites dlg, so close only reaches the most
			// recent one.
			this.dlg = new AlertDialog.Builder(opener).create();
			
			this.dlg.show();
			Window window = dlg.getWindow();

			View dialogview = LayoutInflater.from(opener).inflate(
					R.layout.dialog_alert, null);

			window.setContentView(dialogview);

			AQuery aq = new AQuery(dialogview);
			aq.id(R.id.text_confirm_dialog_title).text(title);
			aq.id(R.id.text_confirmdialog_content).text(content);

			// 注册确认按钮
			aq.id(R.id.bt_ok).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// close runs first, so onSureButtonClick runs after the dialog is dismissed. A
					// null listener just closes it, and onCanelButtonClick is never called from
					// this dialog.
					close();
					if(clickListener!=null){
						clickListener.onSureButtonClick();
					}
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
