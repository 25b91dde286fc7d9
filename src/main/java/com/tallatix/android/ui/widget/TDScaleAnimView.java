/*
 * An image view that pulses on click. One 500 ms AnimatorSet, built once in the constructor,
 * scales X and Y together through 1 → 0.9 → 1 → 1.2 → 1. performClick checks the selected state
 * before calling super: an unselected view starts the pulse, and a selected view has any running
 * pulse ended and cancelled.
 */
package com.tallatix.android.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 含缩放动画的view
 */
public class TDScaleAnimView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Applied to both child animators through the set, so each of the four steps between keyframe
     * values takes about 125 ms of the 500.
     */
    private static final long ANIMATION_DURATION = 500;

    private AnimatorSet animatorSet;

    public TDScaleAnimView(Context context) {
        this(context, null);
    }

    public TDScaleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDScaleAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAnimation();
    }

    private void initAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8710, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        buildAnimatorSet();
    }

    @Override
    public boolean performClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8711, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Selection is read before super.performClick, so a click listener that toggles selection
        // affects only the next click.
        if (isSelected()) {
            cancelAnimation();
        } else {
            playAnimation();
        }

        return super.performClick();
    }

    private void buildAnimatorSet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8712, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        animatorSet = new AnimatorSet();

        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The named properties are set through setScaleX and setScaleY on this view, and both
        // animators share the set's duration and interpolator.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1, 0.9f, 1, 1.2f, 1),
                ObjectAnimator.ofFloat(this, "scaleY", 1, 0.9f, 1, 1.2f, 1));
    }

    private void playAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8713, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        animatorSet.start();
    }

    private void cancelAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8714, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // end() jumps the scale to the final keyframe value of 1, so cancelling never leaves the
        // view shrunk or enlarged.
        animatorSet.end();
        animatorSet.cancel();
    }

}
