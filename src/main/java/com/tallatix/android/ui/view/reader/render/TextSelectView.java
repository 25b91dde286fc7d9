/*
 * Shows a snapshot of the current reader page with a text selection drawn over it, lets the user
 * drag either end of the selection, and then offers a popup to share or copy the selected text.
 * The constructor calls setPageData, which finds the paragraph under pageData.touchEvent and sets
 * the shared state: inclusive line and element indices, plus pixel bounds (startX/startY/endX/endY
 * and line heights). onDraw, getSelectedText and the touch handlers all read that state. A touch
 * goes through onTouchEvent, then handleTouchDown to pick which end moves, then handleTouchMove to
 * recompute that end, and on lift finishSelection rebuilds selectedText and opens the popup. Apart
 * from the constructors, every method starts with a PatchProxy check and returns early when it
 * reports isSupported.
 */
package com.tallatix.android.ui.view.reader.render;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.share.ShareContent;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.AdvertBlock;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.StyledTextElement;
import com.tallatix.android.ui.view.reader.advert.TextElement;
import com.tallatix.android.ui.view.reader.advert.TextLine;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Selection state is inclusive at both ends: lines startLine..endLine of page, starting at element
 * startChar of the first line and ending at element endChar of the last. The float fields hold the
 * same bounds in view pixels, so drawing does not need to recompute them.
 */
public class TextSelectView extends View {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class, so all instances share
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 屏幕快照
     */
    private Bitmap pageBitmap;
    /**
     * Taken from pageData and drawn at the top right only when the page has a bookmark.
     */
    private Bitmap cornerBitmap = null;

    /**
     * selectPaint fills the highlight rectangles, selectedTextPaint redraws the selected glyphs,
     * and handlePaint draws the handle bars and knob bitmaps.
     */
    private Paint selectPaint = null, selectedTextPaint = null, handlePaint = null;

    /**
     * Used by drawPageInfo to format the current time on every draw.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Rebuilt in setPageData and finishSelection; the share and copy click handlers read whatever
     * value it holds when they run.
     */
    private String selectedText = "";

    /**
     * startX/startY are the top-left corner of the selection and endX/endY its bottom-right
     * corner, in view coordinates. The line heights set how tall the first and last highlight
     * rectangles and the handle bars are.
     */
    private float startX;
    private float startY = 0;
    private float endX;
    private float endY = 0;
    private float startLineHeight = 0;
    private float endLineHeight = 0;
    /**
     * startLine/endLine index page's lines; startChar/endChar index elements within the first and
     * last selected lines.
     */
    private int startLine = 0;
    private int startChar = 0;
    private int endLine = 0;
    private int endChar = 0;

    private Bitmap handleBitmap;
    private int handleBitmapWidth;
    private int handleBitmapHeight = 0;

    private int handleBarWidth;
    /**
     * Set on ACTION_DOWN when the touch falls in the vertical band around the selection; ACTION_UP
     * calls finishSelection only while it is set.
     */
    private boolean touchingHandle = false;
    /**
     * x of the last ACTION_DOWN; moves are ignored until the finger has travelled more than
     * touchSlop horizontally from it.
     */
    private int downX = -1;
    private SelectionCallback callback;
    private BookActivity activity;
    /**
     * Starts as true; setPageData clears it when no line is under the touch or the touch lies
     * outside the touched line's element span. In that case setPageData returns before any bounds
     * are set.
     */
    public boolean hasSelection = true;
    /**
     * Extends the highlight rectangles and handle bars below the text line by this amount.
     */
    private float handlePadding = AppUtils.dpToPx(5);
    private int touchSlop;

    /**
     * Source of the page snapshot, the corner bitmap, the initiating touch event and the advert
     * paints.
     */
    private BookmarkPageData pageData;

    /**
     * This constructor leaves activity, pageData and page unset; only the three-argument
     * constructor prepares the view for drawing and touch.
     */
    public TextSelectView(Context context) {
        super(context);
    }

    /**
     * setWillNotDraw(false) lets the framework call onDraw on this plain View. setPageData then
     * computes the initial selection and posts a redraw, and touchSlop is read for the move
     * threshold.
     */
    public TextSelectView(BookActivity activity, BookmarkPageData pageData, SelectionCallback callback) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        this.callback = callback;
        setPageData(pageData);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Builds the paints and handle bitmap, then selects the whole paragraph under the initial
     * touch by scanning the current page's visible lines.
     */
    private void setPageData(BookmarkPageData pageData) {
        // When PatchProxy.proxy reports isSupported the body is skipped; the same guard, each with
        // its own integer id, opens every method below.
        if (PatchProxy.proxy(new Object[]{pageData}, this, changeQuickRedirect, false, 7294, new Class[]{BookmarkPageData.class}, Void.TYPE).isSupported) return;
        try {
            this.pageData = pageData;
            cornerBitmap = pageData.cornerBitmap;
            pageBitmap = pageData.pageBitmap;
            selectPaint = new Paint();
            // Copies basePaint so the font and size match the page text, then colours it with the
            // page background colour. Selected glyphs therefore show in that colour on top of the
            // highlight fill.
            selectedTextPaint = new Paint(activity.getThemeHelper().basePaint);
            selectedTextPaint.setColor(activity.getBookSettings().getBgColor());
            handlePaint = new Paint();

            // The page is captured once here; drawing and hit-testing use this field, while
            // onTouchEvent checks the controller's current page again on every event.
            page = activity.getReadController().getCurrentPage();
            handleBarWidth = AppUtils.dpToPx(2);
            // The orange knob and colours are used only when night mode is off and getTheme()
            // returns 4; every other combination gets the black knob.
            if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() != 4) {
                handleBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.point_black);
                handlePaint.setColor(0xff555555);
                selectPaint.setColor(0xff999999);
            } else {
                handleBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.point_orange);
                handlePaint.setColor(0xffcd7a22);
                selectPaint.setColor(0xc76c6f48);
            }

            // The knob size is cached so drawPageInfo can centre the bitmap on each handle bar.
            handleBitmapWidth = handleBitmap.getWidth();
            handleBitmapHeight = handleBitmap.getHeight();

            startLine = 0;
            startChar = 0;
            boolean found = false;
            TextLine line = null;
            PageElement ele;
            for (int i = 0; i < page.getVisibleLineCount(); i++) {
                endLine = i;
                line = page.getLine(i);

                ele = line.getElement(0);
                float y = activity.getThemeHelper().topOffset + ele.getY();
                // A touch above the first line breaks out with found still false, which clears
                // hasSelection below.
                if (i == 0 && y > pageData.touchEvent.getRawY()) {
                    break;
                }
                if (!found) {
                    if (line.isParagraphStart()) {
                        startLine = i;
                    }
                    // The touched line is the first one whose bottom edge lies below the touch
                    // point.
                    if (y + line.getHeight() > pageData.touchEvent.getRawY()) {
                        found = true;
                        // The right test uses the last element's left x, not its right edge. A
                        // miss clears hasSelection but the scan still goes on to set endLine.
                        if (line.getElement(line.getElementCount() - 1).getX() < pageData.touchEvent.getRawX() ||
                                line.getElement(0).getX() > pageData.touchEvent.getRawX()) {
                            hasSelection = false;
                        }
                    }
                } else {
                    // 选区止于下一段落之前
                    if (line.isParagraphStart()) {
                        if (i - 1 >= startLine) {
                            endLine = i - 1;
                            break;
                        }
                    }
                }
            }
            if (!found) {
                hasSelection = false;
            }
            // Without a selection, the bounds stay at their defaults and no redraw is requested.
            if (!hasSelection) return;
            line = page.getLine(startLine);
            ele = line.getElement(0);
            // startChar stays 0, so the selection begins at the first element of the paragraph's
            // first line.
            startX = ele.getX();
            startY = ele.getY();
            startLineHeight = line.getHeight();

            // A paragraph-start line moves its top down by headerHeight minus footerHeight and
            // shrinks its height by the same amount, so its bottom edge stays put. For example,
            // with header 30 and footer 10 the difference is 20, so y 100 and height 50 become 120
            // and 30, and the bottom stays at 150.
            if (line.isParagraphStart()) {
                startY += activity.getThemeHelper().headerHeight - activity.getThemeHelper().footerHeight;
                startLineHeight = startLineHeight - (activity.getThemeHelper().headerHeight -
                        activity.getThemeHelper().footerHeight);
            }

            line = page.getLine(endLine);
            // Selecting up to the last element of the end line makes the initial selection cover
            // the whole paragraph.
            endChar = line.getElementCount() - 1;
            selectedText = getSelectedText();

            endX = line.getElement(line.getElementCount() - 1).getX() + line.getElement(line.getElementCount() - 1).getWidth();
            // The bottom edge is the end line's top plus its height.
            endY = line.getTop() + line.getHeight();
            endLineHeight = line.getHeight();
            if (line.isParagraphStart()) {
                // endY is shifted only when the end line differs from the start line, but
                // endLineHeight is reduced for any paragraph-start end line.
                if (startLine != endLine) {
                    endY += activity.getThemeHelper().headerHeight -
                            activity.getThemeHelper().footerHeight;
                }
                endLineHeight = endLineHeight - (activity.getThemeHelper().headerHeight -
                        activity.getThemeHelper().footerHeight);
            }
            // Posts an invalidate so onDraw paints the new selection.
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the knob bitmap and closes any popup. drawPageInfo draws handleBitmap, so call this
     * only once the view will not be drawn again.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7295, new Class[0], Void.TYPE).isSupported)
            return;
        if (handleBitmap != null) {
            handleBitmap.recycle();
            handleBitmap = null;
        }

        dismissMenu();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7296, new Class[]{Canvas.class}, Void.TYPE).isSupported)
            return;
        super.onDraw(canvas);

        try {
            drawSelection(canvas);
            drawSelectedText(canvas, page);
            activity.getBookView().drawPageOverlay(canvas, page);
            drawPageInfo(canvas, page);
            drawCornerIcon(canvas, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, and assigned in setPageData from the read controller.
     */
    public PageInfo page = null;

    /**
     * Paints the page snapshot and then one to three highlight rectangles, depending on how many
     * lines the selection spans.
     */
    private void drawSelection(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7297, new Class[]{Canvas.class}, Void.TYPE).isSupported)
            return;
        try {
            // An exception while drawing the snapshot is swallowed, so the highlight still draws.
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        } catch (Exception e) {
        }

        TextLine startLine = page.getLine(this.startLine);
        TextLine endLine = page.getLine(this.endLine);
        // A single-line selection is one rectangle from the start corner to the end corner, padded
        // below.
        if (this.endLine == this.startLine) {
            canvas.drawRect(startX, startY, endX, endY + handlePadding, selectPaint);
        } else if (this.startLine + 1 == this.endLine) {
            canvas.drawRect(startX, startY, startLine.getElement(startLine.getElementCount() - 1).getX() +
                    startLine.getElement(startLine.getElementCount() - 1).getWidth(), startY + startLineHeight + handlePadding,
                    selectPaint);

            float yOffset = 0;
            float lastBottom = endY + handlePadding;
            if (endLine.isParagraphStart()) {
                // Applies the same paragraph-start shift as setPageData so the rectangle skips the
                // gap above a paragraph.
                yOffset = endLine.getElement(0).getY();
                yOffset += activity.getThemeHelper().headerHeight -
                        activity.getThemeHelper().footerHeight;
            } else {
                yOffset = endLine.getElement(0).getY();
            }

            canvas.drawRect(endLine.getElement(0).getX(), yOffset, endX, lastBottom, selectPaint);
        } else {
            canvas.drawRect(startX, startY, startLine.getElement(startLine.getElementCount() - 1).getX() +
                    startLine.getElement(startLine.getElementCount() - 1).getWidth(), startY + startLineHeight + handlePadding,
                    selectPaint);

            float lastBottom = endY + handlePadding;
            // Each middle line spans its full element width; its rectangle height is footerHeight
            // plus handlePadding, not the line's own height.
            for (int i = this.startLine + 1; i < this.endLine; i++) {
                TextLine line = page.getLine(i);
                float yOffset = 0;
                if (line.isParagraphStart()) {
                    yOffset = line.getElement(0).getY();
                    yOffset += activity.getThemeHelper().headerHeight -
                            activity.getThemeHelper().footerHeight;
                } else {
                    yOffset = line.getElement(0).getY();
                }
                canvas.drawRect(line.getElement(0).getX(), yOffset,
                        line.getElement(line.getElementCount() - 1).getX() + line.getElement(line.getElementCount() - 1).getWidth(),
                        yOffset + activity.getThemeHelper().footerHeight + handlePadding,
                        selectPaint);
            }
            // The last rectangle's top is endY minus endLineHeight, which is the top of the end
            // line after any paragraph adjustment.
            canvas.drawRect(page.getLine(this.endLine).getElement(0).getX(), endY -
                    endLineHeight, endX, lastBottom, selectPaint);
        }
    }

    private void drawSelectedText(Canvas canvas, PageInfo page) {
        if (PatchProxy.proxy(new Object[]{canvas, page}, this, changeQuickRedirect, false, 7298, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported)
            return;
        int linecount = page.getVisibleLineCount();
        for (int i = 0; i < linecount; i++) {
            TextLine line = page.getLine(i);
            int eleCount = line.getElementCount();
            for (int j = 0; j < eleCount; j++) {
                if (i >= startLine && i <= endLine) {
                    if (startLine == endLine) {
                        if (j >= startChar && j <= endChar) {
                            line.getElement(j).draw(canvas, selectedTextPaint);
                        } else {
                            line.getElement(j).draw(canvas, activity.getThemeHelper().basePaint);
                        }
                    } else {
                        if (i == startLine) {
                            if (j >= startChar) {
                                line.getElement(j).draw(canvas, selectedTextPaint);
                            } else {
                                line.getElement(j).draw(canvas, activity.getThemeHelper().basePaint);
                            }
                        } else if (i == endLine) {
                            if (j <= endChar) {
                                line.getElement(j).draw(canvas, selectedTextPaint);
                            } else {
                                line.getElement(j).draw(canvas, activity.getThemeHelper().basePaint);
                            }
                        } else {
                            line.getElement(j).draw(canvas, selectedTextPaint);
                        }
                    }
                } else {
                    line.getElement(j).draw(canvas, activity.getThemeHelper().basePaint);
                }
            }

        }

        //章节广告要单独绘制
        try {
            // An advert is drawn only when the first element of the first line is an AdvertBlock;
            // it uses pageData's left and right paints, and any exception is ignored.
            if (page.hasAdvert()) {
                AdvertBlock advertBlock = null;
                TextLine tmpLine = (TextLine) page.getLines().get(0);
                PageElement tmpElem = (PageElement) tmpLine.getElements().get(0);
                if (tmpElem instanceof AdvertBlock) {
                    advertBlock = (AdvertBlock) tmpElem;
                    advertBlock.draw(canvas, pageData.leftPaint, pageData.rightPaint, activity, page);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The bookmark bitmap sits at the top edge, with its right side 13 dp in from viewWidth.
     */
    private void drawCornerIcon(Canvas canvas, PageInfo page) {
        if (PatchProxy.proxy(new Object[]{canvas, page}, this, changeQuickRedirect, false, 7299, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported)
            return;
        try {
            if (page.hasBookmark()) {
                canvas.drawBitmap(cornerBitmap, activity.getThemeHelper().viewWidth -
                        cornerBitmap.getWidth() - AppUtils.dpToPx(13), 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the footer and the selection handles. On the left is the page's lineStart/lineEnd, on
     * the right the current time, and beside the time a battery icon. It changes the shared
     * textPaint's alignment, stroke and style, leaving it right-aligned with FILL style for later
     * users.
     */
    private void drawPageInfo(Canvas canvas, PageInfo page) {
        if (PatchProxy.proxy(new Object[]{canvas, page}, this, changeQuickRedirect, false, 7300, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported)
            return;
        activity.getThemeHelper().textPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText((page.lineStart + "/" + page.lineEnd), activity.getThemeHelper().leftX,
                activity.getThemeHelper().viewHeight - activity.getThemeHelper().bottomMargin -
                        activity.getThemeHelper().pageInfoGap,
                activity.getThemeHelper().textPaint);
        activity.getThemeHelper().textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(timeFormat.format(new Date()), activity.getThemeHelper().viewWidth -
                activity.getThemeHelper().rightMargin, activity.getThemeHelper().viewHeight -
                activity.getThemeHelper().bottomMargin - activity.getThemeHelper().pageInfoGap,
                activity.getThemeHelper().textPaint);

        // The battery body is 16 by 8 dp, placed 52 dp left of the right margin, with its bottom
        // at the same height as the footer text.
        int width = AppUtils.dpToPx(16);
        int height = AppUtils.dpToPx(8);
        int x = (int) (activity.getThemeHelper().viewWidth - activity.getThemeHelper().rightMargin -
                AppUtils.dpToPx(52));
        int y = (int) (activity.getThemeHelper().viewHeight - activity.getThemeHelper()
                .bottomMargin) - height - activity.getThemeHelper().pageInfoGap;

        int hdwidth = AppUtils.dpToPx(2);
        int hdheight = AppUtils.dpToPx(3);
        int padding = AppUtils.dpToPx(1);
        activity.getThemeHelper().textPaint.setStrokeWidth(1);
        activity.getThemeHelper().textPaint.setAntiAlias(true);
        activity.getThemeHelper().textPaint.setStyle(Paint.Style.STROKE);
        // The body outline is drawn with STROKE style; the fill below switches the same paint to
        // FILL.
        canvas.drawRect(new Rect(x, y, x + width, y + height), activity.getThemeHelper().textPaint);
        // batteryLevel is a percentage. For example, 50 fills half of the 16 dp body inside its
        // 1 dp of padding on each side. A level of 0 draws only the outline.
        float power = BookActivity.batteryLevel / 100f;
        activity.getThemeHelper().textPaint.setStyle(Paint.Style.FILL);
        if (power != 0) {
            canvas.drawRect(new Rect(x + padding, y + padding, x + padding + (int) ((width - padding * 2) * power),
                    y + padding + height - padding * 2), activity.getThemeHelper().textPaint);
        }

        // Centres the 2-by-3 dp terminal nub on the body's right side. For example, with an 8 px
        // body and a 3 px nub, y moves down 4 and back up 1 (integer division), so the nub spans
        // y+3 to y+6.
        y += height / 2;
        y -= hdheight / 2;
        canvas.drawRect(new Rect(x + width, y, x + hdwidth + width, y + hdheight), activity.getThemeHelper().textPaint);

        //绘制按钮

        canvas.drawRect(startX - handleBarWidth, startY - handlePadding, startX, startY + startLineHeight + handlePadding,
                handlePaint);
        // The start knob is centred on the start bar and sits directly above startY.
        canvas.drawBitmap(handleBitmap, startX - handleBarWidth / 2 - handleBitmapWidth / 2, startY - handleBitmapHeight,
                handlePaint);

        // The end bar lies just right of endX and runs from the end line's top to two paddings
        // below endY.
        canvas.drawRect(endX, endY - endLineHeight, endX + handleBarWidth, endY + 2 * handlePadding, handlePaint);
        // The end knob hangs below the text starting at endY plus one padding, so it overlaps the
        // bottom of the end bar.
        canvas.drawBitmap(handleBitmap, endX + handleBarWidth / 2 - handleBitmapWidth / 2, endY + handlePadding,
                handlePaint);
    }

    /**
     * Set on ACTION_DOWN: true when the touch is above endY, so handleTouchMove moves the start;
     * otherwise it moves the end.
     */
    private boolean draggingTop = false;

    /**
     * Concatenates the text of TextElement and StyledTextElement items in the inclusive range,
     * with no separator between lines. Other element types add nothing, and an empty result is "".
     */
    private String getSelectedText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7301, new Class[0], String.class);
        if (result.isSupported)
            return (String) result.result;
        StringBuffer sb = new StringBuffer();
        PageElement ele = null;
        TextLine line = null;

        if (startLine == endLine) {
            line = page.getLine(startLine);
            for (int i = startChar; i <= endChar; i++) {
                ele = line.getElement(i);
                if (ele instanceof TextElement) {
                    sb.append(((TextElement) ele).getText());
                } else if (ele instanceof StyledTextElement) {
                    sb.append(((StyledTextElement) ele).getText());
                }
            }
        } else {
            for (int i = startLine; i <= endLine; i++) {
                line = page.getLine(i);
                if (i == startLine) {
                    for (int j = startChar; j < line.getElementCount(); j++) {
                        ele = line.getElement(j);
                        if (ele instanceof TextElement) {
                            sb.append(((TextElement) ele).getText());
                        } else if (ele instanceof StyledTextElement) {
                            sb.append(((StyledTextElement) ele).getText());
                        }
                    }
                } else if (i == endLine) {
                    for (int j = 0; j <= endChar; j++) {
                        ele = line.getElement(j);
                        // Null elements are skipped only on the end line.
                        if (ele == null)
                            continue;
                        if (ele instanceof TextElement) {
                            sb.append(((TextElement) ele).getText());
                        } else if (ele instanceof StyledTextElement) {
                            sb.append(((StyledTextElement) ele).getText());
                        }
                    }
                } else {
                    for (int j = 0; j < line.getElementCount(); j++) {
                        ele = line.getElement(j);
                        if (ele instanceof TextElement) {
                            sb.append(((TextElement) ele).getText());
                        } else if (ele instanceof StyledTextElement) {
                            sb.append(((StyledTextElement) ele).getText());
                        }
                    }
                }

            }
        }
        return sb.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7302, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;
        try {
            // 页面数据为空时忽略此事件
            if (activity.getReadController().getCurrentPage() == null || activity.getReadController().getCurrentPage().getVisibleLineCount()==0){
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    handleTouchDown(event);
                    if (touchingHandle) {
                        return true;
                    } else {
                        activity.getBookView().clearOverlay();
                        touchingHandle = false;
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal distance from downX is tested, and downX is not updated
                    // while moving, so every move after the first one past the slop goes through.
                    if (Math.abs(event.getX() - downX) > touchSlop) {
                        handleTouchMove(event);
                    }
                    ///移动距离小于touchSlop不触发
                    break;
                case MotionEvent.ACTION_UP:
                    // The selection is finalised only when the gesture began on the handle band;
                    // the flag is reset in either case.
                    if (touchingHandle) {
                        finishSelection();
                    }
                    touchingHandle = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Closes any popup, then decides whether the touch grabs the selection and which end it moves.
     * The x position is not considered.
     */
    private void handleTouchDown(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7303, new Class[]{MotionEvent.class}, Void.TYPE).isSupported)
            return;
        dismissMenu();
        int y = (int) event.getY();
        // Falls back to a scale of 1 when ScreenUtils reports a value that is not positive.
        float scale = ScreenUtils.getScale() > 0 ? ScreenUtils.getScale() : 1;
        float touchY = y;
        // The band extends 30 scaled px beyond the selection at both ends. For example, at scale 3
        // with startY 300 and endY 600, touches between y 210 and 690 grab the selection.
        if (touchY < endY + 30 * scale
                && touchY > startY - 30 * scale) {
            touchingHandle = true;
        }
        // Any grab above endY, including touches inside the selection, moves the start.
        if (touchY < endY) {
            draggingTop = true;
        } else {
            draggingTop = false;
        }
    }

    /**
     * Moves whichever end draggingTop selects to the line and element under the finger, keeps the
     * start from passing the end, and requests a redraw.
     */
    private void handleTouchMove(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7304, new Class[]{MotionEvent.class}, Void.TYPE).isSupported)
            return;
        dismissMenu();
        float x = event.getX();
        float y = event.getY();

        if (draggingTop) {
            // Clamping y to endY keeps the start line from moving below the end line.
            if (y > endY)
                y = endY;
            TextLine line = null;
            float lastMaxY = -1, lastMaxX = -1;
            int count = page.getVisibleLineCount();
            for (int i = 0; i < count; i++) {
                line = page.getLine(i);
                // Picks the first line whose bottom is at or below y; lastMaxY holds the previous
                // line's bottom, so each y falls into exactly one line's band.
                if (y > lastMaxY && y <= line.getTop() + line.getHeight()) {
                    startY = line.getTop();
                    startLineHeight = line.getHeight();

                    if (line.isParagraphStart()) {
                        startY += activity.getThemeHelper().headerHeight - activity.getThemeHelper().footerHeight;
                        startLineHeight = (startLineHeight - (activity.getThemeHelper().headerHeight - activity.getThemeHelper().footerHeight));
                    }

                    this.startLine = i;
                    // When the start lands on the end line, startChar must stay at or before
                    // endChar. With endChar 0, or x past the element just before endChar, the
                    // start snaps to endChar.
                    if (endLine == i) {
                        if (endChar == 0) {
                            startX = line.getElement(endChar).getX();
                            this.startChar = endChar;
                            break;
                        }
                        PageElement now = line.getElement(endChar - 1);
                        if (x > now.getX() + now.getWidth()) {
                            startX = line.getElement(endChar).getX();
                            this.startChar = endChar;
                            break;
                        }

                        // Picks the first element whose right edge is at or past x. For example,
                        // with elements at x 0, 20 and 40, each 20 wide, x = 25 fails element 0
                        // (25 > 20) and matches element 1 (20 < 25 ≤ 40).
                        for (int j = 0; j < endChar; j++) {
                            now = line.getElement(j);
                            if (x > lastMaxX && x <= now.getX() + now.getWidth()) {
                                startX = now.getX();
                                this.startChar = j;
                                break;
                            }
                            lastMaxX = now.getX() + now.getWidth();
                        }
                        break;
                    } else {
                        PageElement now;
                        if (line.getElementCount() > 0) {
                            now = line.getElement(line.getElementCount() - 1);
                            // On other lines, x at or past the last element's left edge selects
                            // that last element.
                            if (x >= now.getX()) {
                                startX = now.getX();
                                this.startChar = line.getElementCount() - 1;
                                break;
                            }
                            for (int j = 0; j < line.getElementCount(); j++) {
                                now = line.getElement(j);
                                if (x > lastMaxX && x <= now.getX() + now.getWidth()) {
                                    startX = now.getX();
                                    this.startChar = j;
                                    break;
                                }
                                lastMaxX = now.getX() + now.getWidth();
                            }
                        } else {
                            // An empty line puts the start at the left text edge with startChar 0.
                            startX = activity.getThemeHelper().leftX;
                            this.startChar = 0;
                        }
                        break;
                    }
                }
                lastMaxY = line.getTop() + line.getHeight();
            }
        } else {
            // Clamping y to startY keeps the end line from moving above the start line.
            if (y < startY)
                y = startY;

            PageElement now;
            TextLine line = null;
            int count = page.getVisibleLineCount();
            // Scanning from the bottom picks the lowest line whose top is at or above y.
            for (int i = count - 1; i >= 0; i--) {
                line = page.getLine(i);
                if (y >= line.getTop()) {
                    endLine = i;
                    endY = line.getTop() + line.getHeight();
                    endLineHeight = line.getHeight();
                    if (line.isParagraphStart()) {
                        endLineHeight = endLineHeight - (activity.getThemeHelper().headerHeight -
                                activity.getThemeHelper().footerHeight);
                    }

                    // When the end lands on the start line, endChar stays at or after startChar.
                    // If startChar is the last element, or x is left of the next element, the end
                    // collapses onto startChar. Otherwise it takes the rightmost element whose
                    // left edge is at or before x.
                    if (startLine == i) {
                        if (startChar == line.getElementCount() - 1) {
                            now = line.getElement(startChar);
                            endX = now.getX() + now.getWidth();
                            endChar = startChar;
                            break;
                        }
                        now = line.getElement(startChar + 1);
                        if (x < now.getX()) {
                            now = line.getElement(startChar);
                            endX = now.getX() + now.getWidth();
                            endChar = startChar;
                            break;
                        }

                        for (int j = line.getElementCount() - 1; j > startChar; j--) {
                            now = line.getElement(j);
                            if (x >= now.getX()) {
                                endX = now.getX() + now.getWidth();
                                endChar = j;
                                break;
                            }
                        }
                        break;
                    } else {
                        // On other lines, x at or left of the first element selects element 0;
                        // otherwise the rightmost element whose left edge is at or before x is
                        // selected.
                        if (line.getElementCount() > 0) {
                            now = line.getElement(0);
                            if (x <= now.getX()) {
                                endX = now.getX() + now.getWidth();
                                endChar = 0;
                                break;
                            }
                            for (int j = line.getElementCount() - 1; j >= 0; j--) {
                                now = line.getElement(j);
                                if (x >= now.getX()) {
                                    endX = now.getX() + now.getWidth();
                                    endChar = j;
                                    break;
                                }
                            }
                        } else {
                            // An empty line puts the end at the left text edge with endChar 0.
                            endX = activity.getThemeHelper().leftX;
                            endChar = 0;
                        }
                        break;
                    }
                }
            }
        }

        refresh();
    }

    /**
     * Called on lift after a handle drag: captures the final text, then shows the share/copy
     * popup.
     */
    public void finishSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7305, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        selectedText = getSelectedText();
        showMenu();
    }

    /**
     * Places the popup 20 dp below the selection end. If a 66 dp popup plus 20 dp would pass
     * viewHeight, it goes 76 dp above the start, and if that lands within 10 dp of the top, it is
     * vertically centred. For example, at 3 px per dp with viewHeight 1920 and endY 1800, 1860 +
     * 258 overflows, so y becomes startY minus 228 and the position is TOP.
     */
    private void showMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7306, new Class[0], Void.TYPE).isSupported)
            return;

        PopupPosition popupPosition = PopupPosition.BOTTOM;
        int y = (int) (endY + AppUtils.dpToPx(20));
        if (y + AppUtils.dpToPx(66 + 20) > activity.getThemeHelper().viewHeight) {

            y = (int) (startY - AppUtils.dpToPx(66 + 10));
            popupPosition = PopupPosition.TOP;
            if (y < AppUtils.dpToPx(10)) {
                // The centred position puts y 30 dp above the middle of the view.
                y = (int) (activity.getThemeHelper().viewHeight / 2f - AppUtils.dpToPx(60 / 2));
                popupPosition = PopupPosition.CENTER;
            }
        }

        // Any popup already showing is dismissed before a new one is built, so at most one is
        // open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View v = inflate(activity, R.layout.dialog_selecttext_layout, null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView btnDict = (TextView) v
                .findViewById(R.id.dialog_selecttext_layout_btn_1);

        // The first button shares: it reports an event, checks for real content, then opens the
        // share dialog with the book's id, name and cover, using the selected text as the title,
        // and finally asks the callback to clear the selection.
        btnDict.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7309, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                StatisticsEvents.reportEvent("reader_holddown_share");
                String text = selectedText;
                text = text.trim();
                // 仅含空白字符时视为无内容
                boolean hasContent = false;
                // String.trim removes only characters up to U+0020, so this loop also rejects text
                // made only of ideographic spaces (U+3000).
                if (text != null && !"".equals(text)) {
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        if (ch != '\u3000' && ch != ' ') {
                            hasContent = true;
                            break;
                        }
                    }
                }

                if (hasContent) {
                    BookInfo book = activity.getReadController().getBookInfo();
                    ShareContent content = new ShareContent();
                    content.setShareType(4);
                    content.setBookId(book.getBookId());
                    content.setSummary(book.getBookName());
                    content.setBookId(book.getBookId());
                    content.setCoverUrl(book.getBookCoverPicUrl());
                    content.setTitle(text);
                    content.setExtraText("book_info");

                    ShareDialogs.INSTANCE.showDialog(activity, content);
                    callback.clearSelection();
                } else {
                    AppUtils.showToast(activity.getString(R.string.book_activity_send_sms_no_content), false);
                    return;
                }
            }
        });

        TextView btnCopy = (TextView) v
                .findViewById(R.id.dialog_selecttext_layout_btn_2);

        // The second button copies the trimmed text to the clipboard after the same content check,
        // shows a tip and clears the selection.
        btnCopy.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 7310, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                StatisticsEvents.reportEvent("reader_holddown_copy");

                String text = selectedText;
                text = text.trim();
                // 仅含空白字符时视为无内容
                boolean hasContent = false;
                if (text != null && !"".equals(text)) {
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        if (ch != '\u3000' && ch != ' ') {
                            hasContent = true;
                            break;
                        }
                    }
                }

                if (hasContent) {
                    // Below Honeycomb the older android.text.ClipboardManager is used; newer
                    // versions get a plain-text ClipData with an empty label.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(text.trim()); // 设置剪贴板内容
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData
                                .newPlainText(
                                        "", text.trim());
                        clipboard.setPrimaryClip(clip);
                    }
                    AppUtils.showToast(activity.getString(R.string.menu_select_text_copy_tip), false);
                    callback.clearSelection();
                } else {
                    AppUtils.showToast(activity.getString(R.string.book_activity_send_sms_no_content), false);
                    return;
                }
            }
        });
        // The TOP position uses the top background; BOTTOM and CENTER both use the bottom one.
        View backgroundView = v.findViewById(R.id.dialog_selecttext_layout_upon);
        if (popupPosition == PopupPosition.TOP) {
            backgroundView.setBackgroundResource(R.drawable.bg_share_copy_t);
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_share_copy_b);
        }

        // An alpha of 250 out of 255 leaves the background nearly opaque.
        backgroundView.getBackground().setAlpha(250);

        // y is measured in view coordinates, so topOffset is added, the same offset setPageData
        // adds when matching the raw touch y against line positions.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER, 0, y + activity.getThemeHelper().topOffset);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    private PopupWindow popupWindow;

    /**
     * popupWindow is cleared only when it is showing; a popup that exists but is not showing keeps
     * its reference.
     */
    private void dismissMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7307, new Class[0], Void.TYPE).isSupported)
            return;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * postInvalidate can be called from any thread and schedules onDraw for the next frame.
     */
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7308, new Class[0], Void.TYPE).isSupported)
            return;
        postInvalidate();
    }

    /**
     * Records where showMenu placed the popup; it decides which background drawable is used.
     */
    enum PopupPosition {
        TOP, CENTER, BOTTOM;
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
