/*
 * A titleless, backgroundless dialog showing a spinning wheel and a message. showDialog stores the
 * message before show, so that onCreate's init can put it into the inflated view.
 */
package com.quavavex.huaxiatiku.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;
import com.todddavies.components.progressbar.ProgressWheel;

public class MyProgressDialog extends Dialog {
	private String loadingnote = null;

	@ViewInject(R.id.text_loadingmsg)
	private TextView loadmsg = null;
	@ViewInject(R.id.pw_spinner)
	private ProgressWheel pw_spinner = null;
	View contentView = null;
	Context ctx = null;

	
	public MyProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		ctx=context;
		final Window window = getWindow();
		// Window features must be requested before content is set, which is why this happens in
		// the constructor and not in onCreate.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(null);

		
	}
	public static MyProgressDialog showDialog(Context ctx,String msg){
		MyProgressDialog dialog=null;
		try {
			dialog = new MyProgressDialog(ctx);
			// Set before show, because the first show runs onCreate, which reads loadingnote.
			dialog.loadingnote=msg;
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if construction failed. If show failed, it returns the dialog without it
		// being shown.
		return dialog;
	}
	
	
	private void init() {
		try {

			// Needs contentView, so it works only after onCreate has inflated the layout.
			ViewUtils.inject(this, contentView);
			pw_spinner.spin();
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.gravity = Gravity.CENTER;
			loadmsg.setText(loadingnote);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_loading, null);
		setContentView(contentView);
		init();
	}
}
