/*
 * A FragmentPagerAdapter backed by a caller-supplied list of LazyLoadFragment tabs. The page
 * count, the fragment at each position and each page title all read that same list, so its order
 * sets both page order and tab labels. Each lookup is first offered to the Robust PatchProxy.
 */
package com.tallatix.android.ui.view.user.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.view.user.task.LazyLoadFragment;

import java.util.ArrayList;

public class UserPagerAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ArrayList<LazyLoadFragment> tabs;

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet.
        return getTabItem(position);
    }

    public UserPagerAdapter(FragmentManager fm, ArrayList<LazyLoadFragment> tabs, Context context) {
        super(fm);
        // The list is read directly and not copied, so changing it changes what the pager sees.
        this.tabs = tabs;
        this.context = context;
    }

    public LazyLoadFragment getTabItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8011, new Class[]{int.class}, LazyLoadFragment.class);
        if (result.isSupported)
            return (LazyLoadFragment) result.result;
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8012, new Class[0], Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8013, new Class[]{int.class}, CharSequence.class);
        if (result.isSupported)
            return (CharSequence) result.result;
        // The title comes from the fragment at the same index, so titles follow the list order.
        return tabs.get(position).getTitle();
    }
}
