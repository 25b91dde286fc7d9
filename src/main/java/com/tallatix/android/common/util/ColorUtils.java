package com.tallatix.android.common.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils
{

    /**
     * Sets the color's alpha to the given fraction of full opacity, discarding the existing alpha;
     * e.g. alpha 0.5 gives alpha byte 127.
     */
    public static int withAlpha(@ColorInt int color, float alpha)
    {

        // Alpha值限制在0到1之间
        if (alpha < 0.0f)
            alpha = 0;
        else if (alpha > 1.0f)
            alpha = 1;

        // true makes applyAlpha scale against 255 instead of the source alpha.
        return applyAlpha(color, alpha, true);
    }


    public static float clamp(float value, float min, float max)
    {
        return (value < min) ? min : (value > max) ? max : value;
    }


    /**
     * 混合颜色，返回两种颜色之间的中间颜色值（包括alpha值）
     *
     * @param color1 需要混合的颜色1
     * @param color2 需要混合的颜色2
     * @param ratio  混合颜色到下一个颜色的比率 范围 [0 到 1]
     */
    public static int blendColor(@ColorInt int color1, @ColorInt int color2, float ratio)
    {
        // Ratios outside [0, 1] are clamped, so the result always lies between the two inputs.
        final float t = clamp(ratio, 0f, 1f);
        // Truncation toward zero means the result can fall one step short of color2 on each
        // channel when t is fractional.
        int r = (int) ((Color.red(color2) - Color.red(color1)) * t) + Color.red(color1);
        int g = (int) ((Color.green(color2) - Color.green(color1)) * t) + Color.green(color1);
        int b = (int) ((Color.blue(color2) - Color.blue(color1)) * t) + Color.blue(color1);

        int sA = Color.alpha(color1);
        int dA = (int) ((Color.alpha(color2) - sA) * t) + sA;
        return Color.argb(dA, r, g, b);
    }


    /**
     * Changes the alpha value of a color.
     *
     * @param sourceInt source color int
     * @param alpha     the alpha factor
     * @param setAlpha  if true the alpha is taken relative to full opacity
     *                  if false the color's own alpha is scaled by it
     */
    public static int applyAlpha(@ColorInt int sourceInt, float alpha, boolean setAlpha)
    {
        int colorAlpha;
        if (setAlpha)
        {
            colorAlpha = 255;
        }
        else
        {
            colorAlpha = Color.alpha(sourceInt);
        }
        // No clamping here: alpha above 1 overflows the 8-bit field and negative alpha sets
        // garbage high bits, so callers must pass values in [0, 1] themselves.
        return (sourceInt & 0xFFFFFF) | ((int) (alpha * colorAlpha) << 24);
    }


    /**
     * ARGB格式
     *
     * @param color1 源颜色
     * @return 十六进制颜色值字符串
     */
    public static String toHexString(@ColorInt int color1)
    {
        return String.format("#%08X", color1); //e.g: #FF123456
    }


    /**
     * Modifies a color to have the same hue and saturation but reduced value
     * (it becomes darker).
     */
    public static int darken(@ColorInt int color)
    {
        final int alpha = Color.alpha(color);
        float[] hsvColor = new float[3];
        Color.colorToHSV(color, hsvColor);
        // Value may go below 0 for near-black colors; HSVToColor then receives it unclamped.
        hsvColor[2] = hsvColor[2] - 0.2f; // Shift value
        return Color.HSVToColor(alpha, hsvColor);
    }
}
