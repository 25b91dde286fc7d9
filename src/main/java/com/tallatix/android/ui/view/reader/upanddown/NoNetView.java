/*
 * A BaseView that only keeps the Line given to setLine and returns it from getLine, adding no
 * drawing of its own; getLine gives null until setLine runs.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;

public class NoNetView extends BaseView {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Line line;
    public NoNetView(Context context) {
        super(context);
    }

    public NoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Line getLine() {
        return line;
    }

    @Override
    public void setLine(Line line) {
        this.line = line;
    }
}
