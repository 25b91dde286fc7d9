/*
 * Renders a page-curl flip in which a touch lifts the top-right or bottom-right corner of the
 * page. The fold, the revealed next page, the mirrored back of the curled flap and several
 * gradient shadows are all built from quadratic Bezier points. Touch callbacks choose a region and
 * a corner, clamp the touch point and ask the listener to redraw. drawFrame then runs calcPoints
 * and four draw helpers, which share touchPoint, the bezier* and corner* points, cornerPath and
 * shadowPath. On release, onFrameUpdate starts a thread that moves the touch point with the
 * scroller until it ends or running is cleared, then reports onFlipComplete.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页效果2
 */
public class BezierCurlAnimation extends PageAnimation {
	/**
	 * Touch regions set by updateTouchRegion: the left half, the right half above the middle, and
	 * the right half at or below it. They decide the clamping, the lifted corner and which
	 * mirrored drawable each draw step uses.
	 */
	private static final int REGION_LEFT = 0;
	private static final int REGION_UPPER = 1;
	private static final int REGION_LOWER = 2;
	/**
	 * Passed to every PatchProxy.proxy call below; when the result reports isSupported, the method
	 * returns without running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * View diagonal, used as the long side of each shadow strip so a rotated strip still spans the
	 * whole fold.
	 */
	private float diagonal;
	/**
	 * Distance from the touch point to the lifted corner, set by calcPoints. Shadow widths scale
	 * with it: a quarter for the revealed-page shadow, a tenth for the fold shadows.
	 */
	private float touchDistance;
	/**
	 * Fold angle set by calcPoints. drawNextPageArea and drawNextPageShadow rotate by it around
	 * bezierStart so their vertical gradient strips line up with the fold.
	 */
	private float rotateDegrees;
	/**
	 * Start and end colours of the gradients. Each pair is shared by a left/right or top/bottom
	 * pair of drawables built in initShadows.
	 */
	private int[] leftShadowColors = { 0xff111111, 0x111111 };
	private int[] innerShadowColors = { 0x333333, 0xb0333333 };
	private int[] backShadowColors = { 0x80111111, 0x111111 };
	private GradientDrawable leftShadow;
	private GradientDrawable rightShadow;
	private GradientDrawable leftInnerShadow;
	private GradientDrawable rightInnerShadow;
	private GradientDrawable backRightShadow;
	private GradientDrawable backLeftShadow;
	private GradientDrawable backTopShadow;
	private GradientDrawable backBottomShadow;
	/**
	 * Lifted corner: cornerX is always the width, and cornerY is 0 or height, as chosen by
	 * updateCorner.
	 */
	private int cornerX;
	private int cornerY = 0;
	/**
	 * Outline of the curled corner. drawCurrentPageArea builds it, and the three later draw steps
	 * of the same frame reuse it as a clip; shadowPath is scratch space that each later step
	 * rebuilds for its own clip.
	 */
	private Path cornerPath = new Path();
	private Path shadowPath = new Path();
	private Paint bitmapPaint;
	private PointF touchPoint = new PointF();
	/**
	 * Points of the curve that meets the edge y = cornerY (start, control, middle, end);
	 * calcPoints refills them every frame.
	 */
	private PointF bezierStart = new PointF();
	private PointF bezierControl = new PointF();
	private PointF bezierMid = new PointF();
	private PointF bezierEnd = new PointF();
	/**
	 * Matching points of the curve that meets the right edge x = cornerX.
	 */
	private PointF cornerStart = new PointF();
	private PointF cornerControl = new PointF();
	private PointF cornerMid = new PointF();
	private PointF cornerEnd = new PointF();
	private Matrix shadowMatrix = new Matrix();
	/**
	 * Nine values in Matrix.setValues order, used as a geometric matrix. drawNextPageShadow
	 * overwrites entries 0, 1, 3 and 4 each frame; entry 8 stays 1.
	 */
	private float[] colorMatrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1 };
	/**
	 * Release band, a tenth of the width; onTouchUp finishes some flips only when the finger lifts
	 * inside it.
	 */
	private float edgeWidth = 0f;
	/**
	 * A sixth of the height. clampY keeps upper touches within it of the top and lower touches
	 * within it of the bottom.
	 */
	private float heightLimit = 0f;
	private int touchRegion = REGION_LEFT;
	/**
	 * Duration passed to the scroller; finishing runs from the right regions use a quarter of it.
	 */
	private int animationDuration = 300;
	private int backgroundColor = 0xffffffff;

	/**
	 * For a 1080x1920 view, diagonal is about 2202.9, edgeWidth is 108 and heightLimit is 320.
	 */
	public BezierCurlAnimation(int width, int height, int backgroundColor) {
		scroller = new ValueScroller();
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		diagonal = (float) Math.hypot(width, height);
		edgeWidth = width / 10.0f;
		heightLimit = height / 6.0f;
		initShadows();
		bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		// In ColorMatrix row order, red, green and blue are each scaled by 0.55 plus 80, and alpha
		// becomes 0.2 of the source. The back of the flap drawn with bitmapPaint therefore appears
		// washed out and mostly transparent.
		ColorMatrix cm = new ColorMatrix();
		float array[] = { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 };
		cm.set(array);
		bitmapPaint.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	@Override
	public synchronized void onSizeChanged(int width, int height) {
		if (PatchProxy.proxy(new Object[] { new Integer(width), new Integer(height) }, this, changeQuickRedirect, false, 6509, new Class[] { Integer.TYPE, Integer.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		this.width = width;
		this.height = height;
		diagonal = (float) Math.hypot(width, height);
		edgeWidth = width / 10;
		heightLimit = height / 6;
	}

	@Override
	public void onFlipComplete(boolean forward) {
		this.forward = forward;
	}

	/**
	 * 初始化阴影
	 */
	private void initShadows() {
		if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6510, new Class[] {}, Void.TYPE).isSupported) {
			return;
		}
		rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, leftShadowColors);
		rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, leftShadowColors);
		leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightInnerShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, innerShadowColors);
		rightInnerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		leftInnerShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, innerShadowColors);
		leftInnerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
		backLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
		backRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backShadowColors);
		backTopShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, backShadowColors);
		backBottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	@Override
	public void onTouchDown(float x, float y) {
		if (PatchProxy.proxy(new Object[] { new Float(x), new Float(y) }, this, changeQuickRedirect, false, 6511, new Class[] { Float.TYPE, Float.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		try {
			running = false;
			dragging = false;
			updateTouchRegion(x, y);
			y = clampY(y);
			setTouchPoint(x, y);
			updateCorner(touchPoint.x, touchPoint.y);
			// Asks the host to redraw through the listener. This class's own onFrameUpdate would
			// start an animation instead.
			listener.onFrameUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 约束Y坐标范围
	 */
	private float clampY(float y) {
		switch (touchRegion) {
		case REGION_LEFT:
			if (y > heightLimit) {
				y = heightLimit;
			}
			break;
		case REGION_UPPER:
			if (y > heightLimit) {
				y = heightLimit;
			}
			break;
		case REGION_LOWER:
			if (y < height - heightLimit) {
				y = height - heightLimit;
			}
			break;
		}
		return y;
	}

	/**
	 * The corner is always on the right edge: the top when y is at most half the height (integer
	 * halving), otherwise the bottom.
	 */
	private void updateCorner(float x, float y) {
		cornerX = width;
		if (y <= height / 2) {
			cornerY = 0;
		} else {
			cornerY = height;
		}
	}

	/**
	 * With a 1080x1920 view, (300, 1500) is left, (800, 500) is upper and (800, 1500) is lower.
	 */
	private void updateTouchRegion(float x, float y) {
		if (x < width / 2) {
			touchRegion = REGION_LEFT;
		} else if (x >= width / 2 && y < height / 2) {
			touchRegion = REGION_UPPER;
		} else {
			touchRegion = REGION_LOWER;
		}
	}

	/**
	 * @param x
	 *            当前点的x坐标
	 * @param y
	 *            当前点的y坐标
	 */
	@Override
	public void onTouchMove(float x, float y) {
		if (PatchProxy.proxy(new Object[] { new Float(x), new Float(y) }, this, changeQuickRedirect, false, 6512, new Class[] { Float.TYPE, Float.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		try {
			dragging = true;
			setTouchPoint(x, y);
			listener.onFrameUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置触摸点坐标，并限制在屏幕范围内
	 */
	private void setTouchPoint(double x, double y) {
		if (PatchProxy.proxy(new Object[] { new Double(x), new Double(y) }, this, changeQuickRedirect, false, 6513, new Class[] { Double.TYPE, Double.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		try {
			// If x equalled cornerX, the midpoint term cornerX - (x + cornerX) / 2 in calcPoints
			// would be zero and its division would break.
			if (x == width) {
				touchPoint.x = width - 1;// 如果当前点x坐标=屏幕宽度，则设x坐标=屏幕宽度-1
			} else if (x == 0) {
				touchPoint.x = 1;
			} else {
				touchPoint.x = (float) x;
			}
			switch (touchRegion) {
			case REGION_LEFT:
				// The left region ignores y and pins it just below the top edge. With cornerY 0,
				// cornerControl.y then becomes very large, which makes the fold nearly vertical.
				touchPoint.y = 0.1f;
				break;
			case REGION_UPPER:
			case REGION_LOWER:
				// Keeps y within 1..height-1 so it never equals cornerY.
				if (y > height - 1) {
					touchPoint.y = height - 1;
				} else if (y < 1) {
					touchPoint.y = 1;
				} else {
					touchPoint.y = (float) y;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchUp(float x, float y) {
		if (PatchProxy.proxy(new Object[] { new Float(x), new Float(y) }, this, changeQuickRedirect, false, 6514, new Class[] { Float.TYPE, Float.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		try {
			running = true;
			if (touchRegion == REGION_LEFT && dragging && forward) {
				shouldFinish = true;
			} else if (touchRegion == REGION_LEFT && dragging && x < edgeWidth && !forward) {
				shouldFinish = true;
			} else if ((touchRegion == REGION_UPPER || touchRegion == REGION_LOWER) && x > this.width - edgeWidth && dragging) {
				shouldFinish = true;
			} else {
				shouldFinish = false;
			}
			dragging = false;
			// Calls this class's onFrameUpdate, which starts the settle animation thread.
			onFrameUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFlipCancel() {
		running = false;
	}

	@Override
	public void onFrameUpdate() {
		if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6515, new Class[] {}, Void.TYPE).isSupported) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6523, new Class[] {}, Void.TYPE).isSupported) {
					return;
				}
				try {

					// The finishing path restarts the scroller from the current touch point. The
					// third argument is -width for the left region and width for the right
					// regions; the right regions use a quarter of the duration.
					if (shouldFinish) {
						switch (touchRegion) {
						case REGION_LEFT:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, 0, -width, 0, animationDuration);
							// Each tick's values pass through setTouchPoint, so the edge limits
							// and the left-region y pin still apply. The loop ends when the
							// scroller stops or another thread clears running.
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						case REGION_UPPER:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, (int) touchPoint.y, width, 0, animationDuration / 4);
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						case REGION_LOWER:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, (int) touchPoint.y, width, height, animationDuration / 4);
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						}
						// Only an uninterrupted run reports completion: false after a finishing
						// run, true after a returning one. running is cleared first, so drawFrame
						// falls back to the plain current page.
						scroller.finish();
						if (running) {
							running = false;
							listener.onFlipComplete(false);
						}
					} else {
						// The returning path uses the full duration. Its third argument is width
						// for the left region and -width for the right regions.
						switch (touchRegion) {
						case REGION_LEFT:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, (int) touchPoint.y, width, 0, animationDuration);
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						case REGION_UPPER:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, (int) touchPoint.y, -width, 0, animationDuration);
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						case REGION_LOWER:
							scroller.finish();
							scroller.startRange((int) touchPoint.x, (int) touchPoint.y, -width, height, animationDuration);
							while (running && scroller.tick()) {
								setTouchPoint(scroller.getValueA(), scroller.getValueB());
								listener.onFrameUpdate();
								Thread.sleep(1);
							}
							break;
						}
						scroller.finish();
						if (running) {
							running = false;
							listener.onFlipComplete(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A new thread per call. Earlier threads are stopped only through the shared running flag.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	@Override
	public void drawFrame(Canvas canvas, Bitmap previousPage, Bitmap currentPage, Bitmap followingPage) {
		if (PatchProxy.proxy(new Object[] { canvas, previousPage, currentPage, followingPage }, this, changeQuickRedirect, false, 6516, new Class[] { Canvas.class, Bitmap.class, Bitmap.class, Bitmap.class }, Void.TYPE).isSupported) {
			return;
		}
		canvas.drawColor(backgroundColor);
		if (running || dragging) {
			// When calcPoints finds a NaN, only the background colour is shown for this frame.
			if (calcPoints()) {
				if (touchRegion == REGION_LEFT) {
					// A backward left-region flip curls the previous page over the current one;
					// otherwise the current page curls over the following one.
					if (forward) {
						drawCurrentPageArea(canvas, currentPage);
						drawNextPageArea(canvas, followingPage);
						drawFoldShadows(canvas);
						drawNextPageShadow(canvas, currentPage);
					} else {
						drawCurrentPageArea(canvas, previousPage);
						drawNextPageArea(canvas, currentPage);
						drawFoldShadows(canvas);
						drawNextPageShadow(canvas, previousPage);
					}
				} else {
					drawCurrentPageArea(canvas, currentPage);
					drawNextPageArea(canvas, followingPage);
					drawFoldShadows(canvas);
					drawNextPageShadow(canvas, currentPage);
				}

			}
		} else {
			// With no drag or animation, the current page is drawn unchanged.
			canvas.drawBitmap(currentPage, 0, 0, null);
		}
	}

	/**
	 * 计算各点坐标
	 */
	private boolean calcPoints() {
		PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6517, new Class[] {}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		bezierControl.x = (touchPoint.x + cornerX) / 2 - (cornerY - (touchPoint.y + cornerY) / 2) * (cornerY - (touchPoint.y + cornerY) / 2)
				/ (cornerX - (touchPoint.x + cornerX) / 2);
		bezierControl.y = cornerY;
		cornerControl.x = cornerX;
		cornerControl.y = (touchPoint.y + cornerY) / 2 - (cornerX - (touchPoint.x + cornerX) / 2) * (cornerX - (touchPoint.x + cornerX) / 2)
				/ (cornerY - (touchPoint.y + cornerY) / 2);
		// The start lies half the control-to-corner distance beyond the control. In the example,
		// 880 - 200/2 = 780, and cornerStart.y below is 200 + 200/2 = 300.
		bezierStart.x = bezierControl.x - (cornerX - bezierControl.x) / 2;
		bezierStart.y = cornerY;
		// Outside an animation, a start beyond either side edge pulls the touch point toward the
		// corner. A negative start is first mirrored to width - start, so the scale factor width /
		// start is below 1 in both cases. All control points are then recomputed from the moved
		// touch point.
		if ((bezierStart.x < 0 || (bezierStart.x > width)) && !running) {
			if (bezierStart.x < 0) {
				bezierStart.x = width - bezierStart.x;
			}
			float originalDx = Math.abs(cornerX - touchPoint.x);
			float scaledDx = width * originalDx / bezierStart.x;
			touchPoint.x = Math.abs(cornerX - scaledDx);
			float scaledDy = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / originalDx;
			touchPoint.y = Math.abs(cornerY - scaledDy);
			bezierControl.x = (touchPoint.x + cornerX) / 2 - (cornerY - (touchPoint.y + cornerY) / 2) * (cornerY - (touchPoint.y + cornerY) / 2)
					/ (cornerX - (touchPoint.x + cornerX) / 2);
			bezierControl.y = cornerY;
			cornerControl.x = cornerX;
			cornerControl.y = (touchPoint.y + cornerY) / 2 - (cornerX - (touchPoint.x + cornerX) / 2) * (cornerX - (touchPoint.x + cornerX) / 2)
					/ (cornerY - (touchPoint.y + cornerY) / 2);
			bezierStart.x = bezierControl.x - (cornerX - bezierControl.x) / 2;
		}
		cornerStart.x = cornerX;
		cornerStart.y = cornerControl.y - (cornerY - cornerControl.y) / 2;
		// Each end point is where a line from the touch point through a control point crosses the
		// line bezierStart-cornerStart.
		bezierEnd = getCrossPoint(touchPoint, bezierControl, bezierStart, cornerStart);
		cornerEnd = getCrossPoint(touchPoint, cornerControl, bezierStart, cornerStart);
		// Middle of each quadratic curve at t = 0.5, computed as (start + 2·control + end) / 4.
		bezierMid.x = (bezierStart.x + 2 * bezierControl.x + bezierEnd.x) / 4;
		bezierMid.y = (2 * bezierControl.y + bezierStart.y + bezierEnd.y) / 4;
		cornerMid.x = (cornerStart.x + 2 * cornerControl.x + cornerEnd.x) / 4;
		cornerMid.y = (2 * cornerControl.y + cornerStart.y + cornerEnd.y) / 4;
		touchDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
		// In the example, atan2(880 - 1080, 200 - 0) gives -45 degrees.
		rotateDegrees = (float) Math.toDegrees(Math.atan2(bezierControl.x - cornerX, cornerControl.y - cornerY));
		return !Float.valueOf(touchPoint.x).isNaN() && !Float.valueOf(touchPoint.y).isNaN() && !Float.valueOf(bezierStart.x).isNaN() && !Float.valueOf(bezierStart.y).isNaN()
				&& !Float.valueOf(bezierControl.x).isNaN() && !Float.valueOf(bezierControl.y).isNaN() && !Float.valueOf(bezierMid.x).isNaN() && !Float.valueOf(bezierMid.y).isNaN()
				&& !Float.valueOf(bezierEnd.x).isNaN() && !Float.valueOf(bezierEnd.y).isNaN() && !Float.valueOf(cornerStart.x).isNaN() && !Float.valueOf(cornerStart.y).isNaN()
				&& !Float.valueOf(cornerControl.x).isNaN() && !Float.valueOf(cornerControl.y).isNaN() && !Float.valueOf(cornerMid.x).isNaN() && !Float.valueOf(cornerMid.y).isNaN()
				&& !Float.valueOf(cornerEnd.x).isNaN() && !Float.valueOf(cornerEnd.y).isNaN();
	}

	/**
	 * Intersects line p1p2 with line p3p4 in slope-intercept form, with intercept b = (x1·y2 -
	 * x2·y1) / (x1 - x2). If the result is NaN, a fixed point outside the page is used instead,
	 * chosen by region.
	 */
	private PointF getCrossPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { p1, p2, p3, p4 }, this, changeQuickRedirect, false, 6518, new Class[] { PointF.class, PointF.class, PointF.class, PointF.class },
				PointF.class);
		if (result.isSupported) {
			return (PointF) result.result;
		}
		PointF crossPoint = new PointF();
		float a1 = (p2.y - p1.y) / (p2.x - p1.x);
		float b1 = ((p1.x * p2.y) - (p2.x * p1.y)) / (p1.x - p2.x);
		float a2 = (p4.y - p3.y) / (p4.x - p3.x);
		float b2 = ((p3.x * p4.y) - (p4.x * p3.y)) / (p3.x - p4.x);
		crossPoint.x = (b2 - b1) / (a1 - a2);
		crossPoint.y = a1 * crossPoint.x + b1;
		if (Float.valueOf(crossPoint.x).isNaN() || Float.valueOf(crossPoint.y).isNaN()) {
			switch (touchRegion) {
			case REGION_LEFT:
				crossPoint.x = width + width / 2;
				crossPoint.y = 1;
				break;
			case REGION_UPPER:
				crossPoint.x = -width / 2;
				crossPoint.y = 1;
				break;
			case REGION_LOWER:
				crossPoint.x = -width / 2;
				crossPoint.y = height - 1;
				break;
			}
		}
		return crossPoint;
	}

	/**
	 * Clips to everything outside cornerPath by XOR with the full clip, so the page under the curl
	 * is drawn only where it is not lifted.
	 */
	private void drawCurrentPageArea(Canvas canvas, Bitmap bitmap) {
		if (PatchProxy.proxy(new Object[] { canvas, bitmap }, this, changeQuickRedirect, false, 6519, new Class[] { Canvas.class, Bitmap.class }, Void.TYPE).isSupported) {
			return;
		}
		cornerPath.reset();
		cornerPath.moveTo(bezierStart.x, bezierStart.y);
		cornerPath.quadTo(bezierControl.x, bezierControl.y, bezierEnd.x, bezierEnd.y);
		cornerPath.lineTo(touchPoint.x, touchPoint.y);
		cornerPath.lineTo(cornerEnd.x, cornerEnd.y);
		cornerPath.quadTo(cornerControl.x, cornerControl.y, cornerStart.x, cornerStart.y);
		cornerPath.lineTo(cornerX, cornerY);
		cornerPath.close();
		canvas.save();
		canvas.clipPath(cornerPath, Region.Op.XOR);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * The quadrilateral from the corner to the fold-line midpoints, intersected with cornerPath,
	 * is the part of the next page that shows. A gradient strip a quarter of touchDistance wide is
	 * then drawn on the page side of bezierStart, rotated onto the fold.
	 */
	private void drawNextPageArea(Canvas canvas, Bitmap bitmap) {
		if (PatchProxy.proxy(new Object[] { canvas, bitmap }, this, changeQuickRedirect, false, 6520, new Class[] { Canvas.class, Bitmap.class }, Void.TYPE).isSupported) {
			return;
		}
		shadowPath.reset();
		shadowPath.moveTo(bezierStart.x, bezierStart.y);
		shadowPath.lineTo(bezierMid.x, bezierMid.y);
		shadowPath.lineTo(cornerMid.x, cornerMid.y);
		shadowPath.lineTo(cornerStart.x, cornerStart.y);
		shadowPath.lineTo(cornerX, cornerY);
		shadowPath.close();
		GradientDrawable shadowDrawable;
		int left;
		int right;
		switch (touchRegion) {
		case REGION_LEFT:
			left = (int) bezierStart.x;
			right = (int) (bezierStart.x + touchDistance / 4);
			shadowDrawable = leftShadow;
			break;
		case REGION_UPPER:
			left = (int) bezierStart.x;
			right = (int) (bezierStart.x + touchDistance / 4);
			shadowDrawable = leftShadow;
			break;
		case REGION_LOWER:
			left = (int) (bezierStart.x - touchDistance / 4);
			right = (int) bezierStart.x;
			shadowDrawable = rightShadow;
			break;
		default:
			left = right = 0;
			shadowDrawable = null;
		}
		canvas.save();
		canvas.clipPath(cornerPath);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.rotate(rotateDegrees, bezierStart.x, bezierStart.y);
		shadowDrawable.setBounds(left, (int) bezierStart.y, right, (int) (bezierStart.y + diagonal));
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Draws two shadow triangles outside the curl, one along each folded edge. Both share a point
	 * offset from the touch point by touchDistance/10·1.414 at the angle computed below.
	 */
	private void drawFoldShadows(Canvas canvas) {
		if (PatchProxy.proxy(new Object[] { canvas }, this, changeQuickRedirect, false, 6521, new Class[] { Canvas.class }, Void.TYPE).isSupported) {
			return;
		}
		double degree = 0;
		switch (touchRegion) {
		case REGION_LEFT:
			degree = Math.PI / 4 - Math.atan2(bezierControl.y - touchPoint.y, touchPoint.x - bezierControl.x);
			break;
		case REGION_UPPER:
			degree = Math.PI / 4 - Math.atan2(bezierControl.y - touchPoint.y, touchPoint.x - bezierControl.x);
			break;
		case REGION_LOWER:
			degree = Math.PI / 4 - Math.atan2(touchPoint.y - bezierControl.y, touchPoint.x - bezierControl.x);
			break;
		}
		// Example for the upper region with touch (880, 200), bezierControl (880, 0) and
		// touchDistance about 282.8. degree = π/4 - atan2(-200, 0) = 3π/4, so dx ≈ -28.3 and dy ≈
		// 28.3, and the offset point is about (851.7, 228.3).
		double dx = (touchDistance / 10) * 1.414 * Math.cos(degree);
		double dy = (touchDistance / 10) * 1.414 * Math.sin(degree);
		float x = (float) (touchPoint.x + dx);
		float y = 0;
		switch (touchRegion) {
		case REGION_LEFT:
			y = (float) (touchPoint.y + dy);
			break;
		case REGION_UPPER:
			y = (float) (touchPoint.y + dy);
			break;
		case REGION_LOWER:
			y = (float) (touchPoint.y - dy);
			break;
		}
		// First triangle: along the flap edge from the touch point to bezierControl. The strip is
		// rotated to that edge about bezierControl and extends diagonal upward from it.
		shadowPath.reset();
		shadowPath.moveTo(x, y);
		shadowPath.lineTo(touchPoint.x, touchPoint.y);
		shadowPath.lineTo(bezierControl.x, bezierControl.y);
		shadowPath.lineTo(bezierStart.x, bezierStart.y);
		shadowPath.close();
		GradientDrawable shadowDrawable = null;
		int left;
		int right;
		switch (touchRegion) {
		case REGION_LEFT:
			left = (int) (bezierControl.x);
			right = (int) (bezierControl.x + touchDistance / 10);
			shadowDrawable = backLeftShadow;
			break;
		case REGION_UPPER:
			left = (int) (bezierControl.x);
			right = (int) (bezierControl.x + touchDistance / 10);
			shadowDrawable = backLeftShadow;
			break;
		case REGION_LOWER:
			left = (int) (bezierControl.x - touchDistance / 10);
			right = (int) bezierControl.x + 1;
			shadowDrawable = backRightShadow;
			break;
		default:
			left = right = 0;
		}
		canvas.save();
		canvas.clipPath(cornerPath, Region.Op.XOR);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);
		canvas.rotate((float) Math.toDegrees(Math.atan2(touchPoint.x - bezierControl.x, bezierControl.y - touchPoint.y)), bezierControl.x, bezierControl.y);
		shadowDrawable.setBounds(left, (int) (bezierControl.y - diagonal), right, (int) (bezierControl.y));
		shadowDrawable.draw(canvas);
		canvas.restore();

		// Second triangle: along the flap edge from the touch point to cornerControl.
		shadowPath.reset();
		shadowPath.moveTo(x, y);
		shadowPath.lineTo(touchPoint.x, touchPoint.y);
		shadowPath.lineTo(cornerControl.x, cornerControl.y);
		shadowPath.lineTo(cornerStart.x, cornerStart.y);
		shadowPath.close();
		// Here left and right hold vertical extents; the setBounds calls below use them as top and
		// bottom.
		switch (touchRegion) {
		case REGION_LEFT:
			left = (int) (cornerControl.y);
			right = (int) (cornerControl.y + touchDistance / 10);
			shadowDrawable = backTopShadow;
			break;
		case REGION_UPPER:
			left = (int) (cornerControl.y);
			right = (int) (cornerControl.y + touchDistance / 10);
			shadowDrawable = backTopShadow;
			break;
		case REGION_LOWER:
			left = (int) (cornerControl.y - touchDistance / 10);
			right = (int) (cornerControl.y + 1);
			shadowDrawable = backBottomShadow;
			break;
		}
		canvas.save();
		canvas.clipPath(cornerPath, Region.Op.XOR);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);
		canvas.rotate((float) Math.toDegrees(Math.atan2(cornerControl.y - touchPoint.y, cornerControl.x - touchPoint.x)), cornerControl.x, cornerControl.y);
		// hmg is the distance from the origin to cornerControl, taking y - height when y is
		// negative. When it exceeds the diagonal, the strip is shifted left by hmg; otherwise it
		// spans diagonal to the left of cornerControl.x.
		float temp = (cornerControl.y < 0) ? (cornerControl.y - height) : cornerControl.y;
		int hmg = (int) Math.hypot(cornerControl.x, temp);
		if (hmg > diagonal)
			shadowDrawable.setBounds((int) (cornerControl.x - touchDistance / 10) - hmg, left, (int) (cornerControl.x + diagonal) - hmg, right);
		else
			shadowDrawable.setBounds((int) (cornerControl.x - diagonal), left, (int) (cornerControl.x), right);
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Draws the back of the curled flap. It clips to the flap region between the curve midpoints
	 * and the touch point, mirrors the page across the fold, dims it with bitmapPaint and adds an
	 * inner gradient along the fold.
	 */
	private void drawNextPageShadow(Canvas canvas, Bitmap bitmap) {
		if (PatchProxy.proxy(new Object[] { canvas, bitmap }, this, changeQuickRedirect, false, 6522, new Class[] { Canvas.class, Bitmap.class }, Void.TYPE).isSupported) {
			return;
		}
		try {
			int left, right;
			GradientDrawable shadowDrawable;
			// Inner-shadow width is the smaller of the two half control-to-start distances. In the
			// example, (780 + 880)/2 = 830 gives 50, and (300 + 200)/2 = 250 gives 50.
			float szm = Math.abs((int) (bezierStart.x + bezierControl.x) / 2 - bezierControl.x);
			float zm = Math.abs((int) (cornerStart.y + cornerControl.y) / 2 - cornerControl.y);
			float temp = Math.min(szm, zm);
			shadowPath.reset();
			shadowPath.moveTo(cornerMid.x, cornerMid.y);
			shadowPath.lineTo(bezierMid.x, bezierMid.y);
			shadowPath.lineTo(bezierEnd.x, bezierEnd.y);
			shadowPath.lineTo(touchPoint.x, touchPoint.y);
			shadowPath.lineTo(cornerEnd.x, cornerEnd.y);
			shadowPath.close();
			canvas.save();
			canvas.clipPath(cornerPath);
			canvas.clipPath(shadowPath, Region.Op.INTERSECT);
			switch (touchRegion) {
			case REGION_LEFT:
				left = (int) (bezierStart.x - 1);
				right = (int) (bezierStart.x + temp + 2);
				shadowDrawable = leftInnerShadow;
				break;
			case REGION_UPPER:
				left = (int) (bezierStart.x - 1);
				right = (int) (bezierStart.x + temp + 2);
				shadowDrawable = leftInnerShadow;
				break;
			case REGION_LOWER:
				left = (int) (bezierStart.x - temp - 1);
				right = (int) (bezierStart.x + 1);
				shadowDrawable = rightInnerShadow;
				break;
			default:
				left = right = 0;
				shadowDrawable = null;
			}
			// The unit direction (cosa, sina) runs from bezierControl along the fold. Entries 0,
			// 1, 3 and 4 form the reflection [1-2sin², 2cs; 2cs, 1-2cos²] across that direction.
			// In the example the direction is (0.707, 0.707), so the matrix swaps x and y.
			float cosa = (cornerX - bezierControl.x) / (float) Math.hypot(cornerX - bezierControl.x, cornerControl.y - cornerY);
			float sina = (cornerControl.y - cornerY) / (float) Math.hypot(cornerX - bezierControl.x, cornerControl.y - cornerY);
			colorMatrixValues[0] = 1 - 2 * sina * sina;
			colorMatrixValues[1] = colorMatrixValues[3] = 2 * cosa * sina;
			colorMatrixValues[4] = 1 - 2 * cosa * cosa;
			shadowMatrix.reset();
			shadowMatrix.setValues(colorMatrixValues);
			// Moves bezierControl to the origin, reflects, then moves it back, so the reflection
			// line passes through bezierControl.
			shadowMatrix.preTranslate(-bezierControl.x, -bezierControl.y);
			shadowMatrix.postTranslate(bezierControl.x, bezierControl.y);
			canvas.drawBitmap(bitmap, shadowMatrix, bitmapPaint);
			canvas.rotate(rotateDegrees, bezierStart.x, bezierStart.y);
			shadowDrawable.setBounds(left, (int) bezierStart.y, right, (int) (bezierStart.y + diagonal));
			shadowDrawable.draw(canvas);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing; drawFrame receives the three pages on every call instead.
	 */
	@Override
	public void setBitmaps(final Bitmap previousPage, final Bitmap currentPage, final Bitmap followingPage) {

	}

	@Override
	public void release() {

	}

	/**
	 * Does nothing; all drawing goes through the Canvas passed to drawFrame.
	 */
	@Override
	public void drawGl(GL10 gl) {

	}

}
