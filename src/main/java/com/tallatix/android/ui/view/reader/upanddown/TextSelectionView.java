/*
 * Shows a text selection over the reader's list after a long press, with draggable start and end
 * handles and a popup offering share and copy. SelectionViewFactory.create picks the first line
 * range from the list's Line objects and the touch point, builds the view and shows the popup at
 * once. onDraw paints highlight rectangles, the lines and the handles, and it records the handle
 * hit areas that onTouchEvent then tests. Moves past the touch slop reshape the range through
 * updateSelection, and lifting the finger rebuilds selectedText and reopens the popup. Positions
 * are kept in list coordinates and shifted by the list's left and top offset.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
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
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method begins with a PatchProxy.proxy call; when it reports isSupported, the returned value
 * replaces the method body.
 */
public class TextSelectionView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static class SelectionViewFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Creates a selection popup view. This method returns null if no Lines exist (nothing on the
         * page) or no selectable range is found.
         */
        public static TextSelectionView create(Context context, UpAndDownExpandableListView view, Point point) {
            // Need to calculate startIndex and endIndex of lines to determine where to draw rects and their
            // metrics.

            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, view, point}, null, changeQuickRedirect, true, 7063, new Class[]{Context.class, UpAndDownExpandableListView.class, Point.class}, TextSelectionView.class);
            if (result.isSupported) {
                return (TextSelectionView) result.result;
            }

            ArrayList<Line> vLines = view.lines;
            if (AppUtils.isListEmpty(vLines)) {
                return null;
            }
            int startIndex = 0;
            int endIndex = 0;
            Line firstLine = vLines.get(0);
            // When the first line's text top (offsetTop minus text size) is negative, the list
            // cuts that line off, so the default start moves to the second line.
            if (firstLine.getOffsetTop() - firstLine.getTextSize() < 0) {
                startIndex = 1;
            }
            // startIndex ends as the last type 2 or 3 line whose text top lies above point.y.
            // endIndex ends as the last line with offsetTop within the view height and a type that
            // is neither 4 nor 5. Example: text size 40, type 2 lines at offsetTop 60, 110 and
            // 160, and point.y 100 give tops 20, 70 and 120, so startIndex is 1.
            for (int i = 0; i < vLines.size(); i++) {
                Line line = vLines.get(i);
                if (line.type == 3 || line.type == 2) {
                    if (line.getOffsetTop() - line.getTextSize() < point.y) {
                        startIndex = i;
                    }
                }
                if (line.getOffsetTop() <= view.getHeight() && line.type != 5 && line.type != 4) {
                    endIndex = i;
                }
            }

            // This happens when the chosen start line lies below the last line that qualifies as
            // an end, or when the only line is cut off at the top.
            if (startIndex > endIndex) {
                return null;
            }

            Line startLine = vLines.get(startIndex);
            Line endLine = vLines.get(endIndex);

            TextSelectionView selectionView = new TextSelectionView(context, vLines, view, point);
            selectionView.startIndex = startIndex;
            selectionView.endIndex = endIndex;
            // The initial range runs from the indent of the start line to the used width of the
            // end line, so whole lines are selected.
            selectionView.startPoint.x = startLine.getIndentWidth();
            selectionView.startPoint.y = startLine.getOffsetTop();
            selectionView.endPoint.x = endLine.usedWidth;
            selectionView.endPoint.y = endLine.getOffsetTop();

            // Immediately show popup.
            selectionView.showPopup();

            return selectionView;
        }

    }


    private TextSelectionView(Context context, ArrayList<Line> lines, UpAndDownExpandableListView listView, Point point) {
        super(context);
        // List-relative coordinates are shifted by the list's left and top, both when drawing and
        // when reading touches.
        this.offsetX = listView.getLeft();
        this.offsetY = listView.getTop();

        this.listView = listView;

        this.lines = lines;
        BookSettingInfo settings = listView.readerController.getBookSettings();
        // Theme 4 in day mode gets the orange handle bitmap and colors; every other case uses the
        // gray set.
        if (!settings.isNightMode() && settings.getTheme() == 4) {
            handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_orange);
            handlePaint.setColor(0xffcd7a22);
            selectionPaint.setColor(0xc76c6f48);
        } else {
            handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_black);
            handlePaint.setColor(0xff555555);
            selectionPaint.setColor(0xff999999);
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Records what the current gesture grabbed: a handle, the selected band, or the area outside
     * it.
     */
    private static enum HandleType {
        TOP, BOTTOM, NORMAL, CLOSE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Indices into lines with startIndex <= endIndex. create checks this, and updateSelection
     * searches TOP only up to endIndex and BOTTOM only down to startIndex.
     */
    private int startIndex;
    private int endIndex;

    /**
     * y holds the line's offsetTop; a line's highlight spans from offsetTop minus text size down
     * to offsetTop plus handleHeight.
     */
    Point startPoint = new Point();
    Point endPoint = new Point();

    private float handleHeight = AppUtils.dpToPx(5.0F);
    private float handleWidth = AppUtils.dpToPx(2.0F);

    private Paint selectionPaint = new Paint();
    private Paint handlePaint = new Paint();

    private Point lastTouchPoint = new Point();

    /**
     * Rebuilt on each onDraw and tested only in onTouchEvent, so hits use the handle places from
     * the last frame.
     */
    private Rect startHandleRect = new Rect();
    private Rect endHandleRect = new Rect();

    private int touchRadius = AppUtils.dpToPx(20.0F);

    private HandleType dragMode = HandleType.NORMAL;

    /**
     * Rebuilt by showPopup and read by the share and copy listeners.
     */
    public StringBuilder selectedText = new StringBuilder();

    private Bitmap handleBitmap;

    private UpAndDownExpandableListView listView;

    private List<Line> lines;

    private int offsetX;
    private int offsetY;

    private int touchSlop;

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7051, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }

        canvas.translate(offsetX, offsetY);

        // Refreshed here because updateSelection changes the indices between draws.
        startLine = lines.get(startIndex);
        endLine = lines.get(endIndex);

        // A one-line range gets one rectangle. Otherwise the tail of the start line, the head of
        // the end line and each whole line in between get one rectangle each.
        if (endIndex == startIndex) {
            canvas.drawRect(startPoint.x, startPoint.y - startLine.getTextSize(), endPoint.x, endPoint.y + handleHeight, selectionPaint);
        } else {
            canvas.drawRect(startPoint.x, startPoint.y - startLine.getTextSize(), startLine.usedWidth,
                    startPoint.y + handleHeight, selectionPaint);
            canvas.drawRect(endLine.getIndentWidth(), endPoint.y - endLine.getTextSize(),
                    endPoint.x, endPoint.y + handleHeight, selectionPaint);
            if (startIndex + 1 < endIndex) {
                for (int i = startIndex + 1; i < endIndex; i++) {
                    Line line = lines.get(i);
                    canvas.drawRect(line.getIndentWidth(), line.getOffsetTop() - line.getTextSize(), line.usedWidth,
                            line.getOffsetTop() + handleHeight, selectionPaint);
                }
            }
        }

        canvas.save();
        // Lines are drawn after the highlight so the text stays on top; the clip trims them to the
        // view inset by the offset on each side.
        canvas.clipRect(new Rect(0, 0, getWidth() - offsetX * 2, getHeight() - offsetY * 2));

        for (Line line : lines) {
            line.draw(canvas);
        }

        canvas.restore();

        // The start handle is a bar just left of startPoint, with the bitmap centered above the
        // top of the text.
        canvas.drawRect(startPoint.x - handleWidth, startPoint.y - startLine.getTextSize(), startPoint.x, startPoint.y + handleHeight, handlePaint);
        canvas.drawBitmap(handleBitmap, startPoint.x - handleWidth / 2 - handleBitmap.getWidth() / 2, startPoint.y - startLine.getTextSize() - handleBitmap.getHeight(), handlePaint);


        // The end handle bar sits just right of endPoint, reaches 2 * handleHeight below it, and
        // carries the bitmap underneath.
        canvas.drawRect(endPoint.x, endPoint.y - endLine.getTextSize(), endPoint.x + handleWidth, endPoint.y + handleHeight * 2, handlePaint);
        canvas.drawBitmap(handleBitmap, endPoint.x + handleWidth / 2 - handleBitmap.getWidth() / 2, endPoint.y + handleHeight, handlePaint);

        // The hit area is a 2 * touchRadius square centered on startPoint, moved up by half the
        // bitmap width plus the text size to cover the bitmap. Example: touchRadius 60 px, bitmap
        // 30 px wide, text size 40 and startPoint (100, 500) give left 40, top 385, right 160,
        // bottom 505.
        startHandleRect.left = startPoint.x - touchRadius;
        startHandleRect.top = startPoint.y - touchRadius;
        startHandleRect.right = startPoint.x + touchRadius;
        startHandleRect.bottom = startPoint.y + touchRadius;
        startHandleRect.offset(0, -handleBitmap.getWidth() / 2 - startLine.getTextSize());


        // Same square around endPoint, moved down by half the bitmap width toward the bitmap
        // below.
        endHandleRect.left = endPoint.x - touchRadius;
        endHandleRect.top = endPoint.y - touchRadius;
        endHandleRect.right = endPoint.x + touchRadius;
        endHandleRect.bottom = endPoint.y + touchRadius;
        endHandleRect.offset(0, handleBitmap.getWidth() / 2);

        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7052, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Converted to list coordinates to match the points and hit rectangles.
        int x = (int) (event.getX() - offsetX);
        int y = (int) (event.getY() - offsetY);

        switch (event.getAction()) {
            // Start dragging? (is the finger on top of one of the arrows?)
            case MotionEvent.ACTION_DOWN:
                // Any new touch hides the popup; ACTION_UP shows it again unless this touch closed
                // the selection.
                dismissPopup();
                if (startHandleRect.contains(x, y)) {
                    dragMode = HandleType.TOP;
                } else if (endHandleRect.contains(x, y)) {
                    dragMode = HandleType.BOTTOM;
                } else if (y <= endPoint.y && y >= startPoint.y - startLine.getTextSize()) {
                    dragMode = HandleType.NORMAL;
                } else {
                    // A touch outside the selection asks the list to remove the hold-down view.
                    listView.dismissHoldDownView();
                    dragMode = HandleType.CLOSE;
                }
                lastTouchPoint.set(x, y);
                break;
            // Change selection.
            case MotionEvent.ACTION_MOVE:
                // Moves within touchSlop of the last handled point are ignored; lastTouchPoint
                // advances only when an update happens.
                if (Math.abs(x - lastTouchPoint.x) > touchSlop || Math.abs(y - lastTouchPoint.y) > touchSlop) {
                    updateSelection(x, y);
                    postInvalidate();
                    lastTouchPoint.set(x, y);
                }
                break;
            // Finish selection.
            case MotionEvent.ACTION_UP:
                if (dragMode != HandleType.CLOSE) {
                    showPopup();
                }
                break;
        }

        // Every event is consumed, so touches do not reach the list underneath.
        return true;
    }

    private void updateSelection(int x, int y) {
        if (PatchProxy.proxy(new Object[]{new Integer(x), new Integer(y)}, this, changeQuickRedirect, false, 7053, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        switch (dragMode) {
            case TOP:
                for (int i = 0; i <= endIndex; i++) {
                    Line line = lines.get(i);
                    if (line.getOffsetTop() - line.getTextSize() / 2 > y && line.getOffsetTop() - line.getTextSize() >= 0) {
                        startIndex = i;
                        startPoint.set(line.getWordX(x), line.getOffsetTop());
                        break;
                    }
                }
                break;
            case BOTTOM:
                // Scans up from the last line and takes the first whose middle is above the finger
                // and which would also pass create's end test (offsetTop within view height, type
                // not 4 or 5).
                for (int i = lines.size() - 1; i >= startIndex; i--) {
                    Line line = lines.get(i);
                    if (line.getOffsetTop() - line.getTextSize() / 2 < y && line.getOffsetTop() <= listView.getHeight() && line.type != 5 && line.type != 4) {
                        endIndex = i;
                        endPoint.set(line.getWordX(x), line.getOffsetTop());
                        break;
                    }
                }
                break;
        }
    }


    /**
     * onDraw uses handleBitmap without a null check, so call this only once the view will not be
     * drawn again.
     */
    void recycleBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handleBitmap != null) {
            handleBitmap.recycle();
            handleBitmap = null;
        }
        dismissPopup();
    }

    /**
     * Only TOP changes the popup background; CENTER and BOTTOM share one drawable.
     */
    enum PopupPosition {
        TOP, CENTER, BOTTOM;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private PopupWindow popupWindow;
    /**
     * Set in onDraw and showPopup; onTouchEvent reads startLine for the NORMAL band test.
     */
    private Line startLine;
    private Line endLine;

    private void showPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7055, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        startLine = lines.get(startIndex);
        endLine = lines.get(endIndex);

        // A one-line range takes the text between the two x positions. A longer one takes the
        // start line from startPoint.x to its used width, each middle line whole via toString, and
        // the end line from 0 to endPoint.x.
        selectedText.setLength(0);
        if (endIndex == startIndex) {
            selectedText.append(startLine.getTextBetween(startPoint.x, endPoint.x));
        } else if (endIndex > startIndex) {
            selectedText.append(startLine.getTextBetween(startPoint.x, startLine.usedWidth));
            if (endIndex > startIndex + 1) {
                for (int i = startIndex + 1; i < endIndex; i++) {
                    String text = lines.get(i).toString();
                    selectedText.append(text);
                }
            }
            selectedText.append(endLine.getTextBetween(0, endPoint.x));
        }

        PopupPosition popupPosition = PopupPosition.BOTTOM;

        // The popup goes 20dp below the end line. If less than 66dp would remain before the list
        // bottom, it moves above the start line, and if that lands within 10dp of the top it is
        // centered. Example at 1 px per dp, list height 800, offsetY 0: endPoint.y 760 gives 780,
        // and 846 > 800 switches to TOP.
        int y = (int) (endPoint.y + offsetY + AppUtils.dpToPx(20.0F));

        if (y + AppUtils.dpToPx(66.0F) > listView.getHeight()) {
            popupPosition = PopupPosition.TOP;
            y = (int) (startPoint.y + offsetY - startLine.baseline - AppUtils.dpToPx(46.0F));
            if (y < AppUtils.dpToPx(10.0F)) {
                popupPosition = PopupPosition.CENTER;
                y = (int) (listView.getHeight() / 2 - AppUtils.dpToPx(30.0F));
            }
        }

        // Only one popup exists at a time; the old one is dismissed before the new one replaces
        // the field.
        dismissPopup();

        View view = View.inflate(getContext(), R.layout.dialog_selecttext_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnOne = (TextView) view.findViewById(R.id.dialog_selecttext_layout_btn_1);
        btnOne.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 7057, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("reader_holddown_share");
                String shareContent = selectedText.toString().trim();
                // trim() strips ASCII spaces and controls but not the full-width space, so this
                // loop rejects text made only of full-width and ASCII spaces.
                if (shareContent != null && !"".equals(shareContent)) {
                    boolean hasContent = false;
                    for (int i = 0; i < shareContent.length(); i++) {
                        char c = shareContent.charAt(i);
                        if (c != '　' && c != ' ') {
                            hasContent = true;
                            break;
                        }
                    }
                    if (hasContent) {
                        // The share passes the book's id, name and cover URL from the list's
                        // adapter; the selected text only decides whether sharing goes ahead.
                        BookInfo bookInfo = listView.chapterAdapter.getBookInfo();
                        ShareDialogs.INSTANCE.shareBookInfo((BaseActivity) listView.getContext(),4,
                                bookInfo.getBookId(),bookInfo.getBookName(),bookInfo.getBookCoverPicUrl());
                        listView.dismissHoldDownView();
                    } else {
                        AppUtils.showToast(getContext().getString(R.string.book_activity_send_sms_no_content), false);
                    }
                } else {
                    AppUtils.showToast(getContext().getString(R.string.book_activity_send_sms_no_content), false);
                }
            }
        });

        TextView btnTwo = (TextView) view.findViewById(R.id.dialog_selecttext_layout_btn_2);
        btnTwo.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 7058, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("reader_holddown_copy");
                String shareContent = selectedText.toString().trim();
                if (shareContent != null && !"".equals(shareContent)) {
                    boolean hasContent = false;
                    for (int i = 0; i < shareContent.length(); i++) {
                        char c = shareContent.charAt(i);
                        if (c != '　' && c != ' ') {
                            hasContent = true;
                            break;
                        }
                    }
                    if (hasContent) {
                        // Before Honeycomb only the older text ClipboardManager exists; later
                        // versions set a plain-text ClipData as the primary clip.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager textClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            textClipboard.setText(shareContent.trim());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("", shareContent.trim());
                            clipboard.setPrimaryClip(clip);
                        }
                        AppUtils.showToast(getContext().getString(R.string.menu_select_text_copy_tip), false);
                        listView.dismissHoldDownView();
                    } else {
                        AppUtils.showToast(getContext().getString(R.string.book_activity_send_sms_no_content), false);
                    }
                } else {
                    AppUtils.showToast(getContext().getString(R.string.book_activity_send_sms_no_content), false);
                }
            }
        });

        View uponView = view.findViewById(R.id.dialog_selecttext_layout_upon);
        if (popupPosition == PopupPosition.TOP) {
            uponView.setBackgroundResource(R.drawable.bg_share_copy_t);
        } else {
            uponView.setBackgroundResource(R.drawable.bg_share_copy_b);
        }
        // Alpha 250 of 255 leaves the background nearly opaque.
        uponView.getBackground().setAlpha(250);

        // y was computed as a distance from the list's top, matching the TOP gravity.
        popupWindow.showAtLocation(listView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    private void dismissPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7056, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // popupWindow is cleared only when a showing popup is dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
