/*
 * Pager adapter whose pages are the fragment list that setFragmentPages last supplied; getItem
 * returns the fragment at that position, and getCount returns the list size.
 */
package com.quavavex.huaxiatiku.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter{
	/**
	 * Starts empty, so the pager shows no pages until a list is set.
	 */
	private List<? extends Fragment> fragmentPages=new ArrayList<Fragment>();

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public List<? extends Fragment> getFragmentPages() {
		return fragmentPages;
	}

	public void setFragmentPages(List<? extends Fragment> fragmentPages) {
		this.fragmentPages = fragmentPages;
	}

	@Override
	public Fragment getItem(int pos) {
		return getFragmentPages().get(pos);
	}

	@Override
	public int getCount() {
		return getFragmentPages().size();
	}

}
