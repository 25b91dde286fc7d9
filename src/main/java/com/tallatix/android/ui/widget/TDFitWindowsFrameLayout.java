/*
 * A FrameLayout that first hands the system window insets it receives to an optional listener and
 * then applies FrameLayout's own handling. The listener gets the same Rect object that is then
 * passed to super.fitSystemWindows, so any change it makes to the rect affects the default
 * handling.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.widget.slidingLayer.SlidingMenu;

public class TDFitWindowsFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TDFitWindowsFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TDFitWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TDFitWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When no listener is set, only the default fitSystemWindows behaviour runs.
     */
    private SlidingMenu.OnFitSystemWindowListener fitSystemWindowsListener;

    public void setFitSystemWindowsListener(SlidingMenu.OnFitSystemWindowListener fitSystemWindowsListener) {
        this.fitSystemWindowsListener = fitSystemWindowsListener;
    }

    /**
     * 先把系统窗口的insets通知给监听器，再交给父类处理
     * */
    @Override
    public boolean fitSystemWindows(Rect insets) {
        // If the redirect handles the call, its boolean replaces both the listener call and the
        // default handling.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{insets}, this, changeQuickRedirect, false, 8682, new Class[]{Rect.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (fitSystemWindowsListener != null) {
            fitSystemWindowsListener.onFitSystemWindow(insets);
        }
        return super.fitSystemWindows(insets);
    }
}
