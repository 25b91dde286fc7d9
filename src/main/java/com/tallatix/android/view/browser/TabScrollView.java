/*
 * Draws a thumb drawable one row wide that slides horizontally to mark the current row.
 * setTargetRow animates offset toward rowWidth times the index through a TabScroller, which posts
 * itself each frame, updates offset and invalidates. setThumb must be called before the first
 * draw, since onDraw uses thumb.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

public class TabScrollView extends View {
	private TabScroller scroller;
	private Drawable thumb;
	private boolean thumbNeedsBounds;
	private int rowCount = 4;
	private int currentRow;
	private int rowWidth;
	int offset;

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int computeRowWidth() {
		int width = getWidth();
		// Integer division: width 480 with 4 rows gives 120.
		return width / this.rowCount;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds are set only on the first draw after setThumb, sized to one row and the full
		// height.
		if (this.thumbNeedsBounds) {
			int width = computeRowWidth();
			int height = getBottom() - getTop();
			this.thumb.setBounds(0, 0, width, height);
			this.thumbNeedsBounds = false;
		}

		canvas.translate(this.offset, 0.0F);
		this.thumb.draw(canvas);
		canvas.translate(-this.offset, 0.0F);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// rowWidth is recomputed on every layout, since getWidth is only meaningful after layout.
		setCountRow(this.rowCount);
	}

	public void setCountRow(int rowCount) {
		if (rowCount > 0) {
			this.rowCount = rowCount;
			this.rowWidth = computeRowWidth();
		}
	}

	public void setTargetRow(int index) {
		if (this.currentRow == index)
			return;
		this.currentRow = index;
		// Distance is relative to the current offset. With rowWidth 120, index 2 and offset 120,
		// dx is 120 and the thumb ends at 240.
		int targetX = this.rowWidth * this.currentRow - this.offset;

		// Any running scroller is stopped first, so only one updates offset.
		if (this.scroller != null) {
			this.scroller.stop();
		}

		this.scroller = new TabScroller(this);
		this.scroller.start(targetX);
	}

	public void setThumb(int drawable) {
		this.thumb = getContext().getResources().getDrawable(drawable);
		this.thumbNeedsBounds = true;
	}

	/** Moves the view's offset by a distance over 200 ms, one frame at a time. */
	static final class TabScroller implements Runnable {
		final TabScrollView view;
		final Scroller scroller;

		TabScroller(TabScrollView view) {
			this.view = view;
			this.scroller = new Scroller(view.getContext());
		}

		void start(int dx) {
			// Starts at the current offset and lasts 200 ms.
			scroller.startScroll(view.offset, 0, dx, 0, 200);
			view.post(this);
		}

		void stop() {
			scroller.abortAnimation();
			view.removeCallbacks(this);
		}

		public void run() {
			// computeScrollOffset returns false once the scroll is finished, which ends the
			// reposting.
			boolean more = scroller.computeScrollOffset();
			view.offset = scroller.getCurrX();
			view.invalidate();
			if (more) {
				view.post(this);
			}
		}
	}
}
