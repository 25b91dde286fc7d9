/*
 * Holds nine boolean switches for a browser page, such as hiding the menu or toolbar, disabling
 * pull refresh or swipe back, blocking external apps and routing all URLs. Both constructors are
 * private, so outside code gets an instance through fromBits, which decodes an int of BrowserFlags
 * bits. Callers may then change single switches through the setters. Instances are plain mutable
 * objects with no synchronization.
 */
package com.tallatix.android.ui.view.browser;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BrowserPolicy {
    /**
     * Robust hot-fix hook for the class; while a patch is installed here, PatchProxy.proxy can
     * answer fromBits in place of its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Defaults apply only through the no-argument constructor; fromBits overwrites every field, so
     * hideMenu is true there only if bit 8 is set.
     */
    private boolean hideMenu = true;
    private boolean hideToolbar = false;
    private boolean showGoHome;
    private boolean showSearch;
    private boolean disablePullRefresh;
    private boolean disableSwipeBack;
    private boolean blockExternalApps;
    private boolean disableProgressAnimation;
    private boolean routeAllUrls;

    /**
     * Leaves the field initializers in effect: hideMenu true and the other eight switches false.
     */
    private BrowserPolicy() {
    }

    private BrowserPolicy(int flags) {
        // Each field tests one single-bit mask, for example flags 12 sets hideMenu and hideToolbar and
        // leaves all others false.
        this.hideMenu = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_HIDE_MENU));
        this.hideToolbar = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_HIDE_TOOLBAR));
        this.showGoHome = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_SHOW_GO_HOME));
        this.showSearch = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_SHOW_SEARCH));
        this.disablePullRefresh = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_DISABLE_PULL_REFRESH));
        this.disableSwipeBack = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_DISABLE_SWIPE_BACK));
        this.blockExternalApps = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_BLOCK_EXTERNAL_APPS));
        this.disableProgressAnimation = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_DISABLE_PROGRESS_ANIMATION));
        this.routeAllUrls = (BrowserFlags.hasFlag(flags, BrowserFlags.FLAG_ROUTE_ALL_URLS));
    }

    /**
     * Returns a fresh policy on each call unless the patch hook answers, so one caller's setter
     * changes do not reach policies other callers got.
     */
    public static BrowserPolicy fromBits(int flags) {
        // The int is boxed into the argument array, and its parameter type is given as
        // Integer.TYPE so a patch can match the int signature; when isSupported, the patch's
        // object is cast and returned as is.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(flags)}, null, changeQuickRedirect, true, 5684, new Class[]{Integer.TYPE}, BrowserPolicy.class);
        if (result.isSupported) {
            return (BrowserPolicy) result.result;
        }
        return new BrowserPolicy(flags);
    }

    public boolean getHideMenu() {
        return this.hideMenu;
    }

    /**
     * Setters change only this instance and write nothing back to any flag int, so a later
     * fromBits with the same value still yields the decoded settings.
     */
    public void setHideMenu(boolean hideMenu) {
        this.hideMenu = hideMenu;
    }

    public boolean getHideToolbar() {
        return this.hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    public boolean getShowGoHome() {
        return this.showGoHome;
    }

    public void setShowGoHome(boolean showGoHome) {
        this.showGoHome = showGoHome;
    }

    public boolean getShowSearch() {
        return this.showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public boolean getDisablePullRefresh() {
        return this.disablePullRefresh;
    }

    public void setDisablePullRefresh(boolean disablePullRefresh) {
        this.disablePullRefresh = disablePullRefresh;
    }

    public boolean getDisableSwipeBack() {
        return this.disableSwipeBack;
    }

    public void setDisableSwipeBack(boolean disableSwipeBack) {
        this.disableSwipeBack = disableSwipeBack;
    }

    public boolean getBlockExternalApps() {
        return this.blockExternalApps;
    }

    public void setBlockExternalApps(boolean blockExternalApps) {
        this.blockExternalApps = blockExternalApps;
    }

    public boolean getDisableProgressAnimation() {
        return this.disableProgressAnimation;
    }

    public void setDisableProgressAnimation(boolean disableProgressAnimation) {
        this.disableProgressAnimation = disableProgressAnimation;
    }

    public boolean getRouteAllUrls() {
        return this.routeAllUrls;
    }

    public void setRouteAllUrls(boolean routeAllUrls) {
        this.routeAllUrls = routeAllUrls;
    }
}
