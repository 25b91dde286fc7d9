/*
 * Declares what a page host offers: script execution, loading state, reload through refresh2,
 * progress visibility, BrowserOptions menu items and history clearing.
 */
package com.tallatix.android.ui.view.browser;

import com.tallatix.android.ui.view.browser.info.BrowserOptions;

public interface BrowserHost {
    boolean isLoading();

    void executeScript(final String script);

    void refresh2();

    void setProgressVisible(boolean visible);

    void setMenuItems(final BrowserOptions options);

    BrowserOptions getMenuItems();

    void clearHistory();
}
