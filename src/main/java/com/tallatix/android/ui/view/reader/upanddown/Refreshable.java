/*
 * Declares one no-argument refresh method for implementers to provide.
 */
package com.tallatix.android.ui.view.reader.upanddown;

public interface Refreshable {
    void refresh();
}
