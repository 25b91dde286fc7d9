/*
 * A browser loading bar that simulates early progress and draws a bitmap riding along the filled
 * part. setProgress(0) resets the bar and starts an animation that creeps toward 80. Later real
 * values only move the bar forward until they pass 80 or reach 100. onDraw places the bitmap from
 * the current progress, and show and fadeOut, which control visibility, both do nothing while
 * autoShow is false.
 */
package com.tallatix.android.ui.view.browser.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.ui.widget.AlphaAnimationUtil;

public class TDBrowserProgressBar extends ProgressBar {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Bitmap loadingBitmap;
    /**
     * Reused by every onDraw call, so drawing allocates no new rectangle.
     */
    private RectF drawRect = new RectF();
    private ValueAnimator progressAnimator;
    private AlphaAnimation fadeAnimation;
    private int barWidth;
    private boolean autoShow = true;//是否自动显示隐藏

    public TDBrowserProgressBar(Context context) {
        super(context);
        initResources();
    }

    public TDBrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5813, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The width is read from the screen once at construction, not from the view's measured
        // size, and it drives all drawing math.
        barWidth = ScreenUtils.getScreenWidth();
        loadingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable
                .browser_loading);
    }

    private void startProgressAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5814, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 150);
            progressAnimator.setDuration(1500);
            progressAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 5820, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Object val = valueAnimator.getAnimatedValue();
                    int progress = Integer.parseInt(val.toString());

                    int currentProgress = TDBrowserProgressBar.this.getProgress();
                    // Raw values above 70 are compressed by a factor of eight, so the animated bar
                    // never passes 80: 110 maps to 70 + 40/8 = 75, and the end value 150 maps to
                    // 80. A mapped value below the current progress is dropped, so the animation
                    // never pulls back progress already reported.
                    if ((progress <= 70 ? progress : 70 + (progress - 70) / 8) >= currentProgress) {
                        if (progress <= 70) {
                            TDBrowserProgressBar.super.setProgress(progress);
                        } else {
                            TDBrowserProgressBar.super.setProgress(70 + (progress - 70) / 8);
                        }
                    }
                }
            });
        } else {
            // A repeat start cancels the running animation and replays it from 0.
            progressAnimator.cancel();
        }
        progressAnimator.start();
    }

    @Override
    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 5815, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 100 always applies, and the running animation cannot undo it, because its values peak at
        // 80.
        if (progress == 100) {
            super.setProgress(100);
        } else if (progress == 0) {
            super.setProgress(0);
            startProgressAnimation();
        } else if (progress <= 80 && progress > getProgress()
                || progress > 80) {//执行正常的load流程
            // Values up to 80 apply only if they raise the bar, so a real 30 over an animated 55
            // is ignored. Anything above 80 applies even when lower than the current value, so 85
            // after 90 sets 85.
            super.setProgress(progress);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 5816, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);

        if (loadingBitmap != null) {
            int p = getProgress();
            // The product is computed in int arithmetic before conversion: a width of 1080 at
            // progress 50 of max 100 gives 540. The left edge is half of that, scaled by 100, so
            // 270 here, and the bitmap trails behind the filled end.
            float progressW = barWidth * p / getMax();
            //因为绘制的是图片加载进度动画，所有图片宽度需要处理给一个padding
            final float MARGIN_LEFT = barWidth / 2.0f * p / 100.0f;
            if (MARGIN_LEFT + loadingBitmap.getWidth() <= progressW) {
                drawRect.set(MARGIN_LEFT, 0, MARGIN_LEFT + loadingBitmap.getWidth(),
                        getHeight());
            } else { //默认居右显示

                // When the bitmap at full width would overrun the filled end, it is squeezed to
                // end exactly there.
                drawRect.set(MARGIN_LEFT, 0, progressW, getHeight());
            }
            canvas.drawBitmap(loadingBitmap, null, drawRect, null);
        }
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5817, new Class[0], Void.TYPE).isSupported || !autoShow) {
            return;
        }
        if (fadeAnimation != null) {
            // Cancelling a running fade keeps it from hiding the bar again right after it is
            // shown.
            fadeAnimation.cancel();
        }

        setVisibility(VISIBLE);
    }

    public void fadeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5818, new Class[0], Void.TYPE).isSupported || !autoShow) {
            return;
        }
        // The returned animation is kept only so that show can cancel it.
        fadeAnimation = AlphaAnimationUtil.fadeOut(this, 200, null, true);
    }

    public void setAutoShow(boolean autoShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(autoShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5819, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.autoShow = autoShow;
        // Turning autoShow back on does not make the bar visible; that waits for the next show
        // call.
        if (!autoShow) {
            setVisibility(View.GONE);
        }
    }
}
