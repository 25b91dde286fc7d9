package com.tallatix.android.ui.view.reader.animation;

/** Timings shared by the page-turn animations, in milliseconds. */
public final class AnimationConfig {
    /** Cross-fade of a tap flip. */
    public static final long FADE_DURATION = 300;

    private AnimationConfig() {}
}
