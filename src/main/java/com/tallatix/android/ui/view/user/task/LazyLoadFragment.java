/*
 * Base class for fragments that build their own content view and load their own data. Subclasses
 * supply createContentView, initView, loadData and getTitle. onCreateView stores the content view
 * in rootView, and onActivityCreated calls initView and then loadData. setUserVisibleHint records
 * visibility in visible, and dispatchVisibility reloads based on that flag together with the
 * package fields prepared and loaded. postEvent posts an EventMessage with a fixed id on the
 * default EventBus.
 */
package com.tallatix.android.ui.view.user.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.model.json.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazy loading of {@link Fragment}s.
 */
public abstract class LazyLoadFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gates every reload in dispatchVisibility; the shown code only reads it.
     */
    boolean prepared;
    boolean loaded;
    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast fails.
     */
    public Activity hostActivity;
    public View rootView;
    /**
     * Mirrors the user-visible hint and is read by dispatchVisibility when the fragment is being
     * hidden.
     */
    private boolean visible;

    private void onShow() {

    }

    private void onHide() {

    }

    public abstract void initView();

    public abstract void loadData();


    public abstract View createContentView();

    public abstract CharSequence getTitle();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The boolean is passed to the redirect as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{isVisibleToUser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8069, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);

        // Reads back the hint that super just stored, so the flag matches the parameter.
        if (this.getUserVisibleHint()) {
            visible = true;
            onShow();
        } else {
            visible = false;
            onHide();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8070, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8071, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        hostActivity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8072, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        // createContentView gets neither the inflater nor the container, so each subclass builds
        // its view on its own.
        rootView = createContentView();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8073, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // initView comes first so the views exist before loadData uses them; both run before
        // super.onActivityCreated.
        initView();
        loadData();
        super.onActivityCreated(savedInstanceState);
    }

    public void dispatchVisibility(boolean visible) {
        if (PatchProxy.proxy(new Object[]{visible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8074, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example: when becoming visible, it reloads whenever prepared is set. When hiding, it
        // reloads only if prepared is set, the tracked visible flag is still true, and loaded is
        // false.
        if (visible) {
            if (prepared) {
                loadData();
            }
        } else if (!prepared || !this.visible || loaded) {
        } else {
            loadData();
        }
    }

    public void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8075, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Takes the visible path, so a refresh reloads only when prepared is set.
        dispatchVisibility(true);
    }

    void postEvent(int id, boolean isUp) {
        if (PatchProxy.proxy(new Object[]{id, isUp ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8076, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        EventMessage eventMessage = new EventMessage();
        // The message always carries id 24577; the caller's id goes in arg1 and isUp in the flag.
        eventMessage.setId(24577);
        eventMessage.setArg1(id);
        eventMessage.setFlag(isUp);
        EventBus.getDefault().post(eventMessage);
    }
}
