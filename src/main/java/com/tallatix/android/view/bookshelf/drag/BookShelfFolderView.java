/*
 * Draws a folder tile and animates it by posting itself as a Runnable with a 10 ms delay. When no
 * item list is set it shows one floating item; otherwise it shows up to rows × columns items over
 * a filled and outlined background. setItems lays items out in the thumbnail grid and
 * setFloatingItem resets the single item. startExpand then steps the floating item's scaleXLast
 * and scaleYLast toward the thumbnail scale, and startCollapse moves each grid item by one cell;
 * both use ten runs of 15 steps of 1/animationFrames. The rectangle getters work in screen
 * coordinates from getGlobalVisibleRect and each returns a shared Rect that the next call
 * overwrites.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tallatix.android.R;
import com.tallatix.android.common.util.ViewUtils;

import java.util.List;

public class BookShelfFolderView extends View implements Runnable {
    int originalWidth = 0;// 原尺寸宽
    int originalHeight = 0;// 原尺寸高
    int scaledWidth = 0;// 缩略宽
    int scaledHeight = 0;// 缩略高
    /**
     * Inset before each column, and also used as the vertical gap between rows in setItems and
     * startCollapse.
     */
    int marginX = 0;
    /**
     * Top inset of the first row only.
     */
    int marginY = 0;

    Paint paint = null;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);//抗锯齿
    /**
     * Fixed at construction to originalWidth × originalHeight, so the background ignores the
     * measured size.
     */
    private final Rect bounds = new Rect();

    private final Rect visibleRect = new Rect();
    private final Rect foldRect = new Rect();
    private final Rect leftSlot = new Rect();
    private final Rect rightSlot = new Rect();

    private float scaleX = 1.0f, scaleY = 1.0f;
    private List<FolderItem> items = null;
    private FolderItem floatingItem = null;

    private boolean expanding = false;
    private boolean collapsing = false;

    private int columns = 2;
    private int rows = 2;
    /**
     * Per-step divisor: run applies 15 steps per tick for 10 ticks, so 150 steps cover the whole
     * distance.
     */
    private final long animationFrames = 150;// 动画的帧数 帧数越小，速度越快
    private final long frameDelay = 10;// 延迟时间

    public BookShelfFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attributes are read by index (0, 1 and 4 to 7); any that are absent keep their zero
            // defaults.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BookShelfFolderView);
            try {
                originalWidth = arr.getDimensionPixelSize(0, originalWidth);
                originalHeight = arr.getDimensionPixelSize(1, originalHeight);
                scaledWidth = arr.getDimensionPixelSize(4, scaledWidth);
                scaledHeight = arr.getDimensionPixelSize(5, scaledHeight);
                marginX = arr.getDimensionPixelSize(6, marginX);
                marginY = arr.getDimensionPixelSize(7, marginY);
            } finally {
                arr.recycle();
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        bounds.set(0, 0, originalWidth, originalHeight);
    }

    /**
     * Trims the caller's list in place through subList, e.g. six items become the first four, and
     * keeps that same list object.
     */
    public void setItems(List<FolderItem> items) {
        int len = items.size();
        int maxItems = rows * columns;
        if (len > maxItems) {
            items.subList(maxItems, len).clear();
            len = maxItems;
        }
        this.items = items;
        // An empty list is still stored, so onDraw paints the background with no items.
        if (len <= 0) return;

        for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
            for (int colIndex = 0; colIndex < columns; ++colIndex) {
                int i = rowIndex * columns + colIndex;
                if (i >= len) return;
                FolderItem item = items.get(i);
                // With scaledWidth and scaledHeight 60, marginX 10 and marginY 12, the cell at row
                // 1, column 1 gets x = 60+20 = 80 and y = 60+12+10 = 82.
                item.x = colIndex * scaledWidth + (colIndex + 1) * marginX;
                item.y = rowIndex * scaledHeight + marginY + (rowIndex * marginX);
                item.width = 0;
                item.height = 0;
                item.scaleX = (float) scaledWidth / originalWidth;
                item.scaleXLast = item.scaleX;
                item.scaleY = (float) scaledHeight / originalHeight;
                item.scaleYLast = item.scaleY;
                item.targetX = item.x + scaledWidth;// 右边位置
                item.targetY = item.y;
            }
        }
    }

    public float getThumbScaleX() {
        return (float) scaledWidth / originalWidth;
    }

    public float getThumbScaleY() {
        return (float) scaledHeight / originalHeight;
    }

    public int getFirstX() {
        Rect rect = getVisibleBounds();
        return rect.left + marginX;
    }

    public int getFirstY() {
        Rect rect = getVisibleBounds();
        return rect.top + marginY;
    }

    /**
     * Returns the single visibleRect, refilled on every call, including the calls made inside the
     * fold and slot getters.
     */
    public Rect getVisibleBounds() {
        getGlobalVisibleRect(visibleRect);
        return visibleRect;
    }

    /**
     * Middle half of originalWidth at full visible height: with originalWidth 200 and a visible
     * left of 100 it spans 150 to 250.
     */
    public Rect getFoldRect() {
        Rect visibleBounds = getVisibleBounds();
        int left = visibleBounds.left + originalWidth / 4;
        int top = visibleBounds.top;
        int right = left + originalWidth / 2;
        int bottom = visibleBounds.bottom;
        foldRect.set(left, top, right, bottom);
        return foldRect;
    }

    /**
     * Column is pos % span and screenH is not read. Column 0 starts at screen x 0, while columns 1
     * and 2 start 2·everyMargin + dividentH + originalWidth/4 left of this view. For example,
     * listWidth 300, originalWidth 200, dividentH 10 and a visible left of 400 give 240 to 450.
     * Other remainders leave leftSlot as it was.
     */
    public Rect getLeftSlot(int screenH, int dividentH, int listWidth, int pos, int span) {
        Rect visibleBounds = getVisibleBounds();
        //一边margin
        int everyMargin = (listWidth - originalWidth) / 2;
        if (pos % span == 0) {//左边那一列
            leftSlot.left = 0;
            leftSlot.top = visibleBounds.top;
            leftSlot.right = visibleBounds.left + originalWidth / 4;
            leftSlot.bottom = visibleBounds.bottom;
        } else if (pos % span == 1) {
            leftSlot.left = visibleBounds.left - everyMargin * 2 - dividentH - originalWidth / 4;
            leftSlot.top = visibleBounds.top;
            leftSlot.right = visibleBounds.left + originalWidth / 4;
            leftSlot.bottom = visibleBounds.bottom;
        } else if (pos % span == 2) {
            leftSlot.left = visibleBounds.left - everyMargin * 2 - dividentH - originalWidth / 4;
            leftSlot.top = visibleBounds.top;
            leftSlot.right = visibleBounds.left + originalWidth / 4;
            leftSlot.bottom = visibleBounds.bottom;
        }
        return leftSlot;
    }

    public Rect getRightSlot(int screenH, int dividentH, int listWidth, int pos, int span) {
        Rect visibleBounds = getVisibleBounds();
        //一边margin
        int everyMargin = (listWidth - originalWidth) / 2;
        // Half the gap between ViewUtils.getBookShelfWidthPixels() and screenH; only the last
        // column's slot uses it.
        int itemMargin = (ViewUtils.getBookShelfWidthPixels() - screenH) / 2;
        if (pos % span == 2) {//右边
            rightSlot.left = visibleBounds.right - originalWidth / 4;
            rightSlot.top = visibleBounds.top;
            rightSlot.right = rightSlot.left + originalWidth / 4 + everyMargin + itemMargin;
            rightSlot.bottom = visibleBounds.bottom;
        } else {
            rightSlot.left = visibleBounds.right - originalWidth / 4;
            rightSlot.top = visibleBounds.top;
            // With the numbers above and a visible right of 600, the slot runs from 550 to
            // 550+100+100+10 = 760.
            rightSlot.right = rightSlot.left + originalWidth / 2 + everyMargin * 2 + dividentH;
            rightSlot.bottom = visibleBounds.bottom;
        }
        return rightSlot;
    }

    /**
     * Clears the very list passed to setItems, so the caller's list is emptied too.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
        floatingItem = null;
    }

    public void setFloatingItem(FolderItem item) {
        item.x = 0;
        item.y = 0;
        item.width = 0;
        item.height = 0;
        item.targetX = originalWidth;
        item.targetY = 0;
        floatingItem = item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The floating item is drawn only when no list is set; list items are drawn in order, so
        // later ones paint over earlier ones.
        if (items == null) {
            if (floatingItem != null) {
                floatingItem.draw(canvas);
            }
        } else {
            drawBackground(canvas);
            int len = items.size();
            for (int i = 0; i < len; ++i) {
                FolderItem item = items.get(i);
                item.draw(canvas);
            }
        }

    }

    /**
     * Colours are fetched from resources on every draw; exceptions are printed and swallowed so
     * the items still draw.
     */
    private void drawBackground(Canvas canvas) {
        try {
            // 画填充背景色
            fillPaint.setColor(getResources().getColor(R.color.bookshelf_floder_bg));
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bounds, fillPaint);
            canvas.save();
            // 画边框
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(getResources().getColor(R.color.bookshelf_floder_stroke));
            fillPaint.setStrokeWidth(1f);
            canvas.drawRect(bounds, fillPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startExpand() {
        // Needs a floating item; repeated calls while expanding are ignored.
        if (!expanding) {
            expanding = true;

            floatingItem.x = scaledWidth + marginX * 2;
            floatingItem.y = marginY;// 上下边距
            floatingItem.width = 0;
            floatingItem.height = 0;

            float toScaleX = (float) scaledWidth / originalWidth;
            float toScaleY = (float) scaledHeight / originalHeight;
            // The step comes from the current scaleX, which is then overwritten with the thumbnail
            // scale so run can use it as the floor. For 1.0 to 0.4 the step is 0.004, i.e. 0.06
            // per tick, reaching 0.4 after ten ticks if scaleXLast started at 1.0.
            floatingItem.targetScaleX = (floatingItem.scaleX - toScaleX) / animationFrames;
            floatingItem.targetScaleY = (floatingItem.scaleY - toScaleY) / animationFrames;
            floatingItem.scaleX = toScaleX;
            floatingItem.scaleY = toScaleY;

            // Counts remaining ticks of run, not time.
            floatingItem.timestamp = 10;
            post(this);
        }
    }

    public void startCollapse() {
        // Cancels an expand in progress; items must already be set.
        collapsing = true;
        expanding = false;
        for (int i = 0; i < items.size(); ++i) {
            FolderItem item = items.get(i);
            // One cell plus marginX in each direction: scaledWidth 60 and marginX 10 give shiftX
            // 70, a step of 70/150 and 7 per tick.
            item.shiftX = scaledWidth + marginX;
            item.shiftY = scaledHeight + marginX;
            // width and height serve as running offsets and are folded into x and y once the
            // item's ticks reach zero.
            item.width = 0;
            item.height = 0;
            item.targetWidth = item.shiftX / (float) animationFrames;
            item.targetHeight = item.shiftY / (float) animationFrames;
            item.timestamp = 10;
        }
        post(this);
    }

    public void onExpandStart() {
    }

    public void onCollapseStart() {
    }

    @Override
    public void run() {
        if (expanding) {
            // Once ticks reach zero, the next run cancels pending posts and does not re-post,
            // which ends the chain.
            if (floatingItem.timestamp > 0) {
                floatingItem.scaleXLast -= floatingItem.targetScaleX * 15;
                floatingItem.scaleYLast -= floatingItem.targetScaleY * 15;
                if (floatingItem.scaleXLast < floatingItem.scaleX)
                    floatingItem.scaleXLast = floatingItem.scaleX;
                if (floatingItem.scaleYLast < floatingItem.scaleY)
                    floatingItem.scaleYLast = floatingItem.scaleY;

                postDelayed(this, 10);
                postInvalidate();
                --floatingItem.timestamp;
                // 确保值正确
                if (floatingItem.timestamp < 0) floatingItem.timestamp = 0;
            } else {
                removeCallbacks(this);
            }
        } else if (collapsing) {
            for (int i = 0; i < items.size(); ++i) {
                FolderItem item = items.get(i);
                if (item.timestamp > 0) {
                    // Items right of the centre move left and down toward the first column of the
                    // next row; the others move right along their row.
                    if (item.x > originalWidth / 2) {// 右边
                        item.width -= item.targetWidth * 15;
                        item.height += item.targetHeight * 15;
                    } else {
                        item.width += item.targetWidth * 15;
                    }
                    // Clamping keeps float rounding from carrying an offset past its full shift.
                    if (item.width < 0) {
                        if (item.width < -item.shiftX) item.width = -item.shiftX;
                    } else if (item.width > item.shiftX) item.width = item.shiftX;
                    if (item.height > item.shiftY) item.height = item.shiftY;
                    --item.timestamp;
                }
            }
            // Posted before the commit loop so the removeCallbacks there can cancel this post;
            // every item starts at 10 ticks, so all finish on the same run.
            postDelayed(this, 10);
            invalidate();

            for (int i = 0; i < items.size(); ++i) {
                FolderItem item = items.get(i);
                if (item.timestamp == 0) {
                    if (item.x < originalWidth / 2) {
                        item.x += item.shiftX;
                    } else {
                        item.x -= item.shiftX;
                        item.y += item.shiftY;
                    }
                    item.width = 0;
                    item.height = 0;

                    removeCallbacks(this);
                }
            }
        }
    }

}
