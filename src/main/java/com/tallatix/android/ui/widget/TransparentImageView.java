/*
 * An image view whose alpha follows its pressed and enabled states.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView that turns half transparent while pressed or disabled. */
public class TransparentImageView extends AppCompatImageView {
    public TransparentImageView(Context context) {
        super(context);
    }

    public TransparentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on each state change, so alpha drops to 0.5 while the view is pressed or disabled
        // and returns to 1 otherwise.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
