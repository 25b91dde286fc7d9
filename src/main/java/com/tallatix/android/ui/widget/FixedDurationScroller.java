/*
 * Scroller subclass whose two startScroll overloads both hand the base Scroller the duration field
 * instead of any caller value. When PatchProxy reports a call handled, that overload starts no
 * scroll at all.
 */
package com.tallatix.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Scroller that always uses its own fixed duration, ignoring any requested one.
 */
public class FixedDurationScroller extends Scroller {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Milliseconds passed to the base class by both overloads. No member here changes it, so 800
     * applies throughout.
     */
    private int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint({"NewApi"})
    public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * requestedDuration only matches the base signature and is dropped. A request of 250 still
     * scrolls for 800 ms.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(startX), Integer.valueOf(startY), Integer.valueOf(dx), Integer.valueOf(dy), Integer.valueOf(requestedDuration)}, this, changeQuickRedirect, false, 8901, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * The base four-argument form would use its own default duration, and routing it here gives it
     * the same 800 ms.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(startX), Integer.valueOf(startY), Integer.valueOf(dx), Integer.valueOf(dy)}, this, changeQuickRedirect, false, 8902, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
