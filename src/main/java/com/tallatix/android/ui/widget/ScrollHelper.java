/*
 * Tells whether the current scrollable view is at its top, and flings it, for AdapterView,
 * ScrollView and WebView. The view comes from the provider given to setViewProvider or either
 * alias; with no provider it comes from the fallback view. It is looked up again on every call, so
 * swapping the provider takes effect at once. Each method first passes its arguments to
 * PatchProxy.proxy, and when the result is supported it returns that result instead of running its
 * own body.
 */
package com.tallatix.android.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScrollHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface ViewVisibilityListener {
        public View getScrollableView();
    }

    /**
     * SDK level read once at construction. fling uses it to choose between AbsListView.fling and
     * smoothScrollBy.
     */
    private int sdkVersion;

    /**
     * When non-null this wins over fallbackView; set it back to null to use the fallback.
     */
    private ScrollHelper.ViewVisibilityListener viewProvider;
    private View fallbackView;

    public ScrollHelper() {
        sdkVersion = android.os.Build.VERSION.SDK_INT;
    }

    public void setViewProvider(ScrollHelper.ViewVisibilityListener viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * This and setCurrentScrollable are aliases of setViewProvider and write the same field.
     */
    public void setCurrentScrollableContainer(ScrollHelper.ViewVisibilityListener container) {
        setViewProvider(container);
    }

    public void setCurrentScrollable(ScrollHelper.ViewVisibilityListener container) {
        setViewProvider(container);
    }

    public void setFallbackView(View fallbackView) {
        this.fallbackView = fallbackView;
    }

    private View getScrollableView() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8614, new Class[0], View.class);
        if (patchResult.isSupported) {
            return (View) patchResult.result;
        }
        if (this.viewProvider == null)
            return this.fallbackView;
        else
            return this.viewProvider.getScrollableView();
    }

    public boolean isAtTop() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8615, new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        View view = getScrollableView();
        // With neither a provider nor a fallback view there is nothing to check, so the answer is
        // "not at top".
        if (view == null) return false;
        // AdapterView covers ListView and GridView. Any other non-null view type throws
        // IllegalStateException, so the provider must supply one of the three handled types.
        if (view instanceof AdapterView) {
            return isAdapterAtTop((AdapterView) view);
        } else if (view instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) view);
        } else if (view instanceof WebView) {
            return isWebViewAtTop((WebView) view);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    private static boolean isAdapterAtTop(AdapterView mAdapterView) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{mAdapterView}, null, changeQuickRedirect, true, 8616, new Class[]{AdapterView.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        boolean result = false;
        if (mAdapterView != null) {
            int firstVisiblePosition = mAdapterView.getFirstVisiblePosition();
            View v = mAdapterView.getChildAt(0);
            // An adapter view with no children, because its adapter is empty or it is not yet laid
            // out, counts as at top.
            if (v == null) {
                result = true;
            } else if (firstVisiblePosition == 0 && v != null && v.getTop() == 0) {
                result = true;
            }
        }
        return result;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{scrollView}, null, changeQuickRedirect, true, 8617, new Class[]{ScrollView.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // Any scroll offset of 0 or less counts as top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 8618, new Class[]{WebView.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        return webView != null && webView.getScrollY() <= 0;
    }

    @SuppressLint("NewApi")
    public void fling(int velocityY, int moveSize, int fadeTime) {
        if (PatchProxy.proxy(new Object[]{new Integer(velocityY), new Integer(moveSize), new Integer(fadeTime)}, this, changeQuickRedirect, false, 8619, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        View view = getScrollableView();
        // On Lollipop and later the list is flung with the velocity. Below that it scrolls
        // moveSize pixels over fadeTime milliseconds instead, so callers pass both forms. Null or
        // other view types are ignored.
        if (view instanceof AbsListView) {//listview absListView support fling
            AbsListView listView = (AbsListView) view;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(velocityY);
            } else {
                listView.smoothScrollBy(moveSize, fadeTime);
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            scrollView.fling(velocityY);
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            // WebView is flung vertically only, with zero horizontal velocity.
            webView.flingScroll(0, velocityY);
        }
    }
}
