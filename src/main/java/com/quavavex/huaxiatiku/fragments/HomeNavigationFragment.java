/*
 * A home screen page whose layout is the navigation view. Once the activity exists, it has
 * MainActivity exclude the banner pager from the side menu's gestures, set up the banner and show
 * the logged-in user. Any failure, including a host that is not a MainActivity, is caught and
 * logged.
 */
package com.quavavex.huaxiatiku.fragments;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.core.BaseFragmentSupportV4;

public class HomeNavigationFragment extends BaseFragmentSupportV4 {

	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_home_navigation;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(getActivity(), getView());
		try {
			MainActivity attach = (MainActivity) getActivity();
			attach.resideMenu.addIgnoredView(attach.vp_banner);
			attach.setupBanner();
			attach.displayLoginUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
