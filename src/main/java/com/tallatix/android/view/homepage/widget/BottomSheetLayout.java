/*
 * A bottom sheet that slides up over a dimming scrim that attachTo inserts into a parent view
 * group. show and hide run a 300 ms animation that moves the sheet between sheetHeight below its
 * place and its resting position, while fading the scrim in or out. Both do nothing while locked.
 * hide also needs a callback whose canHide returns true. show, hide and forceHide use the parent
 * and scrim, so attachTo must be called first.
 */
package com.tallatix.android.view.homepage.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.tallatix.android.R;

public class BottomSheetLayout extends RelativeLayout {

    private BottomSheetCallback callback;
    public static final long ANIMATION_DURATION = 300;
    private View scrim;
    /**
     * Read from a dimension resource when the view is built; this is how far below its resting
     * place the sheet starts and ends its animations.
     */
    private int sheetHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);
    ViewGroup parent;
    /**
     * Blocks show and hide but not forceHide; nothing in this class changes it.
     */
    boolean locked;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void attachTo(ViewGroup parent) {
        this.parent = parent;
        scrim = new View(getContext());
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A semi-transparent black that dims the content behind the sheet.
        scrim.setBackgroundColor(Color.parseColor("#99000000"));
        // Index 0 places the full-size scrim behind the parent's other children, so the sheet
        // draws above it.
        this.parent.addView(scrim, 0, parentParams);

        scrim.setOnClickListener(new ScrimClickListener(this));
    }

    public void hide() {
        // With no callback set, hide does nothing. A sheet that is INVISIBLE rather than GONE
        // still passes the visibility check.
        if (getVisibility() != GONE && !locked && callback != null && callback.canHide()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, sheetHeight),
                    ObjectAnimator.ofFloat(scrim, "alpha", 1f, 0f));
            set.setDuration(ANIMATION_DURATION);
            set.addListener(new HideAnimationListener(this));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    public void show() {
        // Makes both the sheet and its parent visible before animating, so the slide-up from
        // sheetHeight to 0 can be seen.
        if (getVisibility() != View.VISIBLE && !locked) {
            setVisibility(View.VISIBLE);
            parent.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(this, "translationY", sheetHeight, 0f),
                    ObjectAnimator.ofFloat(scrim, "alpha", 0f, 1f));
            set.setDuration(ANIMATION_DURATION);
            set.addListener(new ShowAnimationListener(this));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Hides immediately, with no animation and without checking locked or the callback.
     */
    public void forceHide() {
        setVisibility(GONE);
        parent.setVisibility(GONE);
        parent.clearAnimation();
        clearAnimation();
    }

    public boolean isSheetVisible() {
        return getVisibility() == View.VISIBLE;
    }


    public void setCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public interface BottomSheetCallback {

        void onHidden();

        boolean canHide();
    }
}
