/*
 * Implements a custom theme picker for the reader: a colour field plus a shade bar let the user
 * choose both the text colour and the background colour, previewed live in a title strip.
 * setThemeInfo must run first, because it sizes the view and creates the icons, paints and points,
 * and it replays the stored positions through the same clamping and sampling used by touches.
 * onTouchEvent routes each gesture to the completion button, a 2-D handle on the colour field, or
 * a horizontal thumb on the shade bar. Each handle picks a base colour from the cached field
 * bitmap, and colorAtSlider blends that base toward black by thumb position. Pressing and
 * releasing inside the button reports all positions and colours through OnThemeChangeListener.
 */
package com.tallatix.android.ui.view.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.model.BookSettingInfo;

/**
 * A plain View whose size comes from screen metrics rather than its layout parameters.
 */
public class CustomThemeView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int fontColor;
    private int bgColor;
    /**
     * Handle and thumb points are in view coordinates, so margin and titleHeight are included; the
     * thumbs use only x, and their y stays 0.
     */
    private PointF fontHandle;
    private PointF fontSlider;
    private PointF bgHandle;
    private PointF bgSlider;
    private OnThemeChangeListener listener;
    private Paint gradientPaint;
    private int margin;
    private int viewWidth;
    private int viewHeight;
    private int trackWidth;
    private int trackHeight;
    private int sliderHeight;
    /**
     * Two-stop shade bar colours: index 0 is the colour last sampled from the field, and index 1
     * stays black.
     */
    private int[] gradientColors;
    /**
     * Created lazily at trackWidth by trackHeight and cached until the view is detached.
     */
    private Bitmap gradientBitmap;
    private Bitmap fontIcon;
    private Bitmap bgIcon;
    private float iconSize;
    private Paint bitmapPaint = new Paint();
    private int titleHeight = 0;
    private Paint textPaint = new Paint();
    private String previewText = "自定义主题展示";
    private float previewTextSize = 0;
    private float fontDescent = 0;
    private float buttonWidth = 0;
    private float buttonHeight = 0;
    private int selectorColor = 0x7f000000;
    private int textColor = Color.WHITE;
    private int smallTextSize = 0;
    private float rightMargin = 0;
    private String buttonText = "";
    /**
     * True when the text-colour handle and thumb are active; false when the background pair is.
     */
    private boolean fontSelected = false;
    /**
     * Set on ACTION_DOWN: true means later moves drive the active field handle, and false means
     * they drive the active thumb.
     */
    private boolean dragging = false;
    /**
     * True while a gesture that began on the completion button stays inside it.
     */
    private boolean switchPressed = false;
    private Paint bgPaint = new Paint();
    private Context context;
    private Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hintTextSize = 12;
    private String hintText = "拖动调整背景和文字颜色";


    public CustomThemeView(Context ctx) {
        super(ctx);
        context = ctx;
    }

    /**
     * Sizes the view from the screen, so call this before the view is measured or drawn; otherwise
     * onMeasure reports 0 by 0 and onDraw has no points or icons.
     */
    public void setThemeInfo(BookSettingInfo info, OnThemeChangeListener onThemeChangeListener) {
        if (PatchProxy.proxy(new Object[]{info, onThemeChangeListener}, this, changeQuickRedirect, false, 7403, new Class[]{BookSettingInfo.class, OnThemeChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        listener = onThemeChangeListener;
        titleHeight = AppUtils.dpToPx(40f);
        viewWidth = ScreenUtils.getScreenWidth();
        // Example: a 1600 px screen at density 2 gives titleHeight 80 and viewHeight 800 + 80 =
        // 880.
        viewHeight = ScreenUtils.getScreenHeightFor(this.getContext()) / 2 + titleHeight;
        margin = AppUtils.dpToPx(16f);
        sliderHeight = AppUtils.dpToPx(24f);
        trackWidth = viewWidth - margin * 2;
        // Leaves room for the title, a margin above the field, a margin above the bar, the bar
        // itself and a margin below it; with margin 32 and bar 48, 880 - 96 - 48 - 80 = 656.
        trackHeight = viewHeight - margin * 3 - sliderHeight - titleHeight;

        fontColor = info.getFontColor();
        bgColor = info.getBgColor();
        buttonText = context.getString(R.string.complete);
        buttonWidth = AppUtils.dpToPx(56f);
        buttonHeight = AppUtils.dpToPx(32f);
        rightMargin = AppUtils.dpToPx(10f);
        smallTextSize = AppUtils.dpToPx(14f);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(1f);
        gradientPaint.setColor(info.getBgColor());

        fontIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_font_color);
        bgIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_bg_color);

        // Handle hit boxes and the drawing offsets treat both icons as squares the width of the
        // text-colour icon.
        iconSize = fontIcon.getWidth();
        fontHandle = new PointF(info.getCustomFontX1(), info.getCustomFontY1());
        bgHandle = new PointF(info.getCustomBgX1(), info.getCustomBgY1());
        fontSlider = new PointF(info.getCustomFontX2(), 0f);
        bgSlider = new PointF(info.getCustomBgX2(), 0f);

        gradientColors = new int[2];
        gradientColors[0] = info.getBgColor();
        gradientColors[1] = Color.BLACK;

        hintTextSize = AppUtils.dpToPx(12f);
        previewTextSize = AppUtils.dpToPx(20f);

        fontDescent = textPaint.getFontMetrics().descent;
        textPaint.getFontMetrics().descent = 0;
        textPaint.getFontMetrics().ascent = 0;
        textPaint.setTextSize(previewTextSize);
        bgPaint.setColor(Color.BLACK);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextSize(hintTextSize);

        // Saved positions pass through the move methods so they are clamped into the current
        // track, even if the screen size has changed.
        moveFontHandle(fontHandle.x, fontHandle.y);
        moveFontSlider(fontSlider.x);
        moveBgHandle(bgHandle.x, bgHandle.y);
        moveBgSlider(bgSlider.x);
        // Text colour is derived first, then background colour, so gradientPaint and
        // gradientColors[0] end up holding the background handle's sample.
        gradientPaint.setColor(sampleBitmapColor(fontHandle.x - margin, fontHandle.y - margin - titleHeight));
        gradientColors[0] = gradientPaint.getColor();
        fontColor = colorAtSlider(fontSlider.x - margin);

        gradientPaint.setColor(sampleBitmapColor(bgHandle.x - margin, bgHandle.y - margin - titleHeight));
        gradientColors[0] = gradientPaint.getColor();
        bgColor = colorAtSlider(bgSlider.x - margin);

        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        if (PatchProxy.proxy(new Object[]{c}, this, changeQuickRedirect, false, 7404, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Drawing order matters: black backdrop, preview strip in the background colour, preview
        // text in the text colour, button, hint, field, bar, and finally the icons on top.
        c.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        textPaint.setColor(bgColor);
        c.drawRect(0, 0, viewWidth, titleHeight, textPaint);
        textPaint.setColor(fontColor);
        textPaint.setTextSize(previewTextSize);
        c.drawText(previewText, margin, (titleHeight - previewTextSize) / 2f + previewTextSize - fontDescent, textPaint);
        textPaint.setColor(selectorColor);

        // Button is vertically centred in the title strip and inset rightMargin from the right
        // edge; updateSwitchState tests the same left edge.
        float btnLeft = viewWidth - buttonWidth - rightMargin;
        float btnTop = (titleHeight - buttonHeight) / 2f;
        float btnRight = btnLeft + buttonWidth;
        float btnBottom = (titleHeight + buttonHeight) / 2f;

        c.drawRect(btnLeft, btnTop, btnRight, btnBottom, textPaint);
        textPaint.setColor(textColor);
        textPaint.setTextSize(smallTextSize);
        // Centres the label by assuming each character is smallTextSize wide.
        c.drawText(buttonText, btnLeft + (buttonWidth - buttonText.length() * smallTextSize) / 2f,
                (titleHeight - smallTextSize) / 2 + smallTextSize - textPaint.getFontMetrics().descent, textPaint);

        // Centred the same way, with the baseline one text size below the title strip, inside the
        // top margin above the field.
        c.drawText(hintText, (viewWidth - hintText.length() * hintTextSize) / 2, titleHeight + hintTextSize, hintPaint);
        c.drawBitmap(createGradientBitmap(), null,
                new Rect(margin, titleHeight + margin, margin + trackWidth,
                        titleHeight + margin + trackHeight), bitmapPaint);
        // Re-syncs the bar's start colour with the latest sample before each frame builds a fresh
        // shader.
        gradientColors[0] = gradientPaint.getColor();
        LinearGradient gradient = new LinearGradient(margin, titleHeight + margin + trackHeight + margin,
                margin + trackWidth, titleHeight + margin + trackHeight + margin + sliderHeight,
                gradientColors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        c.drawRect(new Rect(margin, titleHeight + margin + trackHeight + margin,
                margin + trackWidth, titleHeight + margin + trackHeight + margin + sliderHeight), gradientPaint);

        // Icons are centred on their points, so a handle at a track edge overhangs by half the
        // icon size.
        c.drawBitmap(fontIcon, fontHandle.x - iconSize / 2f, fontHandle.y - iconSize / 2f, bitmapPaint);
        c.drawBitmap(bgIcon, bgHandle.x - iconSize / 2f, bgHandle.y - iconSize / 2f, bitmapPaint);

        // Only the active colour's thumb is shown, vertically centred on the bar.
        if (fontSelected) {
            c.drawBitmap(fontIcon, fontSlider.x - iconSize / 2f,
                    titleHeight + margin + trackHeight + margin - (iconSize - sliderHeight) / 2f, bitmapPaint);
        } else {
            c.drawBitmap(bgIcon, bgSlider.x - iconSize / 2f,
                    titleHeight + margin + trackHeight + margin - (iconSize - sliderHeight) / 2f, bitmapPaint);
        }
    }

    @Override
    public void onMeasure(int w, int h) {
        if (PatchProxy.proxy(new Object[]{w, h}, this, changeQuickRedirect, false, 7405, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Ignores the parent's measure specs and always reports the size computed in setThemeInfo.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7406, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        float x = event.getX();
        float y = event.getY();

        // On DOWN the order matters: the button test runs before the drag test because
        // updateDragState reads switchPressed, and the handle is chosen last. The shared code
        // below then moves the newly active handle or thumb straight to the touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            updateSwitchState(x, y);
            updateDragState(x, y);
            selectHandle(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing reports a change only if the release point is still inside the button;
            // either way the gesture ends here without moving anything.
            if (switchPressed) {
                updateSwitchState(x, y);
                if (switchPressed) {
                    notifyListener();
                }
                return true;
            }
        }

        // While a button press is in progress, moves are swallowed so no handle or thumb follows
        // the finger.
        if (switchPressed) {
            return true;
        } else if (dragging) {
            if (fontSelected) {
                moveFontHandle(x, y);
                gradientPaint.setColor(sampleBitmapColor(fontHandle.x - margin, fontHandle.y - margin - titleHeight));
                gradientColors[0] = gradientPaint.getColor();
                fontColor = colorAtSlider(fontSlider.x - margin);
            } else {
                moveBgHandle(x, y);
                gradientPaint.setColor(sampleBitmapColor(bgHandle.x - margin, bgHandle.y - margin - titleHeight));
                gradientColors[0] = gradientPaint.getColor();
                bgColor = colorAtSlider(bgSlider.x - margin);
            }
        } else {
            // A gesture that began below the field drives the active thumb horizontally; only x
            // matters, so y may leave the bar.
            if (fontSelected) {
                moveFontSlider(x);
                fontColor = colorAtSlider(fontSlider.x - margin);
            } else {
                moveBgSlider(x);
                bgColor = colorAtSlider(bgSlider.x - margin);
            }
        }

        invalidate();
        return true;
    }

    private void notifyListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7407, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Positions are sent in view coordinates, the same form setThemeInfo reads back from
        // BookSettingInfo.
        if (listener != null) {
            listener.onThemeChanged(fontColor, bgColor, fontHandle.x, fontHandle.y, bgHandle.x, bgHandle.y, fontSlider.x, bgSlider.x);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7408, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All three bitmaps are released and nulled. The field is rebuilt on demand, but the icons
        // are decoded only in setThemeInfo, so a reattached view must be configured again before
        // drawing.
        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }
        if (fontIcon != null && !fontIcon.isRecycled()) {
            fontIcon.recycle();
            fontIcon = null;
        }
        if (bgIcon != null && !bgIcon.isRecycled()) {
            bgIcon.recycle();
            bgIcon = null;
        }
        super.onDetachedFromWindow();
    }

    // Hue spectrum across the width, screened with a vertical white-to-black gradient; built once and cached.
    private Bitmap createGradientBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7409, new Class[0], Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // With SCREEN blending, the top row comes out white and the bottom row keeps the pure
        // hues, because screening with white gives white and screening with black leaves a colour
        // unchanged.
        if (gradientBitmap == null) {
            Paint paint = new Paint();
            paint.setStrokeWidth(1f);
            // RGB_565 has no alpha channel, so every sampled pixel is fully opaque.
            gradientBitmap = Bitmap.createBitmap(trackWidth, trackHeight, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(gradientBitmap);
            int[] colors = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff};
            LinearGradient gradient1 = new LinearGradient(0, trackHeight / 2, trackWidth, trackHeight / 2, colors, null, Shader.TileMode.REPEAT);
            LinearGradient gradient2 = new LinearGradient(trackWidth / 2, 0, trackWidth / 2, trackHeight, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            ComposeShader composeShader = new ComposeShader(gradient1, gradient2, PorterDuff.Mode.SCREEN);
            paint.setShader(composeShader);
            c.drawRect(0, 0, trackWidth, trackHeight, paint);
        }
        return gradientBitmap;
    }

    /**
     * A DOWN switches the active colour only when it lands within one icon width of the inactive
     * handle; touching the active handle or anywhere else keeps the current choice.
     */
    private void selectHandle(float x, float y) {
        if (!fontSelected && x > fontHandle.x - iconSize && x < fontHandle.x + iconSize &&
                y > fontHandle.y - iconSize && y < fontHandle.y + iconSize) {
            fontSelected = true;
        } else if (fontSelected && x > bgHandle.x - iconSize && x < bgHandle.x + iconSize &&
                y > bgHandle.y - iconSize && y < bgHandle.y + iconSize) {
            fontSelected = false;
        }
    }

    private void updateDragState(float x, float y) {
        // Any press above the bottom of the field, title strip included, counts as a field drag
        // unless it hit the button.
        if (y > 0 && y < titleHeight + margin + trackHeight) {
            if (switchPressed) {
                dragging = false;
            } else {
                dragging = true;
            }
        } else {
            dragging = false;
        }
    }

    private void updateSwitchState(float x, float y) {
        // Uses the same left edge as the drawn button but no right or vertical button bounds, so
        // the whole title strip to the right of that edge counts.
        if (y > 0 && y < titleHeight && x >= viewWidth - buttonWidth - rightMargin) {
            switchPressed = true;
        } else {
            switchPressed = false;
        }
    }

    /**
     * Clamps into the field rectangle, so later sampling at x - margin and y - margin -
     * titleHeight never goes negative.
     */
    private void moveFontHandle(float x, float y) {
        if (x < margin) {
            fontHandle.x = margin;
        } else if (x > margin + trackWidth) {
            fontHandle.x = margin + trackWidth;
        } else {
            fontHandle.x = x;
        }
        // Example: with titleHeight 80 and margin 32, a touch at y 50 is pinned to the field's top
        // edge at 112.
        if (y < (titleHeight + margin)) {
            fontHandle.y = titleHeight + margin;
        } else if (y > (titleHeight + margin + trackHeight)) {
            fontHandle.y = titleHeight + margin + trackHeight;
        } else {
            fontHandle.y = y;
        }
    }

    private void moveBgHandle(float x, float y) {
        if (x < margin) {
            bgHandle.x = margin;
        } else if (x > margin + trackWidth) {
            bgHandle.x = margin + trackWidth;
        } else {
            bgHandle.x = x;
        }
        if (y < (titleHeight + margin)) {
            bgHandle.y = titleHeight + margin;
        } else if (y > (titleHeight + margin + trackHeight)) {
            bgHandle.y = titleHeight + margin + trackHeight;
        } else {
            bgHandle.y = y;
        }
    }

    /**
     * Thumbs clamp to the same horizontal span as the field, keeping x - margin within 0 to
     * trackWidth for colorAtSlider.
     */
    private void moveFontSlider(float x) {
        if (x < margin) {
            fontSlider.x = margin;
        } else if (x > margin + trackWidth) {
            fontSlider.x = margin + trackWidth;
        } else {
            fontSlider.x = x;
        }
    }

    private void moveBgSlider(float x) {
        if (x < margin) {
            bgSlider.x = margin;
        } else if (x > margin + trackWidth) {
            bgSlider.x = margin + trackWidth;
        } else {
            bgSlider.x = x;
        }
    }

    /**
     * Expects coordinates relative to the field's top-left corner. Only the upper bound is clamped
     * here, because a handle at the far edge maps to exactly trackWidth or trackHeight.
     */
    private int sampleBitmapColor(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 7410, new Class[]{Float.TYPE, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Bitmap bitmap = createGradientBitmap();
        // Truncation picks the pixel containing the point. Example: 655.7 becomes 655, and 656 is
        // pulled back to width - 1 = 655 below.
        int px = (int) x;
        int py = (int) y;
        if (px >= bitmap.getWidth()) {
            px = bitmap.getWidth() - 1;
        }
        if (py >= bitmap.getHeight()) {
            py = bitmap.getHeight() - 1;
        }
        return bitmap.getPixel(px, py);
    }

    /**
     * Linear blend from gradientColors[0] at 0 to black at trackWidth. Example: red 0xffff0000 at
     * half width gives red 255 + round(-127.5) = 128, so 0xff800000.
     */
    private int colorAtSlider(float x) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 7411, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int startColor = gradientColors[0];
        int endColor = gradientColors[1];
        // Callers pass x - margin, so position runs from 0 at the left end of the bar to 1 at the
        // right end.
        float position = x / trackWidth;
        int a = blendColor(Color.alpha(startColor), Color.alpha(endColor), position);
        int r = blendColor(Color.red(startColor), Color.red(endColor), position);
        int g = blendColor(Color.green(startColor), Color.green(endColor), position);
        int b = blendColor(Color.blue(startColor), Color.blue(endColor), position);
        return Color.argb(a, r, g, b);
    }

    private int blendColor(int start, int end, float position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end, position}, this, changeQuickRedirect, false, 7412, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Example: start 255, end 0 and position 0.25 give 255 + round(-63.75) = 255 - 64 = 191.
        int delta = end - start;
        return start + Math.round(position * delta);
    }

    /**
     * Receives both chosen colours, each handle's field point and each thumb's x, all in this
     * view's coordinates.
     */
    public interface OnThemeChangeListener {
        void onThemeChanged(int fontColor, int bgColor, float fontX1, float fontY1, float bgX1, float bgY1, float fontX2, float bgX2);
    }
}
