/*
 * Holds one process-wide set of reader layout values. They are built from saved book settings when
 * the class loads and are recomputed in place by applySettings. From screen size, status-bar
 * choice, font size, colour, typeface and line-space level, it derives page dimensions, three
 * Paints and the spacing used to place glyphs and lines. Every caller shares the instance from
 * getInstance, so a change made by applySettings is seen by all of them.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookSettingInfo;

/**
 * 排版参数模型, 由BookSettingInfo初始化.
 */
public class PageLayoutConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created during class initialisation, so the saved settings are read the first time the class
     * is used.
     */
    private static PageLayoutConfig INSTANCE = new PageLayoutConfig(PreferenceHelper.loadBookSettings());

    private static final int DEFAULT_FLAG = 1;


    public int pageWidth; // 页面宽度
    public int pageHeight; // 页面高度
    public int columnSpacing;
    public int titleSpacing;
    public int lineGap;  //两行之间的间隔

    public int fontSize; // 字体大小, 单位px
    public int lineStep;  // 行高 = 字体大小 + 行间隔
    public int headerSpacing;

    public int paddingBottom = AppUtils.dpToPx(40f);

    public Paint titlePaint;
    public Paint headerPaint;

    public int lineSpacing;

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed by the line-space setting, which must therefore be 0 to 3; lineGap is this fraction
     * of the font size.
     */
    public final float[] lineSpaceFactors = {0.4f, 0.6f, 0.8f, 1};
    /**
     * Same index; lineSpacing is fontSize times this factor.
     */
    private final float[] lineSpaceOffsets = {2f, 2.5f, 3f, 3.5f};
    /**
     * 应使用PageLayoutConfig.getInstance()获取实例
     *
     * @param bookSettingInfo 排版设置
     */
    private PageLayoutConfig(BookSettingInfo bookSettingInfo) {
        applySettings(bookSettingInfo);
    }

    public static PageLayoutConfig getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("WeakerAccess")
    void applySettings(BookSettingInfo bookSettingInfo) {
        if (PatchProxy.proxy(new Object[]{bookSettingInfo}, this, changeQuickRedirect, false, 6948, new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any failure, such as an out-of-range line-space index or a zero divisor below, is
        // printed and leaves the fields computed so far.
        try {
            int statusBarHeight = 0;
            if (bookSettingInfo.isStatebar()) {
                statusBarHeight = getStatusBarHeight();
            }

            // The page width leaves 44 dp of horizontal margin; the height subtracts 64 dp, plus
            // the status bar when it is shown.
            pageWidth = ScreenUtils.getScreenWidth() - AppUtils.dpToPx(44f);

            int realHeight = PreferenceHelper.getAppFlagIntValue("real_activity_height",0);

            // A stored real_activity_height, if positive, takes priority over the reported screen
            // height.
            int screenHeight = realHeight > 0 ? realHeight : ScreenUtils.getScreenHeight();
            pageHeight = screenHeight - statusBarHeight - AppUtils.dpToPx(64f);

            fontSize = AppUtils.dpToPx((float) bookSettingInfo.getFontSize());

            textPaint.setTextSize(fontSize);
            textPaint.setColor(bookSettingInfo.getFontColor());
            //设置字体
            if (TextUtils.equals(bookSettingInfo.getFontStyle(),"default")){
                textPaint.setTypeface(Typeface.SANS_SERIF);
            }else {
                // If the font file fails to load, the style is reset to "default" and saved, so
                // the next call uses the sans-serif typeface.
                try {
                    Typeface typeface = Typeface.createFromFile(StoragePaths.getFontDir()+bookSettingInfo.getFontStyle() + ".ttf");
                    textPaint.setTypeface(typeface);
                }catch (Exception e){
                    e.printStackTrace();
                    bookSettingInfo.setFontStyle("default");
                    PreferenceHelper.saveBookSettings(bookSettingInfo);
                }
            }
            titlePaint = new Paint(textPaint);
            titlePaint.setTextSize(fontSize * 1.5f);
            titlePaint.setColor(bookSettingInfo.getFontColor());
            headerPaint = new Paint(textPaint);
            headerPaint.setTextSize(AppUtils.dpToPx(24f) * 1.5f);
            // One fewer glyph than fits per row, with the leftover width spread over the gaps: for
            // width 1000 and font 48, line = 20 - 1 = 19, and columnSpacing = (1000 - 912) / 18 =
            // 4.
            int line = (pageWidth / fontSize -1);
            columnSpacing = (pageWidth - (fontSize * line))/(line -1);
            // Same split for header glyphs, whose size is 1.5 times 24 dp.
            int titleLine = (pageWidth / (int) headerPaint.getTextSize() - 1);
            titleSpacing = (pageWidth - (titleLine * (int) headerPaint.getTextSize()))/(titleLine - 1) ;
            lineGap = (int) (fontSize * lineSpaceFactors[bookSettingInfo.getLineSpace()]);
            headerSpacing = (int) ((AppUtils.dpToPx(24f) * 1.5f) * 0.8);
            lineSpacing = (int) (fontSize * lineSpaceOffsets[bookSettingInfo.getLineSpace()]);
            // Vertical advance from one text line to the next.
            lineStep = fontSize + lineGap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getStatusBarHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6949, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        System.out.println("标题栏高度  = " + statusBarHeight);
        return statusBarHeight;
    }

}
