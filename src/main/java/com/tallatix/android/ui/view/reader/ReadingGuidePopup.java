/*
 * Shows a full-screen reading guide: after the popup appears, a hand image slides toward the
 * centre of a target image, then a click button appears and three ripple images start pulsing one
 * after another. Control runs showAtLocation, then a delayed animateHand, then its end listener,
 * then startWaveAnimations, which starts the first wave at once and queues the other two on the
 * handler. Touching the middle image stops the waves and dismisses the popup, optionally hiding
 * the BookActivity menu. dismiss also drops queued handler messages, so no wave starts after the
 * popup closes. Most methods return early when PatchProxy reports the call handled.
 */
package com.tallatix.android.ui.view.reader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

/**
 * 阅读引导
 */
public class ReadingGuidePopup extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Duration in ms of both hand translations.
     */
    private static final int GUIDE_DURATION_MS = 1000;
    /**
     * Gap between wave starts: wave 1 at 0 ms, wave 2 at 600 ms, wave 3 at 1200 ms.
     */
    private static final int WAVE_DELAY_MS = 600;

    /**
     * Message codes the handler turns into starting wave 2 and wave 3.
     */
    private static final int MSG_WAVE2 = 2;
    private static final int MSG_WAVE3 = 3;

    private ImageView wave1Image;
    private ImageView wave2Image;
    private ImageView wave3Image;
    private ImageView handImage;
    private ImageView normalImage;
    private ImageView middleImage;
    private RelativeLayout clickButtonLayout;

    /**
     * Each wave image gets its own AnimationSet so it can be started and cleared on its own.
     */
    private AnimationSet wave1Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave3Animation;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the popup, where it
     * runs the delayed wave starts; other message codes are ignored.
     */
    private Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6447, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case MSG_WAVE2:
                    wave2Image.startAnimation(wave2Animation);
                    break;
                case MSG_WAVE3:
                    wave3Image.startAnimation(wave3Animation);
                    break;
            }
        }
    };

    /**
     * hideMenuOnTouch decides whether a touch on the guide also hides the menu of the current
     * BookActivity instance.
     */
    public ReadingGuidePopup(Context context, final boolean hideMenuOnTouch) {
        super(context);
        View guideView = LayoutInflater.from(context).inflate(R.layout.layout_read_guide_animation, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(guideView);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            update();
        // Every later method dereferences these views, so the inflated layout must contain all
        // these ids.
        normalImage = guideView.findViewById(R.id.normal);
        wave1Image = guideView.findViewById(R.id.wave1);
        wave2Image = guideView.findViewById(R.id.wave2);
        wave3Image = guideView.findViewById(R.id.wave3);
        handImage = guideView.findViewById(R.id.read_guide_hand);
        clickButtonLayout = guideView.findViewById(R.id.clickbtn_rl);
        middleImage = guideView.findViewById(R.id.read_guide_middle);

        wave1Animation = createWaveAnimation();
        wave2Animation = createWaveAnimation();
        wave3Animation = createWaveAnimation();

        // Only the middle image closes the guide, and it returns true for any action, so the first
        // touch event, the press, already dismisses it.
        middleImage.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 6446, new Class[]{View.class, MotionEvent.class}, boolean.class);
                    if (proxyResult.isSupported) {
                        return (boolean) proxyResult.result;
                    }
                }
                // The waves repeat without end, so they are stopped explicitly before the popup is
                // dismissed.
                clearWaveAnimations();
                dismissGuide();
                if (hideMenuOnTouch) {
                    BookActivity.getInstance().hideMenu();
                }

                return true;
            }
        });
    }


    /**
     * Builds one ripple: the view scales from 1x to 2x about its own centre while fading from full
     * opacity to 0.1, both over 1800 ms and repeating indefinitely, so a wave stops only when
     * clearAnimation is called.
     */
    private AnimationSet createWaveAnimation() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6439, new Class[]{}, AnimationSet.class);
            if (proxyResult.isSupported) {
                return (AnimationSet) proxyResult.result;
            }
        }
        AnimationSet waveAnimation = new AnimationSet(true);

        ScaleAnimation scaleAni = new ScaleAnimation(1f, 2f, 1f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(1800L);
        scaleAni.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAni = new AlphaAnimation(1f, 0.1f);
        alphaAni.setDuration(1800L);
        alphaAni.setRepeatCount(Animation.INFINITE);

        waveAnimation.addAnimation(scaleAni);
        waveAnimation.addAnimation(alphaAni);

        return waveAnimation;
    }

    /**
     * Because all three waves last 1800 ms and repeat, the 600 ms and 1200 ms start offsets keep
     * them evenly staggered for as long as they run.
     */
    private void startWaveAnimations() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6440, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        wave1Image.startAnimation(wave1Animation);
        handler.sendEmptyMessageDelayed(MSG_WAVE2, WAVE_DELAY_MS);
        handler.sendEmptyMessageDelayed(MSG_WAVE3, WAVE_DELAY_MS * 2);
    }

    /**
     * Reads on-screen positions and sizes, so the offsets are meaningful only once the views are
     * laid out; showAtLocation runs it 100 ms after showing the popup.
     */
    private void animateHand() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6441, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        int normal[] = new int[2];
        int hand[] = new int[2];
        normalImage.getLocationOnScreen(normal);
        handImage.getLocationOnScreen(hand);
        int centerX = normal[0] + normalImage.getWidth() / 2;
        int centerY = normal[1] + normalImage.getHeight() / 2;
        // Example: normal at x=100 with width 40 gives centerX 120; hand at x=300 gives dx = 300 -
        // 120 + 7 = 187, so the hand moves 187 px left and its left edge ends at 113.
        int dx = hand[0] - centerX + 7;
        int dy = hand[1] - centerY + 5;

        AnimatorSet animatorSet = new AnimatorSet();
        // Negated offsets move the hand up by dy and left by dx. Both moves play together over
        // GUIDE_DURATION_MS with an accelerate-decelerate curve.
        ObjectAnimator tranUpAnimator = ObjectAnimator.ofFloat(handImage, "translationY", -dy).setDuration(GUIDE_DURATION_MS);
        ObjectAnimator transLeftAnimator = ObjectAnimator.ofFloat(handImage, "translationX", -dx).setDuration(GUIDE_DURATION_MS);
        animatorSet.playTogether(tranUpAnimator, transLeftAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6448, new Class[]{Animator.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // The click button and the waves appear only after the hand has arrived.
                clickButtonLayout.setVisibility(View.VISIBLE);
                startWaveAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();


    }

    /**
     * Clears only the running animations; queued MSG_WAVE2 and MSG_WAVE3 messages are removed in
     * dismiss.
     */
    private void clearWaveAnimations() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6442, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // 清除该按钮下所有动画
        wave1Image.clearAnimation();
        wave2Image.clearAnimation();
        wave3Image.clearAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (PatchProxy.proxy(new Object[]{parent, gravity, x, y}, this, changeQuickRedirect, false, 6443, new Class[]{View.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // Posting on a view of the shown popup defers animateHand by 100 ms, so the hand offsets
        // are measured after the popup is on screen.
        wave2Image.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6449, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                animateHand();
            }
        }, 100);
    }

    /**
     * Closes through the overridden dismiss, so queued wave messages are dropped too.
     */
    private void dismissGuide() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6444, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6445, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The window closes first. The null token then removes every pending message, so a wave 2
        // or 3 start queued less than 600 or 1200 ms earlier never runs.
        super.dismiss();
        // remove pending callbacks
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

}
