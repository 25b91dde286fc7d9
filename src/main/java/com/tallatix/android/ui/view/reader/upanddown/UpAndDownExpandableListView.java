/*
 * Shows a book as one continuously scrolling expandable list, where group positions are chapter
 * numbers and child rows are rendered lines. Touch, click and key handling choose between paging
 * by taps, opening a long-press text selection view, and sliding into the neighbouring chapter
 * once an end of the list is reached. Scroll callbacks rebuild the visible Line list, update the
 * edge state, expand adjacent chapters ahead of the reader, and notify the page listener and the
 * reader host. An optional auto-flip mode drives one long constant-rate smooth scroll. Its
 * duration comes from a speed value that the popup, its seek bar or the volume keys adjust, and
 * the scroll restarts after every stop.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.OverScroller;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.advert.ParaInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动阅读的章节列表
 */
public class UpAndDownExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Each guarded method first asks PatchProxy whether this redirect handles the call; when the
	 * result is supported, its value is returned in place of the method body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Delay before an unmoved press becomes a long press and opens the text selection view.
	 */
	private static final int HOLD_DELAY_MS = 1000;
	/**
	 * downPoint holds the last ACTION_DOWN position and movePoint the latest move or down
	 * position; the tap thirds, the long-press anchor and the drag direction in updateEdgeState
	 * all read them.
	 */
	Point downPoint = new Point(0, 0), movePoint = new Point(0, 0);
	PageListener pageListener;
	UpAndDownView.ReaderHost readerController;
	/**
	 * Visible lines in child order, rebuilt by refreshLines on every scroll callback; index 0 is
	 * the topmost collected row.
	 */
	ArrayList<Line> lines = new ArrayList<>();
	ScrollStopListener scrollStopListener;

	TextView speedToastView;
	Runnable toastHideRunnable;
	/**
	 * autoFlipping switches the auto-scroll mode on; scrollLocked pauses it and can only stay true
	 * while auto flip is on.
	 */
	private boolean autoFlipping, scrollLocked;
	private BaseView firstLineView, lastLineView;
	private PopupWindow speedPopup;
	private boolean flipEnabled = true;
	private int flingDistance;
	private double moveDistance;
	/**
	 * Speed bounds are inclusive; speed starts at 70, but setAutoFlipping reloads it from the book
	 * settings.
	 */
	private int maxSpeed = 100;
	private int minSpeed = 1;
	private int speed = 70;
	/**
	 * startAutoFlip overwrites this with the scroll distance in pixels, while flingDistance holds
	 * the duration in milliseconds.
	 */
	int flingDelta = 5;
	private int touchSlop;
	/**
	 * Chapter from the last selectChapter call whose type was 2 or 3; the next selectChapter call
	 * reads it before replacing it.
	 */
	private ChapterInfo pendingChapter;
	ChapterListAdapter chapterAdapter;
	/**
	 * Non-null only while the long-press selection view is attached; while set, canFlipNow is
	 * false and keys are swallowed.
	 */
	private TextSelectionView holdDownView;
	/**
	 * Mode handed back to the reader host through onPageIndexChange when auto flip is turned off.
	 */
	private int pageTurnMode = 2;
	private boolean autoFlipUsed = false;
	/**
	 * Hidden smoothScrollBy overload looked up by reflection on Jelly Bean and later; it takes
	 * four arguments above N_MR1 and three otherwise.
	 */
	private Method smoothScrollMethod;
	/**
	 * These two are resolved lazily by initFlingReflection on the first endFling call.
	 */
	private Field flingRunnableField = null;
	private Method endFlingMethod = null;
	/**
	 * OverScroller's private interpolator field, resolved only before Jelly Bean so startAutoFlip
	 * can swap in a linear interpolator.
	 */
	private Field interpolatorField;
	/**
	 * pressed is true from ACTION_DOWN until UP or CANCEL. tapPending stays true only while the
	 * finger has moved less than the touch slop and no long press has fired.
	 */
	private boolean pressed, tapPending;
	/**
	 * Last computed edge; updateEdgeState leaves it unchanged when an end row is on screen but not
	 * fully in place.
	 */
	EdgeState edgeState = EdgeState.CENTER;

	Runnable holdDownRunnable = new Runnable() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void run() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7147, new Class[0], Void.TYPE).isSupported) {
			return;
		}
			// Clearing tapPending keeps the later ACTION_UP from being handled as a click.
			pressed = false;
			tapPending = false;
			// Lines are rebuilt so the selection view is built from the current layout; it opens
			// only if paging is allowed at this moment.
			refreshLines();
			if (isFlipAllowed()) {
				showHoldDownView();
			}
		}
	};

	Runnable autoFlipCheckRunnable = new Runnable() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void run() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7148, new Class[0], Void.TYPE).isSupported) {
			return;
		}
			// Posted by scheduleAutoFlipCheck. It does nothing while a finger is down; the idle
			// scroll callback after release schedules it again.
			if (!pressed) {
				if (autoFlipping && isFlipAllowed()) {
					startAutoFlip();
				}
			}
		}
	};

	Runnable stopScrollRunnable = new Runnable() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void run() {
			
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7149, new Class[0], Void.TYPE).isSupported) {
			return;
		}
			// Posted 10 ms after the list goes idle; idle events within that window replace the
			// pending post, so the listener hears one stop.
			if (scrollStopListener != null) {
				scrollStopListener.stopScroll();
			}
		}
	};

	public UpAndDownExpandableListView(Context context) {
		this(context, null);
	}

	public UpAndDownExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UpAndDownExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Before Jelly Bean the private OverScroller interpolator is used; from Jelly Bean on, a
		// hidden smoothScrollBy overload is used instead. A failed lookup only prints the trace
		// and leaves the field or method null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			try {
				interpolatorField = OverScroller.class.getDeclaredField("mInterpolator");
				interpolatorField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					smoothScrollMethod = AbsListView.class.getDeclaredMethod("smoothScrollBy", int.class, int.class, boolean.class, boolean.class);
				} else {
					smoothScrollMethod = AbsListView.class.getDeclaredMethod("smoothScrollBy", int.class, int.class, boolean.class);
				}
				smoothScrollMethod.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		// Removes the inflated toast root from the parent and nulls speedToastView, so the next
		// showSpeedToast inflates a fresh one.
		toastHideRunnable = new Runnable() {

			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7154, new Class[0], Void.TYPE).isSupported) {
				return;
			}
				((ViewGroup) getParent()).removeView((View) speedToastView.getParent());
				speedToastView = null;

			}
		};

		// No group indicator, divider, scroll bar or over-scroll effect, so chapters read as one
		// continuous page.
		setGroupIndicator(null);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setDivider(null);
		// touchSlop separates a tap from a drag in onTouchEvent and decides the drag direction in
		// updateEdgeState.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The view listens to its own scroll events; line tracking, edge detection and auto-flip
		// restarts all depend on this listener.
		setOnScrollListener(this);
	}

	public void setScrollLocked(boolean scrollLocked) {
		
	if (PatchProxy.proxy(new Object[] { new Byte(scrollLocked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect,
			false, 7103, new Class[] { Boolean.TYPE }, Void.TYPE).isSupported) {
		return;
	}
		// Outside auto flip the lock is always cleared, whatever is passed. Locking halts the
		// current scroll with a zero-length smoothScrollBy, and unlocking schedules the check that
		// restarts it.
		if (!autoFlipping) {
			this.scrollLocked = false;
		} else {
			this.scrollLocked = scrollLocked;
			if (scrollLocked) {
				smoothScrollBy(0, 0);
			} else {
				scheduleAutoFlipCheck();
			}
		}
		
	}

	/**
	 * 为该翻页列表添加页面切换事件回调
	 * 
	 * @param listener
	 * 
	 * 	{@linkplain PageListener}
	 */
	public void setPageListener(PageListener listener) {
		this.pageListener = listener;
	}

	/**
	 * 设置阅读器回调
	 * 
	 * @param readerController
	 * 
	 * 	{@linkplain UpAndDownView.ReaderHost}
	 */
	public void setReaderController(UpAndDownView.ReaderHost readerController) {
		this.readerController = readerController;
	}

	public boolean getFlipEnabled() {
		return flipEnabled;
	}

	/**
	 * 设置是否启用翻页
	 */
	public void setFlipEnabled(boolean enabled) {
		this.flipEnabled = enabled;

	}

	/**
	 * 扫描当前可见区域的行
	 * 
	 * 	{@see Line}
	 */
	private void refreshLines() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7104, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		// Only line, order and no-network rows are collected; other children are skipped and never
		// become first or last.
		boolean first = true;
		lines.clear();
		firstLineView = lastLineView = null;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ChapterListAdapter.LineView || (view instanceof OrderView) || (view instanceof NoNetView)) {
				BaseView entry = (BaseView) view;

				if (first) {
					firstLineView = entry;
					first = false;
				}
				lastLineView = entry;

				Line line = entry.getLine();
				// Each line's offset is its row's current top inside the list, which
				// getCurrentLine later compares with the top margin.
				line.setOffset(view.getTop());
				lines.add(line);
			}
		}

		// With paging enabled, the chapter after the last visible line is opened ahead of time.
		if (flipEnabled) {
			expandTrailingGroup();
		}
		
	}

	/**
	 * 展开最后一行所在章节的下一章
	 */
	private void expandTrailingGroup() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7105, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		int size = lines.size();
		if (!AppUtils.isListEmpty(lines)) {
			// Example: a last visible line in chapter 4 expands group 5, provided group 5 is not
			// already open and isChapterAvailable(5) is true; a negative chapter number expands
			// nothing.
			Line line = lines.get(size - 1);
			if (line != null) {
				int i = line.getChapter().chapterNum;
				if (i >= 0) {
					int groupPosition = i + 1;
					if (!isGroupExpanded(groupPosition) && isChapterAvailable(groupPosition)) {
						expandGroup(groupPosition);
					}
				}
			}
		}
	}
	
	/**
	 * 处理触摸：点击、长按，以及滑到列表边界时切换到邻章
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 7106, new Class[]{ MotionEvent.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending auto-flip restart and long press. The long press is
			// armed only when no line of type 6 or 8 is visible.
			removeCallbacks(autoFlipCheckRunnable);
			removeCallbacks(holdDownRunnable);
			
			if (flipEnabled && !hasChapterBoundary()) {
				postDelayed(holdDownRunnable, HOLD_DELAY_MS);
			}

			downPoint.x = x;
			downPoint.y = y;
			pressed = true;
			tapPending = true;
		// ACTION_DOWN has no break and also runs this branch, where the distance is zero.
		case MotionEvent.ACTION_MOVE:
			movePoint.x = x;
			movePoint.y = y;
			// Straight-line distance from the down point; reaching touchSlop turns the gesture
			// into a drag and cancels the long press.
			moveDistance = Math.sqrt(
					Math.abs((downPoint.x - movePoint.x) * (downPoint.x - movePoint.x) + (downPoint.y - movePoint.y) * (downPoint.y - movePoint.y))
					);
			if (moveDistance >= touchSlop) {
				tapPending = false;
				removeCallbacks(holdDownRunnable);
			}

			// Returning true without calling super keeps the list from scrolling while paging is
			// not allowed.
			if ( !isFlipAllowed()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(holdDownRunnable);
			pressed = false;
			// A press that never passed the slop and did not become a long press is a click.
			// Anything else is a drag that may have ended at an edge.
			if (tapPending) {
				tapPending = false;
				performClick();
			} else {
				if (!isFlipAllowed()) {
					break;
				}
				// After a drag, the edge decides the chapter switch. At TOP, chapter 0 shows a
				// first-page toast and other chapters load the previous one; at BOTTOM the next
				// chapter loads.
				updateEdgeState();
				switch (edgeState) {
				case TOP:
					if (firstLineView != null && firstLineView.getLine() != null && firstLineView.getLine().getChapter() != null) {
						int i = firstLineView.getLine().getChapter().chapterNum;
						if (i == 0) {
							AppUtils.showToast("第一页", false);
						} else {
							readerController.onBookChanged(i - 1, "", 0, false, true);
						}
					}
					break;
				case BOTTOM:
					if (lastLineView != null && lastLineView.getLine() != null && lastLineView.getLine().getChapter() != null) {
						int cTableRowId = lastLineView.getLine().getChapter().chapterNum;
						readerController.onBookChanged(cTableRowId + 1, "", 0, true, false);
					}
					break;
				}
			}
			break;
		}

		return super.onTouchEvent(ev);
		
	}

	/**
	 * @return
	 * 
	 * 	判断手势事件是否允许
	 */
	public boolean isFlipAllowed() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7107, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		// Also false while the reader host is full screen.
		return canFlipNow() && !readerController.isFullScreen();
	}

	/**
	 * @return
	 * 
	 * 	判断条件：
	 * 
	 * 	未锁定滚动，已启用翻页，没有长按视图，页面未锁定，速度弹窗未显示
	 */
	private boolean canFlipNow() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7108, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		// Because of the popup check, auto flip cannot restart while the speed popup is open.
		return !scrollLocked && flipEnabled && holdDownView == null && !readerController.isPageLocked() && !isSpeedPopupShowing();
	}

	@Override
	public boolean performClick() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7109, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		int offset;
		// During auto flip a tap only toggles the speed popup, and does nothing while a chapter is
		// loading.
		if (autoFlipping) {
			if (!readerController.isChapterLoading()) {
				toggleSpeedPopup();
			}
		} else if (isFlipAllowed()) {
			// The down y is tripled to find which third of the height was tapped. With height
			// 1800: y 500 gives 1500, the top third, which scrolls up; y 900 gives 2700, the
			// middle, which calls onBookReady; y 1500 gives 4500, which scrolls down. Exact
			// boundaries such as y 600 fall to the bottom branch.
			int height = getHeight();
			if ((offset = downPoint.y * 3) < height) {
				scrollPage(false);
			} else if (offset > height && offset < height * 2) {
				readerController.onBookReady();
			} else {
				scrollPage(true);
				// Lines are refreshed right after starting the scroll, so a bottom edge that is
				// already reached switches to the next chapter.
				refreshVisibleLines();
				if (edgeState == EdgeState.BOTTOM && lastLineView != null && lastLineView.getLine() != null) {
					int cTableRowId = lastLineView.getLine().getChapter().chapterNum;
					readerController.onBookChanged(cTableRowId + 1, "", 0, true, false);
				}
			}
		} else {
			// When paging is not allowed, every tap goes to onBookReady.
			readerController.onBookReady();
		}

		return super.performClick();
	}

	/**
	 * 按按下位置向上或向下翻一页
	 */
	public void handleEdgeTap() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7110, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Unlike performClick there is no middle zone: anything outside the top third pages down.
		int height = getHeight();
		int offset = downPoint.y * 3;
		if (offset < height) {
			scrollPage(false);
		} else  {
			scrollPage(true);
			refreshVisibleLines();
			if (edgeState == EdgeState.BOTTOM && lastLineView != null && lastLineView.getLine() != null) {
				int cTableRowId = lastLineView.getLine().getChapter().chapterNum;
				readerController.onBookChanged(cTableRowId + 1, "", 0, true, false);
			}
		}
	}

	/**
	 * 切换PopupWindow
	 */
	private void toggleSpeedPopup() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7111, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Opening always inflates and builds a new popup and its listeners.
		if (isSpeedPopupShowing()) {
			dismissSpeedPopup();
		} else {
			View pwView = LayoutInflater.from(getContext()).inflate(R.layout.speed_contrl_popwindow, this, false);
			speedPopup = new PopupWindow(pwView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Anchored at the bottom of the parent. System UI visibility is set with TRUE while
			// the popup shows and restored from the book settings on dismiss.
			speedPopup.showAtLocation((View) getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (null != getContext() && getContext() instanceof Activity) {
				AppUtils.applySystemUiVisibility(((Activity) getContext()).getWindow(), Boolean.TRUE);
			}
			// Below N the popup gets an explicit update after being shown.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				speedPopup.update();
			}
			speedPopup.setOnDismissListener(this::applyStatusBarState);

			pwView.findViewById(R.id.speed_contrl_exit).setOnClickListener(new View.OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7150, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
					// This exit button is the only place in this class that clears autoFlipUsed.
					setAutoFlipping(false);
					autoFlipUsed = false;
					AppUtils.showToast("已退出自动翻页", false);
					dismissSpeedPopup();
					
				}
			});
			// Progress runs from 0 to maxSpeed − minSpeed, so speeds 1 to 100 map to 0 to 99, and
			// speed 70 shows as 69.
			final SeekBar seekBar = (SeekBar) pwView.findViewById(R.id.speedcontrl_seekbar);
			seekBar.setProgress(speed - minSpeed);
			seekBar.setMax(maxSpeed - minSpeed);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7151, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
					return;
				}
					// A speed changed here takes effect only after the popup closes: canFlipNow is
					// false while it shows, and dismissSpeedPopup schedules the restart.
					speed = progress + minSpeed;
					StatisticsEvents.reportEvent("reader_menu_autoflip_speed");
					showSpeedToast();
					
				}
			});

			pwView.findViewById(R.id.speedcontrl_tv_add).setOnClickListener(new View.OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7152, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
					if (speed < maxSpeed) {
						speed++;
					}
					showSpeedToast();
					// setProgress fires onProgressChanged when the value changes, which shows the
					// toast again and reports the speed event.
					seekBar.setProgress(speed - minSpeed);
					
				}
			});

			pwView.findViewById(R.id.speedcontrl_tv_lessen).setOnClickListener(new View.OnClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7153, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
					if (speed > minSpeed) {
						speed--;
					}
					showSpeedToast();
					seekBar.setProgress(speed - minSpeed);
					
				}
			});
		}
	}

	/**
	 * 按阅读设置恢复状态栏显示
	 */
	private void applyStatusBarState() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7146, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Runs only for an Activity context with loaded book settings; otherwise the visibility
		// stays as the popup set it.
		if (null != getContext() && getContext() instanceof Activity && readerController != null && readerController.getBookSettings() != null) {
			AppUtils.applySystemUiVisibility(((Activity) getContext()).getWindow(), readerController.getBookSettings().isStatebar());
		}
	}

	/**
	 * 是否显示速度调节
	 */
	private boolean isSpeedPopupShowing() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7112, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		return speedPopup != null && speedPopup.isShowing();
	}

	/**
	 * 关闭速度调节弹窗并重新检查自动翻页
	 */
	private void dismissSpeedPopup() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7113, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (isSpeedPopupShowing()) {
			speedPopup.dismiss();
		}
		// The reference is dropped even when the popup was already gone, and the auto-flip check
		// is scheduled in both cases.
		speedPopup = null;
		scheduleAutoFlipCheck();
		
	}

	boolean isAutoFlipping() {
		return autoFlipping;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 7114, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		// 滑动结束
		if (scrollState == SCROLL_STATE_IDLE) {
			expandTrailingGroup();
			refreshVisibleLines();
			scheduleAutoFlipCheck();
			readerController.onLinesLoaded(getVisibleLines());
			if (scrollStopListener != null) {
				removeCallbacks(stopScrollRunnable);
				postDelayed(stopScrollRunnable, 10L);
			}
			// At the bottom edge, auto flip moves on to the next chapter by itself; in manual mode
			// the page listener gets the last line instead.
			if (edgeState == EdgeState.BOTTOM) {
				if (autoFlipping) {
					if (lastLineView != null) {
						int cTableRowId = lastLineView.getLine().getChapter().chapterNum;
						readerController.onBookChanged(cTableRowId + 1, "", 0, true, false);
					}
				} else {
					if (pageListener != null && lastLineView != null) {
						pageListener.onPageChanged(lastLineView.getLine(), null);
					}
				}
			}
		}
		
	}

	public void scheduleAutoFlipCheck() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7115, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		// Removing first means repeated calls within 5 ms leave a single pending check.
		if (autoFlipping) {
			removeCallbacks(autoFlipCheckRunnable);
			postDelayed(autoFlipCheckRunnable, 5);
		}
		
	}

	public void setAutoFlipMode(boolean autoFlip, int mode) {
		
	if (PatchProxy.proxy(new Object[]{new Byte(autoFlip ? (byte) 1 : (byte) 0), new Integer(mode)}, this, changeQuickRedirect, false, 7116, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		// The mode is stored before switching, so turning auto flip off reports it to the host.
		pageTurnMode = mode;
		setAutoFlipping(autoFlip);
		
	}

	public void setAutoFlipping(boolean autoFlip) {
		
	if (PatchProxy.proxy(new Object[]{new Byte(autoFlip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7117, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		if (autoFlip) {
			// autoFlipUsed is set here and is not cleared when auto flip is turned off.
			autoFlipUsed = autoFlip;
		}
		// The speed is reloaded from the book settings on every call; showSpeedToast writes each
		// change back, which keeps the two in step.
		speed = readerController.getBookSettings().getAutoSpeed();
		autoFlipping = autoFlip;

		String event = "";

		if (autoFlipping) {
			// A one-time hint is shown on first use, and a preference flag prevents repeats.
			if (!PreferenceHelper.getAppFlagBoolean("autoscroll.firstuse", false)) {
				AppUtils.showToast("音量键也能调节速度哦", false);
				PreferenceHelper.setAppFlagBoolean("autoscroll.firstuse", true);
			}
			scheduleAutoFlipCheck();
			event = "reader_menu_autoflip";
			readerController.onChapterSwitched(0);
		} else {
			stopAutoFlip();
			event = "reader_menu_autoflip_exit";
			readerController.onPageIndexChange(pageTurnMode);
			// Keep-screen-on time is stored in minutes and the host receives milliseconds; for
			// example, 5 becomes 300000.
			readerController.onChapterSwitched(readerController.getBookSettings().getKeepScreenOnTime() * 60 * 1000);
		}

		StatisticsEvents.reportEvent(event);
		
	}

	private void stopAutoFlip() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7118, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		removeCallbacks(autoFlipCheckRunnable);
		// A zero-distance smooth scroll stops the running auto scroll. The check scheduled by
		// dismissSpeedPopup then does nothing, because autoFlipping is already false.
		smoothScrollBy(0, 0);
		dismissSpeedPopup();
		
	}

	private void startAutoFlip() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7119, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		// Distance is a thousand view heights and the duration is (maxSpeed + minSpeed − speed) ×
		// 1,000,000 ms, so one screen passes every (101 − speed) seconds. Example: speed 70 gives
		// 31,000,000 ms for 1000 screens, one screen per 31 s; speed 100 gives one per second.
		flingDelta = getHeight() * 1000;
		flingDistance = (maxSpeed + minSpeed - speed) * 1000 * 1000;

		// Before Jelly Bean, the list's fling runnable is created if absent and its scroller's
		// interpolator is replaced with a LinearInterpolator, so the plain smoothScrollBy runs at
		// a constant rate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
				field.setAccessible(true);
				Object flingRunnable = field.get(this);

				Class clazz = Class.forName("android.widget.AbsListView$FlingRunnable");

				if (flingRunnable == null) {
					Constructor constructor = clazz.getDeclaredConstructor(AbsListView.class);
					constructor.setAccessible(true);
					flingRunnable = constructor.newInstance(this);

					field.set(this, flingRunnable);
				}

				field = clazz.getDeclaredField("mScroller");
				field.setAccessible(true);
				Object overScroller = field.get(flingRunnable);

				interpolatorField.set(overScroller, new LinearInterpolator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			smoothScrollBy(flingDelta, flingDistance);
		} else {
			try {
				// Newer releases pass true as the hidden overload's third argument, plus false
				// above N_MR1. Exceptions are ignored and leave auto flip idle.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					smoothScrollMethod.invoke(this, flingDelta, flingDistance, true, false);
				} else {
					smoothScrollMethod.invoke(this, flingDelta, flingDistance, true);
				}
			} catch (Exception e) {}
		}
		
	}

	public void setScrollStopListener(ScrollStopListener scrollStopListener) {
		this.scrollStopListener = scrollStopListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 7120, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		// Runs on every scroll frame, so the listeners see each change of top line.
		refreshVisibleLines();
		
	}

	/*
	 * 刷新可见行并通知页面监听
	 */
	private void refreshVisibleLines() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7121, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		try {
			refreshLines();
			// Chapters of type 2 or 3 never become the host's current chapter.
			if (!AppUtils.isListEmpty(lines)) {
				if (!(lines.get(0).getChapter().getType() == 2) && !(lines.get(0).getChapter().getType() == 3)) {
					readerController.setCurrentChapter(lines.get(0).getChapter().getChapterNum());
				}
			}

			if (pageListener != null) {
				Line line = null;
				if (!AppUtils.isListEmpty(lines)) {
					line = lines.get(0);
				}
				// The boundary chapter is passed only at the bottom edge. The edgeState read here
				// is from the previous update, since updateEdgeState runs afterwards.
				pageListener.onPageChanged(line, edgeState == EdgeState.BOTTOM ? getBoundaryChapter() : null);
			}

			updateEdgeState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/*
	 * 根据首尾可见行更新边界状态，必要时展开上一章或下一章
	 */
	private void updateEdgeState() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7122, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		// The top edge requires the first row of the list to sit exactly at the top. Chapter 0
		// gives TOP; otherwise the previous chapter is expanded and the first line of the current
		// chapter is re-selected, since a group opening above shifts the rows.
		if (getFirstVisiblePosition() == 0) {
			if (firstLineView != null && firstLineView.getTop() == 0 && firstLineView.getLine() != null) {
				int topId = firstLineView.getLine().getChapter().chapterNum;
				if (topId == 0) {
					edgeState = EdgeState.TOP;
				} else {
					int prevChapter = topId - 1;
					if (isChapterAvailable(prevChapter)) {
						if (topId > 0 && !isGroupExpanded(prevChapter)) {
							expandGroup(prevChapter);
							setSelectedChild(topId, 0, true);
						}
					} else {
						// When no previous chapter is available, an upward drag past the slop
						// counts as BOTTOM and anything else as TOP.
						double distanceY = movePoint.y - downPoint.y;
						if (distanceY < 0 && Math.abs(distanceY) > touchSlop) {
							edgeState = EdgeState.BOTTOM;
						} else {
							edgeState = EdgeState.TOP;
						}
					}
				}
			}
		} else if (getLastVisiblePosition() == getCount() - 1) {
			// The bottom edge requires the last row to fit fully inside the view; onPageStart is
			// then called on every pass through here.
			if (lastLineView != null  && getHeight() >= lastLineView.getBottom() && lastLineView.getLine() != null) {
				readerController.onPageStart();
				int currentChapter = lastLineView.getLine().getChapter().chapterNum;
				int nextChapter = currentChapter + 1;

				if (isChapterAvailable(nextChapter)) {
					if (currentChapter >= 0 && !isGroupExpanded(nextChapter)) {
						expandGroup(nextChapter);
					}
				} else {
					edgeState = EdgeState.BOTTOM;
				}
			}
		} else {
			// CENTER is set only when neither the first nor the last list row is on screen.
			edgeState = EdgeState.CENTER;
		}
		
	}

	/**
	 * 判断id章节是否可读
	 * 
	 * @param id
	 * @return boolean 返回类型
	 */
	private boolean isChapterAvailable(int id) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 7123, new Class[]{Integer.TYPE}, Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		// For a local book file, chapter ids map to 8192-byte blocks, and an id is available when
		// it is below ceil(size / 8192). Example: 20000 bytes gives ceil(2.44) = 3, so ids 0 to 2.
		// A stored size of 0 is replaced by the file length and cached in the book info.
		if (!TextUtils.isEmpty(chapterAdapter.getBookInfo().getBookPath())) {
			long totalSize = chapterAdapter.getBookInfo().getBookTotalSize();
			if (totalSize == 0) {
				totalSize = new File(chapterAdapter.getBookInfo().getBookPath()).length();
				chapterAdapter.getBookInfo().setBookTotalSize((int) totalSize);
			}
			return id < (int) Math.ceil(totalSize / (8.0f * 1024.0f));

		} else {
			// Otherwise the chapter must be recorded on disk, and removeMemberChapter must not
			// have just deleted it.
			return FileUtils.isChapterRecorded(chapterAdapter.getBookInfo().getBookId(), id) && removeMemberChapter(id);
		}
	}

	/**
	 * 删除会员免费章节后返回false，否则返回true
	 */
	private boolean removeMemberChapter(int id) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 7124, new Class[]{Integer.TYPE}, Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}

		try {
			String bookId = chapterAdapter.getBookInfo().getBookId();
			// Acts only when the host has auto turn on. A member-free chapter is deleted from disk
			// and the directory database, the adapter is told through onGroupClick, and false
			// marks it unavailable. Any exception counts as available.
			if (readerController.isAutoTurnOn()) {
				ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
				ChapterInfo chapterInfo = chapterDirectoryDao.getChapter(bookId, id);
				if (chapterInfo != null && chapterInfo.isMemberFreeType()) {
					Logger.log("Up and down delete bookId: " + bookId + ",chapter num: " + id, new Object[0]);
					FileUtils.deleteChapterFile(bookId, chapterInfo.getChapterNum());
					chapterDirectoryDao.deleteChapter(chapterAdapter.getBookInfo().getBookId(), chapterInfo.getChapterNum());
					chapterAdapter.onGroupClick(id);
					return false;
				}
			}
		} catch (Exception e) {
			
		}
		return true;
	}

	/**
	 * 为列表设置数据适配器
	 * 
	 * 	@param chapterAdapter
	 *            参看{@linkplain ChapterListAdapter}
	 */
	public void setBookAdapter(ChapterListAdapter chapterAdapter) {
		
	if (PatchProxy.proxy(new Object[]{chapterAdapter}, this, changeQuickRedirect, false, 7125, new Class[]{ChapterListAdapter.class}, Void.TYPE).isSupported) {
		return;
	}
		// The reference is kept for the chapter queries in isChapterAvailable and selectChapter.
		this.chapterAdapter = chapterAdapter;
		super.setAdapter(chapterAdapter);
		
	}

	/** 取消长按 */
	boolean dismissHoldDownView() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7126, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		// The list is made visible even when no selection view exists. The return value tells
		// whether one was removed.
		setVisibility(View.VISIBLE);
		if (holdDownView != null) {
			holdDownView.recycleBitmap();
			((ViewGroup) getParent()).removeView(holdDownView);
			holdDownView = null;
			scheduleAutoFlipCheck();
			return true;
		}
		return false;
	}

	/**
	 * 选择章节
	 */
	void selectChapter(ChapterInfo chapterInfo, boolean refresh, boolean skipPendingCheck) {
		synchronized (this) {
			if (PatchProxy.proxy(new Object[]{chapterInfo, new Byte(refresh ? (byte) 1 : (byte) 0), new Byte(skipPendingCheck ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7127, new Class[]{ChapterInfo.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
			}
			
			if (chapterInfo != null) {
				// Only the current chapter, the next one and, when refreshing, the previous one
				// are expanded; with refresh true, every other open group is collapsed.
				int currentChapterNum = chapterInfo.getChapterNum();
				int groupCount = chapterAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					if ((currentChapterNum - 1 == i && refresh) || currentChapterNum == i || (currentChapterNum + 1 == i)) {
						// For type 2 or 3, only the current group opens and its neighbours close.
						if (chapterInfo.getChapterType() == 2 || chapterInfo.getChapterType() == 3) {
							if (currentChapterNum == i) {
								expandGroup(i);
							} else {
								collapseGroup(i);
							}
						} else {
							// pendingChapter still holds the previous call's value here. After a
							// type 2 or 3 chapter, neighbours are therefore collapsed before being
							// reopened, unless skipPendingCheck is set.
							if (pendingChapter != null && !skipPendingCheck) {
								collapseGroup(i);
							}
							if (isChapterAvailable(i)) {
								expandGroup(i);
							}
						}
					} else if (isGroupExpanded(i) && refresh) {
						collapseGroup(i);
					}
				}
				// The chapter's character offset is converted to a row index. The jump to that row
				// and the lines reported to the host happen only when refresh is true.
				int line = chapterAdapter.getLineCount(currentChapterNum, chapterInfo.getChapterOffset());
				if (refresh) {
					setSelectedChild(currentChapterNum, line, true);
					readerController.onLinesLoaded(chapterAdapter.getLines(currentChapterNum, line));
				}
			}
			// Also runs for a null chapter, which otherwise changes nothing.
			scheduleAutoFlipCheck();
			if (chapterInfo == null) {
				return;
			}
			if (chapterInfo.getChapterType() == 2 || chapterInfo.getChapterType() == 3) {
				pendingChapter = chapterInfo;
			} else {
				pendingChapter = null;
			}
			// Only type 2 forces the adapter to redraw.
			if (chapterInfo.getChapterType() == 2) {
				chapterAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 应用阅读设置
	 * 
	 * @param info
	 * 		
	 * 	参照 {@linkplain BookSettingInfo}
	 */
	void applySettings(BookSettingInfo info) {
		if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 7128, new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
			return;
		}
		if (chapterAdapter != null) {
			boolean changeFontSize = false;
			 
			// The font size is compared in pixels before the adapter applies the new settings.
			// Only a change makes updateCurrentChapter jump back to the saved position.
			changeFontSize = PageLayoutConfig.getInstance().fontSize != AppUtils.dpToPx((float) info.getFontSize());
		 
			chapterAdapter.applySetting(info);
			updateCurrentChapter(changeFontSize);
		}
		
	}

	private void updateCurrentChapter(boolean isFontSizeChange) {
		
	if (PatchProxy.proxy(new Object[]{new Byte(isFontSizeChange ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7129, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		ChapterInfo currentChapter = null;
		// The top fully visible line's chapter and character offset are copied, so selectChapter
		// can restore the same spot after the layout changes; skipPendingCheck is passed as true.
		Line line = getCurrentLine();
		if (line != null) {
			currentChapter = new ChapterInfo();
			currentChapter.setChapterOffset(line.getCharOffset());
			currentChapter.setChapterId(line.getChapter().chapterId);
			currentChapter.setChapterName(line.getChapter().chapterName);
			currentChapter.setChapterNum(line.getChapter().chapterNum);
			currentChapter.setChapterType(line.getChapter().getType());
			currentChapter.setPrice(line.getChapter().getPrice());
			currentChapter.setAccountTadou(line.getChapter().getAccountTadou());
			currentChapter.setAccountTaquan(line.getChapter().getAccountTaquan());
			currentChapter.setNeedRecharge(line.getChapter().getNeedRecharge());
			currentChapter.setIsShowFreePeriodDialog(line.getChapter().getShowFreePeriodDialog());
			currentChapter.setShowVipFlag(line.getChapter().getShowVipFlag());
			currentChapter.setCostprice(line.getChapter().getCostPrice());
			currentChapter.setIsLastChapter(line.getChapter().getLastChapter());
			currentChapter.setUserStatus(line.getChapter().getUserStatus());
			currentChapter.setIsOnlyWhole(line.getChapter().getOnlyWhole());
			currentChapter.setWholePrice(line.getChapter().getWholePrice());
			currentChapter.setVipPrice(line.getChapter().getVipPrice());
		}
		selectChapter(currentChapter, isFontSizeChange, true);
		
	}

	/**
	 * 获取当前显示的Line
	 */
	public Line getCurrentLine() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7130, new Class[0], Line.class);
		if (proxy.isSupported) {
			return (Line) proxy.result;
		}
		Line line = null;
		if (!AppUtils.isListEmpty(lines)) {
			line = lines.get(0);
			// A type 1 first line is returned as is. Otherwise, lines whose offset minus top
			// margin is negative, which start above the view, are skipped. Example: offsets -20
			// and 30 with zero margins return the second line; if every line starts above, the
			// last is returned. An empty list gives null.
			if (line.type == 1) {
				return line;
			}

			int temp = 1;
			while (line.getOffset() - line.getTopMargin() < 0 && temp < lines.size()) {
				line = lines.get(temp);
				temp++;
			}

		}
		return line;
	}

	public Line getLine(int position) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7131, new Class[]{Integer.TYPE}, Line.class);
		if (proxy.isSupported) {
			return (Line) proxy.result;
		}
		// Indexes the current visible lines; an out-of-range position throws
		// IndexOutOfBoundsException.
		return lines.get(position);
	}

	/** 处理返回键和音量键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 7132, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
	if (proxy.isSupported) {
		return (boolean) proxy.result;
	}
		// While the selection view or speed popup is open, every key press is swallowed here and
		// handled on key up.
		if (holdDownView != null) {
			return true;
		}

		if (isSpeedPopupShowing()) {
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back is swallowed during auto flip so key up can exit the mode; otherwise it only
			// stops a running scroll.
			if (autoFlipping) {
				return true;
			} else {
				smoothScrollBy(0, 0);
			}
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP: {
			if (autoFlipping) {
				// Volume keys step the speed by one within the bounds and restart the scroll to
				// apply it. The toast shows and saves the value even at a bound.
				if (speed < maxSpeed) {
					speed++;
					startAutoFlip();
				}
				showSpeedToast();
				return true;
			} else {
				// With volume paging on, the press is consumed and the page turns on key up.
				if (readerController.getBookSettings().isFilpVolume()) {
					return true;
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			if (autoFlipping) {
				if (speed > minSpeed) {
					speed--;
					startAutoFlip();
				}
				showSpeedToast();
				return true;
			} else {
				if (readerController.getBookSettings().isFilpVolume()) {
					return true;
				}
			}
		}
			break;
		}

		// Other keys return false without calling super.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 7133, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
	if (proxy.isSupported) {
		return (boolean) proxy.result;
	}
		// A key release first closes the selection view or speed popup and does nothing else.
		if (holdDownView != null) {
			dismissHoldDownView();
			return true;
		}
		if (isSpeedPopupShowing()) {
			dismissSpeedPopup();
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (autoFlipping) {
				setAutoFlipping(false);
				AppUtils.showToast("已退出自动翻页", false);
				return true;
			}
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP: {
			if (autoFlipping) {
				return true;
			}
			// Volume keys page only when volume paging is on and sync is off.
			if (readerController.getBookSettings().isFilpVolume() && !readerController.isSyncEnabled()) {
				scrollPage(false);
			}
		}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			if (autoFlipping) {
				return true;
			}
			if (readerController.getBookSettings().isFilpVolume()) {
				if (!autoFlipping && !readerController.isSyncEnabled()) {
					scrollPage(true);
				}
				return true;
			}
		}
			break;
		}

		return false;
	}

	private void showSpeedToast() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7134, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The toast view is created once and reused until toastHideRunnable removes it; the parent
		// must be a RelativeLayout.
		if (speedToastView == null) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.toast_layout, this, false);
			speedToastView = (TextView) contentView.findViewById(R.id.toast_layout_tv);

			RelativeLayout parent = (RelativeLayout) getParent();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			parent.addView(contentView, params);
		}

		speedToastView.setText("当前速度：" + speed);
		// Each call restarts the 2000 ms hide timer and saves the speed to the book settings.
		removeCallbacks(toastHideRunnable);
		postDelayed(toastHideRunnable, 2000);
		readerController.getBookSettings().setAutoSpeed(speed);
		
	}

	public void scrollByOffset(int delta) {
		
	if (PatchProxy.proxy(new Object[]{new Integer(delta)}, this, changeQuickRedirect, false, 7135, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		if (delta == 0 || autoFlipping) {
			return;
		}
		// Duration is proportional to distance, with one view height taking 1000 ms. Example:
		// height 1800 and delta 1600 give 888 ms by integer division. These calls are ignored
		// during auto flip.
		smoothScrollBy(delta, Math.abs(delta * 1000 / getHeight()));

		
	}

	private void showHoldDownView() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7136, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		StatisticsEvents.reportEvent("reader_holddown");
		ViewGroup parent = (ViewGroup) getParent();
		// When the factory returns null nothing is shown. Otherwise the view covers the parent and
		// the list stays GONE until dismissHoldDownView.
		holdDownView = TextSelectionView.SelectionViewFactory.create(getContext(), this, downPoint);
		if (holdDownView != null) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight());
			parent.addView(holdDownView, params);
			setVisibility(View.GONE);
		}

		
	}

	public List<Line> getVisibleLines() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7137, new Class[0], List.class);
		if (proxy.isSupported) {
			return (List) proxy.result;
		}
		List<Line> visibleLines = new ArrayList<>();
		// Hidden lines are skipped, and the first page-end line ends the result without being
		// included.
		for (Line line : lines) {
			if (line.isHidden()) {
				continue;
			} else if (line.isPageEnd()) {
				break;
			}
			visibleLines.add(line);
		}
		return visibleLines;
	}

	/**
	 * 滚动一页
	 * 
	 * @param direction
	 *            true向下，false向上
	 */
	public void scrollPage(boolean direction) {
		
	if (PatchProxy.proxy(new Object[]{new Byte(direction ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7138, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
		return;
	}
		Line topLine, bottomLine, compareLine;

		List<Line> visibleLines = getVisibleLines();
		if (AppUtils.isListEmpty(visibleLines))
			return;
		int visibleCount = visibleLines.size();
		bottomLine = visibleLines.get(visibleCount - 1);

		int offset;
		// Down takes whichever of the first and last visible lines reports the larger getBottom
		// and scrolls by the view height minus it; up takes the smaller and negates. Example:
		// height 1800 and a chosen bottom of 300 give 1500 down or -1500 up.
		if (direction) {
			compareLine = visibleLines.get(0);
			topLine = (compareLine.getBottom() > bottomLine.getBottom()) ? compareLine : bottomLine;
			offset = getHeight() - topLine.getBottom();
		} else {
			compareLine = visibleLines.get(0);
			topLine = (compareLine.getBottom() < bottomLine.getBottom()) ? compareLine : bottomLine;
			offset = -(getHeight() - topLine.getBottom());
		}

		scrollByOffset(offset);
		
	}

	public boolean isAutoFlipUsed() {
		return autoFlipUsed;
	}

	/** 加载边界章节 */
	public void resumeAtChapter() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7139, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (chapterAdapter != null) {
			chapterAdapter.cancelDialogs();
		}
		// The boundary chapter is that of the first type 6 line, and it is looked up again for
		// each use here.
		if (getBoundaryChapter() != null) {
			readerController.onBookChanged(getBoundaryChapter().getChapterNum(), getBoundaryChapter().getChapterId(), 0, true, false);
		}

	}

	/** 通知适配器关闭章节对话框 */
	public void stopAdapterLoading() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7140, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (chapterAdapter != null) {
			chapterAdapter.dismissChapterDialog();
		}
	}

	/** 可见行中是否有类型为6或8的行 */
	private boolean hasChapterBoundary() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7141, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return (boolean) proxy.result;
		}
		for (Line line : lines) {
			// Checked on ACTION_DOWN, so no long press is armed while such a line is visible.
			if (line.type == 6 || line.type == 8) {
				return true;
			}
		}
		return false;
	}

	/** 获取 边界章节 */
	public Chapter getBoundaryChapter() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7142, new Class[0], Chapter.class);
		if (proxy.isSupported) {
			return (Chapter) proxy.result;
		}
		for (Line line : lines) {
			if (line.type == 6) {
				return line.getChapter();
			}
		}
		return null;
	}

	/**
	 * 按段落信息标记可见行的高亮颜色
	 * 
	 * @param paraInfo
	 * 
	 * 	{@linkplain ParaInfo}
	 */
	public void markLinesForTheme(ParaInfo paraInfo) {
		
	if (PatchProxy.proxy(new Object[]{paraInfo}, this, changeQuickRedirect, false, 7143, new Class[]{ParaInfo.class}, Void.TYPE).isSupported) {
		return;
	}
		// This local list shadows the field. It keeps the visible lines minus types 1 and 2 and
		// lines without words, so its indexes count only the text lines that paraInfo refers to.
		List<Line> lines = getVisibleLines();
		for (int i = lines.size() - 1; i >= 0; i--) {
			Line line = lines.get(i);
			if ((line.type == 1) || (line.type == 2) || line.getWordCount() == 0) {
				lines.remove(i);
			}
		}

		int delta = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Children are walked in order; delta counts rows of types 5, 1 and 2, so i − delta
			// tracks the text-line position.
			if (view instanceof ChapterListAdapter.LineView) {
				Line line = ((ChapterListAdapter.LineView) view).getLine2();
				int index = lines.indexOf(line);
				// A paragraph-start line missing from the filtered list, past the range end, stops
				// the walk.
				if (index == -1 && i > paraInfo.getEndIndex() && line.isParagraphStart()) {
					return;
				}
				if (line.type == 5 || line.type == 1 || line.type == 2) {
					delta++;
				} else {
					// Lines inside the paragraph range, and continuation lines past the end of the
					// last paragraph, get color 6 in night mode or the theme index. All others are
					// reset to -1, and each row is redrawn.
					if ((paraInfo != null && (index >= paraInfo.getFirstIndex() && index <= paraInfo.getEndIndex()))
							|| (i - delta > paraInfo.getEndIndex() && paraInfo.isLastPara() && !line.isParagraphStart())) {
						if (readerController.getBookSettings().isNightMode()) {
							line.colorIndex = 6;
						} else {
							line.colorIndex = readerController.getBookSettings().getTheme();
						}
					} else {
						line.colorIndex = -1;
					}
					view.invalidate();
				}
			}
		}
		
	}

	/** 结束当前惯性滚动 */
	public void endFling() {
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7144, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		// Reflection is attempted lazily; after a failure it is retried on each call.
		if(endFlingMethod == null){
			initFlingReflection();
		}
		
		if(endFlingMethod != null){
			try {
				// If the list has no fling runnable yet, invoke fails and the exception is
				// swallowed.
				endFlingMethod.invoke(flingRunnableField.get(this));
			} catch (Exception e) {
}
		}
		
	}
	
	private void initFlingReflection(){
		
	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7145, new Class[0], Void.TYPE).isSupported) {
		return;
	}
		if(endFlingMethod == null){
		     try {
		    	 flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
		    	 flingRunnableField.setAccessible(true);
		    	 endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
		    	 endFlingMethod.setAccessible(true);
		     } catch (Exception e) {
		    	 endFlingMethod = null;
		     }
		 }
		
	}

	/**
	 * Which end of the content is on screen; set by updateEdgeState and read by the touch, click
	 * and idle handlers.
	 */
	enum EdgeState {
		TOP, CENTER, BOTTOM;

		public static ChangeQuickRedirect changeQuickRedirect;
	}

	public interface PageListener {
		/**
		 * boundaryChapter is null except from refreshVisibleLines at the bottom edge, where it is
		 * the chapter of the first type 6 line, if any.
		 */
		void onPageChanged(Line topLine, Chapter boundaryChapter);
	}

	public interface ScrollStopListener {
		/**
		 * Called 10 ms after the list goes idle, once per burst of idle events.
		 */
		void stopScroll();
	}


	/** True once auto flip was started while this view showed the book. */
	public boolean getAutoFlipUsed() {
		return autoFlipUsed;
	}
}
