/*
 * Grid layout manager whose vertical scrolling can be switched off at run time. setScrollEnabled
 * flips a flag, and canScrollVertically checks that flag before deferring to the grid's own
 * answer.
 */
package com.tallatix.android.ui.view.user.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 基因网格布局管理器，可禁止列表纵向滚动
 */
public class GeneGridLayoutManager extends GridLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True by default, so the manager scrolls like a normal grid until setScrollEnabled(false) is
     * called.
     */
    private boolean scrollEnabled = true;

    public GeneGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // A patch proxy check runs first; when it reports support, its result replaces the rest of
        // this method.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8233, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Both must hold: with the flag false the list never scrolls vertically, and with it true
        // the grid's own orientation rule still decides.
        return scrollEnabled && super.canScrollVertically();
    }
}
