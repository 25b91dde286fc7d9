/*
 * A pull-down gesture for adding or removing a bookmark on the current reader page. The
 * constructor takes a snapshot of the page: it copies the page bitmap and paints the page's lines,
 * header and footer onto it. onPullEvent turns the vertical drag into offsets for the page, tab,
 * label and arrow, and onDraw paints them. Releasing the finger sets isSettling. From then on,
 * each onDraw calls animateOffset to slide the page back up. Once the page is back at the top,
 * activity.toggleBookmark runs on the main thread. PatchProxy.proxy runs first in each method;
 * when it reports isSupported, the method returns at once and its body is skipped.
 */
package com.tallatix.android.ui.view.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.AdvertBlock;
import com.tallatix.android.ui.view.reader.advert.MediaElement;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.TextLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookmarkPullView extends View {
	public static ChangeQuickRedirect changeQuickRedirect;
	private int viewHeight = 0, viewWidth;
	private BookActivity activity;
	// 当前页面的数据和位图
	private BookmarkPageData pageData;
	private Bitmap pageBitmap;
	// 字大小
	private float textSize = 0;
	// 按钮标签
	private String label = "";
	/**
	 * Bitmaps from resources are freed by recycleBitmaps. tabBitmap is not freed there, because it
	 * comes from the page data.
	 */
	private Bitmap addBgBitmap = null, tabBitmap = null, deleteBitmap = null,
			arrowBitmap = null;
	// 绘制画笔
	private Paint bodyPaint = null, titlePaint = null, labelPaint = null,
			fadePaint = null;
	/**
	 * alpha is the tab's opacity, from 0 to 0xff. fadeDirection steps it once per frame in onDraw:
	 * -1 fades it out, 1 fades it in, and 0 leaves it alone.
	 */
	private int alpha = 0, fadeDirection = 0;
	// 变换矩阵
	private Matrix rotateMatrix = null, canvasMatrix = null;
	// 箭头旋转角度
	private float arrowAngle = 0;
	/**
	 * Steps arrowAngle in onDraw: 1 turns it toward 180, -1 turns it toward 0, and 0 stops it.
	 */
	private int angleDirection = 0;
	// 当前书籍位置是否有书签
	private boolean hasBookmark = false;
	// 按钮拖动参数
	private float pullOffset = 0;
	private float pageX = 0, baseOffset = 0, marginX = 0, maxPullOffset = 0;
	private float marginY = 0;
	private float bookmarkY = 0, tabX = 0, bookmarkStartY = 0, spareY = 0,
			maxBookmarkY = 0, spareX = 0;
	private float labelY = 0, labelX = 0, labelStartY = 0, spareTop = 0,
			labelMaxY = 0, spareBottom = 0;
	/**
	 * A value of -1 means no touch-down has been recorded yet, so the first DOWN or MOVE event
	 * sets the origin.
	 */
	private float touchDownX = -1, touchDownY = -1, tabHeight = 0;
	/**
	 * A pull, scaled to a third of the finger's travel, must go beyond this to count. It is set to
	 * the tab height.
	 */
	private float pullThreshold = 0;
	/**
	 * Set on ACTION_UP. After that, onTouchEvent stops forwarding events, and onDraw runs
	 * animateOffset instead of the fade and rotate steps.
	 */
	private boolean isSettling = false;
	/**
	 * The four outcomes of a release: add or delete, each either past the threshold (pending) or
	 * not past it (cancel).
	 */
	private final int STATE_ADD_PENDING = 0, STATE_ADD_CANCEL = 1;
	private final int STATE_DEL_PENDING = 2, STATE_DEL_CANCEL = 3;
	private int pullState = STATE_ADD_PENDING;
	/**
	 * Lets animateOffset fire toggleBookmark at most once per 300 ms while pullOffset rests at 0.
	 */
	private long lastRedrawTime;
	/**
	 * Gap in dp between the tab and the right edge, and between the label and the tab.
	 */
	public final static int PULL_GAP = 13;
	/**
	 * Pixels moved per frame while settling. ACTION_UP may raise it above 20dp for long pulls.
	 */
	private float scrollStep = AppUtils.dpToPx(20);

	private Bitmap shadowBitmap = null;

	public BookmarkPullView(Context context) {
		super(context);
	}

	/**
	 * The view draws its own content, so setWillNotDraw(false) is needed for onDraw to run.
	 */
	public BookmarkPullView(BookActivity activity, BookmarkPageData pageData) {
		super(activity);
		this.activity = activity;
		this.setWillNotDraw(false);
		this.setPageData(pageData);
	}

	/**
	 * Builds all drawing state once, from the page data and the activity's current page. Any
	 * exception is printed and swallowed, which leaves the fields that were already set as they
	 * are.
	 */
	private void setPageData(BookmarkPageData pageData) {
		if (PatchProxy.proxy(new Object[]{pageData}, this, changeQuickRedirect, false, 7183, new Class[]{BookmarkPageData.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			this.pageData = pageData;
			// 书签按钮图片
			tabBitmap = pageData.bookmarkBitmap;
			// 创建页面位图
			pageBitmap = pageData.pageBitmap.copy(Bitmap.Config.ARGB_8888, true);
			// 复制字体样式
			bodyPaint = new Paint(activity.getReaderConfig().contentPaint);
			// A copy, so later edits here don't change the reader's own paints. Note that
			// drawFooter uses the reader's footerPaint itself, not this copy.
			titlePaint = new Paint(activity.getReaderConfig().footerPaint);
			// 标签画笔
			labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			labelPaint.setColor(0xff8a8a8a);
			textSize = AppUtils.dpToPx(12);
			labelPaint.setTextSize(textSize);
			// 书籍页面宽高
			viewWidth = (int) activity.getReaderConfig().pageWidth;
			viewHeight = (int) activity.getReaderConfig().pageHeight;
			// 是否有书签
			hasBookmark = activity.getPageManager().getCurrentPage().hasBookmark();
			// 背景图片
			if (activity.getSettings().isNightMode()) {
				addBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_add_bg_n);
			} else {
				addBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_add_bg);
			}
			deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_del_down);
			// 箭头
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_arraw_down);

			shadowBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.push_add_mark_shadow);
			// 初始化渐变画笔
			fadePaint = new Paint();
			// 按钮标签
			if (hasBookmark) {
				alpha = 0xff;
				fadePaint.setAlpha(alpha);
				label = "下拉删除书签";
			} else {
				alpha = 0x0;
				fadePaint.setAlpha(alpha);
				label = "下拉添加书签";
			}
			// 初始化变换矩阵
			rotateMatrix = new Matrix();
			arrowAngle = 0;
			// 按钮拖动初始化
			tabHeight = tabBitmap.getHeight();
			// With the 1/3 drag scale, a tab 60 px high needs 180 px of finger travel to pass the
			// threshold.
			pullThreshold = tabHeight;
			pullOffset = 0;
			// 最大拖动距离
			maxPullOffset = viewHeight / 3;
			baseOffset = 0;
			maxBookmarkY = 0;
			// 按钮X坐标
			tabX = viewWidth - tabBitmap.getWidth() - AppUtils.dpToPx(PULL_GAP);
			// 标签Y坐标
			labelMaxY = (tabHeight - textSize) / 2;
			// With tabHeight 60 and textSize 36, labelMaxY is 12. The label starts at -48, just
			// above the top, and can come down to 12.
			labelY = labelMaxY - tabHeight;
			labelStartY = labelY;
			// 标签X坐标
			labelX = tabX - labelPaint.measureText(label, 0, label.length())
					- AppUtils.dpToPx(PULL_GAP);
			// An existing bookmark shows the tab at y 0. Otherwise the tab waits one tab height
			// above the top and is pulled down with the page. bookmarkStartY keeps its initial 0
			// in the first case.
			if (hasBookmark) {
				bookmarkY = 0;
			} else {
				bookmarkY = -tabHeight;
				bookmarkStartY = -tabHeight;
			}
			// 在页面位图上绘制页面元素
			Canvas tabCanvas = new Canvas(pageBitmap);
			ArrayList<TextLine> tls = activity.getPageManager().getCurrentPage().getLines();
			// A page whose only content is one media element is drawn by that element at full page
			// size, without header or footer.
			if (tls.size() == 1 && tls.get(0).getElementCount() == 1
					&& tls.get(0).getElement(0) instanceof MediaElement) {// 整页只有一个媒体元素时直接绘制
				MediaElement me = (MediaElement) tls.get(0).getElement(0);
				me.draw(tabCanvas, activity.getReaderConfig().pageWidth, activity.getReaderConfig().pageHeight);
			} else {
				drawContent(tabCanvas, activity.getPageManager().getCurrentPage());
				activity.getReaderView().drawPageHeader(tabCanvas, activity.getPageManager().getCurrentPage());
				drawFooter(tabCanvas, activity.getPageManager().getCurrentPage());
			}
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before release, DOWN is consumed here, while MOVE and UP go to the reader view. That view is
	 * expected to pass pull gestures back to onPullEvent. During settling, events fall through to
	 * the default View handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 7184, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (!isSettling) {
			try {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					activity.getReaderView().onTouchEvent(ev);
					return true;
				default:
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	// 处理书签下拉手势
	public boolean onPullEvent(MotionEvent ev) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 7185, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The origin is kept from the first event, so a later DOWN does not move it.
				if (-1 == touchDownY) {
					touchDownY = ev.getY();
					touchDownX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (-1 == touchDownY) {
					touchDownY = ev.getY();
					touchDownX = ev.getX();
				} else {
					// Dividing by 3 makes the page follow a third of the finger's travel. For
					// example, a 150 px drag gives yOffset 50.
					float yOffset = (ev.getY() - touchDownY) / 3;
					if (yOffset > 0) {
						if (hasBookmark) {
							// Past the threshold on an existing bookmark, the tab fades in and the
							// arrow turns toward 180. Back under it, both reverse. In add mode
							// below, the fade runs the other way, since the tab must appear.
							if (yOffset > pullThreshold) {
								fadeDirection = -1;
								angleDirection = 1;
								label = "松开删除书签";
							} else {
								fadeDirection = 1;
								angleDirection = -1;
								label = "下拉删除书签";
							}
							labelY = labelStartY + yOffset;
							if (labelY > labelMaxY) {
								labelY = labelMaxY;
							}
							// pullOffset is the page's top edge, capped at maxPullOffset. The
							// label is capped at labelMaxY and, in add mode, the tab at y 0.
							pullOffset = baseOffset + yOffset;
							if (pullOffset > maxPullOffset) {
								pullOffset = maxPullOffset;
							}
						} else {
							if (yOffset > pullThreshold) {
								fadeDirection = 1;
								angleDirection = 1;
								label = "松开添加书签";
							} else {
								fadeDirection = -1;
								angleDirection = -1;
								label = "下拉添加书签";
							}
							bookmarkY = bookmarkStartY + yOffset;
							if (bookmarkY > maxBookmarkY) {
								bookmarkY = maxBookmarkY;
							}
							labelY = labelStartY + yOffset;
							if (labelY > labelMaxY) {
								labelY = labelMaxY;
							}
							pullOffset = baseOffset + yOffset;
							if (pullOffset > maxPullOffset) {
								pullOffset = maxPullOffset;
							}
						}
					} else {
						// A drag upward past the origin resets the page, tab and label to their
						// starting places.
						bookmarkY = bookmarkStartY;
						labelY = labelStartY;
						pullOffset = baseOffset;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Uses the recorded origin. If no origin was recorded, touchDownY is still -1.
				float yOffset = (ev.getY() - touchDownY) / 3;
				isSettling = true;
				// 增加动画速度
				scrollStep = yOffset / 5 > scrollStep ? yOffset / 5
						: scrollStep;
				// The end state is set at once, not animated. For example, a delete past the
				// threshold hides the tab (alpha 0) and flips the arrow to 180.
				if (hasBookmark) {
					if (yOffset > pullThreshold) {
						pullState = STATE_DEL_PENDING;
						fadeDirection = 0;
						alpha = 0x00;
						fadePaint.setAlpha(alpha);
						angleDirection = 0;
						arrowAngle = 180;
					} else {
						pullState = STATE_DEL_CANCEL;
						fadeDirection = 0;
						alpha = 0xff;
						fadePaint.setAlpha(alpha);
						angleDirection = 0;
						arrowAngle = 0;
					}
				} else {
					if (yOffset > pullThreshold) {
						pullState = STATE_ADD_PENDING;
						fadeDirection = 0;
						alpha = 0xff;
						fadePaint.setAlpha(alpha);
						angleDirection = 0;
						arrowAngle = 180;
					} else {
						pullState = STATE_ADD_CANCEL;
						fadeDirection = 0;
						alpha = 0;
						fadePaint.setAlpha(alpha);
						angleDirection = 0;
						arrowAngle = 0;
					}
				}
				break;
			}
			// Every handled event asks for a redraw. Events are always reported as consumed, even
			// after an exception.
			refresh();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			refresh();
			return true;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7186, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onDraw(canvas);
		try {
			// 书签背景
			for (float y = 0; y < viewHeight; y += addBgBitmap.getHeight()) {
				for (float x = 0; x < viewWidth; x += addBgBitmap.getWidth()) {
					canvas.drawBitmap(addBgBitmap, x, y, null);
				}
			}
			// 是否需要继续重绘
			boolean fadeFlag = false;

			// 保存画布原始变换矩阵
			if (canvasMatrix == null) {
				// The canvas's first matrix is stored once and restored after the arrow has been
				// drawn rotated.
				canvasMatrix = canvas.getMatrix();
			}
			// 绘制箭头
			rotateMatrix.setRotate(
					arrowAngle,
					labelX - arrowBitmap.getWidth()
							/ 2 - AppUtils.dpToPx(4),
					labelY
							+ textSize / 2
							+ AppUtils.dpToPx(1.5f));
			// The rotation pivots about a point near the arrow's centre, so it turns in place to
			// the left of the label text.
			canvas.setMatrix(rotateMatrix);
			canvas.drawBitmap(arrowBitmap, labelX
					- arrowBitmap.getWidth() - AppUtils.dpToPx(4), labelY
					+ (textSize - arrowBitmap.getHeight()) / 2
					+ AppUtils.dpToPx(1.5f), null);
			canvas.setMatrix(canvasMatrix);
			// drawText takes a baseline, so adding textSize places the text just below labelY.
			canvas.drawText(label, labelX, labelY + textSize, labelPaint);
			if(shadowBitmap!=null){
				// Shadow tiles are drawn in a strip ending at the page's top edge, so they follow
				// the pull.
				for (float x = pageX; x < viewWidth; x += shadowBitmap.getWidth()){
					canvas.drawBitmap(shadowBitmap, x, pullOffset - shadowBitmap.getHeight(), null);
				}
			}
			canvas.drawBitmap(pageBitmap, pageX, pullOffset, null);
			// The delete image sits under the tab. As fadePaint lowers the tab's alpha, more of
			// the delete image shows through.
			canvas.drawBitmap(deleteBitmap, tabX, bookmarkY, null);
			canvas.drawBitmap(tabBitmap, tabX, bookmarkY, fadePaint);
			// After release, the fade and arrow animations stop, and only the slide-back runs.
			if (isSettling) {
				animateOffset();
			} else {
				if (-1 == fadeDirection) {
					if (0x00 != alpha) {
						fadeFlag = true;
						// Each frame changes alpha by 0x32 (50): 255, 205, 155, 105, 55, 5, then 0
						// on the sixth frame. Clamping makes the last step land exactly on the
						// bound.
						alpha = alpha - 0x32 > 0 ? alpha - 0x32 : 0;
						if (alpha <= 0) {
							fadeDirection = 0;
							alpha = 0;
						}
						fadePaint.setAlpha(alpha);
					} else {
						fadeDirection = 0;
					}
				} else if (1 == fadeDirection) {
					if (0xff != alpha) {
						fadeFlag = true;
						alpha = alpha + 0x32 < 0xff ? alpha + 0x32 : 0xff;
						if (alpha >= 0xff) {
							fadeDirection = 0;
							alpha = 0xff;
						}
						fadePaint.setAlpha(alpha);
					} else {
						fadeDirection = 0;
					}
				}
				if (-1 == angleDirection) {
					if (0 != arrowAngle) {
						fadeFlag = true;
						// At 36° per frame, a full half-turn takes five frames.
						arrowAngle -= 36;
						if (arrowAngle <= 0) {
							angleDirection = 0;
							arrowAngle = 0;
						}
					} else {
						angleDirection = 0;
					}
				} else if (1 == angleDirection) {
					if (180 != arrowAngle) {
						fadeFlag = true;
						arrowAngle += 36;
						if (arrowAngle >= 180) {
							angleDirection = 0;
							arrowAngle = 180;
						}
					} else {
						angleDirection = 0;
					}
				}
				// A redraw is requested only while a fade or rotation is still moving, so an idle
				// view stops redrawing.
				if (fadeFlag) {
					refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拖动动画效果
	private void animateOffset() {
		// Called from each onDraw while settling. Each call moves things up by one scrollStep and
		// asks for another frame, so the loop runs until pullOffset reaches 0.
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7187, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		if (pullOffset > 0) {
			switch (pullState) {
			// The page and label slide up while the tab stays put. That leaves a newly added tab
			// visible, or an existing one staying visible after a cancelled delete.
			case STATE_ADD_PENDING:
				labelY -= scrollStep;
				pullOffset -= scrollStep;
				if (pullOffset < 0) {
					pullOffset = 0;
				}
				break;
			case STATE_DEL_CANCEL:
				labelY -= scrollStep;
				pullOffset -= scrollStep;
				if (pullOffset < 0) {
					pullOffset = 0;
				}
				break;
			// The tab goes up with the page, so it leaves the screen after a cancelled add or a
			// pending delete.
			case STATE_ADD_CANCEL:
			case STATE_DEL_PENDING:
				bookmarkY -= scrollStep;
				labelY -= scrollStep;
				pullOffset -= scrollStep;
				if (pullOffset < 0) {
					pullOffset = 0;
				}
				break;
			}
			refresh();
		} else {
			long now = AppUtils.getNow();
			// While pullOffset rests at 0, onDraw may call this method again. The 300 ms gate
			// stops repeated toggles during that time.
			if (now - lastRedrawTime < 300) {
				return;
			}
			lastRedrawTime = now;
			// true for either pending state: a release past the threshold, whether adding or
			// deleting. false when the pull was cancelled.
			final boolean addMode = STATE_ADD_PENDING == pullState
					|| STATE_DEL_PENDING == pullState;
			// Posts the toggle to the main looper rather than calling it from inside onDraw.
			new Handler(this.activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7193, new Class[]{}, Void.TYPE).isSupported) {
						return;
					}
					activity.toggleBookmark(addMode);
				}
			});
		}
	}

	// 绘制具体内容
	private void drawContent(Canvas canvas, PageInfo pageInfo) {
		if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7188, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			// Lines are drawn in order with bodyPaint. When a line's first element is an
			// AdvertBlock, that block draws itself at the advert position from the page data.
			int tlCount = pageInfo.getLineCount();
			for (int i = 0; i < tlCount; i++) {
				TextLine tl = pageInfo.getLine(i);
				int elemCount = tl.getElementCount();
				for (int j = 0; j < elemCount; j++) {
					if (tl.getElements().get(0) instanceof AdvertBlock) {
						AdvertBlock ab = (AdvertBlock) tl.getElements().get(0);
						ab.draw(canvas, pageData.advertX, pageData.advertY, activity, pageInfo);
					}else{
					tl.getElement(j).draw(canvas, bodyPaint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 绘制章节标题
	private void drawChapterTitle(Canvas canvas, PageInfo pageInfo) {
		if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7189, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
			return;
		}
		// For a chapter's first page, the title goes in the body. It is split into at most three
		// lines of contentWidth characters each.
		String chapterName = pageInfo.getChapter().getChapterName();
		if (pageInfo.getChapter().getChapterOffset() == 0) {
			// Counts characters per line by dividing the usable width by the text size, as if each
			// character were about one text size wide.
			int contentWidth = (int) ((activity.getReaderConfig().pageWidth - activity.getReaderConfig().paddingLeft * 2) / (activity.getReaderConfig().chapterTitlePaint
					.getTextSize()));
			ArrayList<String> list = new ArrayList<String>();
			// 绘制章节提示
			for (int i = 0; i < 3; i++) {
				// Example with contentWidth 10: a 25-character name gives chunks of 10, 10 and 5.
				// A 35-character name keeps 9 characters of its third chunk and adds "...".
				if (chapterName.length() > contentWidth && i < 2) {
					list.add(chapterName.substring(0, contentWidth));
					chapterName = chapterName.substring(contentWidth);
				} else {
					list.add(chapterName.length() > contentWidth ? chapterName.substring(0,
							contentWidth - 1) + "..." : chapterName);
					break;
				}
			}
			// Drawn in reverse: the last chunk is lowest, and each earlier chunk sits a quarter of
			// the first line's getContentX value higher.
			for (int i = 0; i < list.size(); i++) {
				canvas.drawText((String) list.get(list.size() - i - 1),
						activity.getReaderConfig().paddingLeft,
						activity.getReaderConfig().paddingTop
								+ pageInfo.getLine(0).getContentX() * 3.0f / 4.0f
								- i
								* (pageInfo.getLine(0).getContentX() / 4.0f),
						activity.getReaderConfig().chapterTitlePaint);
			}
			// Sets the stroke width on the shared chapterTitlePaint, which then draws the rule
			// under the title.
			activity.getReaderConfig().chapterTitlePaint.setStrokeWidth(AppUtils.dpToPx(2f));
			canvas.drawLine(activity.getReaderConfig().paddingLeft, activity.getReaderConfig().paddingTop
					+ activity.getReaderConfig().chapterLineOffset + pageInfo.getLine(0).getContentX() * 3.0f
					/ 4.0f, activity.getReaderConfig().pageWidth - activity.getReaderConfig().paddingRight
					,
					activity.getReaderConfig().paddingTop
							+ activity.getReaderConfig().chapterLineOffset + pageInfo.getLine(0).getContentX() * 3.0f
							/ 4.0f, activity.getReaderConfig().chapterTitlePaint);
		}
		chapterName = pageInfo.getChapter().getChapterName();
		String headerTitle = chapterName;
		// The header title is cut to the number of characters that fit in the width left after
		// headerReservedWidth, and then "..." is added.
		if (chapterName.length() > (activity.getReaderConfig().pageWidth - activity.getReaderConfig().headerReservedWidth)
				/ (activity.getReaderConfig().headerCharWidth)) {
			headerTitle = chapterName.substring(
					0,
					(int) ((activity.getReaderConfig().pageWidth - activity.getReaderConfig().headerReservedWidth)
							/ (activity.getReaderConfig().headerCharWidth))) + "...";
		}
		activity.getReaderConfig().headerPaint.setTextAlign(Align.LEFT);
		canvas.drawText(headerTitle, activity.getReaderConfig().paddingLeft, activity.getReaderConfig().paddingTop
				+ activity.getReaderConfig().headerBaseline, activity.getReaderConfig().headerPaint);

	}

	// 绘制页脚
	private void drawFooter(Canvas canvas, PageInfo pageInfo) {
		// Draws on the reader's own footerPaint and changes its alignment, stroke and style. It
		// ends set to RIGHT alignment and FILL style.
		if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7190, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
			return;
		}
		// 绘制页码
		activity.getReaderConfig().footerPaint.setTextAlign(Align.LEFT);
		// Left side: the page's lineStart and lineEnd, joined by a slash.
		canvas.drawText(
				pageInfo.lineStart + "/" + pageInfo.lineEnd,
				activity.getReaderConfig().paddingLeft,
				activity.getReaderConfig().pageHeight
						- activity.getReaderConfig().paddingBottom
						- activity.getReaderConfig().footerOffset,
				activity.getReaderConfig().footerPaint);
		activity.getReaderConfig().footerPaint.setTextAlign(Align.RIGHT);
		// 绘制时间
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// Right side: the current time as HH:mm, aligned to the right padding.
		canvas.drawText(
				format.format(new Date()),
				activity.getReaderConfig().pageWidth - activity.getReaderConfig().paddingRight,
				activity.getReaderConfig().pageHeight
						- activity.getReaderConfig().paddingBottom
						- activity.getReaderConfig().footerOffset,
				activity.getReaderConfig().footerPaint);
		// 绘制电池
		int batteryWidth = AppUtils.dpToPx(16);
		int batteryHeight = AppUtils.dpToPx(8);
		int anodeWidth = AppUtils.dpToPx(2);
		int anodeHeight = AppUtils.dpToPx(3);
		int batteryMargin = AppUtils.dpToPx(1);
		// The battery sits 52dp in from the right padding, with its bottom on the footer line.
		int x = (int)(activity.getReaderConfig().pageWidth - activity.getReaderConfig().paddingRight - AppUtils.dpToPx(52));
		int y = (int) (activity.getReaderConfig().pageHeight
				- activity
				.getReaderConfig().paddingBottom) -
				batteryHeight - activity.getReaderConfig().footerOffset;
		activity.getReaderConfig().footerPaint.setStrokeWidth(1f);
		activity.getReaderConfig().footerPaint.setAntiAlias(true);
		activity.getReaderConfig().footerPaint.setStyle(Style.STROKE);
		canvas.drawRect(new Rect(x, y, x + batteryWidth, y + batteryHeight),
				activity.getReaderConfig().footerPaint);
		// batteryLevel is taken as 0..100; 50 gives a fill half the 14dp inside the margins, and
		// nothing is filled at 0.
		float power = BookActivity.batteryLevel / 100f;
		activity.getReaderConfig().footerPaint.setStyle(Style.FILL);
		float percent = power;
		// The fill is inset by batteryMargin on every side. For example, at level 50 it covers 7dp
		// of the 14dp inner width.
		if (percent != 0) {
			Rect r = new Rect(x + batteryMargin, y + batteryMargin,
					x + batteryMargin + (int) ((batteryWidth - 2 * batteryMargin) * percent),
					(y + batteryHeight - batteryMargin));
			canvas.drawRect(r, activity.getReaderConfig().footerPaint);
		}
		// The anode nub is a filled rectangle 3dp high, centred on the right end of the body.
		canvas.drawRect(new Rect(x + batteryWidth, y + batteryHeight / 2
				- anodeHeight / 2, x + batteryWidth + anodeWidth, y
				+ anodeHeight + batteryHeight / 2 - anodeHeight / 2),
				activity.getReaderConfig().footerPaint);
	}

	/**
	 * Uses postInvalidate, so it can be called from any thread. The actual redraw happens on the
	 * UI thread.
	 */
	public void refresh() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7191, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
				postInvalidate();
	}

	/**
	 * Frees only the bitmaps decoded from resources. tabBitmap came from the page data, and
	 * pageBitmap is a copy that this method does not free. After this call, onDraw's drawing steps
	 * throw, and its catch block prints the exception.
	 */
	public void recycleBitmaps() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7192, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		if (null != addBgBitmap) {
			addBgBitmap.recycle();
			addBgBitmap = null;
		}
		if (null != deleteBitmap) {
			deleteBitmap.recycle();
			deleteBitmap = null;
		}
		if (null != arrowBitmap) {
			arrowBitmap.recycle();
			arrowBitmap = null;
		}
		if (null != shadowBitmap) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}
	}
}
