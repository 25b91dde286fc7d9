/*
 * Holds a vertical stack of children, some flagged collapsible in their layout attributes, and
 * animates those children's heights between zero and their measured size. addView records
 * collapsible children in collapsibleViews. Their LayoutParams come from generateLayoutParams and
 * keep the inflated height and weight, which are put back after an expand. expand and collapse
 * share one AnimatorSet: each cancels the old set, flips the expanded flag at once, queues one
 * height animator per collapsible child through animateChildHeight, then starts the set. Methods
 * that open with PatchProxy.proxy return early, with its result where they have one, whenever it
 * reports isSupported.
 */
package com.tallatix.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout whose collapsible children can be expanded and collapsed with an animation.
 */
public class ExtendedLayout extends LinearLayout {
    /**
     * Static, so all instances pass the same redirect to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Animation length in milliseconds, used when the el_duration attribute is absent.
     */
    private static final int defaultDuration = 300;
    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState.
     */
    public static final String superStateKey = "super_state";
    public static final String expandedKey = "expanded";

    // region Duration of the expand and collapse animation
    private int duration = defaultDuration;
    // endregion

    // region Expanded and collapsed state
    private boolean expanded = false;
    /**
     * Not always the inverse of expanded: collapse() clears expanded at once, but collapsed only
     * turns true when a child's animation to height 0 ends, so both are false while a collapse
     * runs.
     */
    private boolean collapsed = true;
    // endregion

    // region Set of views that can be collapsed or expanded
    private List<View> collapsibleViews;

    /**
     * Created by the first animateChildHeight call after expand or collapse nulls it, so one set
     * holds the animators of all collapsible children; it stays null when there are none.
     */
    private AnimatorSet animatorSet;

    /**
     * These hold the raw MeasureSpecs from the last onMeasure, not pixel sizes, so expand can
     * repeat the measure pass under the same constraints.
     */
    private int measuredWidth;
    private int measuredHeight;
    // endregion

    private boolean animating = false;

    /**
     * Applied to the whole set, and through it to each child animator.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Optional; when null no fraction is reported.
     */
    private FractionListener fractionListener;

    // region Constructors
    public ExtendedLayout(Context context) {
        super(context);
        // Without attributes the duration stays 300 ms and the layout starts collapsed.
        init(null);
    }

    public ExtendedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExtendedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
    // endregion

    /**
     *
     * 页面初始化
     *
     */
    private void init(AttributeSet attrs) {
        // Runs from each constructor after super. With attrs it reads el_duration and el_expanded
        // from the ExtendedLayout styleable, and collapsed is set to the inverse of expanded.
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 8479, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExtendedLayout);
            duration = a.getInt(R.styleable.ExtendedLayout_el_duration, defaultDuration);
            expanded = a.getBoolean(R.styleable.ExtendedLayout_el_expanded, false);
            collapsed = !expanded;
            a.recycle();
        }

        // The list must exist before inflation adds children, because addView writes to it.
        collapsibleViews = new ArrayList<>();
        // Called after super has read the XML, so vertical orientation wins over any orientation
        // attribute and animated heights push later children down.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     *
     * 保存页面状态
     *
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a Bundle with only the expanded flag. The collapsed flag and
        // any running animation are not stored; restore derives collapsed from expanded.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8480, new Class[0], Parcelable.class);
        if (result.isSupported) {
            return (Parcelable) result.result;
        }

        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putBoolean(expandedKey, expanded);
        bundle.putParcelable(superStateKey, superState);

        return bundle;
    }

    /**
     *
     * 恢复页面状态
     *
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 8481, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Expects the Bundle produced by onSaveInstanceState.
        Bundle bundle = (Bundle) state;

        expanded = bundle.getBoolean(expandedKey);
        collapsed = !expanded;
        Parcelable superState = bundle.getParcelable(superStateKey);

        // Snaps each tracked child to the restored state without animating; their heights and
        // weights are left untouched.
        for (View child : collapsibleViews) {
            child.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        super.onRestoreInstanceState(superState);
    }

    /**
     *
     * add view
     *
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{child, new Integer(index), params}, this, changeQuickRedirect, false, 8482, new Class[]{View.class, Integer.TYPE, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only this class's LayoutParams can mark a child collapsible; generateLayoutParams provides them for
        // inflated children. A collapsible child's visibility is set before it is attached, so it
        // starts in the current expanded state.
        if (params instanceof LayoutParams && ((LayoutParams) params).collapsible) {
            // Kept in add order, which is the order expand and collapse walk.
            collapsibleViews.add(child);
            child.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        super.addView(child, index, params);
    }

    /**
     *
     * remove view
     *
     */
    @Override
    public void removeView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8483, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Mirrors addView: the child leaves the tracked list when its current LayoutParams mark it
        // collapsible.
        if (view.getLayoutParams() instanceof LayoutParams && ((LayoutParams) view.getLayoutParams()).collapsible) {
            collapsibleViews.remove(view);
        }

        super.removeView(view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8484, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Overwritten on every pass; expand re-measures with whatever was stored last.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
    }

    /**
     *
     * 重写生成的布局参数
     *
     */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 8485, new Class[]{AttributeSet.class}, LinearLayout.LayoutParams.class);
        if (result.isSupported) {
            return (LinearLayout.LayoutParams) result.result;
        }
        // Inflated children get this class's LayoutParams, which read el_collapsible and keep a
        // copy of the XML height and weight.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 8486, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        // A running expand or collapse is cancelled before the parent handles the configuration
        // change.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the expanded state of the layout.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns the collapsed state of the layout.
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * The starting point that should be called to toggle the
     * layout's expanded or collapsed state.
     */
    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8487, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The choice follows expanded, not collapsed, so a toggle during a collapse animation
        // calls expand and reverses it.
        if (expanded)
            collapse();
        else
            expand();
    }

    /**
     * The starting point that should be called to hide the layout
     * <p/>
     * Calls setVisibility to View.INVISIBLE and then collapses the collapsible views.
     */
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8488, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE is set first; if the layout is already collapsed, collapse() returns at once
        // and only the visibility changes. A later expand() makes it VISIBLE again.
        setVisibility(View.INVISIBLE);
        collapse();
    }

    /**
     * Expands each view in {@code collapsibleViews} by the given {@code duration}
     */
    @SuppressLint("WrongCall")
    public void expand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8489, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // expanded is already false while a collapse animates, so expand still proceeds and
        // reverses it.
        if (expanded)
            return;

        // Undoes the INVISIBLE left by hide().
        setVisibility(View.VISIBLE);

        // Cancel any current animations
        if (animatorSet != null) {
            // Cancelling first lets the old animators' cancel and end callbacks run before the
            // flags and child visibility below are written, so they cannot overwrite the new
            // state.
            animatorSet.cancel();
            animatorSet = null;
        }

        expanded = true;
        collapsed = false;

        // Restore each child's saved size and weight before measuring
        for (View child : collapsibleViews) {
            LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            child.setVisibility(View.VISIBLE);
            childLp.weight = childLp.savedWeight;
            childLp.height = childLp.savedHeight;

            // re-measure the parent and child
            // so that we have a new desired height
            super.onMeasure(measuredWidth, measuredHeight);
        }

        // Each child animates from its current laid-out height to the height just measured; for
        // example, a child shown at 0 whose saved wrap_content measures 120 px runs 0 to 120, then
        // gets its saved height back.
        for (View child : collapsibleViews)
            animateChildHeight(child, child.getMeasuredHeight());

        // Null when there are no collapsible children, so nothing starts.
        if (animatorSet != null)
            animatorSet.start();
    }

    /**
     * Collapses each view in {@code collapsibleViews} by the given {@code duration}
     */
    public void collapse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8490, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!expanded)
            return;

        // Cancel any current animations
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        // collapsed is deliberately left false here; only the end of a child's animation to 0 sets
        // it.
        expanded = false;

        // Every child targets 0; the original height and weight remain in its LayoutParams for the
        // next expand.
        for (View child : collapsibleViews)
            animateChildHeight(child, 0);

        if (animatorSet != null)
            animatorSet.start();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setFractionListener(FractionListener fractionListener) {
        this.fractionListener = fractionListener;
    }

    /**
     * Queues one child's animator in the shared set without starting it; callers start the set
     * after all children are added. Weight is zeroed first so the LinearLayout sizes the child
     * from the animated height alone instead of also giving it weighted extra space.
     */
    private void animateChildHeight(final View view, final int height) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(height)}, this, changeQuickRedirect, false, 8491, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(interpolator);
            animatorSet.setDuration(duration);
        }

        final LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.weight = 0;

        // Starts from the child's current laid-out height, so a reversed animation continues from
        // where the cancelled one left the child.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8492, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The animated value is written straight into the height and a layout is requested
                // on every frame.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();

                // fraction is always increasing so we flip
                // the value if we are collapsing
                if (fractionListener != null) {
                    // At animatedFraction 0.25 a collapse reports 0.75 and an expand reports 0.25,
                    // so the value always tracks how far the child is toward expanded; with
                    // several children the listener gets one call per child per frame.
                    float fraction = height == 0 ? 1.0f - animation.getAnimatedFraction() : animation.getAnimatedFraction();
                    fractionListener.onFractionChanged(fraction);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8493, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                animating = true;
                // Shows the child from the first frame; an expanding child was set VISIBLE in
                // expand too, and a collapsing child is already visible.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8494, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                animating = false;

                // A finished collapse hides the child with GONE so it takes no space, the same
                // state addView and restore give a collapsed child.
                if (height == 0) {
                    collapsed = true;
                    view.setVisibility(View.GONE);
                } else {
                    // restore the weight and size so
                    // that the layout can resize freely
                    params.height = params.savedHeight;
                    params.weight = params.savedWeight;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8495, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the flag is cleared here; height, weight and visibility stay as the last
                // frame left them.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Each call adds another animator, so all children run in parallel with the set's duration
        // and interpolator.
        animatorSet.playTogether(animator);
    }

    /**
     * Receives values from 0 to 1, where 1 means fully expanded.
     */
    public interface FractionListener {
        void onFractionChanged(float fraction);
    }

    /**
     * An overridden LinearLayout.LayoutParams that adds a collapsible property
     * and keeps the desired size (height) and weight.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * From el_collapsible; defaults to false.
         */
        private final boolean collapsible;
        /**
         * Copied once at inflation and final, so the height and weight changes made by animations
         * never alter what expand and onAnimationEnd restore.
         */
        private final int savedHeight;
        private final float savedWeight;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * super reads the standard layout attributes first, so height and weight already hold the
         * XML values when they are saved below.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ExtendedLayout);
            collapsible = a.getBoolean(R.styleable.ExtendedLayout_el_collapsible, false);
            savedHeight = height;
            savedWeight = weight;
            a.recycle();
        }

    }
}
