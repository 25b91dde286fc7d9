/*
 * Builds the main panel: for each tab in TabCache it starts a MainActivity through the
 * LocalActivityManager, puts that window's view into a ViewPager and adds a matching button to the
 * tab widget and scroll bar. Positions line up across pageViews, pageContexts and the tab buttons,
 * so index i in each refers to the same tab. switchTab moves the widgets, stores currentTab and
 * then asks the embedded MainActivity at that index to load if its cache needs it. After the pages
 * are built, onCreate sets the cache state of every tab, and of the personal space tab, to true.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tallatix.android.HomeTabManager;
import com.tallatix.android.R;
import com.tallatix.android.common.db.SpaceCache;
import com.tallatix.android.common.db.TabCache;
import com.tallatix.android.common.util.ActivityUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.CustomConstants;
import com.tallatix.android.model.TabItem;
import com.tallatix.android.view.TDActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.customControls.TabButton;
import com.tallatix.android.view.customControls.TabPagerAdapter;
import com.tallatix.android.view.customControls.TabScrollView;
import com.tallatix.android.view.customControls.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 主面板
 * 
 */
public class MainTabActivity extends TDActivity {

    /** tab标签背景图表 */
    private int[] tabIcons = { R.drawable.btn_mainpage_tab1,
            R.drawable.btn_mainpage_tab2, R.drawable.btn_mainpage_tab3,
            R.drawable.btn_mainpage_tab4 };

    /** 选中的tab标签背景图表 */
    private int[] tabIconsSelected = { R.drawable.btn_mainpage_tab1_h,
            R.drawable.btn_mainpage_tab2_h, R.drawable.btn_mainpage_tab3_h,
            R.drawable.btn_mainpage_tab4_h };

    /** 页面索引 */
    private ArrayList pageViews = new ArrayList();

    /** 页面上下文 */
    private ArrayList pageContexts = new ArrayList();

    /** 当前页面 */
    int currentTab = 0;

    /** MainTabActivity实例 */
    public static MainTabActivity instance = null;

    /** 首页面左右滚动ViewPager */
    ViewPager viewPager;

    /** 顶部滚动条 */
    TabScrollView scrollView;

    /**
     * viewPager的Adapter对象
     */
    private TabPagerAdapter pagerAdapter;

    /** TabWidget容器 */
    TabWidget tabWidget;

    /** 切换到指定页面 */
    void switchTab(int index) {
        try {
            viewPager.requestFocusFromTouch();
            tabWidget.setCurrentTab(index);
            scrollView.setTargetRow(index);
            // currentTab must be stored before refreshCurrentPage, which reads it to choose the
            // page.
            currentTab = index;
            CommonUtil.updateActivityState(this);
            refreshCurrentPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取本类实例 */
    public static MainTabActivity getInstance() {
        return instance;
    }

    /**
     * 重置各Tab及个人空间的缓存状态
     */
    private static void clearCaches() {
        // 全部Tab缓存
        List tabs = new TabCache().getTabs();
        // A null or empty list skips the loop; otherwise each tab's cache state is set to true by
        // its id.
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                new TabCache().setCacheState(true,
                        ((TabItem) tabs.get(i)).getId().intValue());
            }
        }

        // 个人空间缓存
        TabItem mySpaceTab = new SpaceCache().getSpaceTab();
        // The space tab is handled only when SpaceCache returns one.
        if (mySpaceTab != null) {
            new SpaceCache().setCacheState(true,
                    mySpaceTab.getId().intValue());
        }
    }

    /** 获取当前页面 */
    public final int getCurrentTab() {
        return currentTab;
    }

    /** 刷新当前页面 */
    public final void refreshCurrentPage() {
        // After refreshing the group activity, the context at currentTab is cast to MainActivity,
        // which relies on each stored window context being the MainActivity started for that
        // position.
        ActivityUtil.refreshGroupActivity(TDGroupActivity
                .getInstance());
        ((MainActivity) this.pageContexts.get(this.currentTab)).loadTabIfNeeded();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to whichever embedded activity the local activity manager reports as
        // current.
        getLocalActivityManager().getCurrentActivity().onConfigurationChanged(
                newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        try {
            setContentView(R.layout.main_tab_layout);
            viewPager = (ViewPager) findViewById(R.id.main_tab_layout_vp);
            List tabs = new TabCache().getTabs();

            // 设置TabScrollView滚动条
            scrollView = (TabScrollView) findViewById(R.id.main_tab_layout_scrollview);
            // The scroll bar gets one slot per cached tab.
            scrollView.setData(tabs.size(), 111,
                    R.drawable.bg_mainpage_tab_scroll);

            // 设置TabWidget标签
            tabWidget = (TabWidget) findViewById(R.id.main_tab_layout_tabwidget);
            tabWidget.setTabSelectionListener(new MainTabSelectionListener(this));

            TabButton newTab = null;

            for (int i = 0; i < tabs.size(); i++) {
                TabItem item = (TabItem) tabs.get(i);
                newTab = new TabButton(this);
                if (i == 0) {
                    // Only the first button starts selected, matching the initial currentTab of 0.
                    newTab.setSelected(true);
                }
                String icon = item.getIcon();
                String iconSelected = item.getSelectedIcon();
                if (icon.startsWith("http://")) {
                    // 远程
                    String pressedLocalUrl = HomeTabManager
                            .getLocalPath(CustomConstants.iconBasePath
                                    + CommonUtil.toFileName(iconSelected)
                                    + ".png");
                    String normalLocalUrl = HomeTabManager
                            .getLocalPath(CustomConstants.iconBasePath
                                    + CommonUtil.toFileName(icon)
                                    + ".png");
                    newTab.setTabIcon(new BitmapDrawable(BitmapFactory
                            .decodeFile(pressedLocalUrl)),
                            new BitmapDrawable(BitmapFactory
                                    .decodeFile(normalLocalUrl)));
                } else {
                    // 本地
                    newTab.setTabIcon(tabIcons[i], tabIconsSelected[i]);
                }
                tabWidget.addView(newTab);

                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // These keys, with the bundle stored under MainActivity's class name, are what
                // MainActivity.onCreate reads.
                extras.putInt("id", item.getId());
                extras.putString("tabPath", item.getPath());
                extras.putString("tabUrl", item.getUrl());
                intent.putExtra(MainActivity.class.getName(),
                        extras);
                intent.setClass(this,
                        MainActivity.class);
                // The id is the class name plus the index, so each tab gets its own embedded
                // activity rather than a shared one.
                Window window = getLocalActivityManager().startActivity(
                        MainActivity.class
                                .getName() + i, intent);
                View pageView = window.getDecorView();
                Context context = window.getContext();
                pageContexts.add(context);
                pageView.requestFocus();
                pageView.requestFocusFromTouch();
                pageViews.add(pageView);

            }

            // A limit equal to the tab count keeps every page view attached to the pager.
            viewPager.setOffscreenPageLimit(tabs.size());
            this.pagerAdapter = new TabPagerAdapter(this.pageViews);
            viewPager.setAdapter(this.pagerAdapter);
            viewPager.clearAnimation();
            viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so caches are marked even when building the pages failed.
        clearCaches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is left to the hosting activity by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不在此处理
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
