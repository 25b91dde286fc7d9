/*
 * Shows four CategoryPage fragments in a ViewPager linked to a tab strip, and opens on a tab
 * chosen from the stored "readLike" user setting. setupTabs creates every fragment up front in
 * categoryFragments, and onPageSelected indexes that array by position. Only the starting page is
 * told to load directly; later selections go through onPageSelected, which notifies the fragment
 * and sends a tracking event for that tab.
 */
package com.tallatix.android.view.bookstore;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.fragment.category.CategoryPage;
import com.tallatix.android.view.customControls.TaduTabStrip;

/**
 * @describe 分类
 */
@Route(path = "/activity/book_category")
public class CategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;

    TaduTabStrip tabStrip;

    @Autowired public int from;

    @Autowired public int module;

    @Autowired public String analyticsKey;

    /**
     * Fixed at four slots; tab positions 0 to 3 index straight into this array, so the page count
     * and the switch in onPageSelected must stay in step with it.
     */
    CategoryPage[] categoryFragments = new CategoryPage[4];

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initViews, because setupTabs reads analyticsKey when it sends
        // its event.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_category_bak);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        // A limit equal to the page count keeps every other page alive, so swiping back does not
        // rebuild fragments.
        viewPager.setOffscreenPageLimit(categoryFragments.length);
        tabStrip = (TaduTabStrip) findViewById(R.id.tab_strip);

        setupTabs();
    }

    private void setupTabs() {
        int selectedIndex = 0;
        // The starting tab depends on readLike: 3 opens tab 1, 2 or 5 open tab 2, and anything
        // else, including the default 0, opens tab 0.
        int readLike = NightModeUtils.getInt(NightModeUtils.getUserKey("readLike"), 0);
        switch (readLike) {
            case 3:
                selectedIndex = 1;
                break;

            case 2:
            case 5:
                selectedIndex = 2;
                break;
        }

        for (int i = 0; i < categoryFragments.length; i++) {
            CategoryPage fragment = CategoryPage.newInstance(i);
            categoryFragments[i] = fragment;
        }

        viewPager.setAdapter(new CategoryPagerAdapter(this, getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        viewPager.setCurrentItem(selectedIndex);
        // The starting page is asked to load explicitly with its own index.
        categoryFragments[selectedIndex].loadPage(selectedIndex);

        findViewById(R.id.btn_back).setOnClickListener(new CategoryBackClickListener(this));

        EventTracker.onEvent(analyticsKey);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected fragment is notified first; positions 0 to 3 each send their own event
        // name, and any other position sends none.
        categoryFragments[position].onSelected(position);
        switch (position) {
            case 0:
                EventTracker.onEvent("category_boy");
                break;
            case 1:
                EventTracker.onEvent("category_girl");
                break;
            case 2:
                EventTracker.onEvent("category_publish");
                break;
            case 3:
                EventTracker.onEvent("category_lightnovel");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
