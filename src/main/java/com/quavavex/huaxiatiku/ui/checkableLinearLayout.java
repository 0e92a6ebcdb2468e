/*
 * A LinearLayout row that implements Checkable, so a list can read and set its checked state.
 * setChecked also copies the state onto the descendant with id check_button.
 */
package com.quavavex.huaxiatiku.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;

@SuppressLint("NewApi")
public class checkableLinearLayout extends LinearLayout implements Checkable {
	public static String[] OPTIONS_FLAGS = "A,B,C,D,E,F,G".split(",");

	public checkableLinearLayout(Context context, int index) {
		super(context);

	}

	public checkableLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public checkableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public checkableLinearLayout(Context context) {
		super(context);

	}

	private boolean checked = false;

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean pchecked) {
		try {
			checked = pchecked;
			// AQuery looks up check_button among this layout's descendants.
			AQuery aq = new AQuery(this);
			aq.id(R.id.check_button).getView();
		
			aq.id(R.id.check_button).checked(pchecked);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void toggle() {
		// Flips only the stored flag; check_button changes only through setChecked.
		checked = !checked;
	}

}
