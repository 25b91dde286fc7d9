/*
 * Opens at the "/activity/book_category" route and shows four category tabs in a ViewPager driven
 * by a tab strip. onCreate has ARouter inject the launch extras into statPoint, module and from,
 * then builds one fragment per tab. It picks the starting tab from the user's stored
 * read-preference flag and reports statPoint once. Each later tab switch passes the selected
 * fragment its position through updateTab and reports a per-tab statistic.
 */
package com.tallatix.android.ui.view.booklist;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.bookend.CategoryFragment;
import com.tallatix.android.ui.widget.TaduTabStrip;

@Route(path = "/activity/book_category")
public class CategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    ViewPager viewPager;
    TaduTabStrip tabStrip;

    @Autowired
    public String statPoint;
    @Autowired
    public int module;
    @Autowired
    public int from;

    /**
     * Four category tabs are used, and tab i holds CategoryFragment.newInstance(i). The per-position
     * statistics in onPageSelected() assume this order.
     */
    CategoryFragment[] categoryFragments = new CategoryFragment[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4819, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Injection must come before initViews so statPoint holds the extra when setupTabs reports
        // it.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_category_bak);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4820, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        viewPager = findViewById(R.id.vp);
        // The limit equals the array length (4), so once created, every tab's fragment stays alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(categoryFragments.length);

        tabStrip = findViewById(R.id.tab_strip);
        setupTabs();
    }

    private void setupTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4821, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int tabPosition;
        // Maps the stored readLike value to a starting tab: 2 or 5 gives tab 2, 3 gives tab 1, and
        // any other value gives tab 0, including the default 0 when nothing is stored. For
        // example, readLike 5 opens on tab 2.
        int readLikeType = PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);
        switch (readLikeType) {
            case 2:
                tabPosition = 2;
                break;
            case 3:
                tabPosition = 1;
                break;
            case 5:
                tabPosition = 2;
                break;
            default:
                tabPosition = 0;
        }

        // All fragments are created before the adapter is set, because getItem returns array
        // entries directly.
        for (int i = 0; i < categoryFragments.length; i++) {
            CategoryFragment categoryFragment = CategoryFragment.newInstance(i);
            categoryFragments[i] = categoryFragment;
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getCount() {
                return categoryFragments.length;
            }

            @Override
            public Fragment getItem(int i) {
                return categoryFragments[i];
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return new String[]{"男生", "女生", "出版", "二次元"}[i];
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // The starting tab is selected, and then that fragment is given its own position as tab
        // type; later switches go through onPageSelected and updateTab instead.
        viewPager.setCurrentItem(tabPosition);
        categoryFragments[tabPosition].setTabType(tabPosition);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4825, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The back button behaves like system back.
                onBackPressed();
            }
        });

        // Reports the "dadian" extra once per creation.
        StatisticsEvents.reportEvent(statPoint);
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4822, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The selected fragment learns its position first, then the statistic for that tab is
        // reported; only positions 0 to 3 exist.
        categoryFragments[position].updateTab(position);
        switch (position) {
            case 0:
                StatisticsEvents.reportEvent("category_boy");
                break;
            case 1:
                StatisticsEvents.reportEvent("category_girl");
                break;
            case 2:
                StatisticsEvents.reportEvent("category_publish");
                break;
            case 3:
                StatisticsEvents.reportEvent("category_lightnovel");
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4823, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
