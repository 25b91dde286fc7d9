/*
 * Holds a point's coordinates and a value that each advance() call moves by stepSize. The value
 * swings between LOWER_THRESHOLD and UPPER_THRESHOLD, and phase remembers the direction between
 * calls.
 */
package com.tallatix.android.ui.widget;

import com.meituan.robust.ChangeQuickRedirect;

public class RadarPoint {
    public static final int LOWER_THRESHOLD = 5;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int UPPER_THRESHOLD = 20;
    private static final int PHASE_RISING = 1024;
    private static final int PHASE_FALLING = 2048;

    private static float stepSize = 0.4f;
    private int phase = PHASE_RISING;
    public float x;
    public float y;
    public float value;

    public RadarPoint(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    /**
     * Example: a rising 19.8 becomes 20.2. The next call sees it at or above 20, switches to
     * falling and gives 19.8, so the value can pass a bound by up to one step.
     */
    public void advance() {
        if (value >= UPPER_THRESHOLD) {
            phase = PHASE_FALLING;
            value -= stepSize;
        } else if (value <= LOWER_THRESHOLD) {
            phase = PHASE_RISING;
            value += stepSize;
        } else if (phase == PHASE_FALLING) {
            value -= stepSize;
        } else {
            value += stepSize;
        }
    }
}
