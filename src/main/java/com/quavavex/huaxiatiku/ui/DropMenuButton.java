/*
 * A RelativeLayout that inflates a label, an icon and a bottom line from a layout and hands click
 * handling to that inflated view. onPushDown and onPushUp swap the icon and show or hide the line
 * to mark the open and closed states.
 */
package com.quavavex.huaxiatiku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;

public class DropMenuButton extends RelativeLayout {
	@ViewInject(R.id.text_button_label)
	private TextView label = null;
	@ViewInject(R.id.img_button_icon)
	private ImageView icon = null;
	@ViewInject(R.id.view_bttom_line)
	private View bottom_line=null;

	public String getLabeltext() {
		return ""+label.getText();
	}

	public void setLabeltext(String labeltext) {
		// A null argument shows the text "null", because of the string concatenation.
		this.label.setText(""+labeltext);
	}
private View contentView=null;

	@Override
	public void setClickable(boolean clickable) {
		// Calls made before init has set contentView are ignored.
		if(contentView!=null){
			contentView.setClickable(true);	
		}
		
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if(contentView!=null){
			// The listener goes on the inflated child, which fills this layout, so clicks on the
			// child reach it.
			contentView.setOnClickListener(l);	
		}
	}

	public DropMenuButton(Context context) {
		super(context);
		init();
	}

	public void onPushDown() {
		try {
			
			icon.setImageResource(R.drawable.upward_normal);
			bottom_line.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public DropMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DropMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void onPushUp() {
		try {
			
			icon.setImageResource(R.drawable.dropdown_normal);
			bottom_line.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		try {
			// The view is inflated without a parent, so MATCH_PARENT params are set explicitly
			// before it is added.
			View buttonView = LayoutInflater.from(getContext()).inflate(
					R.layout.bt_dropmenu_switch, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			buttonView.setLayoutParams(lp);
			this.addView(buttonView);
			this.contentView=buttonView;
			// Injection has to follow the inflate. If it fails, the fields stay null and
			// onPushDown/onPushUp print the resulting exception.
			ViewUtils.inject(this, buttonView);
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
