/*
 * Hosts the user's favorite-topics list fragment and an edit-mode toggle. init injects the views,
 * shows child 2 of the top-bar flipper as the edit button, and places a MyCollectTopicListFragment
 * in the list container. It then injects the fragment against the bottom bar. Each toggle flips
 * the label, shows or hides the bottom bar and forwards the flag to the fragment. The layout used
 * is the error-topics layout resource.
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
import com.quavavex.huaxiatiku.fragments.MyCollectTopicListFragment;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;

/**
 * 收藏列表的Activity
 */
public class FavoriteActivity extends BaseFragmentActivitySupportV4 {
	@ViewInject(R.id.view_bottom_bar)
	private View view_bottom_bar = null;
	@ViewInject(R.id.top_title)
	private TextView text_top_title = null;
	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper view_top_bar_right = null;
	// 当前关联的收藏题目列表fragment
	private TopicDetailsListFragment collectTopicListFragment = null;
	// 当前是否编辑模式
	private boolean editmode = false;

	View topbarRightButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myerror_topics);
		init();
	}

	/**
	 * 点击返回
	 * 
	 * @param button
	 */
	@OnClick(R.id.layout_back_bt)
	public void onBackClick(View button) {
		onBackPressed();
	}

	/**
	 * 点击切换编辑模式
	 * 
	 * @param button
	 */
	public void onSwitchEditModeClick(View button) {
		try {
			TextView label = (TextView) topbarRightButton
					.findViewById(R.id.text_top_edit_label);
			// The flag is kept here, and the fragment receives the new value on every toggle.
			editmode = !editmode;
			if (editmode) {
				label.setText("取消");
				view_bottom_bar.setVisibility(View.VISIBLE);
			} else {
				label.setText("编辑");
				view_bottom_bar.setVisibility(View.GONE);
			}
			collectTopicListFragment.onSwitchEditModeClick(editmode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		try {
			ViewUtils.inject(this);
			text_top_title.setText(getString(R.string.label_favorite));
			view_top_bar_right.setVisibility(View.VISIBLE);
			view_top_bar_right.setDisplayedChild(2);
			topbarRightButton = view_top_bar_right.getCurrentView();
			view_top_bar_right.getCurrentView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View bt) {
							onSwitchEditModeClick(bt);
						}
					});
			collectTopicListFragment = new MyCollectTopicListFragment();
			showFragment(R.id.fragment_myerrortopic_list,
					collectTopicListFragment, false);
			// Injects the fragment's annotated members with the bottom bar as root, so the bar's
			// controls bind to the fragment. It must follow the fragment's creation.
			ViewUtils.inject(collectTopicListFragment, view_bottom_bar);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
