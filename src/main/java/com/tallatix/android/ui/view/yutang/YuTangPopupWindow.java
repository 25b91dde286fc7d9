/*
 * Shows a full-screen popup whose child views slide up one after another when it opens and slide
 * down before it closes. showPopup inflates a new layout and wires the cancel view, the background
 * view and each animated child to this listener. It then starts the staggered show and places the
 * window at the bottom of the parent. A cancel or background tap sets hiding and runs the
 * staggered hide, and the last child's animator calls dismiss when it ends; the question and
 * answer children dismiss at once and hand off to the activity. dismiss also clears the shared
 * Handler, so pending delayed slide steps do not run after the window closes.
 */
package com.tallatix.android.ui.view.yutang;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.log.core.Logger;

/**
 * 鱼塘PopupWindow
 */
public class YuTangPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Static hook read by every PatchProxy.proxy call below; when a call reports isSupported, the
     * method returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 针对在整个父布局动画执行完成之前dismiss，我们需要对延迟的动画进行停止操作
     */
    Handler handler = new Handler();
    /**
     * Owning activity, used as the inflation context and as the target that opens the
     * qualification or bookbar pages from onClick.
     */
    YuTangActivity activity;
    /**
     * 动画主布局
     */
    RelativeLayout imageBgLayout;
    /**
     * Set while the hide animation runs, so further cancel or background taps are ignored.
     */
    boolean hiding;

    /**
     * Only stores the activity; size and content are set later by updateSize and showPopup, and
     * onClick relies on imageBgLayout, which showPopup assigns.
     */
    public YuTangPopupWindow(YuTangActivity activity) {
        this.activity = activity;
    }

    public void updateSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8300, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sizes the window to the full screen width and height reported by ScreenUtils.
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
    }

    public void showPopup(View parentView) {
        if (PatchProxy.proxy(new Object[]{parentView}, this, changeQuickRedirect, false, 8301, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A fresh view tree is inflated on every show, so listeners and imageBgLayout are rebound
        // each time.
        View view = LayoutInflater.from(activity).inflate(R.layout.yutang_popupwindow, null);
        setContentView(view);
        // Reset so that a window shown again after a hide accepts the cancel or background tap
        // again.
        hiding = false;
        imageBgLayout = (RelativeLayout) view.findViewById(R.id.yutang_popup_image_bg);

        view.findViewById(R.id.yutang_popup_cancle).setOnClickListener(this);
        view.findViewById(R.id.yutang_popup_bg).setOnClickListener(this);

        animateShow(imageBgLayout);

        // A non-null background drawable together with outside-touchable and focusable lets the
        // PopupWindow close on outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // Gravity.BOTTOM with zero offsets anchors the full-screen window to the bottom of the
        // parent's window.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void animateShow(final ViewGroup layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 8302, new Class[]{ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // Child i is made invisible now and revealed after i*100 ms, sliding from 600 px below to
        // its place over 300 ms; with three children the slides start at 0, 100 and 200 ms and all
        // settle by 500 ms.
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            // Each animated child also gets this listener, so its id is routed through onClick.
            child.setOnClickListener(this);
            child.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8306, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    animator.setDuration(300);
                    animator.start();
                }
            }, i * 100);
        }
    }

    public void animateHide(final ViewGroup layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 8303, new Class[]{ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            // Evaluated before posting, so each runnable captures whether it belongs to the final
            // child; with 3 children only index 2 has last set.
            final boolean last = i == layout.getChildCount() - 1;
            // Only the last child's animator calls dismiss when it ends; it starts last and so
            // finishes after the other children.
            child.setOnClickListener(this);
            // Same i*100 ms stagger as animateShow but sliding from 0 down to 600 px; with 3
            // children the last slide starts at 200 ms and ends near 500 ms, which is when dismiss
            // fires.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8307, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                    animator.setDuration(300);
                    animator.start();

                    // The listener is added right after start() on the main thread, and the end
                    // callback only arrives after the 300 ms run, so it is still delivered.
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8308, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Earlier children end first and must not close the window, or the
                            // later slides would be cut off.
                            if (!last) {
                                return;
                            }
                            YuTangPopupWindow.this.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }, i * 100);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8304, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancel and background share one path guarded by hiding, so repeated taps during a hide
        // start it only once; question and answer close the window at once, without animation,
        // before navigating.
        switch (v.getId()) {
            case R.id.yutang_popup_cancle:
            case R.id.yutang_popup_bg:
                if (!hiding) {
                    hiding = true;
                    animateHide(imageBgLayout);
                }
                break;
            case R.id.yutang_popup_question:
                dismiss();
                activity.openQualification();
                break;
            case R.id.yutang_popup_anwser:
                dismiss();
                activity.openBookbarPage(1);
                break;
            default:
                // Any other id, such as an animated child with no case here, only logs.
                Logger.d("novel-reader", "Can not find this view.");
                break;
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8305, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.dismiss();
        // A null token removes every runnable still pending from animateShow or animateHide, so
        // delayed slide steps do not start after the window has closed.
        handler.removeCallbacksAndMessages(null);
    }
}
