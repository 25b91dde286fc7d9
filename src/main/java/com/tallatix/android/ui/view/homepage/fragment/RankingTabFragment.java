/*
 * Builds a ranking screen of four web pages behind a tab strip, one for each read-like value 0, 3,
 * 5 and 270, each loading the free-ranking URL from getUrl. initView2 connects the strip, pager
 * and adapter, creates the pages in index order and jumps to the page that getTabPosition picks
 * from the stored reading preference. refresh re-reads that preference, moves the pager there and
 * reloads just that page with a new URL. An "event_refresh_ranking" string posted on EventBus
 * triggers the same refresh. getUrl and getTabPosition hold the two halves of one mapping and must
 * change together.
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
 * 排行
 */
public class RankingTabFragment extends HomeTabFragment implements ViewPager.OnPageChangeListener {
    /**
     * Robust patch hook: each method passes it to PatchProxy.proxy, and a supported result
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TaduTabStrip tabStrip;
    private TDInterceptViewPager viewPager;
    /**
     * Pages in pager order, where page i is built from getUrl(i); null until initView2 runs, and
     * refresh indexes it by getTabPosition.
     */
    private List<Fragment> fragments;
    private BookShelfPagerAdapter pagerAdapter;
    /**
     * Written and returned only by getTabPosition; no other method reads it.
     */
    private int tabIndex;

    public static Fragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6007, new Class[0], Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        return new RankingTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6008, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_main_ranking_tab, container, false);
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6009, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registering here lets onEventMainThread receive "event_refresh_ranking"; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        tabStrip = (TaduTabStrip) findView2(R.id.tab_strip);
        viewPager = (TDInterceptViewPager) findView2(R.id.view_page);
        pagerAdapter = new BookShelfPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        fragments = new ArrayList<>();
        // Indices 0 to 3 become readLike 0, 3, 5 and 270 through getUrl.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = BrowserFragment.newInstance(getUrl(i), 1540);
            fragments.add(fragment);
        }
        // A limit of 4 covers every other page, so all four web pages stay alive across tab
        // switches.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setFragments(fragments);
        // Jumps without animation; for example, a stored type of 270 opens index 3.
        viewPager.setCurrentItem(getTabPosition(), false);
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6010, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null guard skips the jump when initView2 has not yet built the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(getTabPosition(), false);
        }
        ((BrowserFragment) fragments.get(getTabPosition())).setCurrentUrl(getUrl(getTabPosition()));
        ((BrowserFragment) fragments.get(getTabPosition())).refresh();
    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6011, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception from the lookup, the cast or the scroll is printed and ignored, so the
        // call quietly does nothing.
        try {
            ((BrowserFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No threadMode is set, so this runs on the posting thread under EventBus's default mode; only
     * "event_refresh_ranking" acts.
     */
    @Subscribe
    public void onEventMainThread(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 6012, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals("event_refresh_ranking", action)) {
            refresh();
        }
    }

    public String getUrl(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 6013, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays 0 for type 0 and for any type outside 1 to 3, so type 7, for example, loads
        // readLike=0.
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
        // The timestamp changes the URL on every call, for example
        // "...rankFreeAction/?&readLike=5&timestamp=1700000000000".
        String url = AppUtils.buildUrl("/android/rankFreeAction/")
                + "?" + "&readLike=" + readlike
                + "&timestamp=" + System.currentTimeMillis();
        return url;
    }

    /**
     * The page callbacks are empty, so swiping changes neither the stored preference nor tabIndex,
     * and a later refresh returns to the preference's page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the stored type back to a page index: 0→0, 3→1, 5→2, 270→3, and anything else→0. The
     * value is also stored in tabIndex.
     */
    public int getTabPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6014, new Class[0], Integer.TYPE);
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
            // Round trip: a stored type of 5 gives index 2, and page 2 was built by getUrl(2) with
            // readLike=5, so the opened page matches the preference.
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

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6015, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * onShow and onHide, called by the base class on view creation and on hide/show changes, do
     * nothing for this tab.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
