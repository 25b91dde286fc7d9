package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;


public class TDStatusViewGroup extends FrameLayout {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * STATE_HIDDEN is only a command for setState: it hides the view without being stored in
	 * state, and initResources registers no content for it.
	 */
	public static final int STATE_HIDDEN = 8;
	public static final int STATE_EMPTY = 16;
	public static final int STATE_ERROR = 32;
	public static final int STATE_LOADING = 48;
	public static final int STATE_COPYRIGHT = 64;
	public static final int STATE_OFFLINE = 80;
	private static final int INITIAL_CAPACITY = 5;
	private static final int NO_VALUE = -1;
	private static final String SUB_TITLE_SEPARATOR = "#";
	/**
	 * Button fill colours; the pressed colour differs from the default only in its alpha byte, and
	 * onTouchEvent switches between the two.
	 */
	private static final int DEFAULT_BUTTON_COLOR = 0xffffb85b;
	private static final int PRESSED_BUTTON_COLOR = 0xccffb85b;
	private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG;
	/**
	 * True from ACTION_DOWN until the finger moves past touchSlop or the gesture ends; ACTION_UP
	 * reports a click only while it is still true.
	 */
	private boolean isPressed;
	private final TextPaint titlePaint = new TextPaint(PAINT_FLAGS);
	private final TextPaint subTitlePaint = new TextPaint(PAINT_FLAGS);
	private final Paint buttonPaint = new TextPaint(PAINT_FLAGS) {
		{
			setStyle(Style.FILL);
		}
	};
	private Drawable icon;
	private final Rect titleBounds = new Rect();
	private final Rect subTitleBounds = new Rect();

	private final Rect buttonTextBounds = new Rect();
	private final RectF buttonRect = new RectF();
	private String title = "";
	private String subTitle = "";
	/**
	 * Stays NO_VALUE until the first visible setState. It selects the button text in onDraw and is
	 * passed to the click listener.
	 */
	private int state = NO_VALUE;
	/**
	 * Pixels subtracted from the icon top in onDraw, which moves the whole block up. setOffsetY
	 * does not invalidate, so the change appears on the next draw.
	 */
	private int offsetY = 0;
	/**
	 * Cached canvas height used for layout. 0 means it has not been read yet, and resetHeight sets
	 * it back to 0 to force a new read.
	 */
	private int canvasHeight;
	private int buttonColor = DEFAULT_BUTTON_COLOR;
	private int buttonTextEnabled;
	private int downX = 0, downY = 0;
	private float titleTextSize;
	private float subTitleTextSize;
	private int titleColor;
	private int subTitleColor;
	private int titleSpacing;
	private int subTitleSpacing;
	private boolean hasSubTitle;
	/**
	 * Filled with defaults in initResources and changed through setStateContent and setButtonText.
	 * No state gets a default button text, so no button appears until setButtonText supplies one.
	 */
	public SparseIntArray iconResIds;
	public SparseArray<String> titles;
	public SparseArray<String> subTitles;
	public SparseArray<String> buttonTexts;
	private boolean showBottomBar;
	private int bottomBarHeight;
	private int buttonWidth;

	private int buttonHeight;
	private int buttonCorners;
	private boolean hasButton;
	/**
	 * Typed as TDStatusView's listener rather than as the interface nested below; both receive the
	 * state and whether the button was hit.
	 */
	private TDStatusView.OnStatusClickListener statusClickListener;
	private int touchSlop;

	public TDStatusViewGroup(Context context) {
		this(context, null);
	}

	public TDStatusViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TDStatusViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroups set willNotDraw by default, which would skip onDraw and leave the screen
		// blank.
		setWillNotDraw(false);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TDStatusViewGroup);
		try {
			// Both text sizes read styleable index 6. They differ only when that attribute is
			// absent and each falls back to its own dimension.
			titleTextSize = attributes.getDimension(
					6,
					getResources().getDimension(R.dimen.status_view_text_size));
			subTitleTextSize = attributes.getDimension(
					6,
					getResources().getDimension(R.dimen.status_view_sub_text_size));
			titleColor = attributes
					.getColor(R.styleable.TDStatusViewGroup_tdsvg_titleColor,
							getResources().getColor(R.color.comm_text_h2_color));
			subTitleColor = attributes.getColor(R.styleable.TDStatusViewGroup_tdsvg_subTitleColor,
					getResources().getColor(R.color.comm_text_tip_color));
			titleSpacing = attributes.getDimensionPixelOffset(R.styleable.TDStatusViewGroup_tdsvg_titleSpacing,
					getResources().getDimensionPixelOffset(R.dimen.status_view_space));
			subTitleSpacing = attributes.getDimensionPixelOffset(R.styleable.TDStatusViewGroup_tdsvg_subTitleSpacing,
					getResources().getDimensionPixelOffset(R.dimen.status_view_sub_space));
			showBottomBar = attributes.getBoolean(R.styleable.TDStatusViewGroup_tdsvg_showBottomBar, true);
		} finally {
			attributes.recycle();
		}
		// Without the bottom bar, bottomBarHeight stays 0 and the icon block is placed against the
		// full canvas height.
		if (showBottomBar) {
			bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
		}
		buttonWidth = getResources().getDimensionPixelOffset(R.dimen.status_view_button_width);
		buttonHeight = getResources().getDimensionPixelOffset(R.dimen.status_view_button_height);
		buttonCorners = getResources().getDimensionPixelOffset(R.dimen.status_view_button_corners);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// A move farther than this distance along either axis cancels the pending click in
		// onTouchEvent.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		// The tables must exist before setState below reads them.
		initResources();
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleTextSize);
		subTitlePaint.setColor(subTitleColor);
		subTitlePaint.setTextSize(subTitleTextSize);
		// A view declared non-visible starts hidden with no icon loaded; any other view starts in
		// the empty state.
		if (getVisibility() != View.VISIBLE) {
			setState(STATE_HIDDEN);
		} else {
			setState(STATE_EMPTY);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8726, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View.MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8727, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
			return;
		}
		// The height is read once and then reused, so the layout does not follow later canvas
		// sizes until resetHeight is called.
		if (canvasHeight == 0) {
			canvasHeight = canvas.getHeight();
		}
		canvas.drawColor(Color.WHITE);
		// The button text below recolours titlePaint to white, so the title colour is restored on
		// every pass.
		titlePaint.setColor(titleColor);
		titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
		String[] subTitleArray = null;
		if (hasSubTitle) {
			// Each "#"-separated part becomes one subtitle line. subTitleBounds is measured here
			// because the icon offset and the first line both use its height before any line is
			// measured.
			subTitleArray = subTitle.split(SUB_TITLE_SEPARATOR);
			subTitlePaint.getTextBounds(title, 0, title.length(), subTitleBounds);
		}
		String buttonText = buttonTexts.get(state);
		boolean buttonTextEmpty = TextUtils.isEmpty(buttonText);
		int iconWidth = icon.getIntrinsicWidth();
		int iconHeight = icon.getIntrinsicHeight();
		int iconLeft = (getMeasuredWidth() - iconWidth) / 2;
		// Places the icon two fifths of the way down the space left after the icon, title, spacing
		// and bottom bar, then moves it up by offsetY. Example: a 1000 px canvas, 200 px icon, 40
		// px title, 20 px spacing and 100 px bar give (1000-200-40-20-100)*2/5 = 256.
		int iconTop = ((canvasHeight - iconHeight - titleBounds.height() - titleSpacing - bottomBarHeight) * 2 / 5
				- offsetY);
		// Room for a button and for subtitle lines is taken from above, so the block grows upward.
		// With an 80 px button, 256 becomes 156; two subtitle lines of height 30 with
		// subTitleSpacing 10 then give 156-30-20-10 = 96.
		iconTop = buttonTextEmpty ? iconTop : iconTop - buttonHeight - titleSpacing;
		iconTop = (hasSubTitle && subTitleArray != null) ?
				iconTop - subTitleBounds.height() - titleSpacing - subTitleSpacing * (subTitleArray.length
						- 1) : iconTop;
		int iconBottom = iconTop + iconHeight;
		// Baseline of the title: one spacing plus the title height below the icon.
		int titleY = iconBottom - 10 + titleSpacing + titleBounds.height();
		icon.setBounds(iconLeft, iconTop, iconWidth + iconLeft, iconBottom);
		icon.draw(canvas);
		canvas.drawText(title, (getWidth() / 2) - (titleBounds.width() / 2), titleY, titlePaint);
		if (hasSubTitle && subTitleArray != null) {
			for (int i = 0; i < subTitleArray.length; i++) {
				// Line i is drawn at titleY + titleSpacing + i*subTitleSpacing +
				// (i+1)*subTitleHeight. subTitleHeight is read before line i is measured, so it
				// holds the height of the previous measurement.
				int subTitleY = titleY + titleSpacing + (subTitleSpacing) * i;
				int subTitleHeight = subTitleBounds.height();
				subTitlePaint.getTextBounds(subTitleArray[i], 0, subTitleArray[i].length(), subTitleBounds);
				canvas.drawText(subTitleArray[i], (getWidth() / 2) - (subTitleBounds.width() / 2),
						subTitleY + subTitleHeight * (i + 1), subTitlePaint);
			}
		}
		if (!buttonTextEmpty) {
			titlePaint.setColor(Color.WHITE);
			titlePaint.getTextBounds(buttonText, 0, buttonText.length(), buttonTextBounds);
			int width = getMeasuredWidth();
			int buttonLeft = (width - buttonWidth) / 2;
			// The button sits one spacing below the title baseline. buttonRect keeps these
			// coordinates so onTouchEvent can hit-test them.
			int buttonTop = titleY + titleSpacing;
			int buttonBottom = buttonTop + buttonHeight;
			buttonRect.set(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonBottom);
			buttonPaint.setColor(buttonColor);
			canvas.drawRoundRect(buttonRect, buttonCorners, buttonCorners, buttonPaint);
			// Centres the text horizontally and puts its baseline about half the text height below
			// the button's midline.
			canvas.drawText(buttonText, (getWidth() / 2) - (buttonTextBounds.width() / 2),
					buttonTop + (buttonHeight / 2) + buttonTextBounds.height() / 2 - 4, titlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8728, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// The method always returns true, so every gesture on the view is consumed and a tap
		// anywhere on it is reported, not only a tap on the button.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				downX = (int) event.getX();
				downY = (int) event.getY();
				// buttonRect comes from the last draw; before any button has been drawn it is
				// empty and contains no point.
				if (buttonRect.contains(downX, downY)) {
					buttonColor = PRESSED_BUTTON_COLOR;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float upX = event.getX();
				float upY = event.getY();
				// The check compares against the down point, so moving back inside the slop does
				// not restore isPressed.
				if (Math.abs(downX - upX) > touchSlop || Math.abs(downY - upY) > touchSlop) {
					isPressed = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				if (buttonColor != DEFAULT_BUTTON_COLOR) {
					buttonColor = DEFAULT_BUTTON_COLOR;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// hasButtonResult is true only when the current state has a button and the release
				// falls inside its rectangle.
				if (isPressed) {
					boolean hasButtonResult = false;
					if (hasButton) {
						hasButtonResult = buttonRect.contains(event.getX(), event.getY());
					}
					if (statusClickListener != null) {
						statusClickListener.onStatusClick(state, hasButtonResult);
					}
				}
				// Restores the button colour whether or not a click was reported.
				if (buttonColor != DEFAULT_BUTTON_COLOR) {
					buttonColor = DEFAULT_BUTTON_COLOR;
					invalidate();
				}
				break;
			// Other actions, such as a second pointer going down, cancel the pending click.
			default:
				isPressed = false;
				break;
		}
		return true;
	}

	private Drawable getIcon(int state) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 8729, new Class[]{int.class}, Drawable.class);
		if (result.isSupported) {
			return (Drawable) result.result;
		}
		// SparseIntArray.get returns 0 for a state that has no entry.
		return ActivityCompat.getDrawable(getContext(), iconResIds.get(state));
	}

	private void initResources() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8730, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		iconResIds = new SparseIntArray(INITIAL_CAPACITY);
		titles = new SparseArray<String>(INITIAL_CAPACITY);
		buttonTexts = new SparseArray<String>(INITIAL_CAPACITY);
		subTitles = new SparseArray<String>(INITIAL_CAPACITY);
		iconResIds.put(STATE_EMPTY, R.drawable.book_comment_fail_icon);
		iconResIds.put(STATE_ERROR, R.drawable.book_comment_fail_icon);
		iconResIds.put(STATE_LOADING, R.drawable.batchdownload_loading);
		iconResIds.put(STATE_COPYRIGHT, R.drawable.book_offline_copyright);
		iconResIds.put(STATE_OFFLINE, R.drawable.book_offline_copyright);
		titles.put(STATE_EMPTY, "什么也没有");
		titles.put(STATE_ERROR, "数据获取失败，点击页面刷新！");
		titles.put(STATE_LOADING, "努力加载中...");
		titles.put(STATE_COPYRIGHT, "亲爱的读者，本书版权到期");
		titles.put(STATE_OFFLINE, "亲爱的读者，本书已下线");
		subTitles.put(STATE_COPYRIGHT, "我们还有更多精彩的图书#祝你阅读愉快！");
		subTitles.put(STATE_OFFLINE, "我们还有更多精彩的图书#祝你阅读愉快！");
	}

	public void setState(int state) {
		if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 8731, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		// Hiding leaves state, icon and title as they were; a later visible setState reloads them.
		if (state == STATE_HIDDEN) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			this.state = state;
			// A value outside the five states is stored in state but keeps the previous icon and
			// title.
			switch (state) {
				case STATE_EMPTY:
					this.icon = getIcon(STATE_EMPTY);
					this.title = this.titles.get(STATE_EMPTY);
					break;
				case STATE_ERROR:
					this.icon = getIcon(STATE_ERROR);
					this.title = this.titles.get(STATE_ERROR);
					break;
				case STATE_LOADING:
					this.icon = getIcon(STATE_LOADING);
					this.title = this.titles.get(STATE_LOADING);
					break;
				case STATE_COPYRIGHT:
					this.icon = getIcon(STATE_COPYRIGHT);
					this.title = this.titles.get(STATE_COPYRIGHT);
					// Only these two states replace subTitle. In the other states it keeps its
					// previous text, and only hasSubTitle below decides whether it is drawn.
					this.subTitle = this.subTitles.get(STATE_COPYRIGHT);
					break;
				case STATE_OFFLINE:
					this.icon = getIcon(STATE_OFFLINE);
					this.title = this.titles.get(STATE_OFFLINE);
					this.subTitle = this.subTitles.get(STATE_OFFLINE);
					break;
				default:
					break;
			}
			// Recomputed on every visible transition. Changes made later through setStateContent
			// for the current state do not update these flags or the icon until setState runs
			// again; setButtonText refreshes hasButton itself.
			hasButton = !TextUtils.isEmpty(buttonTexts.get(this.state));
			hasSubTitle = !TextUtils.isEmpty(subTitles.get(this.state));
			invalidate();
		}
	}

	public void setOnStatusClickListener(TDStatusView.OnStatusClickListener listener) {
		this.statusClickListener = listener;
	}

	public void setStateText(int state, String title) {
		if (PatchProxy.proxy(new Object[]{new Integer(state), title}, this, changeQuickRedirect, false, 8732, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		// NO_VALUE leaves the icon entry untouched.
		setStateContent(state, NO_VALUE, title);
	}

	public void setStateIcon(int state, int resId) {
		if (PatchProxy.proxy(new Object[]{new Integer(state), new Integer(resId)}, this, changeQuickRedirect, false, 8733, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null title leaves the title entry untouched.
		setStateContent(state, resId, null);
	}

	public void setStateContent(int state, int resId, String title) {
		if (PatchProxy.proxy(new Object[]{new Integer(state), new Integer(resId), title}, this, changeQuickRedirect, false, 8734, new Class[]{int.class, int.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Only the lookup tables change. setState is the only place that reads the title and icon
		// from them, so new content for the current state appears after the next setState call.
		if (resId != NO_VALUE) {
			iconResIds.put(state, resId);
		}
		if (!TextUtils.isEmpty(title)) {
			titles.put(state, title);
		}
		invalidate();
	}

	public void resetHeight() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8735, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// 0 makes the next onDraw read the canvas height again.
		this.canvasHeight = 0;
		invalidate();
	}

	public void setButtonText(int state, String text) {
		if (PatchProxy.proxy(new Object[]{new Integer(state), text}, this, changeQuickRedirect, false, 8736, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (buttonTextEnabled != NO_VALUE) {
			buttonTexts.put(state, text);
		}
		// The flag is recomputed for the current state, so text set for a different state does not
		// show a button now.
		hasButton = !TextUtils.isEmpty(buttonTexts.get(this.state));
		invalidate();
	}

	public void setOffsetY(int top) {
		offsetY = top;
	}

	/**
	 * Callback that receives the state at release and whether the release hit the button.
	 */
	public interface OnStatusClickListener {
		void onStatusClick(int state, boolean hasButton);

	}
}
