/*
 * Shows a bottom-anchored dialog offering two photo sources and hands the pressed button to an
 * OptionsDialogButtonClickListener. show builds and sizes the dialog and inflates its layout. It
 * then lets xUtils inject the title view and bind the two @OnClick handlers to this object. Each
 * handler reports its button and then dismisses, using the listener and dialog stored by the
 * latest show.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;

public class PickHeadIconDialog {

	AlertDialog dlg = null;
	private OptionsDialogButtonClickListener onOpButtonClickListener = null;

	@ViewInject(R.id.text_pickphoto_dialog_title)
	private TextView text_dialog_title = null;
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

	public void show(Context opener, String title, String content,
			OptionsDialogButtonClickListener clickListener) {

		try {
			this.onOpButtonClickListener = clickListener;
			this.dlg = new AlertDialog.Builder(opener).create();
			// An outside touch dismisses the dialog without calling the listener.
			this.dlg.setCanceledOnTouchOutside(true);
			Window window = this.dlg.getWindow();

			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.dialog_bottom_style);

			this.dlg.show();

			// Bottom gravity and full display width are applied only for an Activity; other
			// contexts keep the default placement and size.
			if (opener instanceof Activity) {

				// 设置布局
				window.setGravity(Gravity.BOTTOM);

				Activity activity = (Activity) opener;

				// 获取屏幕宽度
				WindowManager windowManager = activity.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = display.getWidth(); // 设置宽度
				window.setAttributes(lp);
			}

			View dialogview = LayoutInflater.from(opener).inflate(
					R.layout.dialog_choice_headericon, null);

			window.setContentView(dialogview);

			// Injection looks up the annotated ids inside dialogview, so text_dialog_title is null
			// until it runs, and the next line depends on it.
			ViewUtils.inject(this, dialogview);

			this.text_dialog_title.setText(title);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.button_pickfromalbum)
	public void onPickFromAlbumClick(View button) {
		try {
			// With no listener, this call throws before dismiss, so the error is printed and the
			// dialog stays open.
			this.onOpButtonClickListener.onOptionButtonClick(button);
			this.dlg.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.button_gettakephoto)
	public void onTakePhotoClick(View button) {
		try {
			this.onOpButtonClickListener.onOptionButtonClick(button);
			this.dlg.dismiss();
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
