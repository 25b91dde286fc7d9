package com.tallatix.android.ui.view.base;

/** A page of the main screen that scrolls back to its top when its tab is tapped again. */
public interface PageSelect {
    void scrollToTop();
}
