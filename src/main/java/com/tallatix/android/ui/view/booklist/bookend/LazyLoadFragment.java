/*
 * Defers loadData until the subclass reports that it is prepared and the visibility hint is true,
 * and loads at most once unless a refresh is asked for. setUserVisibleHint records visibility and
 * calls lazyLoad(false) when visible; subclasses set isPrepared once their views exist and
 * isDataLoaded after a successful load. lazyLoad(true) ignores both visibility and isDataLoaded
 * but still needs isPrepared.
 */
package com.tallatix.android.ui.view.booklist.bookend;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.ui.widget.ScrollHelper.ViewVisibilityListener;

/**
 * 懒加载Fragment
 */

public abstract class LazyLoadFragment extends Fragment implements ViewVisibilityListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by subclasses once their views exist; no load runs while it is false.
     */
    public boolean isPrepared;
    /**
     * Starts false and changes only in setUserVisibleHint, so a fragment that never receives a
     * hint never loads through lazyLoad(false).
     */
    private boolean isVisibleToUser;
    /**
     * Never set here; subclasses set it after a successful load to stop repeat loads.
     */
    public boolean isDataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5043, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back from the superclass after storing, rather than taken from the
        // parameter.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    private void onVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5044, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        lazyLoad(false);
    }

    public void lazyLoad(boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5045, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isRefresh) {
            if (isPrepared) {
                loadData();//获取数据
            }
        } else {
            if (!isPrepared || !isVisibleToUser) {
                return;
            }
            //避免重复加载数据
            if (isDataLoaded) {
                return;
            }
            loadData();//获取数据
        }
    }

    /**
     * Hiding the fragment triggers nothing; loaded data and flags stay as they are.
     */
    private void onInvisible() {
    }

    //获取数据
    public abstract void loadData();
}
