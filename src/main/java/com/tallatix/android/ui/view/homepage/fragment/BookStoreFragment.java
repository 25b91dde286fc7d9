/*
 * Runs the book store home tab, which shows a search bar over an embedded BrowserFragment that
 * loads the channel URL. The browser's scroll offsets come back through onScrollChanged and become
 * an alpha value. applyScrollAlpha uses that alpha to fade the main toolbar, swap the search
 * background and status bar icons, and record isDarkTheme. onShow reads isDarkTheme to restore the
 * same look when the tab reappears. refresh and scrollToTop pass through to the browser once the
 * view exists, and the "event_update_bookstore" bus event triggers refresh. Most methods first ask
 * PatchProxy, and when it reports isSupported they return its result and skip their own body.
 */
package com.tallatix.android.ui.view.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.TDStatusBarUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.browser.BrowserFragment;
import com.tallatix.android.ui.view.browser.widget.TDRefreshObservableWebViewWrapper;
import com.tallatix.android.ui.widget.ObservableListView;

import org.greenrobot.eventbus.Subscribe;

public class BookStoreFragment extends HomeTabFragment implements View.OnClickListener,
        TDRefreshObservableWebViewWrapper.ScrollListener {

    /**
     * Redirect handed to every PatchProxy.proxy call in this class; when a loaded patch handles a
     * call, isSupported is true and the body after the check does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private BrowserFragment bookStoreWebFragment;
    private LinearLayout searchLayout;
    private View shadowView;
    /**
     * Starts false and is only written by applyScrollAlpha, becoming true once the alpha has
     * dropped to 0 or below, that is, after 500 px of scroll.
     */
    private boolean isDarkTheme;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5978, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View)proxy.result;
        }

        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by the inflater.
        return inflater.inflate(R.layout.fragment_main_tab_bookstore, container, false);
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5979, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.initView2();
        shadowView = findView2(R.id.shadow);
        // Must be bound here before any onShow or scroll callback, because both call
        // setBackgroundResource on it without a null check.
        searchLayout = rootView.findViewById(R.id.layout_search);
        rootView.findViewById(R.id.layout_search).setOnClickListener(this);

        // The browser fragment is created and shown first, and only then given this fragment as
        // scroll listener, so onScrollChanged starts driving the toolbar fade.
        bookStoreWebFragment = (BrowserFragment) BrowserFragment.newInstance(UrlConfig.getChannelUrl(), 1540);
        showFragment(bookStoreWebFragment);
        bookStoreWebFragment.setScrollListener(this);
    }

    @Override
    public void onShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5980, new Class[0], Void.TYPE).isSupported) {
            return;
        }


        // Restores the look applyScrollAlpha last chose: false (alpha above 0) gives dark icons
        // and a white search background, while true gives light icons and a gray one.
        if (!isDarkTheme) {
            TDStatusBarUtils.setDarkStatusIcons(activity);
        } else {
            TDStatusBarUtils.setLightStatusIcons(activity);
        }
        searchLayout.setBackgroundResource(isDarkTheme ?  R.drawable.book_store_search_bg_gray : R.drawable.book_store_search_bg_white);
        // Each time the tab is shown, today's compact date is written under a user-scoped task
        // key.
        PreferenceHelper.setTaskString(PreferenceHelper.userScopedKey("task_open_bookstore "), AppUtils.getCurrentDateCompact());
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.refresh();
        // bookStoreWebFragment is assigned only in initView2, so the guard keeps refresh from
        // reaching it before the view has been built.
        if (isViewCreated()) {
            // The channel URL is read again and set before reloading, so the refresh uses its
            // current value rather than the one given at creation.
            bookStoreWebFragment.setCurrentUrl(UrlConfig.getChannelUrl());
            bookStoreWebFragment.refresh();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.scrollToTop();
        if (isViewCreated()) {
            bookStoreWebFragment.scrollToTop();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5986, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only the search bar is registered with this listener; it reports two statistics events
        // and then routes to the search screen.
        switch (v.getId()) {
            case R.id.layout_search:
                StatisticsEvents.reportEventDefault("search");
                StatisticsEvents.reportEvent("bookstore_search");
                ActionRouter.openRoutedUri("/activity/search", activity);
                break;
        }
    }

    /**
     * Applies one scroll step. The alpha is 1 at the top and falls toward 0 and below. The toolbar
     * takes the alpha directly, and the search background stays white while alpha is above 0.
     */
    private void applyScrollAlpha(float alpha) {
        if (PatchProxy.proxy(new Object[]{alpha}, this, changeQuickRedirect, false, 5983, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        ((TDMainActivity) activity).setToolbarAlpha(alpha);
        searchLayout.setBackgroundResource(alpha > 0 ?  R.drawable.book_store_search_bg_white: R.drawable.book_store_search_bg_gray);


        // The icon threshold is 0.1, not 0, so between 0 and 0.1 the icons are already light while
        // the search background is still white.
        if (alpha > 0.1){
            TDStatusBarUtils.setDarkStatusIcons(activity);
        }else {
            TDStatusBarUtils.setLightStatusIcons(activity);
        }

        isDarkTheme = alpha <= 0;
    }

    @Override
    public void onScrollChanged(int i, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{i, firstScroll ? (byte) 1 : (byte) 0, dragging ? (byte) 1 : (byte) 0, scrollState}, this, changeQuickRedirect, false, 5984, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }

        // Maps the scroll offset linearly over 500 px: i=0 gives 1, i=250 gives 0.5, i=500 gives
        // 0, and i=750 gives -0.5. Values are not clamped before being passed on.
        float alpha = 1 - i / 500f;
        applyScrollAlpha(alpha);
        // The shadow shows only once alpha reaches 0, the same point at which the search
        // background turns gray.
        shadowView.setVisibility(alpha > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {

    }

    @Subscribe
    public void onEventMainThread(String s) {
        if (PatchProxy.proxy(new Object[]{
                s
        }, this, changeQuickRedirect, false, 5985, new Class[]{
                String.class
        }, Void.TYPE).isSupported) {
            return;
        }

        // TextUtils.equals is null-safe, so a null event is ignored rather than throwing.
        if (TextUtils.equals("event_update_bookstore", s)) {
            refresh();
        }
    }
}
