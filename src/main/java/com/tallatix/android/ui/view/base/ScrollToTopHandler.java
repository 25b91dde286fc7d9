package com.tallatix.android.ui.view.base;

/** A screen that scrolls its content to the top, e.g. on a double tap of its toolbar. */
public interface ScrollToTopHandler {
    void scrollToTop();
}
