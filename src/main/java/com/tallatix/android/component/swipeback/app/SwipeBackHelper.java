/*
 * Owns the SwipeBackLayout for one activity. initLayout clears the window and decor backgrounds
 * and inflates the layout without attaching it. attachToActivity then hands the activity to that
 * layout, so initLayout must come first or attachToActivity dereferences a null field.
 * findViewInLayout lets the activity search the layout's views and returns null before inflation.
 */
package com.tallatix.android.component.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.swipeback.SwipeBackLayout;

/**
 * 右滑关闭页面，Helper，在 Activity 中使用。
 */
public class SwipeBackHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SwipeBackLayout swipeBackLayout;

    private Activity activity;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void initLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3579,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window background becomes transparent and the decor view's background is removed, so
        // this window has no opaque layer behind its content.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        // Inflated with a null parent, so the view is in no view tree; it stays detached until
        // attachToActivity hands it the activity.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(
                R.layout.swipeback_layout, null);

    }

    public void attachToActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3580,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewInLayout(int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 3581,
                new Class[]{int.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Null before initLayout has run, in which case no view can be found.
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

}
