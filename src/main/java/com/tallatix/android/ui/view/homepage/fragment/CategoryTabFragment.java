/*
 * Builds a category screen of four web pages behind a tab strip, one page per read-like value (0,
 * 3, 5, 270), each loaded from a quality-book URL built by getUrl. initView2 wires the strip to a
 * pager, fills the adapter with four BrowserFragment pages and opens the page that getTabPosition
 * derives from the stored reading preference. refresh re-reads that preference, moves the pager to
 * the matching page and reloads only that page with a fresh URL. An "event_refresh_category"
 * string posted on EventBus takes the same refresh path. The index-to-read-like mapping in getUrl
 * and its reverse in getTabPosition must stay in step, because page i is built from getUrl(i).
 */
package com.tallatix.android.ui.view.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.browser.BrowserFragment;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfPagerAdapter;
import com.tallatix.android.ui.widget.TDInterceptViewPager;
import com.tallatix.android.ui.widget.TaduTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分类
 */
public class CategoryTabFragment extends HomeTabFragment implements ViewPager.OnPageChangeListener {
    /**
     * Robust patch hook: every method hands it to PatchProxy.proxy, and when the result reports
     * isSupported the patched result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TaduTabStrip tabStrip;
    private TDInterceptViewPager viewPager;
    private BookShelfPagerAdapter pagerAdapter;
    /**
     * Pages in pager order, where index i holds the page built from getUrl(i); refresh indexes it
     * by getTabPosition, so initView2 must have filled it first.
     */
    List<Fragment> fragments;
    /**
     * Written and returned only by getTabPosition; nothing else in this class reads it.
     */
    private int tabIndex;

    /**
     * Factory for this tab. The body returns the instance built on the last line, created from
     * this class name.
     */
    public static Fragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5987, new Class[0], Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        return new CategoryTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5988, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_category_tab, container, false);
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5989, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registering here lets onEventMainThread receive refresh strings; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        tabStrip = (TaduTabStrip) findView2(R.id.tab_strip);
        viewPager = (TDInterceptViewPager) findView2(R.id.view_page);
        pagerAdapter = new BookShelfPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Page changes reported through the strip reach this class's OnPageChangeListener methods,
        // which are all empty.
        tabStrip.setOnPageChangeListener(this);
        fragments = new ArrayList<>();
        // Indices 0 to 3 go through getUrl, so the pages carry readLike 0, 3, 5 and 270 in that
        // order.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = BrowserFragment.newInstance(getUrl(i), 1540);
            fragments.add(fragment);
        }
        // With four pages, a limit of 4 covers every other page, so none of the web pages is torn
        // down when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setFragments(fragments);
        // Jumps without animation to the preferred page; for example, a stored read-like type of 5
        // opens index 2.
        viewPager.setCurrentItem(getTabPosition(), false);
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5990, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // viewPager is null until initView2 runs, so the jump is guarded.
        if (viewPager != null) {
            viewPager.setCurrentItem(getTabPosition(), false);
        }
        ((BrowserFragment) fragments.get(getTabPosition())).setCurrentUrl(getUrl(getTabPosition()));
        ((BrowserFragment) fragments.get(getTabPosition())).refresh();
    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5991, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception from the lookup, the cast or the scroll, for example when the pager has no
        // adapter yet, is printed and swallowed, so the call then has no effect.
        try {
            ((BrowserFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default posting mode and this runs on whichever
     * thread posts the string; every String event arrives here, but only "event_refresh_category"
     * acts.
     */
    @Subscribe
    public void onEventMainThread(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 5992, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals("event_refresh_category", action)) {
            refresh();
        }
    }

    public String getUrl(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 5993, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays 0 for type 0 and for any type outside 1 to 3; type 7, for instance, loads the
        // readLike=0 page.
        int readlike = 0;
        switch (type) {
            case 1:
                readlike = 3;
                break;
            case 2:
                readlike = 5;
                break;
            case 3:
                readlike = 270;
        }
        // The timestamp makes each call return a distinct URL, for example
        // "...&readLike=3&timestamp=1700000000000".
        String url = AppUtils.buildUrl("/android/qualityBookAction/")
                + "?" + "&readLike=" + readlike
                + "&timestamp=" + System.currentTimeMillis();
        return url;
    }

    /**
     * Reverse of getUrl. Stored type 0→0, 3→1, 5→2, 270→3, and any other value maps to 0.
     * The result is cached in tabIndex.
     */
    public int getTabPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5994, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // maps the stored read-like type to a tab index
        switch (ReadingPreferences.getInstance().getReadLikeType()) {
            case 0:
                tabIndex = 0;
                break;
            case 3:
                tabIndex = 1;
                break;
            // Round trip: a stored type of 3 gives index 1, and page 1 was built by getUrl(1) with
            // readLike=3, so the opened page matches the preference.
            case 5:
                tabIndex = 2;
                break;
            case 270:
                tabIndex = 3;
                break;
            default:
                tabIndex = 0;
                break;
        }
        return tabIndex;
    }

    /**
     * Nothing here writes the read-like preference when the user swipes, so a later refresh moves
     * the pager back to the preference's page.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5995, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * onShow and onHide, which the base class calls on view creation and on hide/show changes, do
     * nothing for this tab.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
