/*
 * Shows or hides a view with an alpha fade, or at once when animation is off. fadeIn makes the
 * view visible first and then runs a 0-to-1 decelerating fade that keeps its final state. fadeOut
 * runs a 1-to-0 fade and sets the view GONE only once that fade ends, passing each callback on to
 * the caller's listener. Both methods return the started animation. They return null when nothing
 * was animated or the view is null, and return the patch's result instead when PatchProxy reports
 * the call handled.
 */
package com.tallatix.android.ui.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AlphaAnimationUtil {
    /**
     * Redirect handed to the PatchProxy checks at the top of both static methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static AlphaAnimation fadeIn(final View view, int durationMillis, final Animation.AnimationListener listener, boolean animate) {
        // The boolean goes into the argument array boxed as a Byte, 1 for true and 0 for false,
        // while its declared class stays Boolean.TYPE.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, Integer.valueOf(durationMillis), listener, new Byte(animate ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8751, new Class[]{View.class, Integer.TYPE, Animation.AnimationListener.class, Boolean.TYPE}, AlphaAnimation.class);
        if (proxy.isSupported) {
            return (AlphaAnimation) proxy.result;
        } else if (view == null) {
            return null;
        } else {
            // Without animation the alpha is also forced to 1, so a view left partly transparent
            // by an earlier setAlpha turns fully opaque at once.
            if (!animate) {
                view.setAlpha(1.0f);
                view.setVisibility(View.VISIBLE);
                return null;
            }
            // The view has to be VISIBLE before the fade starts, or the animation would run on a
            // view that is not drawn.
            view.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration((long) durationMillis);
            // Fill-after keeps the final 1.0 alpha transformation applied after the last frame.
            animation.setFillAfter(true);
            // A null listener is allowed, and the animation then runs with no callbacks.
            if (listener != null) {
                animation.setAnimationListener(listener);
            }
            view.startAnimation(animation);
            return animation;
        }
    }

    public static AlphaAnimation fadeOut(final View view, int durationMillis, final Animation.AnimationListener listener, boolean animate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, Integer.valueOf(durationMillis), listener, new Byte(animate ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8752, new Class[]{View.class, Integer.TYPE, Animation.AnimationListener.class, Boolean.TYPE}, AlphaAnimation.class);
        if (proxy.isSupported) {
            return (AlphaAnimation) proxy.result;
        } else if (view == null) {
            return null;
        } else {
            if (animate) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration((long) durationMillis);
                // This wrapper hides the view itself, so the caller's listener is optional and
                // each callback checks it for null separately.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onAnimationStart(Animation animation) {
                        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8753, new Class[]{Animation.class}, Void.TYPE).isSupported && listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8754, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                            // GONE is set only when the fade finishes, so the view stays laid out
                            // while it fades. It is set before the caller's onAnimationEnd, so
                            // that callback already sees the view hidden.
                            view.setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onAnimationEnd(animation);
                            }
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8755, new Class[]{Animation.class}, Void.TYPE).isSupported && listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
                view.startAnimation(animation);
                return animation;
            }
            // Without animation the view is hidden at once and no listener callback fires.
            view.setVisibility(View.GONE);
            return null;
        }
    }
}
