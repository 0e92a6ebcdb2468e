package com.quavavex.huaxiatiku.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;

/**
 * Shows a custom two-button confirm layout inside a plain AlertDialog and reports the choice to a
 * ConfirmDialogClickListener.
 */
public class ConfirmDialog {

	AlertDialog dlg = null;
	private String title = null;
	private String content = null;

	public void close() {
		try {
			if (this.dlg != null && this.dlg.isShowing()) {
				this.dlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clickListener must not be null, since every button and a dismissal by back or outside touch
	 * call it. Errors while building the dialog are printed, not thrown.
	 */
	public void show(Context opener, String title, String content,
			final ConfirmDialogClickListener clickListener) {

		try {

			this.setTitle(title);
			this.setContent(content);

			this.dlg = new AlertDialog.Builder(opener).create();
			// A dismissal by back or outside touch reports a cancel; the buttons report their own choice once.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					clickListener.onCanelButtonClick();
				}
			});
			// The custom layout is set on the window after show(), because show() installs the
			// default AlertDialog content and would replace it.
			this.dlg.show();
			Window window = dlg.getWindow();

			View dialogview = LayoutInflater.from(opener).inflate(
					R.layout.dialog_confirm, null);

			window.setContentView(dialogview);

			AQuery aq = new AQuery(dialogview);
			aq.id(R.id.text_confirm_dialog_title).text(title);
			aq.id(R.id.text_confirmdialog_content).text(content);

			// 注册确认按钮
			aq.id(R.id.positive).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.setOnDismissListener(null);
					close();
					clickListener.onSureButtonClick();
				}
			});

			aq.id(R.id.negative).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						clickListener.onCanelButtonClick();
					} finally {
						dlg.setOnDismissListener(null);
						close();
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
