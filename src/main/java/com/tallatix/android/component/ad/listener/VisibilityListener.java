/*
 * Notified with true or false each time the watched visibility changes.
 */
package com.tallatix.android.component.ad.listener;

public interface VisibilityListener {
    void notifyChanged(boolean visible);
}
