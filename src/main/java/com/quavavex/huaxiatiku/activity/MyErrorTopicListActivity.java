/*
 * Shows the user's wrong-answer list with an edit toggle in the top bar. On creation it injects
 * the views, sets the title, shows the third child of the top-right flipper as the toggle button,
 * and places a MyErrorListFragment in the list container. Each tap on the toggle flips editmode,
 * swaps the label between 取消 and 编辑, shows or hides the bottom bar, and then passes the new mode
 * to the fragment.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.fragments.MyErrorListFragment;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;

public class MyErrorTopicListActivity extends BaseFragmentActivitySupportV4 {

	
	@ViewInject(R.id.view_bottom_bar)
	private View view_bottom_bar=null;
	
	@ViewInject(R.id.top_title)
	private TextView text_top_title=null;
	
	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper view_top_bar_right=null;
	
	
	
	private TopicDetailsListFragment errorlistFragment = null;
	
	/**
	 * Starts false, so the first tap enters edit mode. Each tap after that flips it, and the
	 * label, bottom bar and fragment follow.
	 */
	private boolean editmode=false;
	
	/**
	 * Set in init to the flipper child at index 2. onSwitchEditModeClick reads the edit label from
	 * inside it.
	 */
	View topbarRightButton=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myerror_topics);
		
		// Must run after setContentView, because ViewUtils.inject looks the annotated fields up in
		// the inflated layout.
		init();
	}
	
	
	
	
	
	/*
	 * 关闭 Activity
	 */
	@OnClick(R.id.view_top_back)
	public void onBackClick(View button){
		onBackPressed();
	}
	
	/*
	 * 切换到编辑模式
	 */
	public void onSwitchEditModeClick(View button){
		try {
			
			TextView label=(TextView)topbarRightButton.findViewById(R.id.text_top_edit_label);
			editmode=!editmode;
			if(editmode){
				label.setText("取消");
				view_bottom_bar.setVisibility(View.VISIBLE);
			}else{
				label.setText("编辑");
				view_bottom_bar.setVisibility(View.GONE);
			}
			
			// The activity's own label and bar change first. Only then is the fragment told the
			// new mode.
			errorlistFragment.onSwitchEditModeClick(editmode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void init(){
		try {
			ViewUtils.inject(this);
			text_top_title.setText("我的错题");
			view_top_bar_right.setVisibility(View.VISIBLE);
			// Index 2 is the flipper's third child, the edit button layout that holds
			// text_top_edit_label.
			view_top_bar_right.setDisplayedChild(2);
			
			topbarRightButton=view_top_bar_right.getCurrentView();
			view_top_bar_right.getCurrentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View bt) {
					onSwitchEditModeClick(bt);
				}
			});
			
			
			
			
			errorlistFragment = new MyErrorListFragment();
			// The fragment is then injected with the bottom bar as its root view, so its annotated
			// views and click handlers bind to the controls inside that bar.
			showFragment(R.id.fragment_myerrortopic_list, errorlistFragment, false);
			// 注入fragment方法
			ViewUtils.inject(errorlistFragment, view_bottom_bar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
