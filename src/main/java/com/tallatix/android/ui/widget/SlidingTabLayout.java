/*
 * A horizontally scrolling tab bar that mirrors a ViewPager. setViewPager installs an inner page
 * listener and builds one tab view per adapter page inside a SlidingTabStrip, which receives the
 * indicator settings and the scroll position. Page scroll callbacks move the strip's indicator,
 * scroll this view so the current tab stays centred, and then forward to the optional external
 * listener. Page selection marks exactly one tab selected and, when bold selection is on, enlarges
 * and bolds its title while restoring the previous one. Tab appearance, margin and description
 * settings are read only while tabs are built, so set them before setViewPager or call refreshTabs
 * afterwards.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 用于定义Tab的样式的接口。
     *
     */
    public interface TabColorizer {

        /**
         * @return 返回所需的指定index的指示器颜色
         */
        int getIndicatorColor(int position);

    }
    /**
     * Passed to every PatchProxy.proxy guard in this class; whenever the returned result reports
     * isSupported, the method returns at once (with that result where it has one) instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //常量
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    /**
     * Used only by createDefaultTabView; populateTabStrip then overrides the title size with 13 or
     * 14 sp, so this value does not show on tabs that have a title.
     */
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    //参照宽度，该宽度以下时，tab字体使用13sp
    private final int referenceWidth = 720;

    //tab显示样式，是均分，还是自适应
    private boolean distributeEvenly;

    //tab的容器
    private final SlidingTabStrip tabStrip;

    private int titleOffsetPx;

    //tab的布局
    private int tabViewLayoutId;

    //tab的 text
    private int tabViewTextViewId;

    //tab关联的ViewPager
    private ViewPager viewPager;

    //切换的监听器
    private ViewPager.OnPageChangeListener pageChangeListener;

    //tab选中的监听器
    private OnTabSelectedListener tabSelectedListener;

    //最后一个tab右边是否有间距
    private boolean lastTabMarginEnabled = false;

    //选中的tab是否是粗体字
    private boolean boldSelectedText = false;

    //tab设置描述
    private SparseArray<String> tabContentDescriptions = new SparseArray<>();

    //当前被选中的textview
    private TextView selectedTextView;

    //设置指示器线的位置的偏移量
    private float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attribute keeps the field's default of false when it is absent; the TypedArray is
        // recycled right after the single read.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, defStyle, 0);
        boldSelectedText = styledAttributes.getBoolean(R.styleable.SlidingTabLayout_stl_boldSelectedText, boldSelectedText);
        styledAttributes.recycle();

        //不显示水平滚动条
        setHorizontalScrollBarEnabled(false);

        // 内容不足时填满视口
        setFillViewport(true);

        titleOffsetPx = (int) (getResources().getDisplayMetrics().density * TITLE_OFFSET_DIPS);

        // A HorizontalScrollView holds a single direct child, so all tabs live in this strip.
        // Because fill-viewport is on, the strip is stretched to at least this view's width, which
        // lets the zero-width weighted tabs from setDistributeEvenly share the space.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setTabColorizer(TabColorizer tabColorizer) {
        if (PatchProxy.proxy(new Object[]{tabColorizer}, this, changeQuickRedirect, false, 8642, new Class[]{TabColorizer.class}, Void.TYPE).isSupported) {
            return;
        }
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Read only in populateTabStrip, so it affects tabs built afterwards.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setLastTabMarginEnabled(boolean lastTabMarginEnabled) {
        this.lastTabMarginEnabled = lastTabMarginEnabled;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors
     * are treated as a circular array. Providing one color will mean that all
     * tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        if (PatchProxy.proxy(new Object[]{colors}, this, changeQuickRedirect, false, 8643, new Class[]{int[].class}, Void.TYPE).isSupported) {
            return;
        }
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the {@link OnTabSelectedListener} that is notified when a tab is selected.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * A layout id of 0 means tabs are built with createDefaultTabView; the text view id is also
     * used to find the title that updateTabTextStyle styles.
     */
    public void setTabViewResources(int tabViewLayoutId, int tabViewTextViewId) {
        this.tabViewLayoutId = tabViewLayoutId;
        this.tabViewTextViewId = tabViewTextViewId;
    }

    public void setIndicatorOffset(float selectionOffset) {
        if (PatchProxy.proxy(new Object[]{selectionOffset}, this, changeQuickRedirect, false, 8644, new Class[]{float.class}, Void.TYPE).isSupported) {
            return;
        }

        tabStrip.setIndicatorOffset(selectionOffset);
    }

    public void setIndicatorThickness(float thickness) {
        if (PatchProxy.proxy(new Object[]{thickness}, this, changeQuickRedirect, false, 8645, new Class[]{float.class}, Void.TYPE).isSupported) {
            return;
        }

        tabStrip.setIndicatorThickness(thickness);
    }

    public void setIndicatorSelection(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8646, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        tabStrip.setIndicatorSelection(position);
    }

    public void setIndicatorVisible(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8647, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        tabStrip.setIndicatorVisible(isVisible);
    }

    public void setViewPager(ViewPager viewPager) {
        if (PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 8648, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
            return;
        }
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // ViewPager keeps a single listener here, so this replaces any existing one; outside
            // code should register through setOnPageChangeListener on this class, and the inner
            // listener forwards to it.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
        refreshTabs();
    }

    /**
     * Clears and rebuilds every tab from the current adapter. With no pager attached it just
     * leaves the strip empty.
     */
    public void refreshTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8649, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        tabStrip.removeAllViews();
        if (viewPager != null) {
            populateTabStrip();
        }
    }

    /**
     * 创建一个默认的TextView
     */
    public TextView createDefaultTabView(Context context) {
        // When the redirect handles the call, its TextView is returned in place of the one built
        // below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8650, new Class[]{Context.class}, TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Use the Theme's selectableItemBackground to ensure that the View has a pressed state
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // Resolving with resolveRefs set to true yields the drawable's resource id, which gives
        // the tab the theme's pressed feedback.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        // Padding of 16 dp on every side; for example, at density 3.0 this is 48 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Requires a non-null viewPager with an adapter, since adapter.getCount() is called without a
     * check.
     */
    private void populateTabStrip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8651, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        // For each page: take the custom or default view, find its title, apply the margin and
        // weight rules, set the title and description, then add the view to the strip.
        for (int i = 0; i < adapter.getCount(); i++) {

            View tabView = null;
            TextView tabTitleView = null;

            // Inflating against tabStrip without attaching gives the view
            // LinearLayout.LayoutParams, which the casts in the margin and weight steps below
            // depend on.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // If the custom layout lacks the title id, or the default view is used, the root view
            // serves as the title when it is itself a TextView.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Only the last tab gets a 50 dp right margin, so it can scroll clear of the trailing
            // edge.
            if (lastTabMarginEnabled && i == adapter.getCount() - 1) {
                ((LinearLayout.LayoutParams) tabView.getLayoutParams()).setMargins(0, 0, AppUtils.dpToPx(50.0F), 0);
            }

            // Zero width with weight 1 makes every tab take an equal share of the strip's width.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (tabTitleView != null) {
                // Titles use 14 sp when ScreenUtils.getScreenWidth() exceeds 720 and 13 sp
                // otherwise; for example, a width of 1080 gives 14 sp and exactly 720 gives 13 sp.
                if (ScreenUtils.getScreenWidth() > referenceWidth) {
                    tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
                } else {
                    tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 13);
                }
                tabTitleView.setText(adapter.getPageTitle(i));
            }

            tabView.setOnClickListener(tabClickListener);
            // Descriptions are looked up by page index, so any set after the tabs were built take
            // effect only on the next rebuild.
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // The pager's current page starts selected and styled, because onPageSelected is not
            // called for the initial page.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
                updateTabTextStyle(i);
            }
        }
    }

    /**
     * Only stores the text; it is applied when tabs are next built.
     */
    public void setTabContentDescription(int index, String desc) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index), desc}, this, changeQuickRedirect, false, 8652, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        tabContentDescriptions.put(index, desc);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8653, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onAttachedToWindow();

        // Puts the current tab in view once the layout is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * 滚动到指定的Tab
     *
     * @param tabIndex       index
     * @param positionOffset 位移
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        // Computes the scroll target as the tab's left edge plus the drag offset. Apart from tab 0
        // at rest, it then subtracts half the free space to centre the tab; for example, left 600,
        // width 120 and view width 720 give 600 − (720 − 120) / 2 = 300.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(tabIndex), Integer.valueOf(positionOffset)}, this, changeQuickRedirect, false, 8654, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final int tabStripChildCount = tabStrip.getChildCount();
        // Ignores empty strips and out-of-range indices, such as a page callback arriving while
        // the strip is being rebuilt.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Tab 0 with no offset just scrolls to its left edge, so the first tab is not pushed
            // right by centring.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                // 如果不是首个tab并且正在滚动，则确保遵守偏移量
                int tabWidth = selectedChild.getWidth();
                // With bold selection on, centring uses the width of the title that is currently
                // styled (selectedTextView) rather than the width of the whole tab.
                if (boldSelectedText) {
                    if (selectedTextView != null) {
                        tabWidth = selectedTextView.getWidth();
                    }
                }
                targetScrollX -= (getWidth() - tabWidth) / 2;
            }
            scrollTo(targetScrollX, 0);


        }
    }

    /**
     * 更新选中的Tab的样式
     *
     * @param position 选中的位置
     */
    private void updateTabTextStyle(int position) {
        // Does nothing unless bold selection is enabled. It returns the previously styled title to
        // 13 or 14 sp normal, then makes the new one 16 or 18 sp bold, using the same 720
        // screen-width threshold as populateTabStrip.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 8655, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        int tabCount = tabStrip.getChildCount();
        if (boldSelectedText && tabCount != 0 && position >= 0 && position < tabCount) {
            View selectedChild = tabStrip.getChildAt(position);
            if (selectedChild == null) {
                Logger.d("reader-app", "Error change tab text size, because selected child is null.");
                return;
            }

            // A tab that is not itself a TextView uses its title text view; without one it is left
            // unstyled.
            TextView selectedText = selectedChild instanceof TextView ? (TextView) selectedChild
                    : (TextView) selectedChild.findViewById(tabViewTextViewId);
            if (selectedText == null) {
                return;
            }
            // For example, a screen width of 1080 gives 14 sp normal for the old title and 18 sp
            // bold for the new one; a width of 720 gives 13 and 16.
            boolean isSmallSize = true;
            if (ScreenUtils.getScreenWidth() > referenceWidth) {
                isSmallSize = false;
            }

            //改变之前的
            if (selectedTextView != null) {
                // If the same tab is chosen again, the title is reset here and then enlarged again
                // below, so it still ends up bold.
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSmallSize ? (float) 13 : (float) 14);
                selectedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            //改变现在选中的
            selectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSmallSize ? (float) 16 : (float) 18);
            selectedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Remembered so the next call can restore it and scrollToTab can centre on its width.
            selectedTextView = selectedText;
        }
    }

    /**
     * One instance serves all tabs. It finds the clicked tab by identity among the strip's
     * children and handles at most one match.
     */
    private class TabClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8659, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (tabSelectedListener != null) {
                        // Called with isClicked true even when the tab is already current; a click
                        // that changes page also triggers onPageSelected, which reports the same
                        // index again with false.
                        tabSelectedListener.onTabSelected(i, true);
                    }
                    if (viewPager != null) {
						// Clicking the current tab notifies the listener but does not touch the
						// pager.
						if(viewPager.getCurrentItem()==i){
							return;
						}
						try {
							// Only neighbouring pages animate; for example, going from page 2 to 3
							// scrolls smoothly, while going from 2 to 5 jumps. Exceptions are
							// caught and printed.
							viewPager.setCurrentItem(i, Math.abs(viewPager.getCurrentItem() -i) == 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                    return;
                }
            }
        }
    }

    /**
     * Drives the tab bar from the pager. During drags and settles it moves the indicator and
     * scroll continuously, and on selection it updates selection state and title style. Every
     * callback is also forwarded to the external listener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        //当前的滚动状态
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset), Integer.valueOf(positionOffsetPixels)}, this, changeQuickRedirect, false, 8656, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls the bar in proportion to the swipe; for example, offset 0.5 on a 200 px tab
            // adds 100 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 8657, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 8658, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Only an idle pager, such as after a non-animated setCurrentItem, needs the jump
            // here, because a scrolling pager keeps reporting positions to onPageScrolled.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Leaves exactly the selected page's tab in the selected state.
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position, false);
            }
            updateTabTextStyle(position);
        }
    }

    /**
     * isClicked is true when the call comes from a tab click and false when it comes from a page
     * selection.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean isClicked);
    }
}
