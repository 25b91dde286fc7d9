/*
 * A sheet that slides by animating its own translationY between bottomHeight (out of place, below)
 * and 0 (resting), while a full-size mask view that it inserts into a parent container fades
 * between two colors through a TransitionDrawable over the same 300 ms. attach must run before
 * show, hide or reset, since all three use parentContainer and maskTransition. show makes the
 * container visible as the slide starts. hide first asks the listener, and when its slide ends,
 * reset hides both sheet and container before onHidden is sent. The animating flag keeps show and
 * hide from starting a second slide while one is running.
 */
package com.tallatix.android.ui.view.homepage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

public class BottomSheetLayout extends RelativeLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Duration in ms shared by the slide animators and the mask color transition, so both finish
     * together.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Slide distance in pixels, read from a dimension in both constructors: the hidden offset is
     * translationY equal to this value.
     */
    private int bottomHeight;

    private ViewGroup parentContainer;

    /**
     * Set in each animator's onAnimationStart and cleared on end or cancel; show and hide return
     * early while it is true.
     */
    private boolean animating;

    private View maskView;

    /**
     * Two color layers: startTransition fades from the first color to the second, and
     * reverseTransition fades back.
     */
    private TransitionDrawable maskTransition;

    private BottomSheetListener listener;


    public BottomSheetLayout(Context context) {
        super(context);
        bottomHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (PatchProxy.proxy(new Object[]{changedView,visibility}, this, changeQuickRedirect, false, 6220, new Class[]{View.class,int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onVisibilityChanged(changedView, visibility);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 6221, new Class[]{int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);


    }


    /**
     * 初始化Sheet
     */
    public void attach(ViewGroup parentContainer) {
        if (PatchProxy.proxy(new Object[]{parentContainer}, this, changeQuickRedirect, false, 6222, new Class[]{ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        //暗色蒙层
        this.parentContainer = parentContainer;
        maskView = new View(getContext());

        maskTransition = new TransitionDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(getContext(), R.color.mask_day_color)),
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.mask_night_color))});

        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        maskView.setBackgroundDrawable(maskTransition);
        // Adding at index 0 draws the mask beneath every child already in the container; the click
        // listener below makes a tap on the mask call hide.
        this.parentContainer.addView(maskView, 0, maskParams);


        maskView.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6227, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                hide();
            }
        });
    }


    public void hide() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6223, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Skipped when already GONE or mid-slide, so repeated taps on the mask start only one
        // slide. Past this check a listener is also required: with none set, hide returns without
        // animating.
        if (getVisibility() != View.GONE && !animating) {
            // 只有监听器允许时才收起
            if (listener == null || !listener.canHide()) {
                return;
            }
            // Moves from the resting place down by bottomHeight; for example, with bottomHeight
            // 200 px, translationY runs 0 to 200 over 300 ms before reset hides the views.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, bottomHeight);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6228, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onAnimationCancel(animation);
                    animating = false;

                    // A cancelled hide still calls reset, so sheet and container end up GONE, but
                    // onHidden is not sent.
                    reset();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6229, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    animating = false;
                    // reset hides the whole container, then the listener is told the sheet closed.
                    reset();
                    if (listener != null) {
                        listener.onHidden();
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6230, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();

            // Runs alongside the slide, fading the mask back toward its first color over the same
            // duration.
            maskTransition.reverseTransition(ANIMATION_DURATION);
        }
    }

    public void show() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6224, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Acts only when not already VISIBLE. setVisibility comes first so the view can be drawn
        // while the animator moves it up from bottomHeight to 0.
        if (getVisibility() != View.VISIBLE && !animating) {
            setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", bottomHeight, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6231, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The container is made visible here rather than at the top of show, so it
                    // appears as the slide begins; only reset hides it again.
                    parentContainer.setVisibility(View.VISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6232, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6233, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Cancel only clears the flag, leaving the sheet VISIBLE at whatever
                    // translation the animator had reached.
                    animating = false;
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            // Fades the mask from the first color to the second while the sheet slides up.
            maskTransition.startTransition(ANIMATION_DURATION);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6225, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Hides the sheet and its parent container together and clears view animations.
        // translationY is left as it is, and the next show animates it again from bottomHeight.
        setVisibility(GONE);
        parentContainer.setVisibility(GONE);
        parentContainer.clearAnimation();

        clearAnimation();
    }

    public boolean isSheetVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6226, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only VISIBLE counts, so this stays true during a hide slide until reset sets GONE at its
        // end.
        return getVisibility() == VISIBLE;
    }

    public void setBottomSheetListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner veto hide through canHide and learn through onHidden when a hide slide has
     * finished; a cancelled slide does not call onHidden.
     */
    public interface BottomSheetListener {
        void onHidden();

        boolean canHide();
    }
}
