/*
 * Computes the reader's page geometry and paints from a BookSettingInfo and the screen size, and
 * publishes the results in many public fields that the page layout and page views read. The
 * constructor fixes the float view's layout band. applyBookSetting, called directly or through the
 * two wrappers, must run before any paint other than textPaint is non-null and before layoutTitle
 * can give a height. Each apply first settles the usable screen height, then derives the header,
 * footer, font and spacing sizes, then copies them under several alias names. textPaint is created
 * once and reconfigured on every apply, and the other paints are copied from it.
 */
package com.tallatix.android.ui.view.reader.render;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppInitUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.BookActivity;

public class ReaderThemeHelper {
    /**
     * Patch hook checked by every PatchProxy.proxy call below; when the proxy reports a call as
     * supported, the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public float screenWidth;
    public float screenHeight;
    public float marginTop;
    public float marginBottom;
    public float marginSide;

    public int headerTotal;
    public int headerPadTop;
    public int headerPadBottom;
    public int minHeight;
    public int titleSize;
    public int footerTotal;
    public int footerPadTop;
    public int footerPadBottom;
    public int footerSize;

    public float scrollOffset;
    public Paint textPaint;
    public Paint headerPaint;
    public Paint footerPaint;
    public Paint titlePaint;
    public Paint centerPaint;
    public Paint shadowPaint;
    public int lineStep;
    public float extraSpacing;
    public int fontPixelSize;
    public float lineSpacingExtra;
    public float contentWidth;
    public float contentHeight;
    public float columnGap;
    public float lastColumnWidth;
    public float leftMargin;
    public int charsPerPage;
    public float titleHeight;
    public int statusBarHeight;
    public int topInset;
    public int topBound;
    public int bottomInset;
    /**
     * Indexed by info.getLineSpace(), so the line-space setting must be 0 to 3; the factor times
     * the font size gives the gap between lines.
     */
    public final float[] lineSpacingFactors = new float[]{0.4f, 0.7f, 0.9f, 1.1f};
    /**
     * Also indexed by line space; this sum times the font size, less the gap, gives extraSpacing.
     */
    public final float[] lineSpacingSums = new float[]{2f, 2.5f, 3f, 3.5f};
    public int layoutTop;
    public int layoutBottom;
    /**
     * True when the last apply got -1 as its bar height, which is what applyBookSettingDefault
     * passes.
     */
    public boolean fromDefault;
    public int bottomBarHeight;
    /** Height kept free below the page content (the bottom bar), which overlays must stay above. */
    public int reservedHeight;
    /** Page geometry as the page layout (ChapterPager) reads it; set by applyBookSetting. */
    public float startX, startY, lineSpacing, charSpacing, maxLineWidth, fontHeight, firstLineHeight, bottomMargin;
    public float advertTop, advertBottom, advertLineHeight;
    public int lookBackLength;
    /** Top and bottom of the text area on screen. */
    public int contentTop, contentBottom;
    /** Text box for page panels (vote box): top, height, left and right edges; minTop bounds it on title pages. */
    public float top, height, left, right, minTop;
    /** Same geometry under the names the page views read (set by applyBookSetting). */
    public float pageWidth, pageHeight, viewWidth, viewHeight, width, maxHeight;
    public float marginLeft, marginRight, leftX, rightMargin, paddingLeft, paddingRight, paddingTop, paddingBottom, topOffset;
    public float headerHeight, footerHeight, headerTextSize, headerBaseline, footerOffset, headerCharWidth, headerReservedWidth, headerRightSpace;
    public float lineHeight, lineGap, coverMargin, pageInfoGap, popupTop, chapterLineOffset;
    public Paint basePaint, contentPaint, coverPaint, chapterTitlePaint;
    /** Lay pages out to the full screen height rather than a height handed in. */
    public boolean useScreenHeight = true;
    private int theme;
    public int bgColor;
    private BookActivity activity;
    /**
     * Copy of layoutTop, written as the float view's top margin.
     */
    private int topMargin;

    /**
     * Only textPaint exists after construction; the other paints stay null until applyBookSetting
     * runs. The layout band is computed here from dp values and the status bar, and nothing in
     * this class recomputes it.
     */
    public ReaderThemeHelper(BookActivity activity) {
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.headerPaint = null;
        this.footerPaint = null;
        this.titlePaint = null;
        this.centerPaint = null;
        this.shadowPaint = null;
        this.lastColumnWidth = 0;
        this.charsPerPage = 0;
        this.scrollOffset = 0;
        this.statusBarHeight = 0;
        this.topInset = 0;
        this.bottomInset = 0;
        this.marginTop = 0;
        this.marginSide = 0;
        this.marginBottom = 0;
        this.headerTotal = 0;
        this.headerPadTop = 0;
        this.headerPadBottom = 0;
        this.minHeight = 0;
        this.titleSize = 0;
        this.footerTotal = 0;
        this.footerPadTop = 0;
        this.footerPadBottom = 0;
        this.footerSize = 0;
        this.fromDefault = true;
        this.bottomBarHeight = 0;
        this.bgColor = 0;

        this.activity = activity;
        this.topBound = AppUtils.dpToPx(270);
        // Integer division: a 75 px status bar adds (75 / 4) * 3 = 18 * 3 = 54 px, not 56.25, on
        // top of 170dp.
        this.layoutTop = AppUtils.dpToPx(170) + (AppUtils.getStatusBarHeight(activity) / 4) * 3;
        // layoutBottom sits topBound (270dp) below layoutTop.
        this.layoutBottom = topBound + layoutTop;
    }


    /**
     * 默认配置
     */
    public void applyBookSettingDefault(BookSettingInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 7290, new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // -1 marks a default apply: the screen height is measured instead of being taken from the
        // caller.
        applyBookSetting(info, -1, false);
    }

    /**
     * 使用指定高度应用设置
     */
    public void applyBookSettingWithFlag(BookSettingInfo info, int flag) {
        if (PatchProxy.proxy(new Object[]{info, new Integer(flag)}, this, changeQuickRedirect, false, 7291, new Class[]{BookSettingInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // flag is used as the bar height: a value above 0 becomes screenHeight directly, while 0
        // still measures the screen but leaves fromDefault false.
        applyBookSetting(info, flag, false);
    }

    /**
     * 应用设置
     */
    public synchronized void applyBookSetting(BookSettingInfo info, int nBarHeight, boolean postSwitchChapters) {
        if (PatchProxy.proxy(new Object[]{info, new Integer(nBarHeight), new Byte(postSwitchChapters ? (byte) 1 : 0)},
                this, changeQuickRedirect, false, 7292, new Class[]{BookSettingInfo.class, int.class,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (nBarHeight == -1) {
                fromDefault = true;
            } else {
                fromDefault = false;
            }

            // With the status bar shown, its height is later subtracted from the page. Without it,
            // the navigation bar height is added back and the full screen height is kept in
            // bottomInset as a cap.
            if (info.isStatebar()) {
                statusBarHeight = AppUtils.getStatusBarHeight(activity);
                topInset = 0;
            } else {
                // When the status bar is hidden, its height is still reserved if the device
                // reports a notch.
                statusBarHeight = AppInitUtil.hasNotch() ? AppUtils.getStatusBarHeight(activity) : 0;
                topInset = AppUtils.getNavigationBarHeight(activity);
                bottomInset = AppUtils.getScreenHeight(activity);
            }
            bgColor = info.getBgColor();
            screenWidth = ScreenUtils.getScreenWidth();
            if (nBarHeight > 0) {
                screenHeight = nBarHeight;
            } else {
                // The notch checks may zero statusBarHeight so the page reaches the top edge; a
                // check that throws is ignored, and the height set above stays.
                boolean has = false;
                try {
                    if (AppInitUtil.hasOppoNotch() && !info.isStatebar() || AppInitUtil.hasOppoNotch() && AppInitUtil.hasColorOsNotch()) {
                        has = true;
                    } else if (!info.isStatebar() && AppInitUtil.hasHuaweiNotch()) {
                        has = true;
                    }

                    if (has) {
                        statusBarHeight = 0;
                    } else if (info.isStatebar() && AppInitUtil.isPNotchAdapted(activity)) {
                        statusBarHeight = 0;
                    }
                } catch (Exception e) {
                }

                // Example: a 2340 px screen with an 80 px status bar and no added inset gives 2260
                // px.
                screenHeight = ScreenUtils.getScreenHeightFor(activity) - statusBarHeight + topInset;

                // A zero bottomInset means no cap. bottomInset is only written in the
                // hidden-status-bar branch, so a value from an earlier apply can still cap the
                // height here.
                if (bottomInset != 0 && screenHeight > bottomInset) {
                    screenHeight = bottomInset;
                }
            }
            // 57dp is kept for the bottom bar only when the bar exists and is showing;
            // reservedHeight mirrors it for overlays.
            if (!activity.isBottomBarHidden() && activity.hasBottomBar()) {
                bottomBarHeight = AppUtils.dpToPx(57);
            } else {
                bottomBarHeight = 0;
            }
            reservedHeight = bottomBarHeight;
            Logger.log("Book paint src height: " + screenHeight, new Object[0]);

            headerPadTop = AppUtils.dpToPx(10);
            headerPadBottom = AppUtils.dpToPx(14);
            minHeight = AppUtils.dpToPx(120);
            titleSize = AppUtils.dpToPx(11);
            // headerTotal is 10 + 11 + 14 = 35dp in pixels; footerTotal below uses the same sizes,
            // so both bands are 35dp.
            headerTotal = headerPadTop + titleSize + headerPadBottom;

            footerPadTop = headerPadTop;
            footerPadBottom = AppUtils.dpToPx(14);
            footerSize = titleSize;

            footerTotal = footerPadTop + footerSize + footerPadBottom;

            fontPixelSize = AppUtils.dpToPx((float) info.getFontSize());
            // Both values are truncated to whole pixels. With a 48 px font and line-space index 1,
            // gap = (int)(48 * 0.7) = 33 and extraSpacing = (int)(48 * 2.5 - 33) = 87. An index
            // outside 0..3 throws, and the outer catch ends the update here.
            lineSpacingExtra =  (int) (fontPixelSize * lineSpacingFactors[info.getLineSpace()]);
            extraSpacing = (int) (fontPixelSize * lineSpacingSums[info.getLineSpace()] - lineSpacingExtra);

            //左右边距
            marginTop = AppUtils.dpToPx(22);
            marginBottom = AppUtils.dpToPx(22);

            // textPaint must be fully set up before centerPaint, titlePaint, headerPaint and
            // footerPaint are copied from it, because each copy takes its size, alignment, colour
            // and typeface as they are at that moment.
            textPaint.setTextSize(fontPixelSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(info.getFontColor());

            shadowPaint = new Paint();
            shadowPaint.setColor(Color.parseColor("#42505050"));


            // "default" selects the system sans-serif face; any other style is loaded from the
            // font directory as <style>.ttf. If loading throws, the style is reset to "default"
            // and saved, so later applies use sans-serif, while this apply keeps textPaint's
            // previous typeface.
            if (TextUtils.equals(info.getFontStyle(), "default")) {
                textPaint.setTypeface(Typeface.SANS_SERIF);
            } else {
                try {
                    textPaint.setTypeface(Typeface.createFromFile(StoragePaths.getFontDir() + info.getFontStyle() + ".ttf"));
                } catch (Exception e) {
                    e.printStackTrace();
                    info.setFontStyle("default");
                    PreferenceHelper.saveBookSettings(info);
                }
            }

            // A tenth of the screen width, e.g. 108 px on a 1080 px screen.
            scrollOffset = screenWidth * 0.1f;

            centerPaint = new Paint(textPaint);
            centerPaint.setTextSize(AppUtils.dpToPx(30));
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setAntiAlias(true);
            centerPaint.setDither(true);
            centerPaint.setColor(info.getFontColor());


            titlePaint = new Paint(textPaint);
            // 1.3 times the body size, e.g. 48 px gives 62.4 px, made bold by fake-bold stroking
            // rather than by a bold face.
            titlePaint.setTextSize((float) (textPaint.getTextSize() * 1.3));
            titlePaint.setFakeBoldText(true);

            headerPaint = new Paint(textPaint);
            headerPaint.setTextSize(titleSize);
            headerPaint.setColor(info.getFontColor());
            // Theme 4 replaces the header colour with a colour resource.
            if (info.getTheme() == 4) {
                headerPaint.setColor(activity.getResources().getColor(R.color.book_brown_toptext_color));
            }
            // Alpha is set after the colour because setColor also replaces alpha; 153 of 255 is
            // 60% opacity.
            headerPaint.setAlpha(153);

            footerPaint = new Paint(textPaint);
            footerPaint.setTextSize(titleSize);
            footerPaint.setColor(info.getFontColor());
            footerPaint.setAlpha(153);

            // The left edge and the content width both use the two 22dp values, so the text column
            // has 22dp on each side.
            leftMargin = marginTop;
            contentWidth = (screenWidth - marginTop - marginBottom);

            // Fits whole columns of fontPixelSize, drops one, and spreads the leftover width over
            // the gaps. Example: 1000 px width and 48 px font give (int)(20.83 - 1) = 19 columns
            // and a gap of (1000 - 912) / 18 ≈ 4.89 px.
            int charCount = (int) (contentWidth / fontPixelSize - 1);
            columnGap = (contentWidth - charCount * fontPixelSize) / (charCount - 1);

            // Screen height less both 35dp bands and the bottom bar.
            contentHeight = screenHeight - footerPadTop - footerSize - footerPadBottom
                    - headerPadTop - titleSize - headerPadBottom - bottomBarHeight;


            titleHeight = footerTotal;

            // Distance from one line to the next: 48 + 33 = 81 px in the example above.
            lineStep = (int) (fontPixelSize + lineSpacingExtra);

            topMargin = layoutTop;
            // The float view's margin is written only when it differs, so repeated applies do not
            // request a new layout each time.
            if (activity.getFloatView() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.getFloatView().getLayoutParams();
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.setMargins(0, topMargin, 0, 0);
                    activity.getFloatView().setLayoutParams(layoutParams);
                }
            }
            lastColumnWidth = contentWidth - fontPixelSize;
            // Lines times columns. One gap is added to the height because the last line needs no
            // gap after it. Example: height 1800, line step 81, width 1000, font 48 give
            // (int)(1833 / 81) = 22 lines and (int)20.83 = 20 columns, so 440 characters.
            charsPerPage = (int) ((contentHeight + lineSpacingExtra) / (fontPixelSize+ lineSpacingExtra)) * (int) (contentWidth / fontPixelSize);
            // From here on, the computed values are copied under the names other page code reads;
            // changing one computation means checking every alias assigned from it.
            startX = leftMargin;
            startY = headerTotal;
            lineSpacing = lineSpacingExtra;
            charSpacing = columnGap;
            maxLineWidth = contentWidth;
            fontHeight = fontPixelSize;
            firstLineHeight = fontPixelSize;
            bottomMargin = footerTotal + bottomBarHeight;
            lookBackLength = charsPerPage;
            contentTop = (int) startY;
            contentBottom = (int) (startY + contentHeight);
            top = startY;
            height = contentHeight;
            left = leftMargin;
            right = screenWidth - leftMargin;
            minTop = startY + minHeight;
            pageWidth = viewWidth = width = screenWidth;
            pageHeight = viewHeight = maxHeight = screenHeight;
            marginLeft = leftX = paddingLeft = leftMargin;
            // Equals the right-hand 22dp, because contentWidth already excludes both margins.
            marginRight = rightMargin = paddingRight = screenWidth - leftMargin - contentWidth;
            paddingTop = topOffset = popupTop = headerTotal;
            paddingBottom = footerTotal + bottomBarHeight;
            headerHeight = headerTotal;
            footerHeight = footerTotal;
            headerTextSize = titleSize;
            headerBaseline = headerPadTop + titleSize;
            // Footer text baseline, 14dp above the bottom bar, or above the screen bottom when no
            // bar is shown.
            footerOffset = screenHeight - bottomBarHeight - footerPadBottom;
            pageInfoGap = footerPadTop;
            lineHeight = lineStep;
            lineGap = lineSpacingExtra;
            coverMargin = leftMargin * 2;
            chapterLineOffset = titlePaint.getTextSize() * 1.5f;
            // Width of one header character, the unit for the reserved header width.
            headerCharWidth = headerPaint.measureText("\u4e2d");
            // The header keeps room for about six characters on its right (time and battery).
            headerReservedWidth = headerRightSpace = headerCharWidth * 6;
            basePaint = contentPaint = textPaint;
            coverPaint = centerPaint;
            chapterTitlePaint = titlePaint;
            theme = info.getTheme();
            // An advert block is 270dp tall, centred in the content area.
            advertLineHeight = lineStep;
            // If the content area is shorter than 270dp, advertTop lands above startY.
            advertTop = startY + (contentHeight - AppUtils.dpToPx(270)) / 2;
            advertBottom = advertTop + AppUtils.dpToPx(270);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the chapter to the chapter manager only when it is non-null and its number is above
     * 0. Any exception from the load is reported through activity.onChapterLoadFailed instead of
     * being thrown.
     */
    public void loadChapter(ChapterInfo chapterInfo) {
        if (PatchProxy.proxy(new Object[]{chapterInfo}, this, changeQuickRedirect, false, 7293, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (chapterInfo != null) {
                if (chapterInfo.getChapterNum() > 0) {
                    activity.getChapterManager().loadChapter(chapterInfo);
                }
            }
        } catch (Exception e) {
            activity.onChapterLoadFailed();
        }
    }



    /** Lays out a chapter's title above its first page: sets BookmarkPageData.titleHeight to where the text starts. */
    public void layoutTitle(ChapterInfo chapterInfo) {
        String title = chapterInfo == null ? null : chapterInfo.getChapterName();
        // Height is 0 when there is no title, or before applyBookSetting has created titlePaint
        // and set a positive contentWidth.
        if (title == null || title.isEmpty() || titlePaint == null || contentWidth <= 0) {
            BookmarkPageData.titleHeight = 0.0f;
            return;
        }
        // Title lines are rounded up, with at least 1, and each is 1.5 times the title size.
        // Example: a 1500 px title over a 1000 px width gives 2 lines; at 62.4 px each line is
        // 93.6 px, so titleHeight = startY + 187.2 + 2 * lineSpacing.
        int lines = (int) Math.ceil(titlePaint.measureText(title) / contentWidth);
        float lineHeight = titlePaint.getTextSize() * 1.5f;
        // Static field, so each call overwrites the value every reader of it sees.
        BookmarkPageData.titleHeight = startY + Math.max(1, lines) * lineHeight + lineSpacing * 2;
    }

    /** Theme of the settings last applied. */
    public int getTheme() {
        // Set only by applyBookSetting; 0 before the first apply.
        return theme;
    }
}
