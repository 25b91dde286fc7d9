/*
 * Draws a row of three page tabs for a ViewPager, with a sliding indicator bar along the bottom
 * and optional red and "new" badge images beside each text title. setViewPager builds the tabs
 * from the adapter, as images when the adapter implements IconProvider and as titles otherwise,
 * and installs an internal page listener. That listener moves the indicator on each scroll
 * callback, marks the selected tab, and forwards every event to the listener given to
 * setOnPageChangeListener. onMeasure either stretches the tabs to equal widths or records how far
 * the strip may scroll, and updateIndicatorOffset turns pager progress into an indicator position
 * plus a scroller animation that computeScroll applies.
 */
package com.tallatix.android.ui.view.user.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;

/**
 * The tabs are the direct children of this group, and each child's index equals its page index;
 * getChildAt(position) lookups throughout rely on that.
 */
public class PagerTab extends ViewGroup {

    /**
     * Implemented by the pager's adapter to get image tabs; only getIconRes is called here, for
     * indexes 0 to 2.
     */
    public interface IconProvider {
        int getIconCount();

        int getIconRes(int index);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * setupTabs always builds this many tabs without asking the adapter for its count, and both
     * dot arrays are sized by it.
     */
    private static final int maxTabCount = 3;
    /**
     * Each title TextView gets the id tabIdBase plus its tab index, so setTextColors and the
     * RIGHT_OF rule in addTextTab can find it.
     */
    private static int tabIdBase = 1024;
    private Context context;
    private ViewPager viewPager;
    /**
     * Set from the pager on the first layout and later moved by clampIndicator to the tab under
     * the indicator's left edge.
     */
    private int currentPage = 0;
    private InternalPageListener internalPageListener = new InternalPageListener();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabCount;
    private View selectedTab;
    /**
     * Last page reported as selected, or -1 once the pager goes idle; it scales the scroll
     * animation time in updateIndicatorOffset.
     */
    private int selectedPage = 0;
    /**
     * These sizes are written in dp and replaced with pixels once, in initView.
     */
    private int indicatorHeight = 1;
    /**
     * Indicator geometry in pixels, in this view's coordinates, recomputed by
     * updateIndicatorOffset on every scroll callback.
     */
    private int indicatorWidth;
    private int indicatorLeft;
    private Paint fillPaint;
    private int tabHeight = 12;
    private int strokeWidth = 1;
    private int strokeColor = 0xFFFFFFFF;
    private Paint outlinePaint;
    private int tabPadding = 8;
    private int tabTextSize = 16;
    private int underlineWidth = 1;
    private int underlineColor = 0xffe7e7e7;
    private Paint underlinePaint;

    /**
     * Raw x from the scroller, which may run below 0 or above maxScrollX; the value passed to
     * scrollTo is clamped, this one is not.
     */
    private int scrollPosition;
    private ScrollerCompat scroller;
    /**
     * How far the strip can scroll when the tabs are wider than the view; 0 when they fit.
     */
    private int maxScrollX = 0;
    /**
     * Scroll distance per page, so page n scrolls to n times this value.
     */
    private int scrollStep = 0;
    private EdgeEffectCompat leftEdgeEffect;
    private EdgeEffectCompat rightEdgeEffect;
    /**
     * Size inside the padding, as chosen by the last onMeasure.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Shared by every text tab; null until setTextColors or the first addTextTab fills it.
     */
    private ColorStateList textColors;

    /**
     * Filled only by addTextTab, so with icon tabs the entries stay null.
     */
    private ImageView[] redDotViews = new ImageView[maxTabCount];
    private ImageView[] newDotViews = new ImageView[maxTabCount];

    /**
     * A value of -1 means hidden and any other value shows the badge; each field keeps the last
     * value its setter received.
     */
    public int newDot0 = -1;
    public int redDot0 = -1;
    public int newDot1 = -1;
    public int redDot1 = -1;
    public int newDot2 = -1;
    public int redDot2 = -1;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTab(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView must run before initPaints, because initPaints reads strokeWidth and
        // underlineWidth after initView has turned them into pixels.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initPaints();
    }

    private void initView() {
        // When PatchProxy.proxy reports the call as supported, the body is skipped; most methods
        // here open with this same guard, and the ones that return a value return the proxy's
        // result instead.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8234, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each call multiplies the dp value by the display density and rounds, so calling initView
        // again would convert the values twice; with density 2, indicatorHeight goes from 1 to 2.
        indicatorHeight = dpToPx(indicatorHeight);
        tabHeight = dpToPx(tabHeight);
        tabPadding = dpToPx(tabPadding);
        strokeWidth = dpToPx(strokeWidth);
        underlineWidth = dpToPx(underlineWidth);
        // The text size is converted with the display density and applied later in pixel units, so
        // it does not follow the user's font scale setting.
        tabTextSize = dpToPx(tabTextSize);
        scroller = ScrollerCompat.create(context);

        leftEdgeEffect = new EdgeEffectCompat(context);
        rightEdgeEffect = new EdgeEffectCompat(context);

        // A ViewGroup with no background skips its own drawing; giving it a background makes the
        // framework call onDraw, where the underline and indicator are painted.
        if (getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable());
        }
    }

    private void initPaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8235, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // Default indicator colour, replaced by setIndicatorColor.
        fillPaint.setColor(0xff0084ff);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(strokeColor);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStrokeWidth(underlineWidth);
        underlinePaint.setColor(underlineColor);
    }

    public void setViewPager(ViewPager viewPager) {
        if (PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 8236, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
            return;
        }
        // A pager with an adapter is required, because setupTabs reads titles or icons from the
        // adapter right away.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        setupTabs();
    }

    public void setTextColors(int selectedColor, int unSelectedColor) {
        if (PatchProxy.proxy(new Object[]{selectedColor, unSelectedColor}, this, changeQuickRedirect, false, 8237, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored so that text tabs added later take the same colours.
        textColors = createTextColors(selectedColor, unSelectedColor);
        for (int i = 0; i < getChildCount(); ++i) {
            // Only text tabs have a view with this id, so icon tabs are skipped by the instanceof
            // check.
            View view = getChildAt(i).findViewById(PagerTab.tabIdBase + i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColors);
            }
        }
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(indicatorColor)}, this, changeQuickRedirect, false, 8238, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        fillPaint.setColor(indicatorColor);
        invalidate();
    }

    private void setupTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This replaces any listener already on the pager, so other code must register through
        // this class's setOnPageChangeListener to keep getting page events.
        viewPager.setOnPageChangeListener(internalPageListener);
        tabCount = maxTabCount;
        for (int i = 0; i < tabCount; ++i) {
            // The adapter is tested for every tab, so an adapter that implements IconProvider gets
            // only image tabs.
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIconRes(i));
            } else {
                // The adapter must return a non-null title for pages 0 to 2, because toString is
                // called on it directly.
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }

        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            @SuppressWarnings("deprecation")
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8264, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The listener removes itself, so it runs once after the first layout. It then
                    // selects the tab of the pager's current page and reports it to the outside
                    // listener so that the initial selection is announced.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    currentPage = viewPager.getCurrentItem();
                    internalPageListener.onPageSelected(currentPage);
                }
            };

            observer.addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * The listener receives each pager event after this strip has handled it; null stops the
     * forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setNewDot0(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8240, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        newDot0 = visibility;
        // The stored field and the visible badge are updated together, so newDot0 always matches
        // what was last requested.
        updateNewDot(newDotViews[0], visibility);
    }

    public void setRedDot0(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8241, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        redDot0 = visibility;
        updateRedDot(redDotViews[0], visibility);
    }

    public void setNewDot1(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8242, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        newDot1 = visibility;
        updateNewDot(newDotViews[1], visibility);
    }

    public void setRedDot1(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8243, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        redDot1 = visibility;
        updateRedDot(redDotViews[1], visibility);
    }

    public void setNewDot2(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8244, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        newDot2 = visibility;
        updateNewDot(newDotViews[2], visibility);
    }

    public void setRedDot2(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8245, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        redDot2 = visibility;
        updateRedDot(redDotViews[2], visibility);
    }

    public void hideNewDots() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8246, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE keeps each badge's space, so the titles do not shift when badges are hidden.
        for (ImageView imageView : newDotViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideAllDots() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (ImageView imageView : newDotViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
        for (ImageView imageView : redDotViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRedDotVisible(int index, boolean visible) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index), Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8248, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike updateRedDot, hiding here uses GONE, so the dot no longer takes space in its
        // container; index must be 0, 1 or 2.
        redDotViews[index].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateRedDot(ImageView dotView, int visibility) {
        if (PatchProxy.proxy(new Object[]{dotView, Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8249, new Class[]{ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only -1 hides the dot; any other value shows it and sets its image again.
        if (visibility == -1) {
            dotView.setVisibility(INVISIBLE);
        } else {
            dotView.setVisibility(VISIBLE);
            dotView.setImageResource(R.drawable.task_red_hot);
        }
    }

    private void updateNewDot(ImageView dotView, int visibility) {
        if (PatchProxy.proxy(new Object[]{dotView, Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 8250, new Class[]{ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same rule as updateRedDot: -1 hides the badge and any other value shows it with its
        // image.
        if (visibility == -1) {
            dotView.setVisibility(INVISIBLE);
        } else {
            dotView.setVisibility(VISIBLE);
            dotView.setImageResource(R.drawable.task_new);
        }
    }

    @SuppressWarnings("deprecation")
    private void addTextTab(final int position, String title) {
        if (PatchProxy.proxy(new Object[]{position, title}, this, changeQuickRedirect, false, 8251, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each text tab is a RelativeLayout holding the centred title and, to its right, a second
        // RelativeLayout holding both badges.
        RelativeLayout.LayoutParams initParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        initParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The red dot is given a fixed width of 8dp, while the new badge wraps its image.
        RelativeLayout.LayoutParams dotParams1 = new RelativeLayout.LayoutParams(dpToPx(8), LayoutParams.WRAP_CONTENT);
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout rl_dot = new RelativeLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setId(PagerTab.tabIdBase + position);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        rl.addView(titleView, initParams);

        ImageView redDotView = new ImageView(context);
        redDotView.setImageResource(R.drawable.task_red_hot);
        redDotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        redDotView.setPadding(0, 0, 0, 0);
        // Neither badge has a position rule, so both sit at the top left of the badge container
        // and overlap when both are visible.
        rl_dot.addView(redDotView, dotParams1);
        redDotView.setVisibility(View.INVISIBLE);
        redDotViews[position] = redDotView;


        ImageView newDotView = new ImageView(context);
        newDotView.setImageResource(R.drawable.task_new);
        newDotView.setBackgroundColor(Color.WHITE);
        newDotView.setPadding(0, 0, 0, 0);
        rl_dot.addView(newDotView, dotParams);
        newDotView.setVisibility(View.INVISIBLE);
        newDotViews[position] = newDotView;

        // When ScreenUtils reports a width of 800 or less, the badge container's padding is
        // cleared.
        if (ScreenUtils.getScreenWidth() <= 800) {
            rl_dot.setPadding(0, 0, 0, 0);
        }


        RelativeLayout.LayoutParams initParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The rule points at the title's id, so the badge container follows the title's right
        // edge, whatever the title's length.
        initParams1.addRule(RelativeLayout.RIGHT_OF, PagerTab.tabIdBase + position);
        rl.addView(rl_dot, initParams1);

        // Default colours apply only when setTextColors has not run before the tabs are built.
        if (textColors == null) {
            textColors = createTextColors(ContextCompat.getColor(getContext(), R.color.comm_color), 0xff737373);
        }

        titleView.setTextColor(textColors);
        // The first tab is marked selected before any page event; onPageSelected later moves
        // selection to the tab container, and setSelected on a ViewGroup passes the state down to
        // the title, so the selected colour still shows.
        if (position == 0) {
            selectedTab = titleView;
            selectedTab.setSelected(true);
        }

        addViewTab(position, rl);
    }

    private ColorStateList createTextColors(int checkedColor, int unCheckedColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{checkedColor, unCheckedColor}, this, changeQuickRedirect, false, 8252, new Class[]{Integer.TYPE, Integer.TYPE}, ColorStateList.class);
        if (result.isSupported) {
            return (ColorStateList) result.result;
        }
        int[] pressed_state = new int[]{android.R.attr.state_pressed};
        int[] checked_state = new int[]{android.R.attr.state_selected};
        int[] normal_state = new int[]{};
        // ColorStateList takes the first matching state set, so the empty set, which matches any
        // state, must be last; pressed or selected text gets checkedColor and all else gets
        // unCheckedColor.
        int[][] states = new int[][]{pressed_state, checked_state, normal_state};
        int[] colors = new int[]{checkedColor, checkedColor, unCheckedColor};

        return new ColorStateList(states, colors);
    }

    public StateListDrawable createPressedDrawable(Drawable pressedDrawable, Drawable defaultDrawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pressedDrawable, defaultDrawable}, this, changeQuickRedirect, false, 8253, new Class[]{Drawable.class, Drawable.class}, StateListDrawable.class);
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        }

        StateListDrawable drawable = new StateListDrawable();
        // The pressed drawable needs both pressed and enabled; a disabled view falls through to
        // the default.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        // With a null default, no state entry matches outside a pressed and enabled state.
        if (defaultDrawable != null) {
            drawable.addState(new int[]{}, defaultDrawable);
        }
        return drawable;
    }

    public StateListDrawable createColorDrawable(int pressedColor, int defaultColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pressedColor, defaultColor}, this, changeQuickRedirect, false, 8254, new Class[]{Integer.TYPE, Integer.TYPE}, StateListDrawable.class);
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        }

        // Each colour is wrapped in a ColorDrawable and passed to createPressedDrawable, so the
        // same state rules apply.
        return createPressedDrawable(new ColorDrawable(pressedColor), new ColorDrawable(defaultColor));
    }

    private void addIconTab(final int position, int resId) {
        if (PatchProxy.proxy(new Object[]{position, resId}, this, changeQuickRedirect, false, 8255, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ImageButton tab = new ImageButton(context);
        tab.setImageResource(resId);
        // Image tabs wrap their image here, and onMeasure may stretch them later.
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addViewTab(position, tab);
    }

    private void addViewTab(final int position, View tab) {
        if (PatchProxy.proxy(new Object[]{position, tab}, this, changeQuickRedirect, false, 8256, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        tab.setFocusable(true);
        // A click only moves the pager; selection and indicator updates come back through
        // InternalPageListener.
        tab.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8265, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                viewPager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Adding at the tab's position keeps the child index equal to the page index.
        addView(tab, position);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 8257, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Padding is removed from the given sizes, and onMeasure adds it back in
        // setMeasuredDimension.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);


        int measuredWidth = 0;
        int measuredHeight = 0;
        int gones = 0;
        for (int i = 0; i < tabCount; ++i) {
            View child = getChildAt(i);
            // Missing or GONE tabs are counted so that both the equal width and the scroll step
            // divide only among visible tabs.
            if (child == null || child.getVisibility() == GONE) {
                ++gones;
                continue;
            }
            LayoutParams childLayoutParams = child.getLayoutParams();
            if (childLayoutParams == null) {
                childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // A width of -1 (MATCH_PARENT) gets the full width exactly, -2 (WRAP_CONTENT) gets it
            // as an upper limit, and any other width is used exactly; the height line below
            // follows the same rule.
            int childWSpec = -1 == childLayoutParams.width ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : (-2 == childLayoutParams.width ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.EXACTLY));
            int childHSpec = -1 == childLayoutParams.height ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : (-2 == childLayoutParams.height ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.EXACTLY));
            child.measure(childWSpec, childHSpec);

            int cmw = child.getMeasuredWidth();
            int cmh = child.getMeasuredHeight();

            measuredWidth += cmw;
            if (measuredHeight < cmh) {
                measuredHeight = cmh;
            }
        }
        if (measuredWidth <= width) {
            // Tabs fit: stretch them to equal widths
            int childWidth = (int) (width / (tabCount - gones + 0.0f) + 0.5f);
            for (int i = 0; i < tabCount; ++i) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                // Only the width is forced; each tab keeps the height from the first pass.
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }

            maxScrollX = 0;
            scrollStep = 0;
        } else {
            // With tabs summing to 1300 px in a 1080 px space, the strip can scroll 220 px.
            maxScrollX = measuredWidth - width;
            // The scroll range is spread over the gaps between visible tabs: 220 px over 3 tabs
            // gives 220 / 2 = 110 px per page.
            scrollStep = (int) (maxScrollX / (tabCount - gones - 1.0f) + 0.5f);
        }

        // With an EXACTLY spec the given size wins, and stretched tabs also take the given width.
        // Otherwise the view wraps the summed tab widths and the tallest tab.
        contentWidth = wMode == MeasureSpec.EXACTLY || measuredWidth <= width ? width : measuredWidth;
        contentHeight = hMode == MeasureSpec.EXACTLY ? height : measuredHeight;

        // The padding removed at the start is added back to the final size.
        setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(changed ? (byte) 1 : (byte) 0), Integer.valueOf(left), Integer.valueOf(top), right, Integer.valueOf(bottom)}, this, changeQuickRedirect, false, 8258, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Children are laid out left to right, each centred vertically, on every layout pass.
        // The left parameter is reused as the running x position.
        int height = bottom - top;
        left = 0;
        for (int i = 0; i < tabCount; ++i) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            // Rounded centring: in a 120 px tall view, a tab 80 px tall gets top = 20.
            top = (int) ((height - child.getMeasuredHeight()) / 2.0f + 0.5f);
            int childRight = left + child.getMeasuredWidth();
            child.layout(left, top, childRight, top + child.getMeasuredHeight());
            left = childRight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8259, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        final int height = getHeight();

        // dpToPx(0) rounds to 0, so y equals the height and the underline is centred on the bottom
        // edge.
        final int y = height - dpToPx(0);
        final int width = getWidth();

        canvas.drawLine(0, y, width, y, underlinePaint);

        // The indicator is a filled bar indicatorHeight tall, resting on the bottom edge under the
        // current indicator span.
        canvas.drawRect(indicatorLeft, height - indicatorHeight, indicatorLeft + indicatorWidth, height, fillPaint);


        boolean invalidate = false;
        // Rotating by 270 degrees lays the vertical glow along the left edge; each effect is drawn
        // for as long as it has not finished.
        if (!leftEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            final int h = getHeight() - getPaddingTop() - getPaddingBottom();
            final int w = getWidth();
            canvas.rotate(270);
            canvas.translate(-h + getPaddingTop(), 0);
            leftEdgeEffect.setSize(h, w);
            invalidate |= leftEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        if (!rightEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            final int w = getWidth();
            final int h = getHeight() - getPaddingTop() - getPaddingBottom();
            canvas.rotate(90);
            // The right glow is rotated by 90 degrees and shifted by maxScrollX plus the width,
            // which places it at the far right end of the scrollable range.
            canvas.translate(-getPaddingTop(), -(maxScrollX + w));
            rightEdgeEffect.setSize(h, w);
            invalidate |= rightEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        // draw returns true while a glow is still animating, so another frame is requested until
        // both finish.
        if (invalidate) {
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8260, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The scroller is advanced on each call, and this block runs only while an animation from
        // updateIndicatorOffset is in progress.
        if (scroller.computeScrollOffset()) {
            int oldX = scrollPosition;
            scrollPosition = scroller.getCurrX();

            // A glow is started only on the frame where the position first crosses a boundary,
            // with the scroller's current speed.
            if (scrollPosition < 0 && oldX >= 0) {
                leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            } else if (scrollPosition > maxScrollX && oldX <= maxScrollX) {
                rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            }

            // The raw position may pass the ends, but the view itself is scrolled only within 0 to
            // maxScrollX.
            int scrollX = scrollPosition < 0 ? 0 : (scrollPosition > maxScrollX ? maxScrollX : scrollPosition);
            scrollTo(scrollX, 0);
        }
    }

    private void clampIndicator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8261, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The indicator's left edge is held between the first tab's left and the last tab's left,
        // taking that tab's width when clamped.
        View pre = getChildAt(0);
        if (indicatorLeft < pre.getLeft()) {
            indicatorLeft = pre.getLeft();
            indicatorWidth = pre.getWidth();
        }
        pre = getChildAt(tabCount - 1);
        if (indicatorLeft > pre.getLeft()) {
            indicatorLeft = pre.getLeft();
            indicatorWidth = pre.getWidth();
        }
        // currentPage becomes the tab just before the first one starting right of the indicator:
        // with tabs at 0, 360 and 720 and indicatorLeft 540, it is 1. Because of the clamp above,
        // index 0 never matches, and at or past the last tab currentPage is left as it was.
        for (int index = 0; index < tabCount; ++index) {
            pre = getChildAt(index);
            if (indicatorLeft < pre.getLeft()) {
                currentPage = index - 1;
                pre = getChildAt(currentPage);
                break;
            }
        }
    }

    public void updateIndicatorOffset(int currentPosition, float positionOffset) {
        if (PatchProxy.proxy(new Object[]{currentPosition, Float.valueOf(positionOffset)}, this, changeQuickRedirect, false, 8262, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Pages beyond the built tabs are ignored, since there is no child to read.
        if (currentPosition >= tabCount) {
            return;
        }
        View currentTab = getChildAt(currentPosition);
        // The left edge moves across the current tab by the offset: a tab at 360 px, 360 px wide,
        // at offset 0.5 gives 540.
        indicatorLeft = (int) (currentTab.getLeft() + positionOffset * currentTab.getWidth() + 0.5);

        int nextPosition = currentPosition + 1;
        if (positionOffset > 0 && nextPosition < tabCount) {
            View nextTab = getChildAt(nextPosition);
            // The width blends linearly from the current tab to the next: widths 300 and 400 at
            // offset 0.25 give 100 + 225 + 0.5, which becomes 325.
            indicatorWidth = (int) (nextTab.getWidth() * positionOffset + (1 - positionOffset) * currentTab.getWidth() + 0.5);
        } else {
            indicatorWidth = currentTab.getWidth();
        }
        clampIndicator();
        // With scrollStep 110, page 1 at offset 0.5 gives 55 + 110 = 165, then clamped to
        // 0..maxScrollX.
        int position = (int) (scrollStep * positionOffset + 0.5) + currentPosition * scrollStep;
        position = position < 0 ? 0 : position;
        position = position > maxScrollX ? maxScrollX : position;
        int duration = 100;
        // The time grows by 100 ms per page between the last selected page and the current one;
        // after the pager goes idle selectedPage is -1 and a flat 100 ms is used.
        if (selectedPage != -1) {
            duration *= Math.abs(selectedPage - currentPosition);
        }
        // Each call restarts the animation from the present scrollX, so a new callback replaces
        // any scroll still running.
        scroller.startScroll(getScrollX(), 0, position - getScrollX(), 0, duration);

        // Asking for a new frame makes the framework call computeScroll, which applies the
        // scroller's position.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Registered on the pager by setupTabs; each callback updates this strip first and then
     * forwards the event to pageChangeListener when one is set.
     */
    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset), Integer.valueOf(positionOffsetPixels)}, this, changeQuickRedirect, false, 8266, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The indicator is moved before forwarding, so the outside listener sees the strip
            // already updated.
            updateIndicatorOffset(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 8267, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // State 0 is the pager's idle state; clearing selectedPage brings the next animation
            // back to its base duration.
            if (0 == state) {
                selectedPage = -1;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 8268, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The previous tab is deselected first so only one tab shows the selected colour.
            if (null != selectedTab) {
                selectedTab.setSelected(false);
            }
            // This is the tab's top-level view, the RelativeLayout for text tabs, found by the
            // same index as the page.
            selectedTab = getChildAt(position);
            if (selectedTab != null) {
                selectedTab.setSelected(true);
            }
            selectedPage = position;

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public int dpToPx(int dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dp}, this, changeQuickRedirect, false, 8263, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Rounds to the nearest pixel: 12 dp at density 3 gives 36.5, which becomes 36.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }
}
