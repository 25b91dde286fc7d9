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

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

/**
 * 状态View
 */
public class TDStatusView extends View {
    /**
     * Passed to every PatchProxy.proxy call in this class; the call returns early only when the
     * proxy result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG;
    /** 副文本分行的分隔符 */
    private static final String SUB_TEXT_SEPARATOR = "#";
    /**
     * Marks "not set": the initial statusType, and the iconId that tells setStatusContent to keep
     * the current icon.
     */
    private static final int NO_VALUE = -1;

    /****************************状态****************************/
    public static final int STATUS_EMPTY = 1 << 4;
    public static final int STATUS_ERROR = 1 << 5;
    public static final int STATUS_LOADING = 3 << 4;
    public static final int STATUS_COPYRIGHT = 1 << 6;
    public static final int STATUS_OFFLINE = 5 << 4;
    public static final int STATUS_GONE = 1 << 3;
    /**
     * Last status shown; setStatus(STATUS_GONE) hides the view but leaves this value unchanged.
     */
    private int statusType = NO_VALUE;

    /****************************画笔实例****************************/
    private final TextPaint textPaint = new TextPaint(PAINT_FLAGS);
    private final TextPaint subTextPaint = new TextPaint(PAINT_FLAGS);
    /**
     * The instance initializer sets FILL style so drawRoundRect paints a solid button.
     */
    private final Paint buttonPaint = new TextPaint(PAINT_FLAGS) {
        {
            setStyle(Paint.Style.FILL);
        }
    };
    /**
     * These rects are reused on every draw instead of being allocated each time; buttonRect also
     * keeps the last drawn button bounds for hit testing in onTouchEvent.
     */
    private final Rect textBounds = new Rect();
    private final Rect subTextBounds = new Rect();
    private final Rect buttonTextBounds = new Rect();
    private final RectF buttonRect = new RectF();
    private static final int DEFAULT_BUTTON_COLOR = 0xFFFFB85B;
    /**
     * Same RGB as the default color with a lower alpha, shown while a touch that started inside
     * the button is held.
     */
    private static final int PRESSED_BUTTON_COLOR = 0xCCFFB85B;
    private int buttonTextSet;
    /**
     * 整个控件的高
     */
    private int viewHeight;
    private float textSize;
    private float subTextSize;
    private int textColor;
    private int subTextColor;
    /**
     * Pixels subtracted from the icon's top, so a positive value moves the whole stack up; it is
     * read only at the next draw.
     */
    private int offset = 0;
    private boolean hasSubText;
    private boolean hasButtonText;
    private boolean useBottomBar;
    /**
     * Stays 0 when useBottomBar is false, so no space is reserved at the bottom.
     */
    private int bottomBarHeight;
    private int space;
    private int subSpace;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonCorners;
    private int buttonColor = DEFAULT_BUTTON_COLOR;

    private String text = "";
    private String subText = "";
    private Drawable iconDrawable;
    /** 数组的个数 */
    private static final int ARRAY_CAPACITY = 5;// NOPMD
    /**
     * Public maps keyed by status constant; a status with no entry yields 0 from iconIds and null
     * from the SparseArrays.
     */
    public SparseIntArray iconIds;
    public SparseArray<String> texts;
    public SparseArray<String> subTexts;
    public SparseArray<String> buttonTexts;

    private OnStatusClickListener listener;
    // 事件处理相关
    private boolean pressed;
    private int touchSlop;
    private int downX = 0;
    private int downY = 0;


    public TDStatusView(Context context)
    {
        this(context, null);
    }// NOPMD

    public TDStatusView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }// NOPMD

    /**
     * Reads size, color, spacing and bottom-bar attributes, and falls back to the dimen and color
     * resources when an attribute is absent. initData must run before setStatus, because setStatus
     * reads the maps it fills. The starting state follows the view's current visibility.
     */
    public TDStatusView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TDStatusView);
        try
        {
            // 获取TextView和SubTextView的文本大小
            textSize = array.getDimension(R.styleable.TDStatusView_tdsv_textSize, getResources().getDimension(R.dimen.status_view_text_size));
            subTextSize = array.getDimension(R.styleable.TDStatusView_tdsv_subTextSize, getResources().getDimension(R.dimen.status_view_sub_text_size));
            // 获取TextView和subTextView的文本颜色
            textColor = array.getColor(R.styleable.TDStatusView_tdsv_textColor, getResources().getColor(R.color.comm_text_h2_color));
            subTextColor = array.getColor(R.styleable.TDStatusView_tdsv_subTextColor, getResources().getColor(R.color.comm_text_tip_color));

            space = array.getDimensionPixelOffset(R.styleable.TDStatusView_tdsv_space, getResources().getDimensionPixelOffset(R.dimen.status_view_space));
            subSpace = array.getDimensionPixelOffset(R.styleable.TDStatusView_tdsv_subSpace, getResources().getDimensionPixelOffset(R.dimen.status_view_sub_space));
            useBottomBar = array.getBoolean(R.styleable.TDStatusView_tdsv_useBottomBar, true);
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            array.recycle();
        }

        // 是否要把底部栏的高度留出来
        if (useBottomBar)
        {
            bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
        }
        // 按钮的属性
        buttonWidth = getResources().getDimensionPixelOffset(R.dimen.status_view_button_width);
        buttonHeight = getResources().getDimensionPixelOffset(R.dimen.status_view_button_height);
        buttonCorners = getResources().getDimensionPixelOffset(R.dimen.status_view_button_corners);
        // 处理触摸事件时使用的属性
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        // 初始化Mapping
        initData();
        // 设置TextView和subTextView的属性
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        subTextPaint.setColor(subTextColor);
        subTextPaint.setTextSize(subTextSize);
        // 根据当前visibility设置初始状态
        if (getVisibility() != VISIBLE)
        {
            setStatus(STATUS_GONE);
        }
        else
        {
            setStatus(STATUS_EMPTY);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures as usual; this override changes nothing about the measured size.
        if(PatchProxy.proxy(new Object[]{widthMeasureSpec,heightMeasureSpec}, this, changeQuickRedirect, false, 8715, new Class[]{Integer.TYPE,Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8716, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // 首先设置整体包含按钮、显示文本的高，后来改变的时候不需要再设置
        if (viewHeight == 0 ) {
            // Captured once and kept for later draws, so later size changes do not move the layout
            // until reset() clears it.
            viewHeight = canvas.getHeight();
        }
        // 画最底部
        canvas.drawColor(0xFFFFFFFF);
        // 画文本
        textPaint.setColor(textColor);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // 如果有SubText，判断SubText的状态
        String[] subTextArr = null;
        if (hasSubText) {
            subTextArr = subText.split(SUB_TEXT_SEPARATOR);
            // Measures the whole joined string, separator included; its height is used for the
            // first sub-text line and for the icon lift.
            subTextPaint.getTextBounds(subText, 0, subText.length(), subTextBounds);
        }
        // 如果有按钮，判断按钮的状态
        String buttonText = buttonTexts.get(statusType);
        boolean noButton = TextUtils.isEmpty(buttonText);

        // 画icon 文本 buttonText
        // 获取图标
        int iconWidth = iconDrawable.getIntrinsicWidth();
        int iconHeight = iconDrawable.getIntrinsicHeight();
        // 图标水平居中，垂直方向取剩余高度的2/5处，再减去offset
        int iconX = (getMeasuredWidth() - iconWidth) / 2;
        int iconY = (viewHeight - iconHeight -textBounds.height() - space - bottomBarHeight) * 2 / 5 - offset;
        if (!noButton) {
            iconY = iconY - buttonHeight - space;
        }
        if (hasSubText && subTextArr != null) {
            iconY = iconY - subTextBounds.height() - space - (subTextArr.length - 1) * subSpace;
        }
        iconDrawable.setBounds(iconX, iconY, iconX + iconWidth, iconY + iconHeight);
        iconDrawable.draw(canvas);
        // 画文字描述
        int textX = getWidth() / 2 - textBounds.width() / 2;
        // textY is a baseline, so the text height is added below the icon bottom plus the gap.
        int textY = iconY + iconHeight + space - 10 + textBounds.height();
        canvas.drawText(text, textX, textY, textPaint);
        // 画Sub文本描述
        if (hasSubText && subTextArr != null) {
            int subTextX;
            int subTextY;
            for (int i = 0; i < subTextArr.length; i++) {
                // The Y for line i uses subTextBounds from the previous measurement: the whole
                // string for i=0, then line i-1, because the bounds are overwritten only after Y
                // is computed.
                subTextY = textY + space + i * subSpace + subTextBounds.height() * (i + 1);
                subTextPaint.getTextBounds(subTextArr[i], 0, subTextArr[i].length(), subTextBounds);
                subTextX = getWidth() / 2 - subTextBounds.width() / 2;
                canvas.drawText(subTextArr[i], subTextX, subTextY, subTextPaint);
            }
        }
        // 画按钮button
        if (!noButton) {
            // Button label shares textPaint, switched to white here and reset to textColor at the
            // start of the next draw.
            textPaint.setColor(Color.WHITE);
            textPaint.getTextBounds(buttonText, 0, buttonText.length(), buttonTextBounds);
            // 画buttonRect
            int buttonLeft = (getMeasuredWidth() - buttonWidth) / 2;
            int buttonRight = buttonLeft + buttonWidth;
            int buttonTop = textY + space;
            // 计算出button的Bottom值，注意y由上往下递增
            int buttonBottom = buttonTop + buttonHeight;
            buttonRect.set(buttonLeft, buttonTop, buttonRight, buttonBottom);
            buttonPaint.setColor(buttonColor);
            canvas.drawRoundRect(buttonRect, buttonCorners, buttonCorners, buttonPaint);
            // 画按钮文本
            int buttonTextX = getWidth() / 2 - buttonTextBounds.width() / 2;
            // Baseline placed about half the label height below the button's vertical center so
            // the label sits centered.
            int buttonTextY = buttonTop + buttonHeight / 2 + buttonTextBounds.height() / 2 - 4;
            canvas.drawText(buttonText, buttonTextX, buttonTextY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8717, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Only a press that starts inside the last drawn button rectangle darkens it.
                if (buttonRect.contains(downX, downY)) {
                    buttonColor = PRESSED_BUTTON_COLOR;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(downX - event.getX()) > touchSlop || Math.abs(downY - event.getY()) > touchSlop)) {
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // 计算点击button
                    boolean buttonClick = hasButtonText && buttonRect.contains(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStatusClick(statusType, buttonClick);
                    }
                }
                if (buttonColor != DEFAULT_BUTTON_COLOR) {
                    buttonColor = DEFAULT_BUTTON_COLOR;
                    invalidate();
                }
                break;
            default:
                pressed = false;
                if (buttonColor != DEFAULT_BUTTON_COLOR) {
                    buttonColor = DEFAULT_BUTTON_COLOR;
                    invalidate();
                }
                break;
        }
        return true;
    }

    private Drawable loadIcon(int status) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 8718, new Class[]{Integer.TYPE}, Drawable.class);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Looks up the drawable resource registered for the status in iconIds; setStatusIcon can
        // replace that id.
        return ActivityCompat.getDrawable(getContext(), iconIds.get(status));
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8719, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        iconIds = new SparseIntArray(ARRAY_CAPACITY);
        texts = new SparseArray<>(ARRAY_CAPACITY);
        buttonTexts = new SparseArray<>(ARRAY_CAPACITY);
        subTexts = new SparseArray<>(ARRAY_CAPACITY);// NOPMD
        iconIds.put(STATUS_EMPTY, R.drawable.book_comment_fail_icon);
        iconIds.put(STATUS_ERROR, R.drawable.book_comment_fail_icon);
        iconIds.put(STATUS_LOADING, R.drawable.batchdownload_loading);
        iconIds.put(STATUS_COPYRIGHT, R.drawable.book_offline_copyright);
        iconIds.put(STATUS_OFFLINE, R.drawable.book_offline_copyright);
        texts.put(STATUS_EMPTY, "什么也没有");
        texts.put(STATUS_ERROR, "数据获取失败，点击页面刷新！");
        texts.put(STATUS_LOADING, "努力加载中...");
        texts.put(STATUS_COPYRIGHT, "亲爱的读者，本书版权到期");
        texts.put(STATUS_OFFLINE, "亲爱的读者，本书已下线");
        subTexts.put(STATUS_COPYRIGHT, "我们还有更多精彩的图书"+SUB_TEXT_SEPARATOR+"祝你阅读愉快！");
        subTexts.put(STATUS_OFFLINE, "我们还有更多精彩的图书"+SUB_TEXT_SEPARATOR+"祝你阅读愉快！");
    }

    public void setStatus(int status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 8720, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // GONE only hides the view; every other value makes it visible and becomes statusType.
        if (status == STATUS_GONE) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            statusType = status;
            // A value outside the five cases keeps the previous icon and text. EMPTY, ERROR and
            // LOADING keep the previous subText string, but hasSubText below is false for them, so
            // it is not drawn.
            switch (status) {
                case STATUS_EMPTY:
                    iconDrawable = loadIcon(STATUS_EMPTY);
                    text = texts.get(STATUS_EMPTY);
                    break;
                case STATUS_ERROR:
                    iconDrawable = loadIcon(STATUS_ERROR);
                    text = texts.get(STATUS_ERROR);
                    break;
                case STATUS_LOADING:
                    iconDrawable = loadIcon(STATUS_LOADING);
                    text = texts.get(STATUS_LOADING);
                    break;
                case STATUS_COPYRIGHT:
                    iconDrawable = loadIcon(STATUS_COPYRIGHT);
                    text = texts.get(STATUS_COPYRIGHT);
                    subText = subTexts.get(STATUS_COPYRIGHT);
                    break;
                case STATUS_OFFLINE:
                    iconDrawable = loadIcon(STATUS_OFFLINE);
                    text = texts.get(STATUS_OFFLINE);
                    subText = subTexts.get(STATUS_OFFLINE);
                    break;
            }
            // Both flags come from the maps for the new status, so a button label added later by
            // setButtonText does not update hasButtonText until the next setStatus.
            hasButtonText = !TextUtils.isEmpty(buttonTexts.get(statusType));
            hasSubText = !TextUtils.isEmpty(subTexts.get(statusType));
            invalidate();
        }
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    public void setStatusText(int status, String text) {
        if (PatchProxy.proxy(new Object[]{status, text}, this, changeQuickRedirect, false, 8721, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes NO_VALUE so the icon mapping is left as it is.
        setStatusContent(status, NO_VALUE, text);
    }

    public void setStatusIcon(int status, int iconId)
    {
        if (PatchProxy.proxy(new Object[]{status, iconId}, this, changeQuickRedirect, false, 8722, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Passes null text so only the icon mapping changes.
        setStatusContent(status, iconId, null);
    }

    /**
     * Updates only the maps. The displayed icon and text fields are reloaded from them at the next
     * setStatus, so a change for the current status does not appear at the invalidate below. An
     * empty or null text is ignored.
     */
    public void setStatusContent(int status, int iconId, String text) {
        if (PatchProxy.proxy(new Object[]{status, iconId, text}, this, changeQuickRedirect, false, 8723, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 切换图片
        if (iconId != NO_VALUE) {
            iconIds.put(status, iconId);
        }
        // 切换文字
        if (!TextUtils.isEmpty(text)) {
            texts.put(status, text);
        }
        invalidate();
    }

    /**
     * 重置，下次绘制时重新获取控件的高
     */
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8724, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Zero makes onDraw take the canvas height again on the next draw.
        viewHeight = 0;
        invalidate();
    }

    /**
     * Stores the label only while buttonTextSet differs from NO_VALUE. onDraw reads buttonTexts
     * directly, so a label for the shown status is drawn at once, but hasButtonText waits for the
     * next setStatus.
     */
    public void setButtonText(int status, String text) {
        if (PatchProxy.proxy(new Object[]{status, text}, this, changeQuickRedirect, false, 8725, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (buttonTextSet != NO_VALUE) {
            buttonTexts.put(status, text);
        }
        invalidate();
    }

    /**
     * Does not invalidate; the new offset is used at the next draw.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Called once per tap on the view, after the finger lifts within touch slop of where it went
     * down.
     */
    public interface OnStatusClickListener {

        /**
         * 状态对象的点击事件
         * 
         * @param statusType
         *            状态对象类型
         * @param buttonClick
         *            是否点击按钮（整个控件有按钮的时候）
         */
        void onStatusClick(int statusType, boolean buttonClick);
    }
}
