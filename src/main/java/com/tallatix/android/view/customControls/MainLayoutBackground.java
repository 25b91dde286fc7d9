/*
 * Fills its whole drawing rectangle with a configurable anti-aliased paint before drawing its
 * children, giving a colored cover behind them. The setters only change the paint and do not
 * invalidate, so changes show on the next redraw.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainLayoutBackground extends FrameLayout {
	Paint paint = null;
	public MainLayoutBackground(Context context) {
		super(context);
		initPaint();
	}
	public MainLayoutBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public MainLayoutBackground(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	//初始化背景画笔
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setCoverColour(int coverColor) {
		paint.setColor(coverColor);
	}

	/**
	 * Takes an int, so it overloads View.setAlpha(float) and affects only the cover paint, not the
	 * view's transparency.
	 */
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Rect rect = new Rect();
		getDrawingRect(rect);
		// Drawing before super.dispatchDraw keeps the children on top of the cover.
		canvas.drawRect(rect, paint);
		super.dispatchDraw(canvas);
	}
}
