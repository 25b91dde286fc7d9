/*
 * Hosts four RankingListFragment pages in a ViewPager under a tab strip, plus a drop-down panel
 * for choosing a ranking period. onCreate reads routed extras, builds all four fragments up front,
 * and opens on a page chosen from a stored preference; only that page's fragment is told to load
 * at once. As the RankingCallback, the activity sets the period control to match a chosen ranking
 * (onRankingSelected) and turns the control's label into a period string (getRankingType).
 * suppressCheck is shared between onRankingSelected and the radio-group listener so that checks
 * made in code do not trigger a reload.
 */
package com.tallatix.android.ui.view.booklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.bookend.RankingListFragment;
import com.tallatix.android.ui.view.booklist.model.RankNode;
import com.tallatix.android.ui.widget.TaduTabStrip;

import java.util.Arrays;
import java.util.List;

/**
 * 类描述：榜单列表
 */
@Route(path = "/activity/ranking_list")
public class RankingListActivity extends BaseActivity implements RankingListFragment.RankingCallback, ViewPager.OnPageChangeListener {

    /**
     * Every method here first passes its arguments to PatchProxy.proxy with this field and returns
     * early when the result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    ViewPager viewPager;
    TaduTabStrip tabStrip;
    /**
     * The routed fields are written by the injector that onCreate calls, so they hold Intent
     * values only after that call.
     */
    @Autowired
    public int module;
    @Autowired
    public String dadian;//点击埋点
    @Autowired
    public int from;

    /**
     * Handed, as the "name" argument, only to the fragment of the starting page.
     */
    @Autowired
    public String selectedName;

    /**
     * Its checked state tracks whether the period panel is open, and its label holds the chosen
     * period that getRankingType reads.
     */
    private CheckBox periodCheckBox;
    private RadioGroup periodGroup;
    private RelativeLayout toggleLayout;

    private View topView;
    private View belowView;

    //代码设置选中项时屏蔽监听
    private boolean suppressCheck;

    /**
     * Rankings titled with one of these have no period choice: onRankingSelected hides the period
     * checkbox for them, which makes getRankingType answer "week".
     */
    private static final List<String> TAB_TITLES = Arrays.asList("新书榜", "免费榜", "热度榜", "好评榜");

    /**
     * Built once in onCreate. Each index is both the page position and the fragment's "key"
     * argument.
     */
    RankingListFragment[] fragments = new RankingListFragment[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4888, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passing null instead of the saved bundle means no saved fragment state is restored, so
        // the pager shows the instances built below rather than restored copies outside the
        // fragments array.
        super.onCreate(null);
        // Must run before dadian and selectedName are read further down.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_rankinglist);
        viewPager = findViewById(R.id.vp);
        // A limit equal to the page count keeps every page's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.length);
        tabStrip = findViewById(R.id.tab_strip);
        periodGroup = findViewById(R.id.rg);
        periodCheckBox = findViewById(R.id.cb);
        toggleLayout = findViewById(R.id.ranking_list_cb_layout);

        topView = findViewById(R.id.top_root);

        belowView = findViewById(R.id.below);
        // The activity handles this click itself; onClickNoCombo matches its id and closes the
        // period panel.
        belowView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4898, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                onBackPressed();
            }
        });
        StatisticsEvents.reportEvent(dadian);
        initListeners();
        //获取偏好的榜单
        int likeRankType = PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);
        // Maps the stored preference to a starting page: 3 opens page 1; 2 or 5 opens page 2; 0,
        // 1, 4 or any unlisted value keeps page 0.
        int selectPosition = 0;
        switch (likeRankType) {
            case 0:
            case 1:
            case 4:
                selectPosition = 0;
                break;
            case 3:
                selectPosition = 1;
                break;
            case 2:
            case 5:
                selectPosition = 2;
                break;
        }
        // Only the starting page's fragment gets "load", the behavior string and selectedName. The
        // other pages wait for onPageSelected to call loadIfNeeded.
        for (int i = 0; i < fragments.length; i++) {
            RankingListFragment fragment = new RankingListFragment();
            Bundle args = new Bundle();
            args.putInt("key", i);
            if (i == selectPosition) {
                args.putBoolean("load", true);
                args.putString("behavior", mUserBehavior);
                args.putString("name", selectedName);
            }
            fragment.setArguments(args);
            fragments[i] = fragment;
        }
        // The adapter hands out the prebuilt instances instead of creating fragments, so
        // fragments[i] is always the fragment at position i.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each tab is titled by its board's root, as RankNode.RankFactory builds it for the page's key.
                return RankNode.RankFactory.create(position).getTitle();
            }
        });
        tabStrip.setViewPager(viewPager);
        // The starting tab is set before this screen listens: its fragment, told to "load", loads
        // itself once its view exists (a page selected before that has no list to load into).
        viewPager.setCurrentItem(selectPosition);
        tabStrip.setOnPageChangeListener(this);

    }

    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4889, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 4899, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (suppressCheck) return;
                // The label is copied before reload, so getRankingType already reports the new
                // period when the current page reloads. Unchecking the checkbox also closes the
                // panel through its own listener.
                RadioButton checkedButton = (RadioButton) findViewById(checkedId);
                CharSequence text = checkedButton.getText();
                periodCheckBox.setText(text);
                periodCheckBox.setChecked(false);

                fragments[viewPager.getCurrentItem()].reload();
            }
        });
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4900, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The whole layout acts as the checkbox's tap area; the checkbox listener then
                // opens or closes the panel.
                periodCheckBox.setChecked(!periodCheckBox.isChecked());
            }
        });
        periodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4901, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Reported on every change, including the unchecks caused by picking a period or
                // tapping the area below the panel.
                StatisticsEvents.reportEvent("rankinglist_period");
                if (isChecked) {
                    showTopPanel();
                } else {
                    hideTopPanel();
                }
            }
        });
    }

    /**
     * The top view appears at once, while the tappable area below appears only after the enter
     * animation ends.
     */
    public void showTopPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4890, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getApplication(), R.anim.ranking_top_enter);
        topView.setVisibility(View.VISIBLE);
        periodGroup.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4902, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                belowView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The area below disappears as the exit animation starts, but the top view stays visible until
     * it ends, so the radio group stays on screen while it animates out.
     */
    public void hideTopPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4891, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getApplication(), R.anim.ranking_top_exit);
        periodGroup.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationStart(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4903, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                belowView.setVisibility(View.GONE);
            }

            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4904, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                topView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4892, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Lets a page that was not started with "load" fetch its data when it is first shown. The
        // event below is reported on every selection.
        fragments[position].loadIfNeeded();
        switch (position) {
            case 0:
                StatisticsEvents.reportEvent("rankinglist_boy");
                break;
            case 1:
                StatisticsEvents.reportEvent("rankinglist_girl");
                break;
            case 2:
                StatisticsEvents.reportEvent("rankinglist_publish");
                break;
            case 3:
                StatisticsEvents.reportEvent("rankinglist_lightnovel");
                break;
        }

    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getRankingType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4893, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Defaults to "week" and stays so while the checkbox is hidden. Otherwise the label
        // decides: "月榜" gives "month", "总榜" gives "total", and any other text gives "week".
        String period = "week";
        if (periodCheckBox.getVisibility() != View.GONE) {
            String t = periodCheckBox.getText().toString();
            if (t.equals("月榜")) {
                period = "month";
            } else if (t.equals("总榜")) {
                period = "total";
            }
        }
        return period;
    }

    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4894, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.below) {
            // Tapping below the panel unchecks the checkbox, whose listener plays the exit
            // animation.
            periodCheckBox.setChecked(false);
        }
    }

    @Override
    public void onRankingSelected(RankNode node, String period) {
        if (PatchProxy.proxy(new Object[]{node, period}, this, changeQuickRedirect, false, 4895, new Class[]{RankNode.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, a node whose title is not in TAB_TITLES, with period "month", shows the
        // checkbox, checks radio1 and sets the label "月榜". An unrecognised period checks no button
        // and labels the checkbox "周榜".
        if (TAB_TITLES.contains(node.getTitle())) {
            periodCheckBox.setVisibility(View.GONE);
        } else {
            periodCheckBox.setVisibility(View.VISIBLE);
            // Checking a radio button in code fires the group listener, and the flag stops it from
            // rewriting the label or reloading the page.
            suppressCheck = true;
            String name = "周榜";
            if (TextUtils.equals(period, "week")) {
                periodGroup.check(R.id.radio0);
            } else if (TextUtils.equals(period, "month")) {
                name = "月榜";
                periodGroup.check(R.id.radio1);
            } else if (TextUtils.equals(period, "total")) {
                name = "总榜";
                periodGroup.check(R.id.radio2);
            }
            suppressCheck = false;
            periodCheckBox.setText(name);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4896, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Runs after the base class has finished its own teardown.
        KeyboardUtil.hideKeyboard(this);
    }
}
