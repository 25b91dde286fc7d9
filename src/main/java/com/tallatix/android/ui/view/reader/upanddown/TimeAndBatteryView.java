/*
 * Draws the current time as HH:mm at the right edge of a text view, with a battery outline beside
 * it whose fill tracks the charge fraction. A broadcast receiver registered in the constructor
 * stores the new level on battery changes and redraws on each minute tick. Text is drawn with a
 * copy of the shared PageLayoutConfig text paint, sized to this view's own text size.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tallatix.android.common.util.AppUtils;

import java.text.SimpleDateFormat;

public class TimeAndBatteryView extends TextView {

    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    protected float batteryLevel;
    Paint paint = new Paint();
    int batteryWidth = AppUtils.dpToPx(16.0F);
    int batteryHeight = AppUtils.dpToPx(8.0F);
    private Rect bodyRect;
    private Rect levelRect;
    private Rect tipRect;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Extras missing or invalid arrive as -1 and are ignored; level 45 of scale 100
                // gives 0.45. postInvalidate is used because the redraw is requested from the
                // receiver callback rather than inside drawing.
                if (level >= 0 && scale > 0) {
                    batteryLevel = (float) level / scale;
                    postInvalidate();
                }
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                postInvalidate();
            }

        }

    };


    public TimeAndBatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver stays registered on this context until unregister is called; calling
        // unregister twice makes the platform throw IllegalArgumentException.
        context.registerReceiver(receiver, filter);
        int tipWidth = AppUtils.dpToPx(2.0F);
        int tipHeight = AppUtils.dpToPx(3.0F);
        int leVelPadding = AppUtils.dpToPx(1.0F);
        bodyRect = new Rect(0, 0, batteryWidth, batteryHeight);
        levelRect = new Rect(leVelPadding, leVelPadding, leVelPadding - 2 * leVelPadding + (int) (batteryWidth * batteryLevel), batteryHeight + leVelPadding - 2 * leVelPadding);
        // Centres the tip vertically on the body: with 8 and 3 pixels, 8 / 2 - 3 / 2 gives 3, so
        // the tip spans 3 to 6.
        int topAndBottom = batteryHeight / 2 - tipHeight / 2;
        tipRect = new Rect(batteryWidth, topAndBottom, batteryWidth + tipWidth, topAndBottom + tipHeight);
    }

    public TimeAndBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAndBatteryView(Context context) {
        this(context, null);
    }


    public void unregister() {
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = getTextSize();    //获取字体大小
        paint.set(PageLayoutConfig.getInstance().textPaint);
        paint.setTextSize(textSize);
        String timeText = timeFormat.format(System.currentTimeMillis());
        float textWidth = paint.measureText(timeText);
        // Right-aligned 1dp from the edge, with its baseline one text size above the bottom.
        canvas.drawText(timeText, getWidth() - textWidth - AppUtils.dpToPx(1.0F), getHeight() - textSize, paint);
        //平移画布
        canvas.translate(getWidth() - AppUtils.dpToPx(52.0F), (getHeight() - batteryHeight) / 2);
        

        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bodyRect, paint);
        paint.setStyle(Paint.Style.FILL);
        if (batteryLevel != 0) {
            // The fill width is recomputed from the level on every draw: width 16, left inset 1
            // and level 0.5 give 14 * 0.5 = 7, so right becomes 8; a zero level draws no fill.
            levelRect.right = levelRect.left + (int) ((batteryWidth - 2 * levelRect.left) * batteryLevel);
            canvas.drawRect(levelRect, paint);
        }
        canvas.drawRect(tipRect, paint);
    }


}
