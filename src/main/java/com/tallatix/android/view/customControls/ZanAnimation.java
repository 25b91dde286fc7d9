/*
 * A RelativeLayout that plays a burst of the five zanImages drawables at a given position, fading
 * each icon in one after another. show clears any earlier run, places the layout through its
 * margins and adds one ImageView per drawable, each with its own delayed alpha animator. fadeOut
 * then fades the whole layout out. setPosition casts the current layout params to
 * RelativeLayout.LayoutParams, so the view must already carry params of that type when show is
 * called.
 */
package com.tallatix.android.view.customControls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallatix.android.R;

public class ZanAnimation extends RelativeLayout {

    private int[] zanImages = new int[]{
            R.drawable.zan_1,
            R.drawable.zan_2,
            R.drawable.zan_3,
            R.drawable.zan_4,
            R.drawable.zan_5,
    };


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

    public void init(Context context) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void show(Context context, float leftMargin, float topMargin) {

        // Clearing first stops a repeated show from stacking new icons on old ones, and stops a
        // running fade-out from hiding the new burst.
        cancelAnimations();

        // Undoes a previous fadeOut, which leaves the layout's alpha at 0.
        setAlpha(1.0f);
        setPosition(leftMargin, topMargin);

        for (int i = 0; i < zanImages.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(zanImages[i]);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each icon starts invisible; its animator in animateIcon brings it to full alpha.
            imageView.setAlpha(0.0f);
            ZanAnimation.this.animateIcon(imageView, i);
            addView(imageView);
        }
    }

    private void setPosition(float left, float top) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Margins are truncated by the int cast, e.g. 12.7f becomes 12.
        params.leftMargin = (int) left;
        params.topMargin = (int) top;
        setLayoutParams(params);
    }

    public void cancelAnimations() {
        if (lastAnimator != null) {
            lastAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        clearAnimation();
        removeAllViews();
    }

    /**
     * Icon i waits i * 50 ms and then fades in over 50 ms. With five images, icon 0 runs from 0 to
     * 50 ms and icon 4 from 200 to 250 ms, so the burst takes 250 ms.
     */
    private void animateIcon(final ImageView imageView, final int imageIndex) {

        boolean isLastView = imageIndex == zanImages.length - 1;
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{0.0f, 1.0f});
        if (isLastView) {
            // Only the last icon's animator is kept, and it is the one cancelAnimations cancels.
            lastAnimator = iconAnimator;
        }

        iconAnimator
                .setDuration(50)
                .setStartDelay(imageIndex * 50);

        // The listener is told whether this animator belongs to the final icon.
        iconAnimator.addListener(new AnimatorListener(this, isLastView));
        iconAnimator.start();
    }

    private Animator lastAnimator;
    private Animator fadeOutAnimator;


    public void fadeOut() {
        // Each call replaces the stored fade-out animator, so cancelAnimations can only cancel the
        // most recent one.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, 0.0f})
                .setDuration(200);
        fadeOutAnimator.start();
    }

}
