/*
 * Draws the end-of-chapter vote panel on a chapter's last page and hit-tests touches against what
 * it drew. When enough space remains below the last text line and a vote count is given, draw lays
 * out a full-width box with the votes received, an optional remaining-votes button and a vote
 * button; otherwise it draws a small vote icon at the bottom right. The chosen mode and the
 * rectangles from the last draw stay in fields, so the touch handlers depend on a prior draw. A
 * press sets pressed, and a release reports a click only when both land on the same target.
 */
package com.tallatix.android.ui.view.reader.render;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.TextLine;

/**
 * 用于章末投票面板的绘制
 */
public class VoteBoxDrawer {
    public static ChangeQuickRedirect changeQuickRedirect;
    final static private int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG;
    /**
     * The two modes only serve as distinct tags: draw sets one of them on each last-page draw and
     * both touch handlers branch on it.
     */
    final static private int MODE_BELOW = 0x0400; //绘制在最后一行字下方
    final static private int MODE_SIDE = 0x0800; //在右侧悬浮显示
    public Paint backgroundPaint; // 绘制背景的画笔
    public Paint leftButtonPaint; // 绘制左侧按钮的画笔
    public Paint rightButtonPaint; // 绘制右侧按钮的画笔
    /**
     * These bounds and rectangles are allocated once and refilled on each draw.
     */
    private Rect textBounds; // 专用于计算绘制元件的 Rect
    private Rect countBounds;
    private Rect voteBounds;
    private Rect iconBounds;
    private RectF boxRect; // 投票面板的矩形区域
    private RectF leftButtonRect; // 按钮的矩形区域
    private RectF rightButtonRect; // 按钮的矩形区域
    /**
     * Filled in onTouchDown and read again in onTouchUp, so the release is tested against the same
     * area as the press.
     */
    private RectF hitRect; // 碰撞区域
    private PointF touchPoint; // 发生碰撞的点坐标
    private boolean pressed; //是否按下按钮
    private int mode; //投票面板的绘制模式
    private boolean nightMode; //是否夜间模式
    private Resources resources; //资源
    private float topOffset; //上偏移量
    private Drawable voteIcon;
    private Drawable voteIconNight;
    private float paddingLeft; //投票面板左内间距
    private float rightMargin; //右侧投票按钮与边界的距离
    private float paddingTop; //投票面板顶部内间距
    private float paddingBottom; //投票面板底部内间距
    private float leftButtonHeight; //左侧按钮高度
    private float leftButtonWidth; //左侧按钮宽度
    private float rightButtonHeight; //右侧按钮高度
    private float rightButtonWidth; //右侧按钮宽度
    private float boxHeight; //投票面板高度

    public VoteBoxDrawer() {
        this.backgroundPaint = new Paint(PAINT_FLAGS);
        this.leftButtonPaint = new Paint(PAINT_FLAGS);
        this.rightButtonPaint = new Paint(PAINT_FLAGS);
        this.textBounds = new Rect();
        this.countBounds = new Rect();
        this.voteBounds = new Rect();
        this.iconBounds = new Rect();
        this.boxRect = new RectF();
        this.leftButtonRect = new RectF();
        this.rightButtonRect = new RectF();
        this.hitRect = new RectF();
        this.touchPoint = new PointF();
        // MODE_BELOW is the default before any draw; its hit test then reads still-empty
        // rectangles, which contain no point, so early touches miss.
        this.mode = MODE_BELOW;
        this.resources = ApplicationData.instance.getResources();
        // Sizes are in pixels from dpToPx and are fixed for the drawer's lifetime.
        this.topOffset = AppUtils.dpToPx(35F);
        this.boxHeight = AppUtils.dpToPx(80F);
        this.paddingLeft = AppUtils.dpToPx(20F);
        this.rightMargin = AppUtils.dpToPx(25F);
        this.paddingTop = AppUtils.dpToPx(15F);
        this.paddingBottom = AppUtils.dpToPx(15F);
        this.leftButtonHeight = AppUtils.dpToPx(23F);
        this.leftButtonWidth = AppUtils.dpToPx(64F);
        this.rightButtonHeight = AppUtils.dpToPx(35F);
        this.rightButtonWidth = AppUtils.dpToPx(90F);

        // Button text sizes are set once here, while the background text size is set again on
        // every drawVoteContent call.
        leftButtonPaint.setTextSize(resources.getDimension(R.dimen.votes_view_left_button_text_size));
        rightButtonPaint.setTextSize(resources.getDimension(R.dimen.votes_view_text_size));
    }

    /**
     * 绘制投票框
     * @param canvas
     * @param pageInfo
     * @param helper
     * @param votesRemaining 剩余票数
     * @param votesAcquired 获得票数
     */
    public void draw(Canvas canvas, PageInfo pageInfo, ReaderThemeHelper helper, int votesRemaining, String votesAcquired) {
        if (PatchProxy.proxy(new Object[]{canvas, pageInfo, helper, votesRemaining, votesAcquired}, this, changeQuickRedirect, false, 7413,
                new Class[]{Canvas.class, PageInfo.class, ReaderThemeHelper.class, int.class, String.class},
                void.class).isSupported) {
            return;
        }
        // Night mode is read on each draw, so a theme change applies at the next draw without
        // recreating the drawer.
        nightMode = PreferenceHelper.isNightMode();

        // Only the last page of a chapter with content gets a panel; on other pages nothing is
        // drawn and mode keeps its previous value.
        if (pageInfo.lineEnd != 0 && pageInfo.isLastPage()) {
            float boxTop = 0;
            TextLine lastLine = pageInfo.getLine(pageInfo.getVisibleLineCount() - 1);
            if (lastLine != null) {
                // boxTop is the bottom of the last visible line, from getContentX plus its line
                // height; without a line it stays 0, which forces the icon mode below.
                boxTop = lastLine.getContentX() + lastLine.getLineHeight();
                //标题页时面板顶部至少为 minTop
                if (pageInfo.isTitlePage() && boxTop < helper.minTop) {
                    boxTop = helper.minTop;
                }
            }

            // l is the space left below the text. Example: top 0, height 1800 and boxTop 1600
            // leave 200; if boxHeight plus topOffset comes to 230 the box does not fit and the
            // icon is drawn instead. An empty votesAcquired also chooses the icon.
            float l = helper.top + helper.height - boxTop;
            if (boxTop > 0 && l >= boxHeight + topOffset && !TextUtils.isEmpty(votesAcquired)) {
                mode = MODE_BELOW;
                // The box spans the reading area from helper.left to helper.right.
                boxRect.set(helper.left, boxTop, helper.right, boxTop + boxHeight);
                // Moves the box down by topOffset, leaving that gap between text and panel; the
                // fit check above already reserves room for it.
                offsetRect(boxRect);//上偏移
                drawVoteContent(canvas, votesAcquired, votesRemaining);
            } else {
                mode = MODE_SIDE;
                drawVoteIcon(canvas, helper);
            }
        }
    }

    private void loadIcons() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 7414, new Class[]{},
                void.class).isSupported) {
            return;
        }
        voteIcon = resources.getDrawable(R.drawable.icon_drawable_vote);
        voteIconNight = resources.getDrawable(R.drawable.icon_drawable_vote_night);
    }

    private void drawVoteIcon(Canvas canvas, ReaderThemeHelper helper) {
        if (PatchProxy.proxy(new Object[]{canvas,helper}, this, changeQuickRedirect, false, 7415, new Class[]{Canvas.class,ReaderThemeHelper.class},
                void.class).isSupported) {
            return;
        }
        // Icons load on the first icon draw; checking voteIcon alone is enough because both icons
        // load together.
        if (voteIcon == null)
            loadIcons();

        // The day icon's intrinsic size serves both icons, and the bounds are kept in iconBounds
        // for the touch handlers.
        int w = voteIcon.getIntrinsicWidth();
        int h = voteIcon.getIntrinsicHeight();
        float l = helper.right - w;
        // The right edge aligns with helper.right and the icon's bottom sits 10dp below the
        // reading area's bottom edge.
        float t = helper.top + helper.height - h + AppUtils.dpToPx(10);
        iconBounds.set((int) l, (int) t, (int) (l + w), (int) (t + h));

        if (nightMode) {
            voteIconNight.setBounds(iconBounds);
            voteIconNight.draw(canvas);
        } else {
            voteIcon.setBounds(iconBounds);
            voteIcon.draw(canvas);
        }
    }

    /**
     * 绘制投票面板
     * @param canvas
     * @param votesAcquired 获得票数
     * @param votesRemaining 剩余票数
     */
    private void drawVoteContent(Canvas canvas, String votesAcquired, int votesRemaining) {
        if (PatchProxy.proxy(new Object[]{canvas,votesAcquired,votesRemaining}, this, changeQuickRedirect, false, 7416, new Class[]{Canvas.class,String.class,int.class},
                void.class).isSupported) {
            return;
        }
        backgroundPaint.setColor(resources.getColor(nightMode ? R.color.vote_view_night_background : R.color.vote_view_background));
        backgroundPaint.setStyle(Paint.Style.FILL);
        //绘制背景
        canvas.drawRoundRect(boxRect, resources.getDimension(R.dimen.btn_corners_radius), resources.getDimension(R.dimen.btn_corners_radius), backgroundPaint);

        //绘制背景文字
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(resources.getColor(nightMode ? R.color.vote_view_night_text : R.color.vote_view_text));
        backgroundPaint.setTextSize(resources.getDimension(R.dimen.votes_view_text_size));
        Paint.FontMetricsInt fontMetricsInt = backgroundPaint.getFontMetricsInt();
        float textBase_X = boxRect.left + paddingLeft;
        // Baseline for a top-aligned line: ascent is negative, so subtracting it puts the glyph
        // tops paddingTop below the box top.
        float textTop = boxRect.top + paddingTop - fontMetricsInt.ascent;
        if (votesRemaining <= 0) {
            // With no votes left there is no second row, so the line is centered vertically:
            // ascent -30 and bottom 8 put the baseline 11 below the box centre.
            textTop = boxRect.top + (boxRect.height() / 2 - (fontMetricsInt.ascent + fontMetricsInt.bottom) / 2);
        }

        String title = "本月已得";
        backgroundPaint.setFakeBoldText(false);
        canvas.drawText(title, textBase_X, textTop, backgroundPaint);
        // The label, the bold count and the unit are drawn as three runs on one baseline, each
        // advancing x by its measured bounds width plus this 3px gap.
        int seperate = 3;
        // Measures all 4 characters of the label.
        backgroundPaint.getTextBounds(title, 0, 4, textBounds);
        textBase_X += textBounds.width() + seperate;

        backgroundPaint.setFakeBoldText(true);
        canvas.drawText(votesAcquired, textBase_X, textTop, backgroundPaint);
        backgroundPaint.getTextBounds(votesAcquired, 0, votesAcquired.length(), textBounds);
        textBase_X += textBounds.width() + seperate;

        title = "票";
        backgroundPaint.setFakeBoldText(false);
        canvas.drawText(title, textBase_X, textTop, backgroundPaint);

        // The outlined remaining-votes button appears only when votes remain; it sits one text
        // line, descent minus ascent, plus 10dp below paddingTop.
        if (votesRemaining > 0) {
            leftButtonPaint.setStyle(Paint.Style.STROKE);
            leftButtonPaint.setStrokeWidth(AppUtils.dpToPx(1));
            leftButtonPaint.setColor(resources.getColor(nightMode ? R.color.vote_view_left_button_night_text : R.color.vote_view_left_button_text));//设置画笔的颜色
            float leftButtonLeft_X = boxRect.left + paddingLeft;
            float leftButtonTop_Y = boxRect.top + paddingTop + fontMetricsInt.descent - fontMetricsInt.ascent + AppUtils.dpToPx(10);
            float leftButtonRight_X = leftButtonLeft_X + leftButtonWidth;
            float leftButtonBottom_Y = leftButtonTop_Y + leftButtonHeight;
            leftButtonRect.set(leftButtonLeft_X, leftButtonTop_Y, leftButtonRight_X, leftButtonBottom_Y);
            canvas.drawRoundRect(leftButtonRect, resources.getDimension(R.dimen.btn_corners_radius), resources.getDimension(R.dimen.btn_corners_radius), leftButtonPaint);

            String TitleText = "剩余" + votesRemaining + "票";
            // The style switches back to FILL so the label is filled text rather than an outline.
            leftButtonPaint.setStyle(Paint.Style.FILL);
            leftButtonPaint.getTextBounds(TitleText, 0, TitleText.length(), countBounds);
            Paint.FontMetricsInt metricsInt = leftButtonPaint.getFontMetricsInt();
            // The label is centered horizontally by its bounds width and vertically with the same
            // ascent and bottom formula as the centered line above.
            canvas.drawText(TitleText, leftButtonRect.left + (leftButtonRect.width() / 2 - countBounds.width() / 2), leftButtonRect.top + (leftButtonRect.height() / 2 - (metricsInt.ascent + metricsInt.bottom) / 2), leftButtonPaint);
        }


        //投银票
        rightButtonPaint.setColor(resources.getColor(nightMode ? R.color.vote_view_right_button_night_color : R.color.vote_view_right_button_color));
        // The vote button is always drawn in box mode, right-aligned rightMargin inside the box
        // and centered vertically.
        float rightButtonLeft_X = boxRect.right - rightMargin - rightButtonWidth;
        float rightButtonTop_Y = boxRect.top + boxRect.height() / 2 - rightButtonHeight / 2;
        float rightButtonRight_X = rightButtonLeft_X + rightButtonWidth;
        float rightButtonBottom_Y = rightButtonTop_Y + rightButtonHeight;
        rightButtonRect.set(rightButtonLeft_X, rightButtonTop_Y, rightButtonRight_X, rightButtonBottom_Y);
        canvas.drawRoundRect(rightButtonRect, resources.getDimension(R.dimen.btn_corners_radius), resources.getDimension(R.dimen.btn_corners_radius), rightButtonPaint);

        rightButtonPaint.setColor(resources.getColor(nightMode ? R.color.vote_view_right_button_night_text : R.color.vote_view_right_button_text));
        String buttonText = "投银票";
        rightButtonPaint.getTextBounds(buttonText, 0, buttonText.length(), voteBounds);
        Paint.FontMetricsInt metricsInt = rightButtonPaint.getFontMetricsInt();
        canvas.drawText(buttonText, rightButtonRect.left + (rightButtonRect.width() / 2 - voteBounds.width() / 2), rightButtonRect.top + (rightButtonRect.height() / 2 - (metricsInt.ascent + metricsInt.bottom) / 2), rightButtonPaint);
    }

    private void offsetRect(RectF rect) {
        // Shifts only vertically; left and right stay unchanged.
        rect.top += topOffset;
        rect.bottom += topOffset;
    }

    /**
     * 返回是否按下投票按钮
     */
    public boolean isPressed() {
        return pressed;
    }

    /**
     * 手指按下
     *
     * @param x
     * @param y
     * @return false 表没有处理该事件
     */
    public boolean onTouchDown(float x, float y) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{x,y}, this, changeQuickRedirect, false, 7417, new Class[]{float.class,float.class},
                boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // In box mode the hit area is the vote button's horizontal span stretched to the full box
        // height, so taps above or below the button still count; in icon mode it is the icon
        // bounds.
        if (mode == MODE_BELOW) {
            hitRect.set(rightButtonRect.left, boxRect.top, rightButtonRect.right, boxRect.bottom);
            if (hitRect.contains(x, y)) {
                touchPoint.set(x, y);
                pressed = true;
            }
        } else {
            if (iconBounds.contains((int) (x), (int) (y))) {
                touchPoint.set(x, y);
                pressed = true;
            }
        }
        // A miss leaves pressed unchanged; only onTouchUp clears it.
        return pressed;
    }

    /**
     * 手指抬起
     *
     * @param x
     * @param y
     * @param pageInfo 当前页面信息
     * @return false 表没有处理该事件
     */
    public boolean onTouchUp(float x, float y, PageInfo pageInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{x,y,pageInfo}, this, changeQuickRedirect, false, 7418, new Class[]{float.class,float.class,PageInfo.class},
                boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null page returns false without clearing pressed.
        if (pageInfo == null)
            return false;
        // A click needs the last page, a prior press and a release inside the same target tested
        // on press; pressed is cleared on every path past the null check.
        if (pageInfo.isLastPage() && pressed) {
            pressed = false;
            if (mode == MODE_BELOW)
                return hitRect.contains(x, y);
            else
                return iconBounds.contains((int) (x), (int) (y));
        } else {
            pressed = false;
            return false;
        }
    }

}
