/*
 * Serves the bookshelf's pages to a pager from its own fragment list, which setFragments replaces
 * as a whole. getItem and getCount read that list. getItemPosition returns POSITION_NONE for every
 * page, so after notifyDataSetChanged the pager keeps no existing page in place and asks getItem
 * again.
 */
package com.tallatix.android.ui.view.homepage.shelf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.widget.TDFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookShelfPagerAdapter extends TDFragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public BookShelfPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the entries into the adapter's own list; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setFragments(List<Fragment> fragments) {
        if (PatchProxy.proxy(new Object[]{fragments}, this, changeQuickRedirect, false, 5934, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    /** The page's fragment at a position. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5935, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5936, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
