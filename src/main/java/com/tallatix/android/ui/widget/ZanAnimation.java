/*
 * Shows a burst of icon views at a point inside a RelativeLayout parent. show first clears any
 * earlier burst, then positions the layout through its margins and adds one transparent ImageView
 * per drawable in iconResIds. Each icon fades in over 50 ms, staggered 50 ms apart. When the last
 * icon's fade-in ends, playFadeOut fades the whole layout to transparent over 200 ms. reset
 * cancels both stored animators and removes the icons, so a new show can interrupt a running one.
 */
package com.tallatix.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class ZanAnimation extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Array order sets the fade-in order, and the length decides which index is last and so when
     * the fade-out starts.
     */
    private int[] iconResIds = new int[]{R.drawable.zan_1, R.drawable.zan_2,
            R.drawable.zan_3, R.drawable.zan_4, R.drawable.zan_5};

    /**
     * Holds only the last icon's fade-in; the earlier icons' animators are not stored.
     */
    private Animator fadeInAnimator; // 淡入动画
    private Animator fadeOutAnimator; // 淡出动画

    public ZanAnimation(Context context) {
        super(context);
        init(context);
    }

    public ZanAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZanAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8903, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void init(Context context) {

    }

    public void show(Context context, float x, float y) {
        if (PatchProxy.proxy(new Object[]{context, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 8904, new Class[]{Context.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        reset();
        // Restores opacity, because a previous playFadeOut leaves the layout at alpha 0.
        setAlpha(1f);
        setPosition(x, y);
        ImageView icon;
        for (int i = 0; i < iconResIds.length; i++) {
            icon = new ImageView(context);
            icon.setBackgroundResource(iconResIds[i]);
            icon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Icons start invisible; the fade-in raises alpha from 0 to 1.
            icon.setAlpha(0);
            // Icon i starts i*50 ms after show. Icon 0 starts at once and icon 4 at 200 ms, ending
            // at 250 ms, when the 200 ms fade-out of the whole layout begins.
            playFadeIn(icon, i);
            addView(icon);
        }
    }

    private void setPosition(float x, float y) {
        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 8905, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast requires a RelativeLayout parent, whose params are RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        // Coordinates are truncated to whole pixels and applied as margins, so they are measured
        // from the parent's top-left corner.
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        setLayoutParams(params);
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8906, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Either animator is still null before the first show or fade-out.
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        // clearAnimation covers view Animations; the property animators are cancelled above.
        clearAnimation();
        // Removes the previous icons so repeated shows do not pile up views.
        removeAllViews();
    }

    private void playFadeIn(ImageView icon, int i) {
        if (PatchProxy.proxy(new Object[]{icon, new Integer(i)}, this, changeQuickRedirect, false, 8907, new Class[]{ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only the last icon passes control on to the fade-out.
        final boolean last = (i == iconResIds.length - 1);
        ObjectAnimator fadeIn;
        if (last) {
            fadeIn = ObjectAnimator.ofFloat(icon, "alpha", new float[]{0f, 1f});
            fadeInAnimator = fadeIn;
        } else {
            fadeIn = ObjectAnimator.ofFloat(icon, "alpha", new float[]{0f, 1f});
        }
        fadeIn.setDuration(50L).setStartDelay(i * 50);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8909, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                // The ends of earlier icons' fade-ins do nothing; only the last one starts the
                // fade-out.
                if (last) {
                    playFadeOut();
                }
            }
        });
        fadeIn.start();
    }

    public void playFadeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8908, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each call replaces the stored fade-out. It animates this layout's alpha, which hides all
        // icons together, not each icon's own alpha.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f}).setDuration(200L);
        fadeOutAnimator.start();
    }
}
