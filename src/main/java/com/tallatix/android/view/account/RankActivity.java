/*
 * Shows two ranking pages, growth and VIP, in a ViewPager whose fragments sit at list indices 0
 * and 1 to match TAB_GROWTH and TAB_VIP. The intent's "entry" extra picks the opening page and the
 * highlighted button. The two buttons move the pager on click, and onPageSelected keeps the
 * highlight in step with the shown page, whether it was reached by a click or a swipe.
 * setPagerScroller swaps the pager's internal scroller by reflection so page changes animate with
 * FixedSpeedScroller, and each view or tap is logged under one name to both MobclickAgent and
 * EventTracker.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.fragment.GrowthRankFragment;
import com.tallatix.android.view.account.fragment.VipRankFragment;
import com.tallatix.android.view.customControls.FixedSpeedScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RankActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page indices in the pager; they must match the order in which initViews adds the fragments
     * to the list.
     */
    public static final int TAB_GROWTH = 0;
    public static final int TAB_VIP = 1;
    private ImageView backImage;
    private Button growthButton, vipButton;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private GrowthRankFragment growthFragment;
    private VipRankFragment vipFragment;

    // 进入方式， 0 等级， 1 VIP
    private int entryType;

    private boolean growthTabShown = false;
    private boolean vipTabShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.rank_title_back_iv);
        backImage.setOnClickListener(this);

        growthButton = (Button) findViewById(R.id.activity_rank_growth);
        growthButton.setOnClickListener(this);
        vipButton = (Button) findViewById(R.id.activity_rank_vip);
        vipButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.activity_rank_vp);
        // The scroller is swapped before the adapter is attached; if the swap fails, the default
        // scroller stays.
        setPagerScroller(viewPager);

        fragments = new ArrayList<Fragment>();
        growthFragment = GrowthRankFragment.newInstance();
        vipFragment = VipRankFragment.newInstance();
        // Add order fixes page order: growth becomes index 0 and VIP index 1, so reordering these
        // lines breaks the TAB_ constants.
        fragments.add(growthFragment);
        fragments.add(vipFragment);
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(),
                fragments));
        viewPager.setOnPageChangeListener(this);
        // A missing extra reads as 0, so the growth page opens by default; any value other than 0
        // or 1 matches neither branch, leaving the pager on page 0 with neither button selected
        // and nothing logged.
        entryType = getIntent().getIntExtra("entry", 0);
        // The highlight is set here by hand because the pager calls onPageSelected only when the
        // page actually changes, and for entry 0 it stays on page 0.
        if (entryType == TAB_GROWTH) {
            viewPager.setCurrentItem(TAB_GROWTH);
            growthButton.setSelected(true);
            vipButton.setSelected(false);
            growthTabShown = true;
            MobclickAgent.onEvent(ApplicationData.instance, "myspace_Lv");
            EventTracker.INSTANCE.trackEvent("myspace_Lv",true);
        } else if (entryType == TAB_VIP) {
            viewPager.setCurrentItem(TAB_VIP);
            growthButton.setSelected(false);
            vipButton.setSelected(true);
            vipTabShown = true;
            MobclickAgent.onEvent(ApplicationData.instance, "myspace_VIP");
            EventTracker.INSTANCE.trackEvent("myspace_VIP",true);
        }
    }

    /** 设置ViewPager 切换默认效果 */
    private void setPagerScroller(ViewPager viewPager) {
        // Writes a FixedSpeedScroller into ViewPager's private mScroller field; if the field is
        // absent or cannot be set, the exception is swallowed and the stock scroller remains.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Tab buttons only move the pager; their highlight is updated in onPageSelected once the
        // page changes, so tapping the tab already shown changes no page.
        switch (view.getId()) {
            case R.id.rank_title_back_iv:
                finish();
                break;
            case R.id.activity_rank_growth:
                MobclickAgent.onEvent(ApplicationData.instance, "grade_lv");
                EventTracker.INSTANCE.trackEvent("grade_lv",false);
                viewPager.setCurrentItem(TAB_GROWTH);
                if (!growthTabShown) {
                    growthTabShown = true;
                }
                break;
            case R.id.activity_rank_vip:
                MobclickAgent.onEvent(ApplicationData.instance, "grade_vip");
                EventTracker.INSTANCE.trackEvent("grade_vip",false);
                viewPager.setCurrentItem(TAB_VIP);
                if (!vipTabShown) {
                    vipTabShown = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Reached for swipes and for button clicks alike; positions 0 and 1 each leave exactly one
        // button selected.
        if (position == TAB_GROWTH) {
            growthButton.setSelected(true);
            vipButton.setSelected(false);

            if (!growthTabShown) {
                growthTabShown = true;
            }

        } else if (position == TAB_VIP) {

            growthButton.setSelected(false);
            vipButton.setSelected(true);

            if (!vipTabShown) {
                vipTabShown = true;
            }
        }
    }

    /**
     * Serves fragments straight from the list it is given, so page count and page order follow
     * that list.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public RankPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
