/*
 * Serves a fixed list of prebuilt views as ViewPager pages: a view is added to the container when
 * the pager asks for its position and removed again when the pager drops it. The view object
 * itself serves as the page key.
 */
package com.quavavex.huaxiatiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页面的PagerAdapter(首页banner)
 */
public class CollectionPagerAdapter extends PagerAdapter {

	private List<View> pages = null;

	public CollectionPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself, so the
		// key and the view are the same object.
		return view == object;
	}

}
