/*
 * Pager adapter that hosts each page as a fragment in the given FragmentManager. It gathers adds,
 * removes and detaches into one shared transaction, which finishUpdate commits and runs at once.
 * Pages are tagged by container id plus item id, so a later instantiation finds a fragment left
 * behind by destroyItem's detach and removes it before adding a fresh one from getItem.
 * setPrimaryItem tracks the current fragment and moves menu visibility and the user-visible hint
 * from the old page to the new one. No fragment state is saved or restored.
 */
package com.tallatix.android.ui.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.log.core.Logger;

/**
 * 兼容Fragment适配器
 */
public abstract class TDFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "bookapp:TDFragmentPagerAdapter";
    private static final boolean DEBUG = false;

    public static ChangeQuickRedirect changeQuickRedirect;

    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and shared across one pager update.
     * finishUpdate commits it and resets it to null.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * The page last made primary. Any new page other than this one starts with menus and the
     * visible hint off.
     */
    private Fragment currentFragment = null;

    public TDFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }


    /**
     * Called on every instantiateItem, and its result is added as a fresh fragment even when one
     * with the same tag already exists.
     */
    public abstract Fragment getItem(int position);

    /**
     * Unique index under this Adapter.
     * <p>
     * Can be overridden on demand. Default implementation uses index of position.
     *
     * @param position item position to get index.
     * @return non-negative unique id value.
     */
    public long getItemId(int position) {
        // Position 3 yields id 3, which gives the tag android:switcher:<containerId>:3.
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, position}, this, changeQuickRedirect, false, 8690, new Class[]{ViewGroup.class, int.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        Logger.log(TAG, "instantiateItem");

        // The transaction is reused until finishUpdate, so all page changes in one pager pass are
        // committed together.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        final String tag = makeFragmentTag(container.getId(), itemId);

        // 已存在的同tag Fragment先移除，然后总是创建新的实例
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Removing the old instance first keeps two fragments from sharing one tag, and whatever
        // that instance held is dropped.
        if (fragment != null) {
            Logger.log(TAG, "Attaching item #" + itemId + ": f=" + fragment);
            currentTransaction.remove(fragment);
        }
        fragment = getItem(position);
        Logger.log(TAG, "Adding item #" + itemId + ": f=" + fragment);
        currentTransaction.add(container.getId(),
                fragment,
                makeFragmentTag(container.getId(), itemId));
        // A page that is not primary starts hidden from menus and marked as not visible to the
        // user until setPrimaryItem selects it.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, position, object}, this, changeQuickRedirect, false, 8691, new Class[]{ViewGroup.class, int.class, Object.class}, void.class).isSupported) {
            return;
        }
        Logger.log(TAG, "destroyItem");

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String fmg = String.valueOf(object);
        // Here and in the detach, object is taken to be the Fragment that instantiateItem
        // returned.
        Logger.log(TAG, "Detaching item #" + itemId + ": f=" + fmg + " v=" + ((Fragment) object).getView());
        // Detach keeps the fragment in the manager under its tag; instantiateItem later finds it
        // by that tag and removes it before adding a new one.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, position, object}, this, changeQuickRedirect, false, 8692, new Class[]{ViewGroup.class, int.class, Object.class}, void.class).isSupported) {
            return;
        }
        Logger.log(TAG, "setPrimaryItem");

        // Any exception here, such as a failed cast, is printed and swallowed.
        try {
            Fragment fragment = (Fragment) object;
            // Flags change only when the primary page changes, and the old page is switched off
            // before the new one is switched on.
            if (fragment != currentFragment) {
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                currentFragment = fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 8693, new Class[]{ViewGroup.class}, void.class).isSupported) {
            return;
        }
        Logger.log(TAG, "finishUpdate");

        if (currentTransaction != null) {
            // Committing with state loss allowed avoids the exception a plain commit throws after
            // the host state is saved. executePendingTransactions then applies the transaction
            // synchronously before this method returns.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, object}, this, changeQuickRedirect, false, 8694, new Class[]{View.class, Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A page matches only its fragment's root view, and a fragment whose view is not created
        // yet gives null here.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // The pager saves nothing, and restoreState also ignores its input.
        return null;
    }

    private static String makeFragmentTag(int viewId, long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewId, id}, null, changeQuickRedirect, true, 8695, new Class[]{int.class, long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Container id 2131 and item id 5 give android:switcher:2131:5.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void notifyDataSetChanged() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 8696, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, "notifyDataSetChanged");
        super.notifyDataSetChanged();
    }
}
