/*
 * Base fragment that defers loadData until its view exists and it is visible to the user, and
 * keeps a reference to its host BaseActivity. onViewCreated stores the root view, calls initView2
 * and loads at once if the visibility hint is already true. Otherwise setUserVisibleHint loads the
 * first time the hint turns true once the view exists. userVisible limits that second path to one
 * load per attach and is reset in onDetach.
 */
package com.tallatix.android.ui.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 基础fragment
 */
public class BaseFragment extends Fragment implements LazyLoadable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onAttach by casting the context, so the host must be a BaseActivity; null after
     * onDetach.
     */
    public BaseActivity activity;
    private boolean userVisible;// 当前Fragment对用户是否可见
    private boolean viewCreated;// 当前View是否创建
    public View rootView;

    @Override
    public void startActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4728, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // While attached, launches go through BaseActivity.startActivity with its launch
        // throttling and transitions.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /*
     * View的设置 可选实现
     */
    @Override
    public void initView2() {

    }

    /*
     * 数据的加载 可选实现
     */
    @Override
    public void loadData() {

    }

    /*
     * 刷新视图
     */
    @Override
    public void refresh() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 4729, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView2();
        viewCreated = true;

        // This path does not check userVisible, so a view recreated while the hint is true loads
        // data again.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4730, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists this only records the hint, which onViewCreated then reads.
        if (viewCreated) {
            if (!userVisible && isVisibleToUser) {
                userVisible = true;
                loadData();
            }
        }
    }

    public View findView2(int viewId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, changeQuickRedirect, false, 4731, new Class[]{Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Searches only below the view passed to onViewCreated.
        return rootView.findViewById(viewId);
    }

    @Override
    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps setUserVisibleHint from loading until a new view is created; rootView and
        // userVisible are left as they were.
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4732, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4733, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4734, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetach();
        activity = null;
        // Clearing userVisible lets the next attach load again through setUserVisibleHint.
        userVisible = false;
    }
}
