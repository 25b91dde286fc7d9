/*
 * Base for the homepage tabs: it binds each tab to a host that must implement HomepageCallback,
 * and turns fragment lifecycle changes into onShow and onHide calls for subclasses. Once the view
 * exists, the tab is registered on EventBus if it is not registered yet, and onShow runs. Later
 * hide/show toggles call onHide or onShow, and onDestroy unregisters the tab. showFragment lets a
 * subclass place a child fragment in its R.id.fragment_root container.
 */
package com.tallatix.android.ui.view.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.homepage.contract.HomepageCallback;

import org.greenrobot.eventbus.EventBus;

public abstract class HomeTabFragment extends BaseFragment {
    /**
     * Robust patch hook passed to PatchProxy.proxy by each method here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private host reference, set in onAttach.
     */
    HomepageCallback homeHost;

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5996, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // Throws ClassCastException if the hosting context does not implement HomepageCallback, so
        // these tabs work only inside such a host.
        homeHost = (HomepageCallback) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5997, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The check avoids a second register, which EventBus rejects with an exception, because a
        // subclass may already have registered itself. register also throws when a class has no
        // @Subscribe method, so every subclass needs one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5998, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only for hide/show transactions and not on first display, which is
        // why onViewCreated calls onShow directly.
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    public abstract void onShow();

    public abstract void onHide();

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5999, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void showFragment(Fragment target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6000, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        // replace removes whatever child was in fragment_root; commit is asynchronous, so the new
        // child is not yet attached when this method returns.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_root, target)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
