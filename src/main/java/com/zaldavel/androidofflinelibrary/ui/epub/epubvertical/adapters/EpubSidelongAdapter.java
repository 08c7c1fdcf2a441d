/*
 * Pages a fixed set of fragments, each with a tab title, from two parallel lists that addFragment
 * keeps in step. Index i in one list pairs with index i in the other.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpubSidelongAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();

	private final List<String> titles = new ArrayList<>();

	public EpubSidelongAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * Adds to both lists together so they stay the same length. getItem and getPageTitle then read
	 * the same index for one page.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

}
