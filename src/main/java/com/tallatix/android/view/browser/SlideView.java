/*
 * Stacks a back panel and a front panel, and slides the front one horizontally to show or cover
 * the back one. onInterceptTouchEvent records the touch point and claims mostly horizontal drags.
 * On ACTION_UP, onTouchEvent weighs distance and velocity against the saved down event, then calls
 * openFrontView or openBackView. Each of these sets direction and calls animateToTarget, which
 * sets state to 4, notifies the scroll listener and starts a SlideScroller toward the target
 * scroll offset. setView must run before the open methods, since they use frontView, and a scroll
 * listener must be set before any animation.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallatix.android.common.util.BitmapUtil;

public class SlideView extends FrameLayout 
{
	private Context context;
	/**
	 * Shared by the intercept and touch handlers: obtained lazily, and recycled and cleared on
	 * ACTION_UP.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Copy of the last ACTION_DOWN event. onTouchEvent measures the swipe from its x, and the
	 * previous copy is recycled before being replaced.
	 */
	private MotionEvent downEvent;
	SlideScrollListener scrollListener;
	// 1: back panel shown, 2: front panel shown, 4: animating
	int state = 2;
	SlidePanel backContainer;
	SlidePanel frontContainer;
	View backView;
	View frontView;
	private ImageView shadowView;
	/**
	 * Smallest horizontal travel, 30 dp converted through BitmapUtil.dpToPx, that counts as a
	 * swipe on release.
	 */
	private final int minSwipeDistance = BitmapUtil.dpToPx(getContext(), 30);
	/**
	 * Width in pixels of the gradient strip beside the front view. It is also added to the
	 * slide-away target so the strip leaves the screen too.
	 */
	int shadowWidth = 70;
	/**
	 * Holds the largest height seen so far; the shadow bitmap is created once at this height.
	 */
	private int viewHeight;
	int viewWidth = 0;
	// 1: move the front panel aside, -1: move it back
	int direction = 0;
	private int touchSlop;
	private float downX;
	private float downY;
	private SlideScroller slideScroller;

	public SlideView(Context context)
	{
		super(context);
		this.context = context;
		backContainer = new SlidePanel(context);
		frontContainer = new SlidePanel(context);
		backContainer.setOnTouchListener(new SlideTouchListener());
		addView(backContainer);
		addView(frontContainer);
		backContainer.setFocusable(true);
		frontContainer.setFocusable(true);
		frontContainer.requestFocus();
		touchSlop = ViewConfiguration.getTouchSlop();
	}

	private void animateToTarget() {
		this.state = 4;
		int targetX;
		int currentX = this.frontContainer.getScrollX();

		if (direction == 1) {
			// Scroll distance that places the front panel fully aside. With viewWidth 480,
			// shadowWidth 70 and currentX 0, the scroller moves by 550.
			targetX = this.viewWidth + shadowWidth - currentX;
			scrollListener.onScroll(direction);
			if (slideScroller != null) {
				slideScroller.stop();
			}
			slideScroller = new SlideScroller(this);
			slideScroller.start(targetX);
		}

		if (direction == -1) {
			// Distance back to scroll 0; from currentX 550 this is -550.
			targetX = 0 - currentX;
			scrollListener.onScroll(direction);
			if (slideScroller != null) {
				slideScroller.stop();
			}
			slideScroller = new SlideScroller(this);
			slideScroller.start(targetX);
		}
	}

	private void enableDrawingCaches() {
		this.backContainer.setChildrenDrawnWithCacheEnabled(true);
		this.backContainer.setChildrenDrawingCacheEnabled(true);
		this.frontContainer.setChildrenDrawnWithCacheEnabled(true);
		this.frontContainer.setChildrenDrawingCacheEnabled(true);
	}

	public final int getState() {
		return this.state;
	}

	public final void resetToBack() {
		if (this.state == 1) {
			this.frontContainer.scrollTo(0, 0);
			this.frontView.setVisibility(View.VISIBLE);
			this.state = 2;
		}
	}

	public final void openBackView() {
		// A repeat request in the same direction is ignored while animating. A request in the
		// other direction stops the running scroller and starts a new one from the current
		// position.
		if ((this.state == 4)
				&& (this.direction == -1)) {
			return;
		}

		enableDrawingCaches();

		this.direction = -1;

		animateToTarget();
	}

	final void openFrontView() {
		if ((this.state == 4)
				&& (this.direction == 1)) {
			return;
		}

		enableDrawingCaches();

		this.frontView.requestLayout();

		InputMethodManager inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The soft keyboard is hidden only when the front panel holds the focused view.
		if ((inputMethodManager != null)
				&& (this.frontView.findFocus() != null)) {
			inputMethodManager.hideSoftInputFromWindow(this.frontView
					.findFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// The shadow is built lazily on the first slide-away. viewHeight must already be positive,
		// because Bitmap.createBitmap rejects a zero height.
		if (this.shadowView == null) {
			Bitmap shadowBitmap = Bitmap.createBitmap(this.shadowWidth,
					this.viewHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shadowBitmap);

			LinearGradient lg = new LinearGradient(0.0F, 0.0F, this.shadowWidth,
					0.0F, -1442840576, 0, Shader.TileMode.REPEAT);
			Paint paint = new Paint();
			paint.setColor(-16777216);
			paint.setShader(lg);
			canvas.drawRect(0.0F, 0.0F, this.shadowWidth,
					shadowBitmap.getHeight(), paint);

			this.shadowView = new ImageView(getContext());
			this.shadowView.setImageBitmap(shadowBitmap);
			// The shadow is added after the front view so it draws over it. setFgView re-adds it
			// after replacing the front view.
			this.frontContainer.addView(this.shadowView,
					new FrameLayout.LayoutParams(this.shadowWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		this.direction = 1;

		animateToTarget();
	}

	protected void dispatchDraw(Canvas canvas) {
		// The child order is fixed by the constructor: 0 is back, 1 is front. State 2 draws only
		// the front, state 1 only the back. Any other state, such as 4 while animating, draws
		// both, back first, so the front overlays it.
		boolean drawBack = ((this.state == 1) || (this.state == 2));

		if (drawBack) {
			if (this.state == 2) {
				drawChild(canvas, getChildAt(1), getDrawingTime());
			} else {
				drawChild(canvas, getChildAt(0), getDrawingTime());
			}
		} else {
			drawChild(canvas, getChildAt(0), getDrawingTime());
			drawChild(canvas, getChildAt(1), getDrawingTime());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		float y = ev.getY();
		float x = ev.getX();
		int xDiff;
		int yDiff;

		if (velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (downEvent != null) {
				downEvent.recycle();
			}
			downEvent = MotionEvent.obtain(ev);
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// downX and downY are overwritten on every move, so these differences are per-event
			// steps, not travel since the down.
			xDiff = (int) Math.abs(x - downX);
			yDiff = (int) Math.abs(y - downY);
			downX = x;
			downY = y;
			if ((yDiff > touchSlop || xDiff > touchSlop)){
				// This reduces to xDiff > 2 * yDiff. With xDiff 20 and yDiff 8, 20 > 18 and the
				// gesture is intercepted; with yDiff 12, 20 > 22 fails.
				if (xDiff > 0.5*xDiff + yDiff) {
					return true;
				}	
			}
			break;
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return false;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// viewWidth is refreshed on every layout and feeds the slide-away target.
		this.viewWidth = getWidth();
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Shrinking sizes are ignored, so viewHeight only grows.
		if (h > oldh)
			this.viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;

		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y;

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker
					.computeCurrentVelocity(1000, 2.14748365E9F);
			y = velocityTracker.getYVelocity();
			final float xVelocity = velocityTracker.getXVelocity();

			// In state 2 a release to the right of the down point is ignored, and in state 1 a
			// release to the left is ignored; result stays false.
			if (((this.state == 2) && (x - this.downEvent.getX() > 0))
					|| ((this.state == 1) && (this.downEvent
							.getX() - x > 0))) {
				break;
			}

			// A rightward swipe longer than minSwipeDistance with positive x velocity opens the
			// back view.
			if ((x - this.downEvent.getX() > this.minSwipeDistance)
					&& ((Math.abs(xVelocity) > -50.0F) || (Math
							.abs(y) > -50.0F))
					&& (xVelocity > 0.0F)) {
				openBackView();
				result = true;
			}

			// A leftward swipe counts when it is longer than minSwipeDistance, has more than 50
			// px/s of speed on either axis, and has negative x velocity. For example, down at 300
			// and up at 200 gives 100 of travel.
			if ((this.downEvent.getX() - x > this.minSwipeDistance)
					&& ((Math.abs(xVelocity) > 50.0F) || (Math
							.abs(y) > 50.0F))
					&& (xVelocity < 0.0F)) {
				openFrontView();
				result = true;
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
		}
		return result;
	}

	public void setFgView(View view) {
		// removeAllViews also removes the shadow, which is why it is re-added after the new view.
		this.frontContainer.removeAllViews();
		this.frontContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (this.shadowView != null) {
			this.frontContainer.addView(this.shadowView,
					new FrameLayout.LayoutParams(this.shadowWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		this.frontView = view;
	}

	/**
	 * Set the scroll listener.
	 * 
	 * @param listener
	 */
	public void setScrollListener(SlideScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * This setting has no effect.
	 * 
	 * @param snapBorderRatio
	 */
	public void setSnapBorderRatio(float snapBorderRatio) {
	}

	/**
	 * Attach the back view and front view.
	 * 
	 * @param backvView
	 *            view to be displayed at left panel.
	 * @param frontView
	 *            view to be displayed at right panel.
	 */
	public void setView(View backvView, View frontView) {
		// Views are added without clearing the panels first.
		this.backContainer.addView(backvView);
		this.frontContainer.addView(frontView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		this.backView = backvView;
		this.frontView = frontView;
	}
}
