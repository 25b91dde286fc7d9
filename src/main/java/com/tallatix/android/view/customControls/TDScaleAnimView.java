/*
 * An image view that plays a scale pulse when clicked while unselected, and stops it when clicked
 * while selected. One AnimatorSet is built in the constructor and reused for every click.
 */
package com.tallatix.android.view.customControls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A ScaleAnimView that has scale animation when performClick.
 */
public class TDScaleAnimView extends AppCompatImageView {

    private static final long ANIM_DURATION = 500L;

    private AnimatorSet animatorSet;


    public TDScaleAnimView(Context context) {
        this(context, null);
    }

    public TDScaleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDScaleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        createAnimator();
    }


    @Override
    public boolean performClick() {
        // Selection is read before super.performClick, so the state seen is the one before any
        // click listener changes it.
        if (isSelected()) {
            cancelAnimation();
        } else {
            startAnimation();
        }

        return super.performClick();
    }


    //--------------------------------  动画  --------------------------------//


    private void createAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_DURATION);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animatorSet.setInterpolator(interpolator);

        // Over 500 ms the view shrinks to 90 percent, returns, grows to 120 percent and settles
        // back at full size.
        ObjectAnimator scaleXAnim =   ObjectAnimator.ofFloat(this, "scaleX", 1.0f, .9f, 1.0f,1.2f,1.0f);
        ObjectAnimator scaleYAnim =   ObjectAnimator.ofFloat(this, "scaleY", 1.0f, .9f, 1.0f,1.2f,1.0f);
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
    }

    private void startAnimation() {
        animatorSet.start();
    }

    private void cancelAnimation() {
        // end() first jumps the scale to its final value of 1.0, so cancelling never leaves the
        // view mid-pulse.
        animatorSet.end();
        animatorSet.cancel();
    }

}
