/*
 * Base activity that lets the user close the screen by swiping right. onPostCreate builds a
 * SwipeBackHelper if initSwipeBack has not already run, then attaches the helper's inflated
 * SwipeBackLayout to the activity. findViewById falls back to that layout when the normal lookup
 * misses. The value passed to setSwipeBackEnable is stored in swipeBackEnableTemp and applied
 * again once the enter animation completes. getSwipeBackLayout and setSwipeBackEnable dereference
 * the helper, so they need onPostCreate or initSwipeBack to have run first. Each method first
 * offers its call to PatchProxy; when a loaded Robust patch reports isSupported, its result is
 * used and the body below is skipped.
 */
package com.tallatix.android.component.swipeback.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.swipeback.SwipeBackLayout;
import com.tallatix.android.component.swipeback.SwipeBackUtils;

/**
 * 右滑关闭页面
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackHost {

    /**
     * Set by Robust when a patch for this class is loaded; while it is null, the PatchProxy guards
     * fall through to the normal bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Last value passed to setSwipeBackEnable, true by default; onEnterAnimationComplete pushes it
     * to the layout again.
     */
    private boolean swipeBackEnableTemp = true;
    /**
     * Null until initSwipeBack runs, either from a subclass or lazily from onPostCreate.
     */
    private SwipeBackHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                3571, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Public so a subclass can create the helper earlier; it prepares the window and inflates the
     * layout but does not attach it.
     */
    public void initSwipeBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3572,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mHelper = new SwipeBackHelper(this);
        mHelper.initLayout();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3573, new Class[]{Bundle.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.onPostCreate(bundle);
        // Builds the helper only if a subclass has not already done so, so the layout is not
        // inflated a second time.
        if (mHelper == null) {
            initSwipeBack();
        }
        // Runs after super.onPostCreate, by which point the subclass's onCreate, including any
        // setContentView, has finished.
        mHelper.attachToActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 3574,
                new Class[]{int.class}, View.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // The activity's own views are searched first; the swipe layout is searched only when that
        // lookup returns null and a helper exists.
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return (T) mHelper.findViewInLayout(id);
        }
        return (T) v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3575,
                new Class[0], SwipeBackLayout.class);
        if (proxyResult.isSupported) {
            return (SwipeBackLayout) proxyResult.result;
        }
        // Dereferences mHelper, so this needs initSwipeBack or onPostCreate to have run.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3576,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        swipeBackEnableTemp = enable;
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3577,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Convert the translucent
        SwipeBackUtils.convertActivityToTranslucent(this);
        // Uses the same conversion that SwipeBackCallback performs at swipe start, run here before
        // the programmatic scroll that ends the activity.
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onEnterAnimationComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3578,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onEnterAnimationComplete();
        // Pushes the stored flag to the layout again now that the enter animation has finished.
        setSwipeBackEnable(swipeBackEnableTemp);
    }

}
