/*
 * Declares argument-free resume and pause callbacks for a browser page.
 */
package com.tallatix.android.ui.view.browser;

public interface PageLifecycle {

    void onResumeBrowser();

    void onPauseBrowser();
}
