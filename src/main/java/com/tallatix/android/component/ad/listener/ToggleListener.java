/*
 * Receives the new on or off state whenever something is toggled.
 */
package com.tallatix.android.component.ad.listener;

public interface ToggleListener {
    void onToggle(boolean toggle);
}
