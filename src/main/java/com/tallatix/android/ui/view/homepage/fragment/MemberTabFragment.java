/*
 * Shows the member page as one embedded web page and fades a toolbar background in as that page
 * scrolls. initView2 makes the toolbar background transparent, places a BrowserFragment for the
 * member URL in the base class's fragment_root container and registers this class as its scroll
 * listener, so onScrollChanged receives the scroll offsets. refresh and scrollToTop forward to
 * that web page, and an "event_update_bookstore" string posted on EventBus reloads it. initView2
 * must run before refresh, scrollToTop or any scroll callback, because each of them uses fields it
 * sets.
 */
package com.tallatix.android.ui.view.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.ui.view.browser.BrowserFragment;
import com.tallatix.android.ui.view.browser.widget.TDRefreshObservableWebViewWrapper;
import com.tallatix.android.ui.widget.ObservableListView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 会员 fragment
 */
public class MemberTabFragment extends HomeTabFragment implements TDRefreshObservableWebViewWrapper.ScrollListener {
    /**
     * Robust patch hook passed to PatchProxy.proxy by each method here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once in initView2 and null before that, so refresh and scrollToTop would throw a
     * NullPointerException if called earlier.
     */
    private BrowserFragment webFragment;
    /**
     * Strip behind the toolbar whose alpha follows the page's scroll offset.
     */
    private TextView toolbarBg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6001, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.fragment_main_tab_member, container, false);
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6002, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView2();
        toolbarBg = (TextView) findView2(R.id.toolbar_bg_view);
        // Starts fully transparent, so the toolbar color appears only as the page scrolls.
        toolbarBg.setAlpha(0.f);
        toolbarBg.setBackgroundResource(R.color.comm_toolbar_color);
        Fragment fragment = BrowserFragment.newInstance(UrlConfig.getUserMembersMainUrl(), 1540);
        webFragment = (BrowserFragment) fragment;
        // Shown through the base class, which replaces any earlier child in fragment_root.
        showFragment(webFragment);
        webFragment.setScrollListener(this);
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6003, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        // Resets the page to the member URL before reloading it.
        webFragment.setCurrentUrl(UrlConfig.getUserMembersMainUrl());
        webFragment.refresh();
    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6004, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.scrollToTop();
        webFragment.scrollToTop();
    }

    /**
     * No threadMode is given, so EventBus's default posting mode runs this on the posting thread;
     * of all String events, only "event_update_bookstore" triggers a reload.
     */
    @Subscribe
    public void onEventMainThread(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 6005, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals("event_update_bookstore", action)) {
            refresh();
        }
    }

    /**
     * onShow and onHide are empty, so visibility changes leave the web page untouched.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Float division turns the offset into alpha: scrollY 250 gives 0.5 and 500 gives 1.0.
     * firstScroll, dragging and scrollState are ignored.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{new Integer(scrollY), new Byte(firstScroll ? (byte) 1 : (byte) 0), new Byte(dragging ? (byte) 1 : (byte) 0), scrollState}, this, changeQuickRedirect, false, 6006, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        // fade the toolbar background in over the first 500px of scrolling
        toolbarBg.setAlpha(scrollY / 500.f);
    }

    /**
     * Finger-up and cancel events need no handling, because the alpha depends only on the scroll
     * offset.
     */
    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
    }
}
