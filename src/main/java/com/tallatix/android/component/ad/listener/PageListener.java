/*
 * Callbacks for a page being shown or hidden, and for index changes.
 */
package com.tallatix.android.component.ad.listener;

public interface PageListener {
    void onPageShown(int page);
    void onPageHidden(int page);
    void onPageChanged(int index);
}
