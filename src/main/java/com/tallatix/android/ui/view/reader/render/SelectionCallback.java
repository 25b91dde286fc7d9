/*
 * Single-method callback signalling that a reader page is ready.
 */
package com.tallatix.android.ui.view.reader.render;

public interface SelectionCallback {
    void onPageReady();
}
