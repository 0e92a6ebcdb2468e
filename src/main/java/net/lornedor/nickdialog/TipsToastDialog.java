/*
 * Shows a full-width themed dialog with one title, slid in at the top or bottom, and dismisses it
 * about 2.5 seconds later. The static showToastDialog method builds and shows the dialog and
 * stretches it to the display width. It then starts a background thread that sleeps and sends a
 * MSG_DISMISS message, carrying that dialog, to the static mHandler. onCreate inflates the layout
 * and chooses the visible title view from the static position value set by the four-argument
 * constructor. Position must therefore be non-null before onCreate runs.
 */
package net.lornedor.nickdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavavex.huaxiatiku.R;

public class TipsToastDialog extends Dialog{
	
	private static final String TOP = "top";
	private static final String BOTTOM = "bottom";
	
	private static TextView mTopTitle;
	private static TextView mBottomTitle;
	private Context context;

	private String title = null;
	/**
	 * Static, so all instances share it and the latest four-argument constructor call decides
	 * placement for every later onCreate.
	 */
	private static String position = null;
	private static TipsToastDialog dialog = null;
	
	private static Animation mAnimationInFormBottom;
	private static Animation mAnimationInFormTop;
	private static final int MSG_DISMISS = 1;
	/**
	 * Built without a Looper argument, so the handler binds to the looper of the thread that
	 * initializes this class.
	 */
	public static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS:
				// Acts on the dialog whose timer sent the message, which may no longer be showing.
				TipsToastDialog shown = (TipsToastDialog) msg.obj;
				// The dialog may already be gone through a touch outside or a cancel, so it is
				// only dismissed while still showing.
				if (shown.isShowing()) {
					shown.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	public TipsToastDialog(Context context) {
		super(context);
		this.context = context;
	}

	public TipsToastDialog(Context context, int theme, String title, String postion) {
		super(context, theme);
		this.context = context;
		this.title = title;
		TipsToastDialog.position = postion;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_toast_tips);
			//点击对话框外部时取消
			this.setCanceledOnTouchOutside(true);
			mTopTitle = (TextView) findViewById(R.id.title_top);
			mBottomTitle = (TextView) findViewById(R.id.title_bottom);
			mTopTitle.setText(title);
			mBottomTitle.setText(title);

			mAnimationInFormBottom = AnimationUtils.loadAnimation(context, R.anim.in_from_bottom);
			mAnimationInFormTop = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
			// A position other than top or bottom, in any case, leaves both views at their layout
			// visibility with no animation.
			if (position.equalsIgnoreCase(TOP)) {
				mTopTitle.setVisibility(View.VISIBLE);
				mBottomTitle.setVisibility(View.INVISIBLE);
				mTopTitle.setAnimation(mAnimationInFormTop);
			} else if(position.equalsIgnoreCase(BOTTOM)){
				mTopTitle.setVisibility(View.INVISIBLE);
				mBottomTitle.setVisibility(View.VISIBLE);
				mBottomTitle.setAnimation(mAnimationInFormBottom);
			}
	}

	public static void showToastDialog(Context ctx, String title, String position) {
		if (ctx != null) {
			// The final local keeps this dialog for the timer thread, because a later call or
			// onStop can replace or clear the static field first.
			final TipsToastDialog shown = dialog = new TipsToastDialog(ctx, R.style.MyBottomDialog, title, position);
			dialog.show();
		    // ctx must be an Activity, because the cast is needed to get the display for the
		    // width.
		    WindowManager windowManager = ((Activity) ctx).getWindowManager();  
		    Display display = windowManager.getDefaultDisplay();  
		    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();   
		    // The dialog spans the display width in pixels, for example 1080 on a 1080-pixel-wide
		    // screen.
		    lp.width = display.getWidth();    
		    dialog.getWindow().setAttributes(lp);
			// Waits 2.5 seconds off the calling thread, then posts this dialog to mHandler so its
			// dismissal runs on the handler's thread.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2500);
						Thread.interrupted();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = MSG_DISMISS;
					message.obj = shown;
					mHandler.sendMessage(message);
				}
			});
			thread.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the reference; a pending dismiss message carries its own dialog.
		dialog = null;
	}
}
