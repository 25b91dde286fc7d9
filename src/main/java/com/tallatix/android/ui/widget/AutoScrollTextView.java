/*
 * Scrolls one line of text leftward like a marquee, drawing it with its own anti-aliased paint.
 * measure copies the current text into the field that onDraw paints. startScroll posts a runnable
 * that invalidates the view every 16 ms, and each onDraw moves the offset one pixel left while
 * scrolling is set. A second copy follows the first at a fixed gap, and the offset jumps to that
 * copy once the first leaves the left edge, so the text repeats without a break. stopScroll and
 * onDetachedFromWindow cancel the runnable, and the flag and offset survive recreation through
 * SavedState; most methods first defer to PatchProxy when it reports the call as supported.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AutoScrollTextView extends AppCompatTextView {
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG;
    private static final long FRAME_DELAY_MS = 16;
    public static final String TAG = "AutoScrollTextView";
    public static ChangeQuickRedirect changeQuickRedirect;
    private int viewHeight;
    private Paint paint;
    /**
     * Stays empty until measure is called; onDraw paints this copy, not getText().
     */
    private String text;
    /**
     * 文字长度
     */
    private float textWidth = 0f;

    /**
     * view宽度
     */
    private float viewWidth = 0f;

    /**
     * 水平偏移量
     */
    private float scrollOffset = 0f;

    /**
     * 是否正在滚动
     */
    public boolean scrolling = false;

    /**
     * 文字间距
     */
    private int gap = 400;

    private final Rect textBounds = new Rect();
    /**
     * Re-posts itself after each invalidation, giving about 60 redraws a second and so about 60 px
     * of movement per second at one pixel per frame.
     */
    private Runnable scrollRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8422, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            scrolling = true;
            postInvalidate();
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
        this.paint = new TextPaint(PAINT_FLAGS);
        this.text = "";
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new TextPaint(PAINT_FLAGS);
        this.text = "";
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new TextPaint(PAINT_FLAGS);
        this.text = "";
    }

    public void measure(WindowManager windowManager) {
        if (PatchProxy.proxy(new Object[]{windowManager}, this, changeQuickRedirect, false, 8415, new Class[]{WindowManager.class}, Void.TYPE).isSupported) {
            return;
        }
        text = getText().toString();
        textWidth = paint.measureText(text);
        viewWidth = getWidth();
        // Falls back to the display width when the view has not been laid out yet and reports zero
        // width.
        if (viewWidth == 0f) {
            if (windowManager != null) {
                @SuppressWarnings("deprecation")
                Display display = windowManager.getDefaultDisplay();
                viewWidth = display.getWidth();
            }
        }
    }

    public Parcelable onSaveInstanceState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8416, new Class[0], Parcelable.class);
        if (proxyResult.isSupported) {
            return (Parcelable) proxyResult.result;
        }
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // The offset is saved with the flag so that after recreation the text is drawn from the
        // same position.
        savedState.scrolling = scrolling;
        savedState.scrollOffset = scrollOffset;
        return savedState;
    }

    public void onRestoreInstanceState(Parcelable state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 8417, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            return;
        }
        // States not built by onSaveInstanceState go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        scrolling = savedState.scrolling;
        // Only the fields are restored; no runnable is posted here, so frames resume after
        // startScroll is called.
        scrollOffset = savedState.scrollOffset;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public void startScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8418, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        scrolling = true;
        // Any pending runnable is removed before posting, so repeated calls keep a single loop.
        if (this.scrolling) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
    }

    public void stopScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8419, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        scrolling = false;
        // Removing the callback ends the loop; the offset is kept, so a later startScroll resumes
        // from the same place.
        removeCallbacks(scrollRunnable);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8420, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // The text size is copied from the view before the bounds are measured.
        paint.setTextSize(getTextSize());
        // Bounds are measured on every frame, so a text size change shows on the next draw.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Cached the first time the height is nonzero; later height changes are not read.
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }
        // Start of the following copy; e.g. bounds width 300, gap 400 and offset -100 give 600.
        int startAt2 = (int) (scrollOffset + textBounds.width() + gap);
        // Once the first copy is fully past the left edge it takes the place of the following one:
        // offset -300 with width 300 becomes -300 + 300 + 400 = 400.
        if (textBounds.width() <= Math.abs(scrollOffset) && scrollOffset < 0) {
            scrollOffset = startAt2;
        }

        // The baseline is the vertical middle plus a third of the text size, e.g. height 90 and
        // size 30 give 45 + 10 = 55.
        canvas.drawText(this.text, scrollOffset, viewHeight / 2 + getTextSize() / 3, this.paint);
        // The second copy is drawn only when it starts inside the view.
        if (startAt2 <= getMeasuredWidth()) {
            canvas.drawText(this.text, startAt2, viewHeight / 2 + getTextSize() / 3, this.paint);
        }
        if (!this.scrolling) {
            return;
        }
        // Moved after drawing and only while scrolling, so a stopped view keeps redrawing at a
        // fixed offset.
        scrollOffset -= 1;
    }

    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8421, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Cancels the pending runnable so no more redraws are posted for a detached view.
        stopScroll();
    }

    /**
     * Carries the flag and offset through a Parcel; writeToParcel and the Parcel constructor must
     * keep the same field order.
     */
    public static class SavedState extends View.BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object createFromParcel(Parcel in) {
                return create(in);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }

            public SavedState[] createArray(int size) {
                return new SavedState[size];
            }

            public SavedState create(Parcel in) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 8424, new Class[]{Parcel.class}, SavedState.class);
                return proxyResult.isSupported ? (SavedState) proxyResult.result : new SavedState(in);
            }
        };
        public boolean scrolling;
        public float scrollOffset = 0f;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read in the order writeToParcel writes them: the flag as an int, then the offset.
            scrolling = in.readInt() != 0;
            scrollOffset = in.readFloat();
        }

        public void writeToParcel(Parcel out, int flags) {
            if (PatchProxy.proxy(new Object[]{out, new Integer(flags)}, this, changeQuickRedirect, false, 8423, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.writeToParcel(out, flags);
            out.writeInt(scrolling ? 1 : 0);
            out.writeFloat(scrollOffset);
        }
    }
}
