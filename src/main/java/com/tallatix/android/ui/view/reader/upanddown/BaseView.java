/*
 * A LinearLayout base for the up-and-down reader's views that only holds a public Line reference,
 * with a plain getter and setter and no layout or drawing of its own.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 滑动视图的基本类
 */
public class BaseView extends LinearLayout {
	public static ChangeQuickRedirect changeQuickRedirect;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Line line;

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}

}
