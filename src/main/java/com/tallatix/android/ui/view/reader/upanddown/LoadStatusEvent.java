/*
 * Carries the outcome of a chapter or book load, posted over EventBus to subscribers.
 */
package com.tallatix.android.ui.view.reader.upanddown;

/**
 * Description : 加载状态
 */
public class LoadStatusEvent {
    /**
     * success = 0;failed = 1
     */
    public int status;

    public LoadStatusEvent(int status) {
        this.status = status;
    }
}
