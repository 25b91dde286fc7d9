/*
 * Draws a TextView's text itself, wrapping it character by character to the content width and
 * capping the drawn lines with a trailing ellipsis. onTextChanged and setMaxLines raise the
 * textChanged flag. onDraw then refreshes the inner LineLayout through getLineLayout, hands it the
 * saved line cap, re-splits the text if it differs, and lets LineLayout paint the lines and resize
 * the view to fit them. Most methods first call PatchProxy, and when it reports the call as
 * supported they return its result without running their own body.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class AdaptableTextView extends TextView {
    LineLayout layout;
    /**
     * Raised by onTextChanged and setMaxLines, and cleared by onDraw once the layout text has been
     * compared with getText().
     */
    boolean textChanged = false;
    // Set from setMaxLines, which TextView's constructor may call; setHeight later resets getMaxLines().
    int maxLineCount;
    public static ChangeQuickRedirect changeQuickRedirect;

    public AdaptableTextView(Context context) {
        super(context);
    }

    public AdaptableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int lengthAfter) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(start), new Integer(before), new Integer(lengthAfter)}, this, changeQuickRedirect, false, 8404, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onTextChanged(text, start, before, lengthAfter);
        // The layout is not rebuilt here; the flag defers the work to the next draw.
        textChanged = true;
    }

    /**
     * Goes through getLineLayout, which re-splits the text on every call, so the count follows the
     * current text, width and line height rather than the state of the last draw.
     */
    public int getLineCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8405, new Class[0], Integer.TYPE);
        return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : getLineLayout().getLineCount();
    }

    public void setMaxLines(int maxlines) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxlines)}, this, changeQuickRedirect, false, 8406, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setMaxLines(maxlines);
        maxLineCount = maxlines;
        // Forces a re-check of the text on the next draw. The count is passed on to LineLayout
        // on the next draw.
        textChanged = true;
    }

    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8407, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Creates or refreshes the layout before the cap is applied; the cap is pushed on every
        // draw because maxLineCount may change between draws.
        getLineLayout();
        layout.setMaxLines(maxLineCount);
        if (textChanged) {
            textChanged = false;
            String CurrentText = getText().toString();
            // Only a differing string triggers another split, since setText re-runs splitLines
            // over the whole text.
            if (!layout.getText().equals(CurrentText)) {
                layout.setText(CurrentText);
            }
        }
        layout.draw(canvas);
    }

    private LineLayout getLineLayout() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8408, new Class[0], LineLayout.class);
        if (proxyResult.isSupported) {
            return (LineLayout) proxyResult.result;
        }
        // Colour and drawable state are set on every call, before the layout is created or updated
        // with this paint.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        if (layout == null) {
            // Width is the measured width minus horizontal padding, e.g. 300 - 16 - 16 = 268 px;
            // before measurement it can be zero or negative, and each character then gets a line
            // of its own.
            layout = new LineLayout(getText().toString(), paint, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getLineHeight());
        } else {
            // update keeps the existing paint and maxLines and re-splits the text.
            layout.update(getText().toString(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getLineHeight());
        }
        return layout;
    }

    /**
     * Holds the split lines and the line cap and draws them; as an inner class it reads the view's
     * padding and calls setHeight on the view.
     */
    private class LineLayout {
        /**
         * Zero, or a value above the line count, means no cap; see draw.
         */
        int maxLines;
        ArrayList<String> lines = new ArrayList<>();
        int lineHeight;
        int width;
        private TextPaint paint;
        private String text;
        public static ChangeQuickRedirect changeQuickRedirect;

        public LineLayout(String text, TextPaint paint, int width, int lineHeight) {
            this.lineHeight = lineHeight;
            this.width = width;
            this.paint = paint;
            this.text = text;
            splitLines();
        }

        public void update(String text, int width, int lineHeight) {
            if (PatchProxy.proxy(new Object[]{text, new Integer(width), new Integer(lineHeight)}, this, changeQuickRedirect, false, 8409, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            this.lineHeight = lineHeight;
            this.width = width;
            this.text = text;
            splitLines();
        }

        // Breaks the text into lines at newlines and wherever the next character would exceed the width.
        private void splitLines() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8410, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Cleared first so each split starts fresh; empty text leaves no lines, and a trailing
            // newline adds no final empty line.
            lines.clear();
            int currentWidth = 0;
            int offset = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                float[] widths = new float[1];
                String textChar = String.valueOf(c);
                // Each character is measured on its own and rounded up below, so a 5.2 px glyph
                // counts as 6 px.
                paint.getTextWidths(textChar, widths);
                if (c == '\n') {
                    // The newline itself goes into neither line.
                    lines.add(text.substring(offset, i));
                    offset = i + 1;
                    currentWidth = 0;
                } else {
                    currentWidth += (int) Math.ceil(widths[0]);
                    // The i > offset test keeps at least one character on every line, so a glyph
                    // wider than the whole width still gets a line and the loop cannot stall.
                    if (currentWidth > width && i > offset) {
                        lines.add(text.substring(offset, i));
                        offset = i;
                        currentWidth = 0;
                        // Stepping back re-measures the overflowing character as the first of the
                        // next line. Example: width 20 and 6 px glyphs for "abcd": a=6, b=12,
                        // c=18, d=24 overflows, so "abc" is added and d restarts at 6.
                        i--;
                    } else {
                        // When the last character overflows, the stepped-back pass reaches this
                        // branch again and adds it as its own line.
                        if (i == text.length() - 1) {
                            lines.add(text.substring(offset, text.length()));
                        }
                    }
                }
            }
        }

        public void draw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8411, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
                return;
            }
            // With maxLines 2 and five lines, count is 2; with maxLines 0 or 7, all five are
            // drawn.
            int count = maxLines > 0 && maxLines <= lines.size() ? maxLines : lines.size();
            // Sets the view height from the number of drawn lines plus vertical padding, when it
            // differs from the height already set.
            int height = lineHeight * count + getPaddingBottom() + getPaddingTop();
            // Example: lineHeight 40, three lines and padding 10 top and bottom give 140.
            if (getMinHeight() != height || getMaxHeight() != height) {
                setHeight(height);
            }
            for (int i = 0; i < count; i++) {
                String text = lines.get(i);
                if (i == count - 1) {
                    // Only the last drawn line is shortened, and only when lines remain hidden
                    // after it; its last three characters, or all of a shorter line, become "...".
                    if (i < lines.size() - 1) {
                        text = text.substring(0, Math.max(0, text.length() - 3)) + "...";
                    }
                }
                // The baseline sits one text size below the top padding and moves down one
                // lineHeight per line.
                canvas.drawText(text, getPaddingLeft(), getPaddingTop() + paint.getTextSize() + lineHeight * i, paint);
            }
        }

        public void setText(String text) {
            if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8412, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            this.text = text;
            splitLines();
        }

        public String getText() {
            return this.text;
        }

        /**
         * Stores the cap only; draw applies it, so no re-split is needed.
         */
        public void setMaxLines(int maxlines) {
            this.maxLines = maxlines;
        }

        public int getMaxLines() {
            return this.maxLines;
        }

        public int getLineCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8413, new Class[0], Integer.TYPE);
            return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : lines.size();
        }

        public int getLineEndOffset(int line) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(line)}, this, changeQuickRedirect, false, 8414, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            int offset = 0;
            for (int i = 0; i <= line; i++) {
                offset += lines.get(i).length();
            }
            return offset;
        }
    }
}
