/*
 * Shows high-frequency exam content in one frame. onCreate sets the layout, injects the views and
 * calls init. init shows a TopKnowPointsFragment, sets the title and registers with the default
 * EventBus. Each knowledgePointClickEvent then replaces the frame with a
 * knowledgePointTopicListFragment for that event's kpid. That call passes true to showFragment,
 * while the first fragment gets false. onDestroy unregisters before the activity is torn down.
 * Other screens start this one through actionOpen, which hands its parameter map to UiUtils.
 */
package com.quavavex.huaxiatiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.events.knowledgePointClickEvent;
import com.quavavex.huaxiatiku.fragments.TopKnowPointsFragment;
import com.quavavex.huaxiatiku.fragments.knowledgePointTopicListFragment;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Map;

/**
 * 高频考题界面
 */
public class HighFrequencyActivity extends BaseFragmentActivitySupportV4 {
	@ViewInject(R.id.frame_highfrquency_content)
	private FrameLayout frame_content = null;
	@ViewInject(R.id.top_title)
	private TextView text_topbar_title = null;

	public static void actionOpen(Activity activity,
			Map<String, Serializable> params) {
		UiUtils.actionOpenActivity(activity, HighFrequencyActivity.class,
				params);
	}

	@OnClick(R.id.bt_top_back)
	public void onbackClick(View view) {
		this.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_highfrequency_topics);
			// Runs after setContentView so the injected ids resolve; if anything here throws, init
			// is skipped and the activity never registers on the bus.
			ViewUtils.inject(this);
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the bus that init joined, so a closed screen gets no more clicks.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/***
	 * 显示列表
	 * 
	 * @param event
	 */
	public void onEventMainThread(knowledgePointClickEvent event) {

		try {
			// EventBus calls this method by its onEventMainThread name on the UI thread, once per
			// posted event of this type.
			knowledgePointTopicListFragment f = new knowledgePointTopicListFragment();
			f.setKpid(event.getKpid());
			showFragment(R.id.frame_highfrquency_content, f, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		TopKnowPointsFragment fragment = new TopKnowPointsFragment();
		showFragment(R.id.frame_highfrquency_content, fragment, false);
		text_topbar_title.setText("高频考题");
		// Registration comes last, so events only arrive after the first fragment is in place.
		EventBus.getDefault().register(this);
	}

}
