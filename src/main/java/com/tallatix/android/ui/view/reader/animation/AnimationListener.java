/*
 * Callbacks a page animation fires to request redraws and report flips.
 */
package com.tallatix.android.ui.view.reader.animation;

public interface AnimationListener {
    public void onFrameUpdate();

    public void onFlipComplete(boolean forward);

    public void onFlipCancel();
}
