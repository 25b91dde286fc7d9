/*
 * Serves a list of fragments to a view pager through FragmentPagerAdapter, giving the fragment at
 * each position and the list size as the page count. The list is held by reference from the
 * two-argument constructor. The one-argument constructor leaves it null, so getItem and getCount
 * work only on an adapter built with the list.
 */
package com.tallatix.android.ui.view.books.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

	public static ChangeQuickRedirect changeQuickRedirect;

	private ArrayList<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5406, new Class[]{Integer.TYPE}, Fragment.class);
		if (result.isSupported) {
			return (Fragment) result.result;
		}
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5407, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		return fragments.size();
	}
}
