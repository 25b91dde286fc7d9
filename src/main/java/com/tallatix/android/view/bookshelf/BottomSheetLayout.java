/*
 * Shows a bottom panel over a darkening scrim that attachTo inserts into a parent container.
 * attachTo must run first, because showSheet, hideSheet and hideImmediately use parentView and
 * scrim. showSheet makes the sheet and parent visible and builds an AnimatorSet pairing this
 * view's "translationY" from sheetHeight to 0 with the scrim's "alpha" from 0 to 1. hideSheet
 * builds the reverse pair, but only when a callback exists and its canDismiss returns true.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.e.a.AnimatorSet;
import com.e.a.ObjectAnimator;
import com.tallatix.android.R;

public class BottomSheetLayout extends RelativeLayout {

    public static final long ANIMATION_DURATION = 300;
    ViewGroup parentView;
    private View scrim;// 半透明的背景色
    /**
     * Read from a dimension resource in both constructors; it is the translationY start value when
     * showing and the end value when hiding.
     */
    private int sheetHeight;
    private SheetCallback callback;
    /**
     * While true, showSheet and hideSheet return without doing anything; it is package-visible and
     * not assigned inside this class.
     */
    boolean animating;

    public BottomSheetLayout(Context context) {
        super(context);
        sheetHeight=getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sheetHeight=getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The scrim goes in at index 0 so the parent draws it beneath its other children; calling this
     * again adds another scrim and leaves the earlier one in the parent.
     */
    public void attachTo(ViewGroup parentView) {
        this.parentView = parentView;
        //scrim的高度和宽度都和parentView一样
        scrim = new View(getContext());
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        scrim.setBackgroundColor(Color.parseColor("#99000000"));
        this.parentView.addView(scrim, 0, params);
        scrim.setOnClickListener(new ScrimClickListener(this));
    }

    public void hideSheet() {
        // No-op when the sheet is already GONE or an animation is marked as running.
        if (getVisibility() != GONE && !animating) {
            // 没有回调或回调不允许时不关闭
            if (callback == null || !callback.canDismiss()) {
                return;
            }
            AnimatorSet closeAnim = new AnimatorSet();
            ObjectAnimator translateAnim =
                ObjectAnimator.a(this, "translationY", 0, sheetHeight);
            ObjectAnimator fadeOutAnim = ObjectAnimator.a(scrim, "alpha", 1, 0);
            closeAnim.a(translateAnim, fadeOutAnim);
            closeAnim.c(ANIMATION_DURATION);
            closeAnim.a(new HideAnimationListener(this));
            closeAnim.a(new AccelerateDecelerateInterpolator());
            closeAnim.a();
        }
    }

    public void showSheet() {
        if (getVisibility() != VISIBLE && !animating) {
            // An INVISIBLE sheet also passes the check above; the sheet and parent are made
            // visible before the animators are built.
            setVisibility(VISIBLE);
            parentView.setVisibility(VISIBLE);
            AnimatorSet closeAnim = new AnimatorSet();
            ObjectAnimator translateAnim =
                ObjectAnimator.a(this, "translationY", sheetHeight, 0);
            ObjectAnimator fadeInAnim = ObjectAnimator.a(scrim, "alpha", 0, 1);
            closeAnim.a(translateAnim, fadeInAnim);
            closeAnim.c(ANIMATION_DURATION);
            closeAnim.a(new ShowAnimationListener(this));
            closeAnim.a(new AccelerateDecelerateInterpolator());
            closeAnim.a();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Skips the callback check, the animating flag and the animators; hiding parentView also hides
     * the scrim inside it.
     */
    public void hideImmediately() {
        setVisibility(GONE);
        parentView.setVisibility(GONE);
        parentView.clearAnimation();
        clearAnimation();
    }

    /**
     * Stays true while a hide animation runs, since hideSheet itself does not change visibility.
     */
    public boolean isSheetShown() {
        return getVisibility() == VISIBLE;
    }

    public void setCallback(SheetCallback callback) {
        this.callback = callback;
    }

    /**
     * hideSheet consults canDismiss; onDismissed is not called from this class.
     */
    public interface SheetCallback {
        void onDismissed();

        boolean canDismiss();
    }
}
