/*
 * Tracks whether the fragment has a view and is visible, and calls the overridable hooks loadData
 * and onVisibilityChanged at the right moments. loadData runs once per creation, the first time
 * the fragment has both a stored view and a true visibility hint, whether setUserVisibleHint or
 * onViewCreated sees that first. onVisibilityChanged(true) is sent each time the fragment becomes
 * visible with a view, and onVisibilityChanged(false) only after a matching true. onCreate and
 * onDestroy both reset the shared flags, so a recreated fragment loads again.
 */
package com.tallatix.android.ui.view.booklist.bookend;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BaseLazyFragment extends Fragment {

    private static final String TAG = "b";
    public static ChangeQuickRedirect changeQuickRedirect;

    private View rootView;
    /**
     * When true, which is the value after every reset, onViewCreated passes the first stored view
     * to the superclass instead of the view it was given.
     */
    private boolean useCachedView;
    /**
     * True until loadData has run once since the last reset.
     */
    private boolean needsInit;
    /**
     * Set when onVisibilityChanged(true) has been sent and cleared when the hidden callback goes
     * out, so hide events always pair with an earlier show.
     */
    private boolean loaded;

    public void loadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each method first asks PatchProxy; when the result reports isSupported, the rest of the
        // body is skipped.
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5046, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated stores a view, hint changes only reach the superclass;
        // onViewCreated checks the hint itself once the view exists.
        if (rootView == null) {
            return;
        }

        if (needsInit && isVisibleToUser) {
            loadData();
            needsInit = false;
        }

        if (isVisibleToUser) {
            onVisibilityChanged(true);
            loaded = true;
        } else {
            // A false hint with no earlier show, such as the first hint a pager sends, produces no
            // onVisibilityChanged(false).
            if (loaded) {
                loaded = false;
                onVisibilityChanged(false);
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5047, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5048, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the first view after a reset is stored; rootView stays set until onDestroy, so
        // later calls skip the visibility handling.
        if (null == rootView) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (needsInit) {
                    loadData();
                    needsInit = false;
                }
                onVisibilityChanged(true);
                loaded = true;
            }
        }

        super.onViewCreated(useCachedView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5049, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5050, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

        resetState();
    }

    /**
     * Shared by onCreate and onDestroy so that both a fresh fragment and a destroyed one start
     * with loadData pending and no stored view.
     */
    private void resetState() {
        needsInit = true;
        loaded = false;
        rootView = null;
        useCachedView = true;
    }

    public void setUseCachedView(boolean use) {
        this.useCachedView = use;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
