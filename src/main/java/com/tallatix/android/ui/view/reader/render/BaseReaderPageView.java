package com.tallatix.android.ui.view.reader.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.ui.theme.dialog.BuyChapterDialog;
import com.tallatix.android.ui.theme.dialog.RechargeBottomDialog;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.AdvertBlock;
import com.tallatix.android.ui.view.reader.advert.MediaElement;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.ParaInfo;
import com.tallatix.android.ui.view.reader.advert.TextElement;
import com.tallatix.android.ui.view.reader.advert.TextLine;
import com.tallatix.android.ui.view.reader.animation.PageAnimation;
import com.tallatix.android.ui.view.reader.manager.ChapterCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reader content canvas that renders page content and handles touch gestures.
 */
public abstract class BaseReaderPageView extends GLSurfaceView {

    public static float titleBottom;
    /**
     * Redirect table that PatchProxy consults at the start of most methods; when PatchProxy
     * reports a supported replacement, the method returns that result and does not run its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Rendered neighbour pages. renderPage leaves these null when the page is missing or fails to
     * draw, and startFlip reads null as "no page on that side", which turns the flip into a
     * chapter jump.
     */
    public Bitmap prevBitmap;
    public Bitmap nextBitmap;
    protected CallBackInterface callBack;
    public BookActivity activity;
    /**
     * Bitmap of the page on screen; shiftBitmaps rotates it with prevBitmap and nextBitmap so the
     * three buffers are reused from page to page.
     */
    public Bitmap curBitmap = null;
    public Bitmap[] pageBitmaps = new Bitmap[3];
    /**
     * Filtering and dithering paint used when copying whole bitmaps, such as the background and
     * advert blocks.
     */
    Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * In night mode and the solid-colour themes, createBackground sets this paint's colour to the
     * page background; it is passed to every AdvertBlock.draw call.
     */
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String pageTag;

    /**
     * The context must be the BookActivity, because the cast throws otherwise.
     * setWillNotDraw(false) lets onDraw run for this surface view. Both bookmark ribbons are
     * decoded once here, and refreshStyle picks one of them for the current mode.
     */
    public BaseReaderPageView(Context context) {
        super(context);
        setWillNotDraw(false);
        this.activity = (BookActivity) context;
        bookmarkDayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark);
        bookmarkNightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_n);
        voteBoxDrawer = new VoteBoxDrawer();
    }

    /**
     * Reapplies the reading settings. It reports the flip model as a statistics event, selects the
     * day or night bookmark, recomputes the 48dp edge size and the 10dp touch slop, rebuilds the
     * background bitmaps and calls the subclass's page-turner setup. An exception is printed, and
     * the steps after it are skipped.
     */
    public void refreshStyle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7313, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Models 0, 1 and 3 each have their own event name; any other model value reports the
            // same event as model 1.
            switch (activity.getBookSettings().getFlipPageModel()) {
                case 0:
                    StatisticsEvents.reportEventDefault("reader_pageTurning_fangZhen");
                    break;
                case 1:
                    StatisticsEvents.reportEventDefault("reader_pageTurning_zuoYou");
                    break;
                case 3:
                    StatisticsEvents.reportEventDefault("reader_pageTurning_none");
                    break;
                default:
                    StatisticsEvents.reportEventDefault("reader_pageTurning_zuoYou");
                    break;
            }
            // Only the reference changes. Both ribbons stay decoded, so switching modes needs no
            // new decode.
            if (activity.getBookSettings().isNightMode()) {
                bookmarkBitmap = bookmarkNightBitmap;
            } else {
                bookmarkBitmap = bookmarkDayBitmap;
            }
            edgeSize = AppUtils.dpToPx(48);
            touchSlop = AppUtils.dpToPx(10);
            // The background and page buffers are rebuilt before initPageTurner runs, so the
            // subclass sets up its page turner after the new bitmaps exist.
            createBackground();
            initPageTurner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that always frees the old background first.
     */
    public void createBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7314, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        createBackground(true);
    }

    /**
     * Builds bgBitmap at the theme's page size and derives curBitmap, nextBitmap and prevBitmap
     * from it, so every later render starts from the themed background. With cleanBitmap false,
     * the previous bgBitmap is replaced without being recycled. Failures are printed, and the
     * fields keep whatever state they reached.
     */
    public void createBackground(boolean cleanBitmap) {
        if (PatchProxy.proxy(new Object[]{new Byte(cleanBitmap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7315, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (cleanBitmap) {
                recycleCurrentBitmap();
            }
            // The page size is truncated to whole pixels. ARGB_4444 stores two bytes per pixel,
            // half of ARGB_8888, for a bitmap that covers the full page.
            bgBitmap = Bitmap.createBitmap((int) activity.getThemeHelper().pageWidth, (int) activity.getThemeHelper().pageHeight, Bitmap.Config.ARGB_4444);
            Canvas tmpCanvas = new Canvas(bgBitmap);
            // Night mode ignores the selected theme and uses row 6 of READ_BG_COLORS, the same row
            // that drawSelectionRange uses for its night highlight.
            if (activity.getBookSettings().isNightMode()) {
                Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                drawPaint.setTextAlign(Paint.Align.LEFT);
                drawPaint.setColor((ThemeColors.READ_BG_COLORS[6][0]));
                tmpCanvas.drawRect(0, 0, (int) activity.getThemeHelper().pageWidth, (int) activity.getThemeHelper().pageHeight, drawPaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(ThemeColors.READ_BG_COLORS[6][0]);
            } else {
                int themecolor = activity.getBookSettings().getTheme();
                // Column 0 of the theme table is used as a colour for themes 0, 4 and 5 and as a
                // drawable resource for themes 1 to 3. Any other theme value draws nothing, and
                // the bitmap stays transparent.
                switch (themecolor) {
                    case 0:
                    case 4:
                    case 5:
                        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                        drawPaint.setColor((ThemeColors.READ_BG_COLORS[themecolor][0]));
                        tmpCanvas.drawRect(0, 0, (int) activity.getThemeHelper().pageWidth, (int) activity.getThemeHelper().pageHeight, drawPaint);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setColor(ThemeColors.READ_BG_COLORS[themecolor][0]);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // The texture is stretched to the page without filtering and drawn once.
                        // The scaled bitmap is recycled right after, because only its pixels on
                        // bgBitmap are needed.
                        Bitmap tmpbg = BitmapFactory.decodeResource(getResources(), ThemeColors.READ_BG_COLORS[themecolor][0]);
                        tmpbg = Bitmap.createScaledBitmap(tmpbg, (int) activity.getThemeHelper().pageWidth, (int) activity.getThemeHelper().pageHeight, false);
                        tmpCanvas.drawBitmap(tmpbg, 0, 0, bitmapPaint);
                        if (tmpbg != null) {
                            tmpbg.recycle();
                        }
                        break;
                }
            }

            // All three page buffers start from the background, so a flip before the first render
            // still shows the themed page.
            curBitmap = Bitmap.createBitmap(bgBitmap);
            nextBitmap = Bitmap.createBitmap(bgBitmap);
            prevBitmap = Bitmap.createBitmap(bgBitmap);
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the current, next and previous pages and gives them to the animation. It is
     * synchronized with renderPage, so two refreshes cannot draw into the same buffers at once.
     * With bFlipContinue true, the controller reloads its pages first. A missing current page
     * throws, so callers must handle the failure. A missing or failing neighbour is tolerated: the
     * field stays null, which tells startFlip to jump chapters, while the animation gets bgBitmap
     * in its place.
     */
    public synchronized void refreshPageBitmaps(boolean bFlipContinue) throws Exception {
        if (PatchProxy.proxy(new Object[]{new Byte(bFlipContinue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7316, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (bFlipContinue) {
            activity.getReadController().loadPages();
        }
        // The current page is required: without it there is nothing to show, and the plain
        // Exception ends the refresh before any buffer is touched.
        PageInfo curPageDrawInfo = activity.getReadController().getCurrentPage();
        if (curPageDrawInfo == null)
            throw new Exception();
        curBitmap = renderPage(curPageDrawInfo, curBitmap);
        // If the current page failed to render, renderPage returned null, and the animation still
        // gets a full page: the bare background.
        Bitmap curPage = curBitmap == null ? bgBitmap : curBitmap;
        Bitmap prevPage = null;
        Bitmap nextPage;
        try {
            // The next page is rendered into the old next buffer. A null next page or a drawing
            // failure leaves nextBitmap null, and the animation receives the background instead.
            nextBitmap = renderPage(activity.getReadController().getNextPage(), nextBitmap);
            nextPage = nextBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            nextPage = null;
        }
        if (nextPage == null) {
            nextPage = bgBitmap;
        }
        try {
            // Same handling for the previous page. prevPage stays null on an exception, so the
            // background is substituted just below.
            prevBitmap = renderPage(activity.getReadController().getPrevPage(), prevBitmap);
            prevPage = prevBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prevPage == null) {
            prevPage = bgBitmap;
        }

        // Only the substituted bitmaps go to the animation, in the order current, previous, next.
        // The fields keep null for absent pages.
        pageAnimation.setBitmaps(curPage, prevPage, nextPage);
        requestRedraw(true);
    }


    /**
     * Draws one page into the given buffer and returns it. When no buffer is passed, a new one is
     * derived from bgBitmap. It returns null when pageDrawInfo is null or drawing throws, so
     * callers that store the result in prevBitmap or nextBitmap record that no page is available.
     */
    public synchronized Bitmap renderPage(PageInfo pageDrawInfo, Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageDrawInfo, bitmap}, this, changeQuickRedirect, false, 7317, new Class[]{PageInfo.class, Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (pageDrawInfo == null) {
            return null;
        }

        try {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(bgBitmap);
            }
            Canvas canvas = new Canvas(bitmap);
            // The background is painted first so that stale content in a reused buffer is covered
            // before the page is drawn.
            drawBackground(canvas);

            if (pageDrawInfo.getChapterInfo().getChapterNum() == 0) // 版权页
            {
                drawCopyrightPage(pageDrawInfo, canvas);
            } else {
                drawNormalPage(canvas, pageDrawInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    private void drawCopyrightPage(PageInfo pageDrawInfo, Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{pageDrawInfo, canvas}, this, changeQuickRedirect, false, 7318, new Class[]{PageInfo.class, Canvas.class}, Void.TYPE).isSupported) {
            return;
        }

        BookInfo bookInfo = activity.getReadController().getBookInfo();

        String longTitle = ConvertUtils.toFullWidth(pageDrawInfo.getBookTitle());
        List<String> lineLongTitle = new ArrayList<>();
        float screenWidth = activity.getThemeHelper().pageWidth;

        float titleMaxWidth = screenWidth * 0.8f;
        // paraMaxOneLine is how many 18dp characters fit across 80% of the page width. Example: a
        // 1080px page gives 864px, and if 18dp is 54px, 16 characters fit.
        float paraMaxOneLine = titleMaxWidth / AppUtils.dpToPx(18);
        int size = (int) paraMaxOneLine;

        // A title longer than 8 characters is cut every paraMaxOneLine characters, or uses its own
        // length when it fits on one line. A shorter title is sized as if it had 8 characters,
        // which caps the text size at one eighth of titleMaxWidth. Example with 16 per line: a
        // 20-character title gets size 16 and two lines, of 16 and 4 characters; a 5-character
        // title gets size 8 and one line.
        if (longTitle.length() > 8) {
            if (longTitle.length() <= paraMaxOneLine)
                size = longTitle.length();
        } else {
            size = 8;
        }

        // At most three lines are kept; title text beyond three full lines is not drawn.
        for (int i = 0; i < 3; i++) {
            if (longTitle.length() > size) {
                String subStr = longTitle.substring(0, size);
                lineLongTitle.add(subStr);
                longTitle = longTitle.substring(size);
            } else {
                lineLongTitle.add(longTitle);
                break;
            }
        }

        // The text size makes size characters span titleMaxWidth: in the examples above, 864 / 16
        // = 54px per character for the long title and 864 / 8 = 108px for the short one.
        float titleSize = titleMaxWidth / size;
        activity.getThemeHelper().coverPaint.setTextSize(titleSize);

        float drawStart = screenWidth * 0.1f;
        float centerShift = 0;
        // A single line is centred on the page. centerShift 0.5 then moves the author block up by
        // half a title size.
        if (lineLongTitle.size() == 1) {
            //居中显示
            activity.getThemeHelper().coverPaint.setTextAlign(Paint.Align.CENTER);
            drawStart = activity.getThemeHelper().pageWidth / 2f;
            centerShift = 0.5f;
        } else {
            activity.getThemeHelper().coverPaint.setTextAlign(Paint.Align.LEFT);
        }

        // The last title line sits at a quarter of the page height. Earlier lines stack upward by
        // the title size plus 5dp each, so a longer title grows toward the top of the page.
        for (int j = 0; j < lineLongTitle.size(); j++) {
            canvas.drawText(lineLongTitle.get(j), drawStart, activity.getThemeHelper().pageHeight / 4f - (lineLongTitle.size() - 1 - j) * (AppUtils.dpToPx(5) + titleSize), activity.getThemeHelper().coverPaint);
        }

        // The author text is sized so that 14 characters fill 70% of the page width. The name is
        // wrapped every 14 characters, with no limit on the number of lines.
        float authorSize = screenWidth * 0.7f / 14;
        activity.getThemeHelper().coverPaint.setTextAlign(Paint.Align.CENTER);
        activity.getThemeHelper().coverPaint.setTextSize(authorSize);

        // The title line list is cleared and reused to hold the author lines.
        lineLongTitle.clear();
        String authorName = ConvertUtils.toFullWidth(bookInfo.getBookAuthor());
        while (authorName.length() > 14) {
            lineLongTitle.add(authorName.substring(0, 14));
            authorName = authorName.substring(14);
        }
        lineLongTitle.add(authorName);
        for (int j = 0; j < lineLongTitle.size(); j++) {
            // Author baselines start one title size plus one author size below the title baseline,
            // half a title size less when the title is centred, and are spaced 1.8 author sizes
            // apart.
            canvas.drawText(lineLongTitle.get(j), activity.getThemeHelper().pageWidth / 2f, activity.getThemeHelper().pageHeight / 4f + (1 - centerShift) * titleSize + authorSize + j * authorSize * 1.8f, activity.getThemeHelper().coverPaint);
        }

        // Small text is sized so that 17 characters fill 80% of the title width.
        float smallSize = titleMaxWidth * 0.8f / 17;

        activity.getThemeHelper().coverPaint.setTextAlign(Paint.Align.LEFT);
        activity.getThemeHelper().coverPaint.setTextSize(smallSize);

        List<String> lineSmall = new ArrayList<>();
        lineSmall.add("字数：" + formatWordCount(bookInfo.getBookTotalSize()));
        if (!TextUtils.isEmpty(bookInfo.getBookCopyrightOwner())) {
            lineSmall.add(bookInfo.getBookCopyrightOwner());
        }
        lineSmall.add("本书由云帆书局进行电子版制作与发行");
        lineSmall.add("版权所有 · 侵权必究");
        for (int j = 0; j < lineSmall.size(); j++) {
            // Small lines start at two thirds of the page height, 1.5 sizes apart, left-aligned at
            // coverMargin. The heading drawn next sits three small sizes above them at 1.2 times
            // the size.
            canvas.drawText(lineSmall.get(j), activity.getThemeHelper().coverMargin, (float) (activity.getThemeHelper().pageHeight * 2f / 3f + j * smallSize * 1.5), activity.getThemeHelper().coverPaint);
        }

        activity.getThemeHelper().coverPaint.setTextSize((float) (smallSize * 1.2));
        canvas.drawText("版权信息", activity.getThemeHelper().coverMargin, activity.getThemeHelper().pageHeight * 2f / 3f - smallSize * 3f, activity.getThemeHelper().coverPaint);

        activity.getThemeHelper().coverPaint.setTextAlign(Paint.Align.CENTER);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_cover);
        // SRC_IN keeps the logo's alpha shape but replaces its colours with the current cover text
        // colour, so the logo follows the theme.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(activity.getThemeHelper().coverPaint.getColor(), PorterDuff.Mode.SRC_IN);
        activity.getThemeHelper().coverPaint.setColorFilter(filter);
        if (logo != null) {
            // The logo is centred horizontally and placed coverMargin above the bottom edge. It is
            // recycled after drawing, because it is decoded again on every render of this page.
            canvas.drawBitmap(logo, (activity.getThemeHelper().pageWidth - logo.getWidth()) / 2f, activity.getThemeHelper().pageHeight - logo.getHeight() - activity.getThemeHelper().coverMargin, activity.getThemeHelper().coverPaint);
            logo.recycle();
        }
    }

    /**
     * Integer-divides by 10000 and adds 1, then appends the ten-thousand unit. Java adds left to
     * right, so the two ints are summed before the string is joined. Examples: 25000 gives 3,
     * 10000 gives 2, and 0 gives 1.
     */
    private String formatWordCount(int wordCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(wordCount)}, this, changeQuickRedirect, false, 7319, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return wordCount / 10000 + 1 + "万";
    }

    /**
     * Paints bgBitmap over the whole canvas, covering whatever a reused page buffer held before.
     */
    private void drawBackground(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7320, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);
    }

    private void drawNormalPage(Canvas canvas, PageInfo pageDrawInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pageDrawInfo}, this, changeQuickRedirect, false, 7321, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        List<TextLine> paras = pageDrawInfo.getLines();
        if (paras.size() == 1 && paras.get(0).getElementCount() == 1 && paras.get(0).getElement(0) instanceof MediaElement) {
            MediaElement element = (MediaElement) paras.get(0).getElement(0);
            element.draw(canvas, activity.getThemeHelper().pageWidth, activity.getThemeHelper().pageHeight);
            drawBookmark(canvas, pageDrawInfo);
        } else if (pageDrawInfo.getChapterInfo().getChapterType() == 2) {
            // The activity is given the chapter number with false each time this purchase page is
            // rendered, before the page is drawn.
            activity.markOrderChapter(pageDrawInfo.getChapterInfo().getChapterNum(), false);
            drawOrderPage(canvas, pageDrawInfo);
        } else if (pageDrawInfo.getChapterInfo().getChapterType() == 3) {
            drawNoNetPage(canvas, pageDrawInfo);
        } else {
            drawChapterTitle(canvas, pageDrawInfo);

            int lineCount = pageDrawInfo.getLineCount();
            // A line whose first element is an AdvertBlock is drawn by the block itself; null or
            // empty lines are skipped.
            for (int j = 0; j < lineCount; j++) {
                TextLine p = pageDrawInfo.getLine(j);
                if (p != null && p.getElementCount() > 0) {
                    if (p.getElements().get(0) instanceof AdvertBlock) {
                        drawAdvertLine(canvas, p, pageDrawInfo);
                    } else {
                        p.draw(canvas, activity.getThemeHelper().contentPaint);
                    }
                }
            }

            if (activity.isAdvertAllowedNow() && !pageDrawInfo.hasAdvert()) {
                // normal advert
                int truncate = AppUtils.dpToPx(270);
                for (int j = 0; j < 1; j++) {
                    TextLine p = pageDrawInfo.getLine(j);
                    for (int i1 = 0; i1 < p.getElements().size(); i1++) {
                        if ((p.getElements().get(i1) instanceof TextElement)
                                && ((PageElement) p.getElements().get(i1)).getY() > truncate) {
                            AdvertBlock block = new AdvertBlock();
                            block.draw(canvas, bitmapPaint, textPaint, activity, pageDrawInfo);
                            break;
                        }
                    }
                }
            }

            // refresh button
            if (pageDrawInfo.getChapterInfo().getChapterStatus() == 1) {
                drawRefreshButton(canvas, pageDrawInfo);
            }

            // The vote box, footer and bookmark are drawn after the text, so they sit on top of
            // it.
            drawVoteBox(canvas, pageDrawInfo);

            drawFooter(canvas, pageDrawInfo);
            drawBookmark(canvas, pageDrawInfo);
        }
    }

    /**
     * The caller has already checked that the first element is an AdvertBlock. The block draws
     * itself with the shared bitmap and text paints.
     */
    public void drawAdvertLine(Canvas canvas, TextLine textLine, PageInfo pageDrawInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, textLine, pageDrawInfo}, this, changeQuickRedirect, false, 7322, new Class[]{Canvas.class, TextLine.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        AdvertBlock block = (AdvertBlock) textLine.getElements().get(0);
        block.draw(canvas, bitmapPaint, textPaint, activity, pageDrawInfo);
    }

    /**
     * Delegates to VoteBoxDrawer, passing the user's vote count and the monthly vote text.
     * onTouchEvent sends touches to the same drawer object, so one object both draws the box and
     * tests touches on it.
     */
    public void drawVoteBox(Canvas canvas, PageInfo page) {
        if (PatchProxy.proxy(new Object[]{canvas, page}, this, changeQuickRedirect, false, 7323, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        voteBoxDrawer.draw(canvas, page, activity.getThemeHelper(), activity.getUserVoteNum(), activity.getMonthVoteText());
    }

    /**
     * Bounds of the refresh button from the last draw, laid out from screen dimensions; DOWN
     * hit-tests against them.
     */
    RectF refreshRect;
    /**
     * True from a DOWN on the refresh button until the UP, or until a MOVE leaves the button;
     * drawRefreshButton uses it for the pressed colour.
     */
    boolean refreshPressed;

    /**
     * Draws a rounded button below the vertical centre of the screen and records its rectangle.
     * The rectangle is optionHeight (125dp) wide and optionWidth (44dp) tall, centred
     * horizontally. Its top is one content text size plus 20dp below half the screen height.
     */
    private void drawRefreshButton(Canvas canvas, PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7324, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        int height = ScreenUtils.getScreenHeight() / 2;
        int optionHeight = AppUtils.dpToPx(125);
        int optionWidth = AppUtils.dpToPx(44);

        Paint paint = new Paint(activity.getThemeHelper().contentPaint);
        paint.setAntiAlias(true);

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_text_color));
        } else {
            paint.setColor(getResources().getColor(R.color.comm_text_h1_color));
        }

        // The fill uses the pressed green while refreshPressed is set, so the tap shows feedback
        // once refreshPageBitmaps redraws the page.
        applyGreenColor(paint, refreshPressed);

        int top = height + (int) paint.getTextSize() + AppUtils.dpToPx(20);
        int left = (ScreenUtils.getScreenWidth()) / 2 - optionHeight / 2;

        refreshRect = new RectF(left, top, left + optionHeight, top + optionWidth);

        canvas.drawRoundRect(refreshRect, AppUtils.dpToPx(5), AppUtils.dpToPx(5), paint);

        paint.setTextSize(AppUtils.dpToPx(15));
        paint.setColor(getResources().getColor(R.color.white));

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // The label starts one text size left of centre. Its baseline is lowered by the negated
        // half of the font metrics' top plus bottom, which centres it vertically. Example: top -30
        // and bottom 8 on a 132px button put the baseline 66 + 11 = 77px below the rectangle top.
        canvas.drawText(AppUtils.getStringById(R.string.comment_refresh_label),
                (ScreenUtils.getScreenWidth()) / 2 - paint.getTextSize(),
                refreshRect.top + (refreshRect.height() / 2 - (fontMetricsInt.top + fontMetricsInt.bottom) / 2),
                paint);
    }

    /************************* order *****************************/
    RectF buyButtonRect;
    /**
     * Bounds of the batch button; it is drawn only when the chapter is not the last one and is not
     * a whole-book purchase.
     */
    RectF batchButtonRect;
    RectF closeRect;
    /**
     * Pressed flags are set on a DOWN inside a control and cleared on the UP or when a MOVE leaves
     * the control. The button drawing reads them to choose pressed colours.
     */
    boolean batchPressed;
    boolean buyPressed;
    boolean closePressed;
    boolean autoBuyPressed;
    boolean memberOpenPressed;
    boolean memberPrivilegePressed;
    /**
     * The drawable last drawn for the auto-buy toggle; its bounds also serve as the toggle's tap
     * area.
     */
    Drawable autoBuyIcon;
    /**
     * Tap areas for the two member promotion lines. They are null when those lines are not drawn,
     * so their hit tests fail.
     */
    Rect memberOpenRect;
    Rect memberPrivilegeRect;
    Drawable memberOpenIcon;
    Drawable memberPrivilegeIcon;
    /**
     * Chapter of the last drawn purchase page. UP uses it for prices, recharge checks and purchase
     * requests, and reloadOrderChapter reloads it.
     */
    ChapterInfo orderChapter;
    /**
     * At most one recharge dialog and one batch dialog are kept; creating a new one cancels the
     * old one first.
     */
    RechargeBottomDialog orderDialog;
    BuyChapterDialog buyChapterDialog;

    /**
     * 绘制购买页
     *
     * @param canvas
     * @param pageInfo
     */
    private void drawOrderPage(Canvas canvas, PageInfo pageInfo) {

        if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7325, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The footer and title are drawn first because drawChapterTitle updates titleBottom, and
        // offsetV reads titleBottom a few lines below.
        drawFooter(canvas, pageInfo);
        drawChapterTitle(canvas, pageInfo);
        // Stored for the touch handlers; every purchase action on UP works on this chapter.
        orderChapter = pageInfo.getChapterInfo();
        // Chapters sold only as a whole book get one full-width buy button and no auto-buy row or
        // batch option.
        boolean isOnlyWhole = orderChapter.getIsOnlyWhole() > 0;
        int offsetH = AppUtils.dpToPx(20);
        // Layout anchors: the hint baseline is 30dp below the title block, the price line is 110dp
        // below the hint, and text starts 20dp from the left edge.
        int offsetV = (int) titleBottom + AppUtils.dpToPx(30);
        int height = offsetV + AppUtils.dpToPx(110);
        int mediumSize = AppUtils.dpToPx(15);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setTextSize(AppUtils.dpToPx(18));
        applyTitleColor(paint);
        paint.setAntiAlias(true);
        boolean isMember = orderChapter.isMember();
        if (isOnlyWhole) {
            // The hint is centred by treating every character as one text size wide: the
            // 16-character whole-book hint starts 8 sizes left of centre, and the 9-character hint
            // 4.5 sizes left.
            canvas.drawText("本书只支持全本购买，请购买后阅读", ScreenUtils.getScreenWidth() / 2 - paint.getTextSize() * 16 / 2, offsetV, paint);
        } else {
            String hint = "后续章节为付费章节";
            canvas.drawText(hint, ScreenUtils.getScreenWidth() / 2 - paint.getTextSize() * 9 / 2, offsetV, paint);
        }

        paint.setTextSize(mediumSize);
        // buffer collects the whole price line, so its measured width can place the struck-through
        // original price after it.
        StringBuffer buffer = new StringBuffer();
        buffer.append("价格：");
        canvas.drawText(buffer.toString(), offsetH, height, paint);

        BookInfo bookInfo = activity.getReadController().getBookInfo();
        float discount = Float.valueOf(orderChapter.getDiscount() / 10f);
        String price = isOnlyWhole ? orderChapter.getWholePrice() + "" : orderChapter.getPrice();

        applyPriceColor(paint);
        buffer.append(price);

        // Digits follow the three-character label at 3 text sizes, and the unit follows at half a
        // text size per digit plus 2dp. Example: with 45px text and price "120", the price starts
        // at offsetH + 135 and the unit at offsetH + 45 * 4.5 + 2dp.
        canvas.drawText(price, offsetH + paint.getTextSize() * 3, height, paint);

        applyTitleColor(paint);
        canvas.drawText(isOnlyWhole ? "塔豆(全本)" : "塔豆",
                offsetH + paint.getTextSize() * (3 + price.length() / 2.0f) + AppUtils.dpToPx(2), height, paint);

        buffer.append(isOnlyWhole ? "塔豆(全本)" : "塔豆");

        String discountStr = getResources().getString(R.string.book_order_discount_member, orderChapter.getValDiscount());

        // Members with a valid discount also see the undiscounted price struck through, followed
        // by a discount badge.
        if (isMember && orderChapter.validDiscount()) {
            String orignStr = orderChapter.getCostprice() + "塔豆";

            Rect bounds = new Rect();
            paint.getTextBounds(buffer.toString(), 0, buffer.length(), bounds);

            // The badge x counts 15dp per full character and half of that per digit: 9 or 6.5
            // fixed characters, plus half the combined length of both price strings.
            float x = offsetH + (((isOnlyWhole ? 9f : 6.5f) + (price.length() + orignStr.length()) / 2f) * AppUtils.dpToPx(15));

            applySubtitleColor(paint);

            paint.setTextSize(AppUtils.dpToPx(12));
            // setFlags replaces all of the paint's flags, so anti-aliasing is dropped while
            // strike-through is added. The paint is replaced after the badge, so neither setting
            // carries into the balance line.
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            canvas.drawText(orignStr, offsetH + bounds.width() + AppUtils.dpToPx(6), height - AppUtils.dpToPx(1), paint);

            bounds = new Rect();
            paint.getTextBounds(discountStr, 0, discountStr.length(), bounds);
            RectF discountRect = new RectF(x, height - bounds.height() - AppUtils.dpToPx(1), x + bounds.width(), height + AppUtils.dpToPx(1));

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.book_order_price));
            canvas.drawRoundRect(discountRect, AppUtils.dpToPx(2), AppUtils.dpToPx(2), paint);

            int paddingTextRight;
            // Badge texts longer than 4 characters get a negative padding, which moves the text
            // 2.5dp left of the base position instead of 2dp right.
            if (discountStr.length() > 4) {
                paddingTextRight = AppUtils.dpToPx(-2.5f);
            } else {
                paddingTextRight = AppUtils.dpToPx(2);
            }
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(AppUtils.dpToPx(10));
            paint.setColor(getResources().getColor(R.color.white));
            // The text x starts 20dp left of the badge centre and then adds the padding. The y
            // uses the same font-metric centring as the buttons.
            canvas.drawText(discountStr, discountRect.left + (discountRect.width() / 2 - AppUtils.dpToPx(10) * 2 + paddingTextRight), discountRect.top + (discountRect.height() / 2 - (paint.getFontMetricsInt().top + paint.getFontMetricsInt().bottom) / 2), paint);

        }

        String accountTadouStr = orderChapter.getAccountTadou();
        String accountTaquanStr = orderChapter.getAccountTaquan();

        // The balance line lists the tadou and taquan amounts exactly as the chapter info holds
        // them.
        String priceStr = "余额：" + accountTadouStr + "塔豆+" + accountTaquanStr + "塔券";

        applyTitleColor(paint);

        paint.setTextSize(AppUtils.dpToPx(15));
        canvas.drawText(priceStr, offsetH, height + paint.getTextSize() + AppUtils.dpToPx(10), paint);

        paint.setTextSize(AppUtils.dpToPx(11));
        applySubtitleColor(paint);
        // The note after the balance is placed by counting 7.5 characters of 15dp, plus half a
        // character per digit, then 8dp of gap. Example: balances "100" and "5" give (7.5 + 2) *
        // 15dp + 8dp = 150.5dp past offsetH.
        canvas.drawText("（优先扣除塔券）", offsetH + (7.5f + (accountTadouStr.length() + accountTaquanStr.length()) / 2f) * AppUtils.dpToPx(15) + AppUtils.dpToPx(8), height + paint.getTextSize() + AppUtils.dpToPx(10) + AppUtils.dpToPx(4), paint);

        // The toggle's image follows the stored per-book auto-buy preference, with night variants
        // for night mode and theme 4. Tapping the toggle flips the preference and re-renders this
        // page.
        boolean ifAutoBuy = PreferenceHelper.isAutoBuy(activity.getReadController().getBookInfo().getBookId());
        if (ifAutoBuy) {
            autoBuyIcon = getResources().getDrawable(R.drawable.book_order_auto_checked_long);
            if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
                autoBuyIcon = getResources().getDrawable(R.drawable.book_order_auto_checked_night_long);
            }
        } else {
            autoBuyIcon = getResources().getDrawable(R.drawable.book_order_auto_def_long);
            if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
                autoBuyIcon = getResources().getDrawable(R.drawable.book_order_auto_def_night_long);
            }
        }


        // bottomHeight is the auto-buy text baseline: two medium text heights plus 25dp below the
        // price line. The icon's top is placed 25dp above it.
        float bottomHeight = height + mediumSize * 2 +
                AppUtils.dpToPx(10) + AppUtils.dpToPx(15);


        // The auto-buy row is skipped for whole-book purchases, but autoBuyIcon was still loaded
        // above, so its height is available for memberTop.
        if (!isOnlyWhole) {
            int top = (int) bottomHeight - AppUtils.dpToPx(25);
            if (autoBuyIcon != null) {
                autoBuyIcon.setBounds(offsetH, top, offsetH + autoBuyIcon.getMinimumWidth(), top + autoBuyIcon.getMinimumHeight());
                autoBuyIcon.draw(canvas);
            }

            paint.setTextSize(AppUtils.dpToPx(13));
            applyTitleColor(paint);
            canvas.drawText("自动购买下一章节", offsetH + AppUtils.dpToPx(14), bottomHeight, paint);

            applySubtitleColor(paint);
            canvas.drawText("（可在阅读器设置里取消）", offsetH + AppUtils.dpToPx(12) + paint.getTextSize() * 8 + AppUtils.dpToPx(5), bottomHeight, paint);
        }

        // The member lines start one icon height below the auto-buy baseline. Without them, the
        // buttons start 15dp above that point.
        float memberTop = (int) bottomHeight + autoBuyIcon.getMinimumHeight();
        float buttonTop = memberTop - AppUtils.dpToPx(15);

        // Non-members see the member offer only when a discount is valid. The buttons then move
        // 50dp below memberTop to make room for the two promotion lines.
        if (!isMember && orderChapter.validDiscount()) {
            buttonTop = AppUtils.dpToPx(50) + memberTop;
            paint.setColor(getResources().getColor(R.color.comm_toolbar_menu_color));
            paint.setTextSize(AppUtils.dpToPx(16));
            // Member books get the free-reading text; other books get the open-membership text
            // with the discount value.
            String memberVipStr = bookInfo.isMemberBook() ? activity.getString(R.string.book_order_free_member) : activity.getString(R.string.book_order_open_member, String.valueOf(orderChapter.getValDiscount()));
            canvas.drawText(memberVipStr, offsetH, memberTop, paint);
            if (memberOpenIcon == null) {
                memberOpenIcon = getResources().getDrawable(R.drawable.icon_member_open);
            }
            memberOpenRect = new Rect();
            paint.getTextBounds(memberVipStr, 0, memberVipStr.length(), memberOpenRect);
            int left = offsetH + memberOpenRect.width();
            int height1 = memberOpenRect.height();
            int memberTopInt = (int) memberTop;
            // The tap area runs from offsetH to the end of the text, and from 15dp above the
            // baseline to one text height below it.
            memberOpenRect = new Rect(offsetH, memberTopInt - AppUtils.dpToPx(15), left, height1 + memberTopInt);

            // The icon sits right after the text; its top is derived from the icon's minimum width
            // and raised 2dp.
            int top = (int) (memberTop - memberOpenIcon.getMinimumWidth() + AppUtils.dpToPx(2));
            memberOpenIcon.setBounds(left, top, left + memberOpenIcon.getMinimumWidth(), top + memberOpenIcon.getMinimumHeight());
            memberOpenIcon.draw(canvas);

            paint.setTextSize(AppUtils.dpToPx(11));
            applySubtitleColor(paint);
            String memberPrivilegeStr = activity.getString(R.string.book_order_benefit_member);
            canvas.drawText(memberPrivilegeStr, offsetH, memberTop + AppUtils.dpToPx(24), paint);
            if (memberPrivilegeIcon == null) {
                memberPrivilegeIcon = getResources().getDrawable(R.drawable.icon_member_privilege);
            }

            memberPrivilegeRect = new Rect();
            paint.getTextBounds(memberPrivilegeStr, 0, memberPrivilegeStr.length(), memberPrivilegeRect);
            int privilegeLeft = offsetH + memberPrivilegeRect.width();
            height1 = memberPrivilegeRect.height();
            memberPrivilegeRect = new Rect(offsetH, AppUtils.dpToPx(15) + memberTopInt, left, memberTopInt + AppUtils.dpToPx(24) + height1);
            top = (int) (memberTop + AppUtils.dpToPx(25) - memberPrivilegeIcon.getMinimumWidth());
            memberPrivilegeIcon.setBounds(privilegeLeft, top, privilegeLeft + memberPrivilegeIcon.getMinimumWidth(), top + memberPrivilegeIcon.getMinimumHeight());
            memberPrivilegeIcon.draw(canvas);
        } else {
            // Clearing both rectangles stops promotion tap areas from an earlier render from
            // matching on this page.
            memberOpenRect = null;
            memberPrivilegeRect = null;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        int bottomOptionH = AppUtils.dpToPx(44);
        // bottomOptionV is the full content width between the two 20dp side margins.
        int bottomOptionV = ScreenUtils.getScreenWidth() - offsetH * 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        if (isOnlyWhole) {
            // Whole book: one full-width outlined button. textPaint is in STROKE style for the
            // outline and is switched to FILL for the label.
            buyButtonRect = new RectF(offsetH, buttonTop, bottomOptionV + offsetH, bottomOptionH + buttonTop);

            textPaint.setTextSize(AppUtils.dpToPx(16));
            paint.setStrokeWidth(2);
            applyBuyColor(textPaint, buyPressed);


            canvas.drawRoundRect(buyButtonRect, AppUtils.dpToPx(5), AppUtils.dpToPx(5), textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            // The label depends on whether a recharge is needed. It is centred by shifting left by
            // half its character count in text sizes: 2.5 for five characters, 2 for four.
            if (orderChapter.getNeedRecharge() > 0) {
                canvas.drawText("充值并购买", buyButtonRect.left + (buyButtonRect.width() / 2 - 2.5f * mediumSize), buyButtonRect.top + (buyButtonRect.height() / 2 - (fontMetrics.top + fontMetrics.bottom) / 2), textPaint);
            } else {
                canvas.drawText("购买本书", buyButtonRect.left + (buyButtonRect.width() / 2 - mediumSize * 2), buyButtonRect.top + (buyButtonRect.height() / 2 - (fontMetrics.top + fontMetrics.bottom) / 2), textPaint);
            }
        } else {
            paint.setStrokeWidth(2);
            // Two buttons share the row, with one margin between them. Example: a 1080px screen
            // and a 60px margin give 450px each, with buy from 60 to 510 and batch from 570 to
            // 1020. On the last chapter the buy button takes the whole row and no batch button is
            // drawn.
            float batchButtonWidth = (ScreenUtils.getScreenWidth() - offsetH * 3) / 2;
            if (orderChapter.getIsLastChapter() == 1) {
                batchButtonWidth = ScreenUtils.getScreenWidth() - offsetH * 2;
            }
            buyButtonRect = new RectF(offsetH, buttonTop, offsetH + batchButtonWidth, bottomOptionH + buttonTop);
            applyBuyColor(textPaint, buyPressed);

            canvas.drawRoundRect(buyButtonRect, AppUtils.dpToPx(5), AppUtils.dpToPx(5), textPaint);

            paint.setStrokeWidth(2);
            if (orderChapter.getIsLastChapter() != 1) {
                batchButtonRect = new RectF(ScreenUtils.getScreenWidth() - offsetH - batchButtonWidth, buttonTop, ScreenUtils.getScreenWidth() - offsetH, bottomOptionH + buttonTop);


                applyGreenColor(textPaint, batchPressed);

                canvas.drawRoundRect(batchButtonRect, AppUtils.dpToPx(5), AppUtils.dpToPx(5), textPaint);
            }

            paint.setTextSize(mediumSize);
            paint.setStyle(Paint.Style.FILL);
            // The label colour is the recharge or green colour, switching to the pressed shade
            // while buyPressed is set.
            if (orderChapter.getNeedRecharge() > 0) {
                applyRechargeColor(paint, buyPressed);

                canvas.drawText("充值并购买", buyButtonRect.left + (buyButtonRect.width() / 2 - mediumSize * 2.5f), buyButtonRect.top + (buyButtonRect.height() / 2 - (fontMetrics.top + fontMetrics.bottom) / 2), paint);

            } else {
                applyGreenColor(paint, buyPressed);

                canvas.drawText("购买本章", buyButtonRect.left + (buyButtonRect.width() / 2 - mediumSize * 2), buyButtonRect.top + (buyButtonRect.height() / 2 - (fontMetrics.top + fontMetrics.bottom) / 2), paint);
            }
            if (orderChapter.getIsLastChapter() != 1) {
                applyGreenColor(paint, batchPressed);
                canvas.drawText("批量购买", batchButtonRect.left + (batchButtonRect.width() / 2 - mediumSize * 2), batchButtonRect.top + (batchButtonRect.height() / 2 - (fontMetrics.top + fontMetrics.bottom) / 2), paint);
            }
        }
        // Member discount badges go on the top-right corner of the buttons. The first block covers
        // the buy button unless this is the last chapter of a per-chapter sale. The second covers
        // the batch button, or the buy button on the last chapter. A whole-book page therefore
        // gets one badge, a last chapter one, and any other chapter two.
        if (isMember && orderChapter.validDiscount()) {
            Drawable memberDiscountIcon = getResources().getDrawable(R.drawable.icon_member_discount);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(AppUtils.dpToPx(10));
            paint.setColor(getResources().getColor(R.color.white));
            int paddingRight = AppUtils.dpToPx(2);
            int paddingTextRight = AppUtils.dpToPx(1);
            // Badge texts longer than four characters get more right padding and a larger leftward
            // text shift.
            if (discountStr.length() > 4) {
                paddingRight = AppUtils.dpToPx(7);
                paddingTextRight = AppUtils.dpToPx(-6);
            }
            if (orderChapter.getIsLastChapter() != 1 || isOnlyWhole) {
                // The bounds extend 1px past the button's top and right edges, so the badge
                // overlaps the border.
                memberDiscountIcon.setBounds((int) buyButtonRect.right - memberDiscountIcon.getMinimumWidth() - paddingRight, (int) buyButtonRect.top - 1, (int) buyButtonRect.right + 1, (int) buyButtonRect.top + memberDiscountIcon.getMinimumHeight());
                memberDiscountIcon.draw(canvas);
                canvas.drawText(discountStr, buyButtonRect.right - memberDiscountIcon.getMinimumWidth() / 2 - AppUtils.dpToPx(10) * 2 + paddingTextRight, buyButtonRect.top + memberDiscountIcon.getMinimumHeight() / 2 - (paint.getFontMetrics().top + paint.getFontMetrics().bottom) / 2 - AppUtils.dpToPx(0.5f), paint);
            }


            if (!isOnlyWhole) {
                if (orderChapter.getIsLastChapter() != 1) {
                    memberDiscountIcon.setBounds((int) batchButtonRect.right - memberDiscountIcon.getMinimumWidth() - paddingRight, (int) batchButtonRect.top - 1, (int) batchButtonRect.right + 1, (int) batchButtonRect.top + memberDiscountIcon.getMinimumHeight());
                } else {
                    memberDiscountIcon.setBounds((int) buyButtonRect.right - memberDiscountIcon.getMinimumWidth() - paddingRight, (int) buyButtonRect.top - 1, (int) buyButtonRect.right + 1, (int) buyButtonRect.top + memberDiscountIcon.getMinimumHeight());
                }

                memberDiscountIcon.draw(canvas);

                canvas.drawText(discountStr, (batchButtonRect != null ? batchButtonRect.right : buyButtonRect.right) - memberDiscountIcon.getMinimumWidth() / 2 - AppUtils.dpToPx(10) * 2 + paddingTextRight, (orderChapter.getIsLastChapter() != 1 ? batchButtonRect.top : buyButtonRect.top) + memberDiscountIcon.getMinimumHeight() / 2 - (paint.getFontMetrics().top + paint.getFontMetrics().bottom) / 2 - AppUtils.dpToPx(0.5f), paint);
            }
        }
    }


    /**
     * The colour helpers below share one rule: night mode or theme 4 selects the night palette,
     * and any other theme the day palette.
     */
    private void applyTitleColor(Paint paint) {

        if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 7326, new Class[]{Paint.class}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_h1_color));
        } else {
            paint.setColor(getResources().getColor(R.color.comm_text_h1_color));
        }
    }


    private void applySubtitleColor(Paint paint) {

        if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 7327, new Class[]{Paint.class}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_h2_color));
        } else {
            paint.setColor(getResources().getColor(R.color.book_order_h2_color));
        }
    }


    /**
     * Reads orderChapter, so it can only run after drawOrderPage has set it. It picks the recharge
     * colours when a recharge is needed and green otherwise, each with its pressed shade.
     */
    private void applyBuyColor(Paint paint, boolean press) {

        if (PatchProxy.proxy(new Object[]{paint, new Byte(press ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7328, new Class[]{Paint.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (orderChapter.getNeedRecharge() > 0) {
            applyRechargeColor(paint, press);
        } else {
            applyGreenColor(paint, press);
        }
    }

    /**
     * Sets the default shade first, then overwrites it with the pressed shade when press is true.
     */
    private void applyGreenColor(Paint paint, boolean press) {

        if (PatchProxy.proxy(new Object[]{paint, new Byte(press ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7329, new Class[]{Paint.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_grean_def_color));
            if (press) {
                paint.setColor(getResources().getColor(R.color.book_night_grean_press_color));
            }
        } else {
            paint.setColor(getResources().getColor(R.color.book_order_green_color));
            if (press) {
                paint.setColor(getResources().getColor(R.color.book_order_green_press_color));
            }

        }
    }

    private void applyRechargeColor(Paint paint, boolean press) {
        if (PatchProxy.proxy(new Object[]{paint, new Byte(press ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7330, new Class[]{Paint.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_recharge_def_color));
            if (press) {
                paint.setColor(getResources().getColor(R.color.book_night_recharge_press_color));
            }
        } else {
            paint.setColor(getResources().getColor(R.color.comm_button_style2_default));
            if (press) {
                paint.setColor(getResources().getColor(R.color.comm_button_style2_press));
            }
        }
    }

    private void applyPriceColor(Paint paint) {

        if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 7331, new Class[]{Paint.class}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_price_color));
        } else {
            paint.setColor(getResources().getColor(R.color.book_order_price));
        }
    }

    /**
     * In the night palette the pressed state makes no difference; in the day palette, pressing
     * swaps to the green shade.
     */
    private void applyPurchaseColor(Paint paint, boolean press) {
        if (PatchProxy.proxy(new Object[]{paint, new Byte(press ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7332, new Class[]{Paint.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {

            paint.setColor(getResources().getColor(R.color.book_night_h1_color));
        } else {
            if (press) {
                paint.setColor(getResources().getColor(R.color.book_order_green_color));
            } else {
                paint.setColor(getResources().getColor(R.color.comm_button_style2_default));
            }
        }
    }

    /**
     * Uses the night title colour in the night palette, otherwise plain white.
     */
    private void applyWhiteColor(Paint paint) {

        if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 7333, new Class[]{Paint.class}, Void.TYPE).isSupported) {
            return;
        }

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_h1_color));
        } else {
            paint.setColor(getResources().getColor(R.color.white));
        }
    }

    /********************* no net page start *******************************/
    boolean netRefreshPressed;
    /**
     * Bounds of the retry button on the offline page, and the chapter that page belongs to. On UP,
     * nativeChapter is reloaded if the retry button was pressed.
     */
    RectF netRefreshRect;
    ChapterInfo nativeChapter;

    /**
     * Draws the offline page: a bold message 220dp from the top, centred by counting one text size
     * per character, and a 125dp by 44dp retry button below it, laid out like the refresh button.
     */
    private void drawNoNetPage(Canvas canvas, PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pageInfo}, this, changeQuickRedirect, false, 7334, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        nativeChapter = pageInfo.getChapterInfo();
        int height = AppUtils.dpToPx(220);
        int optionHeight = AppUtils.dpToPx(125);
        int optionWidth = AppUtils.dpToPx(44);


        String topText = AppUtils.getStringById(R.string.book_nonet_toptext);

        Paint paint = new Paint(activity.getThemeHelper().contentPaint);
        paint.setAntiAlias(true);
        paint.setTextSize(AppUtils.dpToPx(16));
        paint.setFakeBoldText(true);

        if (activity.getBookSettings().isNightMode() || activity.getBookSettings().getTheme() == 4) {
            paint.setColor(getResources().getColor(R.color.book_night_text_color));
        } else {
            paint.setColor(getResources().getColor(R.color.comm_text_h1_color));
        }

        canvas.drawText(topText,
                ScreenUtils.getScreenWidth() / 2 - topText.length() * paint.getTextSize() / 2,
                height,
                paint);

        applyGreenColor(paint, netRefreshPressed);

        int top = height + (int) paint.getTextSize() + AppUtils.dpToPx(20);
        int left = (ScreenUtils.getScreenWidth()) / 2 - optionHeight / 2;

        netRefreshRect = new RectF(left, top, left + optionHeight, top + optionWidth);

        canvas.drawRoundRect(netRefreshRect, AppUtils.dpToPx(5), AppUtils.dpToPx(5), paint);

        paint.setTextSize(AppUtils.dpToPx(15));
        paint.setColor(getResources().getColor(R.color.white));

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        canvas.drawText(AppUtils.getStringById(R.string.comment_refresh_label),
                (ScreenUtils.getScreenWidth()) / 2 - paint.getTextSize(),
                netRefreshRect.top + (netRefreshRect.height() / 2 - (fontMetricsInt.top + fontMetricsInt.bottom) / 2),
                paint);
    }

    /******************* no net page end ******************************/

    /**************** bookmark *****************************/
    public Bitmap bookmarkBitmap = null;
    /**
     * Draws the bookmark ribbon at the top right, 13dp in from the edge, when the page has a
     * bookmark. isBookmarkTap tests the same area. Errors are printed, and the page is left
     * without the ribbon.
     */
    private void drawBookmark(Canvas canvas, PageInfo pageDrawInfo) {

        if (PatchProxy.proxy(new Object[]{canvas, pageDrawInfo}, this, changeQuickRedirect, false, 7335, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (pageDrawInfo.hasBookmark()) {
                if (pageDrawInfo.getChapterInfo().getChapterOffset() == 0 && -1 == pageDrawInfo.getChapterInfo().getChapterType()) {
                    // no bookmark icon on the title page of a type -1 chapter
                } else {
                    canvas.drawBitmap(bookmarkBitmap, activity.getThemeHelper().pageWidth - bookmarkBitmap.getWidth() - AppUtils.dpToPx(13), 0,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes titleBottom for a chapter without drawing anything. Characters per line are the
     * text width divided by the title size. The line count is the name length divided by that,
     * rounded up and capped at 3. Example: 960px of text width at 60px gives 16 per line, so a
     * 20-character name needs 2 lines. With a 30px lineGap the last line ends at 60 + 30 + 60 =
     * 150, and titleBottom is layout_top + 150 + 39 + 75.
     */
    public void measureTitleHeight(ChapterInfo chapterInfo) {
        if (PatchProxy.proxy(new Object[]{chapterInfo}, this, changeQuickRedirect, false, 7336, new Class[]{ChapterInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        String chapterName = chapterInfo.getChapterName();
        int textmaxwidth = (int) ((activity.getThemeHelper().pageWidth - activity.getThemeHelper().marginLeft * 2) / activity.getThemeHelper().titlePaint
                .getTextSize());
        // layout_top is the reference for the first title baseline: the top margin, the header
        // text size and 3.24 line gaps.
        float layout_top = (float) (activity.getThemeHelper().marginTop
                + activity.getThemeHelper().headerTextSize
                + 3.24 * activity.getThemeHelper().lineGap);
        float nameHeight = 0;
        nameHeight = activity.getThemeHelper().titlePaint.getTextSize();
        int maxLine = 3;// 目前允许的最大行数
        int lineNum = (int) Math.ceil((chapterName.length() * 1.0) / textmaxwidth);
        lineNum = lineNum > maxLine ? maxLine : lineNum;
        float titleTopGaps[] = new float[3];
        // An empty name gives zero lines; the else branch still reserves the height of one title
        // line.
        if (lineNum != 0) {
            for (int i1 = 0; i1 < lineNum; i1++) {
                if (i1 == 0)
                    titleTopGaps[i1] = nameHeight;
                else
                    titleTopGaps[i1] = titleTopGaps[i1 - 1] + (activity.getThemeHelper().lineGap + nameHeight);
            }
            // 预留给底部的间距为1.3f
            titleBottom = layout_top + titleTopGaps[lineNum - 1] + activity.getThemeHelper().lineGap * 1.3f;
        } else {
            titleBottom = layout_top + nameHeight + activity.getThemeHelper().lineGap * 1.3f;
        }
        titleBottom += activity.getThemeHelper().lineGap * 2.5f;
    }

    /**
     * Draws the large chapter title and its rule, updating titleBottom, on the first page of a
     * type 0 chapter or on any type 2 page. The condition groups as (offset 0 and type 0) or type
     * 2. The short header at the top is drawn on every call.
     */
    public void drawChapterTitle(Canvas canvas, PageInfo pageDrawInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pageDrawInfo}, this, changeQuickRedirect, false, 7337, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        String chapterName = pageDrawInfo.getChapterInfo().getChapterName();

        try {
            String titleText = chapterName;
            if (pageDrawInfo.getChapterInfo().getChapterOffset() == 0 && pageDrawInfo.getChapterInfo().getChapterType() == 0 || pageDrawInfo.getChapterInfo().getChapterType() == 2) {
                // 合并标题中的连续空格
                while (titleText.contains("  ")) {
                    // The loop repeats because a single pass turns four spaces into two; two
                    // spaces have no special meaning in the regex.
                    titleText = titleText.replaceAll("  ", " ");
                }
                float gap = activity.getThemeHelper().lineGap;
                // Purchase pages use a larger title, 1.3 times 24dp, and a fixed gap of 70% of
                // 24dp instead of the theme's line gap. Both the size and the night colour are set
                // on the activity's title paint.
                if (pageDrawInfo.getChapterInfo().getChapterType() == 2) {
                    activity.getThemeHelper().titlePaint.setTextSize(AppUtils.dpToPx(24)
                            * 1.3f);
                    if (activity.getBookSettings().isNightMode()
                            || activity.getBookSettings().getTheme() == 4) {
                        activity.getThemeHelper().titlePaint
                                .setColor(getResources().getColor(
                                        R.color.book_night_h1_color));
                    }
                    gap = (int) (AppUtils.dpToPx(24) * 0.7);
                }

                titleText = ConvertUtils.toFullWidth(titleText);
                // Characters per line are the content width divided by the title size, counting
                // each character as one text size wide.
                int textmaxwidth = (int) ((activity.getThemeHelper().pageWidth - activity.getThemeHelper().marginLeft * 2) / activity.getThemeHelper().titlePaint
                        .getTextSize());
                float layout_top = (float) (activity.getThemeHelper().marginTop
                        + activity.getThemeHelper().headerTextSize
                        + 3.24 * gap);
                float nameHeight = 0;
                nameHeight = activity.getThemeHelper().titlePaint.getTextSize();
                int maxLine = 3;// 目前允许的最大行数
                int lineNum = (int) Math.ceil((titleText.length() * 1.0) / textmaxwidth);
                lineNum = lineNum > maxLine ? maxLine : lineNum;

                float y = 0;
                float titleTopGaps[] = new float[3];
                if (lineNum != 0) {
                    for (int i1 = 0; i1 < lineNum; i1++) {
                        if (i1 == 0)
                            titleTopGaps[i1] = nameHeight;
                        else
                            titleTopGaps[i1] = titleTopGaps[i1 - 1] + (nameHeight + gap);
                    }
                    // 预留给底部的间距为1.3f
                    y = layout_top + titleTopGaps[lineNum - 1] + 1.3f * gap;
                } else {
                    y = layout_top + nameHeight + 1.3f * gap;
                }

                ArrayList<String> namelist = new ArrayList<String>();
                int dun = 0;
                // Splits the title into at most three lines. Up to two full-width cuts are made,
                // counted by dun. The remainder becomes the last line and, if still too long, is
                // cut to one character short of the width plus an ellipsis. Example with width 10
                // and a 35-character title: two lines of 10, then 9 characters plus the ellipsis.
                for (int i1 = 0; i1 < maxLine; i1++) {
                    // Because of short-circuit evaluation, dun is incremented only when the length
                    // test passes.
                    if (titleText.length() > textmaxwidth && (dun++) < (maxLine - 1)) {
                        String namestr = titleText.substring(0,
                                textmaxwidth);
                        namelist.add(namestr);
                        titleText = titleText.substring(textmaxwidth);
                    } else {
                        if (titleText.length() > textmaxwidth) {
                            titleText = titleText.substring(0, textmaxwidth - 1) + "...";
                        }
                        namelist.add(titleText);
                        break;
                    }

                }
                for (int i = 0; i < namelist.size(); i++) {
                    // Each line's baseline is layout_top plus its titleTopGaps entry, so
                    // consecutive lines are one title size plus one gap apart.
                    canvas.drawText(namelist.get(i), activity.getThemeHelper().marginLeft, titleTopGaps[i] + layout_top,
                            activity.getThemeHelper().titlePaint);
                }
                activity.getThemeHelper().titlePaint.setStrokeWidth(AppUtils.dpToPx(1));
                // A rule is drawn across the content width at y, 1.3 gaps below the last title
                // line.
                canvas.drawLine(activity.getThemeHelper().marginLeft, y, activity.getThemeHelper().pageWidth -
                        activity.getThemeHelper().marginRight, y, activity.getThemeHelper().titlePaint);

                // Content on this page starts 3.62 gaps below the rule; drawOrderPage reads this
                // value.
                titleBottom = y + gap * 3.62f;
            }

            // the shortened text is not used
            if (titleText.length() > ((activity.getThemeHelper().pageWidth -
                    activity.getThemeHelper().headerRightSpace) / activity.getThemeHelper().headerTextSize)) {
                String shortTitle = titleText.substring(0,
                        (int) ((activity.getThemeHelper().pageWidth -
                                activity.getThemeHelper().headerRightSpace) / activity.getThemeHelper().headerTextSize))
                        + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 顶部标题
        String headerText = chapterName;
        // The header always uses the raw chapter name, cut to 20 characters plus an ellipsis, not
        // the cleaned title text. It is drawn even when the title block above threw.
        if (!TextUtils.isEmpty(chapterName) && chapterName.length() > 20) {
            headerText = chapterName.substring(0, 20) + "...";
        }
        activity.getThemeHelper().headerPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(headerText, activity.getThemeHelper().marginLeft, activity.getThemeHelper().marginTop + activity.getThemeHelper().headerBaseline
                - AppUtils.dpToPx(2), activity.getThemeHelper().headerPaint);

    }

    /**
     * Draws the footer row: the page number at the left ("1/1" on purchase pages), the current
     * time at the right, and a battery icon 52dp left of the right margin. All three share one
     * baseline, footerOffset above the bottom margin.
     */
    private void drawFooter(Canvas canvas, PageInfo pageDrawInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pageDrawInfo}, this, changeQuickRedirect, false, 7338, new Class[]{Canvas.class, PageInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        activity.getThemeHelper().footerPaint.setTextAlign(Paint.Align.LEFT);
        if (pageDrawInfo.getChapterInfo().getChapterType() == 2) {
            canvas.drawText("1/1", activity.getThemeHelper().marginLeft,
                    activity.getThemeHelper().pageHeight - activity.getThemeHelper().marginBottom - activity.getThemeHelper().footerOffset,
                    activity.getThemeHelper().footerPaint);
        } else {
            // pageIndex and pageCount are printed as stored, joined by a slash.
            canvas.drawText(pageDrawInfo.pageIndex + "/" + pageDrawInfo.pageCount,
                    activity.getThemeHelper().marginLeft,
                    activity.getThemeHelper().pageHeight - activity.getThemeHelper().marginBottom - activity.getThemeHelper().footerOffset,
                    activity.getThemeHelper().footerPaint);
        }

        // The time is formatted at render time. A page bitmap rendered earlier keeps showing that
        // time until the page is rendered again.
        activity.getThemeHelper().footerPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(timeFormat.format(new Date()),
                activity.getThemeHelper().pageWidth - activity.getThemeHelper().marginRight,
                activity.getThemeHelper().pageHeight - activity.getThemeHelper().marginBottom - activity.getThemeHelper().footerOffset,
                activity.getThemeHelper().footerPaint);

        int batteryWidth = AppUtils.dpToPx(16);
        int batteryHeight = AppUtils.dpToPx(8);
        int batteryRight = (int) (activity.getThemeHelper().pageWidth - activity.getThemeHelper().marginRight - AppUtils.dpToPx(52));
        int batteryTop = (int) (activity.getThemeHelper().pageHeight - activity.getThemeHelper().marginBottom) - batteryHeight - activity.getThemeHelper().footerOffset;

        int nubeerWidth = AppUtils.dpToPx(2);
        int nubeerHeight = AppUtils.dpToPx(3);
        int offset = AppUtils.dpToPx(1);
        // The battery outline is stroked and its fill and nub are filled, so the paint's style is
        // switched between the steps. The paint is left in FILL style afterwards.
        activity.getThemeHelper().footerPaint.setStrokeWidth(1.0f);
        activity.getThemeHelper().footerPaint.setAntiAlias(true);
        activity.getThemeHelper().footerPaint.setStyle(Paint.Style.STROKE);
        Rect rect = new Rect(batteryRight, batteryTop, batteryRight + batteryWidth, batteryTop
                + batteryHeight);
        canvas.drawRect(rect, activity.getThemeHelper().footerPaint);
        // batteryLevel is a percentage, so 0.0 to 1.0 here. The fill is inset by 1dp on each side.
        // Example: at 50% on a 48px body, the fill runs from x+3 to x+3+21.
        float swipeValue = BookActivity.batteryLevel / 100f;

        activity.getThemeHelper().footerPaint.setStyle(Paint.Style.FILL);
        // A level of exactly 0 draws no fill.
        if (swipeValue != 0.0f) {
            // The fill is inset by one offset on each side. Example: if 16dp is 32px, 8dp is 16px
            // and 1dp is 2px, a level of 75 gives a fill (32 - 4) * 0.75 = 21px wide and 16 - 4 =
            // 12px tall.
            Rect swipe = new Rect(batteryRight + offset, batteryTop
                    + offset, batteryRight + offset
                    + (int) ((batteryWidth - offset * 2) * swipeValue), batteryTop + offset
                    + batteryHeight - offset * 2);
            canvas.drawRect(swipe, activity.getThemeHelper().footerPaint);
        }

        // The nub is centred vertically on the right edge of the outline.
        int nubeerTop = batteryTop + batteryHeight / 2 - nubeerHeight / 2;
        rect = new Rect(batteryRight + batteryWidth, nubeerTop, batteryRight + batteryWidth + nubeerWidth, nubeerTop
                + nubeerHeight);
        canvas.drawRect(rect, activity.getThemeHelper().footerPaint);

    }

    /**
     * Receives the page bitmaps from refreshPageBitmaps and refreshSelection, and touch points
     * from startTouch, handleMove and handleFlip. It must be set before the first touch or flip.
     */
    public PageAnimation pageAnimation = null;
    /**
     * Set by prepareMenuDismiss when a menu popup exists; dismissMenuDelayed consumes it.
     */
    public boolean dismissPending = false;
    protected int activePointer = -1;

    /**
     * Hold time in milliseconds for text selection. It is used both for the delayed runnable and
     * for the event-time check in MOVE.
     */
    private final int longPressTimeout = 1000;

    // Enable hold-down text-selection handling.
    private Handler longPressHandler = new Handler();
    /**
     * Posted on every DOWN and removed on UP, or once a move passes the touch slop. When it runs,
     * the finger is still down; it opens the selection only on text chapters (type 0), and only if
     * no selection is already open. The no-argument Handler posts it on the looper of the thread
     * that created this view.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7376, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            // Show the selection menu after the hold threshold.
            if (!isSelectPopupShowing() && touchActive && activity.getReadController().getCurrentPage().getChapterInfo()
                    .getChapterType() == 0) {
                StatisticsEvents.reportEvent("reader_holddown");
                showSelectPopup();
            }
        }
    };
    /**
     * Most recent event, stored at the top of onTouchEvent; the banner advert check reads its
     * action.
     */
    public MotionEvent lastEvent;

    /**
     * Subclass hook, called by refreshStyle after the background and page buffers are rebuilt.
     */
    public abstract void initPageTurner();


    /**
     * Subclass hook that redraws the surface. refreshPageBitmaps and refreshSelection pass true; a
     * flip cancelled by a key passes false.
     */
    public abstract void requestRedraw(boolean flag);

    /*****************************vote*********************/
    private VoteBoxDrawer voteBoxDrawer;

    /**
     * pendingIndex and advertPending are both cleared by resetFlip. advertPending is set when an
     * insert advert is shown in the middle of a flip.
     */
    private int pendingIndex = -1;
    private boolean advertPending = false;
    /**
     * Splits the page into a 3 by 3 grid and reports whether the point lies in the middle cell.
     * Example: on a 1080 by 1920 page, x 540 gives column 1620 / 1080 = 1 and y 960 gives row 1, a
     * centre tap; x 300 gives column 0.
     */
    public boolean isCenterTap(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7339, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        int hCol = (int) ((x) * 3 / activity.getThemeHelper().pageWidth);
        int vCol = (int) ((y) * 3 / activity.getThemeHelper().pageHeight);
        if (vCol == 1 && hCol == 1) {
            return true;
        }
        return false;
    }

    /**
     * True when the current page has a bookmark and the point is inside the ribbon drawn by
     * drawBookmark: between 13dp plus the ribbon width and 13dp from the right edge, and above the
     * ribbon's height.
     */
    public boolean isBookmarkTap(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7340, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (activity.getReadController().getCurrentPage().hasBookmark() && x > activity.getThemeHelper().pageWidth
                - bookmarkBitmap.getWidth() - AppUtils.dpToPx(13)
                && x < activity.getThemeHelper().pageWidth
                - AppUtils.dpToPx(13)
                && y > 0
                && y < bookmarkBitmap.getHeight()) {
            return true;
        }
        return false;
    }


    boolean unusedFlag = false;
    /**
     * Receives a purchase result as a ResponseInfo in msg.obj from buyWholeBook. Status 100 shows
     * the success toast and refreshes the reader, 141 refreshes without a toast, and any other
     * status shows the server's message. cancelBuyCallbacks drops results that have not been
     * handled yet.
     */
    private Handler buyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7377, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            ResponseInfo responseInfo = (ResponseInfo) msg.obj;

            switch (responseInfo.getStatus()) {
                case 100:
                    AppUtils.showToast(
                            AppUtils.getStringById(R.string.serial_book_buy_sucess_message), false);
                    activity.refreshAfterPurchase();
                    break;

                case 141:
                    activity.refreshAfterPurchase();
                    break;
                default:
                    AppUtils.showToast(responseInfo.getMessage(), false);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Returns true to consume a key. Checks run in priority order: the out-of-date view swallows
     * every key except back, an active touch swallows all keys, an open selection popup is
     * dismissed, and back or menu during a flip animation cancels the flip. Only then are DOWN and
     * UP handled. Any key not handled explicitly reaches the final return true and is consumed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 7355, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (activity.outOfDateView.getVisibility() == View.VISIBLE && keyCode != KeyEvent.KEYCODE_BACK) {
            StatisticsEvents.reportEvent("reader_freeend_back");
            return true;
        }

        activity.outOfDateView.getVisibility();
        try {
            if (touchActive) {
                return true;
            }
            // 选择文字菜单显示中
            if (isSelectPopupShowing()) {
                dismissSelectPopup();
                return true;
            }
            // 翻页动画执行中触发返回键
            if (null != pageAnimation) {
                // Cancelling the flip clears dragActive, so touches and volume flips are accepted
                // again, and the surface is redrawn.
                if (dragActive
                        && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
                    pageAnimation.onFlipCancel();
                    dragActive = false;
                    requestRedraw(false);
                    return true;
                }
            }
            // On DOWN, only back is remembered. Volume keys are consumed when volume flipping is
            // on, so the system volume changes only when that setting is off.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    keyBackDown = true;
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            if (activity.getBookSettings().isFilpVolume()) {
                                return true;
                            } else {
                                return false;
                            }
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            if (activity.getBookSettings().isFilpVolume()) {
                                return true;
                            } else {
                                return false;
                            }

                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only when keyBackDown is set ignores a back UP whose DOWN was not
                    // seen here.
                    if (keyBackDown) {
                        // With settings hidden, back first closes the bottom menu. On a purchase
                        // page it asks to exit; otherwise it exits or lets the page manager handle
                        // the key. Returning false leaves the key to the caller.
                        if (!activity.getPageManager().isSettingShown()) {
                            // Dismiss the bottom menu if it is open.
                            if (activity.getPageManager().isMenuShown()) {
                                activity.getPageManager().hideMenu(true);
                                return true;
                            }
                            try {
                                if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterType() == 2) {
                                    StatisticsEvents.reportEvent("Purchasechapter_return");
                                    ActivityDialogs.showExitDialog(activity, true);
                                    return true;
                                }
                            } catch (Exception e) {
                            }

                            if (activity.needsExitPrompt()) {
                                activity.exitReader();
                            } else if (activity.outOfDateView.getVisibility() == View.VISIBLE) {
                                activity.pageManager.menuShown = false;
                                activity.exitReader();
                            } else {
                                activity.getPageManager().handleBack(activity);
                            }
                            return false;
                        }
                        // With the settings panel open, back only closes it.
                        activity.closeSettingPanel();
                        activity.getPageManager().hideSetting();
                    }
                    keyBackDown = false;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (activity.getBookSettings().isFilpVolume()) {
                        if (!dragActive) {
                            if (activity.getPageManager().isMenuShown() || activity.getPageManager().isSettingShown())
                                return true;
                            if (activity.isFlipLocked())
                                return true;
                            handleVolumeFlip(false);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (activity.getBookSettings().isFilpVolume()) {
                        if (!dragActive) {
                            if (activity.getPageManager().isMenuShown() || activity.getPageManager().isSettingShown())
                                return true;
                            if (activity.isFlipLocked())
                                return true;
                            handleVolumeFlip(true);
                        }
                        return true;
                    } else {
                        return false;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (activity.getReadController().getCurrentPage().getChapterInfo()
                            .getChapterType() == 0 && !activity.getPageManager().isSettingShown()) {
                        if (activity.getPageManager().isMenuShown()) {
                            activity.getPageManager().hideMenu(true);
                        } else if (activity.isSpeaking()) {
                            activity.getPageManager().showSpeakMenu();
                        } else {
                            activity.getPageManager().showMenu(false);
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean keyBackDown = false;

    /**
     * Simulates a tap near the bottom corner: forward taps two edge sizes from the right and
     * backward taps two edge sizes from the left, one edge size above the bottom, for every flip
     * model. inEdgeFlip makes canFlipAt ignore left-flip mode, so a left-half tap always goes
     * back. Example: with a 1080px page and a 144px edge size, the tap lands at x 792 (right half,
     * next page) or x 288 (left half, previous page).
     */
    public void handleVolumeFlip(boolean isNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7356, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        try {
            inEdgeFlip = true;
            float downx = 0;
            float downy = 0;

            switch (activity.getBookSettings().getFlipPageModel()) {
                case 0:
                    if (isNext) {
                        downx = activity.getThemeHelper().pageWidth - edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    } else {
                        downx = edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    }
                    break;
                case 1:
                    if (isNext) {
                        downx = activity.getThemeHelper().pageWidth - edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    } else {
                        downx = edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    }
                    break;
                default:
                    if (isNext) {
                        downx = activity.getThemeHelper().pageWidth - edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    } else {
                        downx = edgeSize * 2;
                        downy = activity.getThemeHelper().pageHeight - edgeSize;
                    }
            }
            startTouch(downx, downy);
            handleFlipAt(downx, downy);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset in finally so that a failed flip does not leave later real taps treated as key
            // flips.
            inEdgeFlip = false;
        }
    }


    /**
     * Set on every DOWN that reaches the gesture dispatch, and cleared at UP, or earlier when a
     * press is cancelled or a control acts. Key handling ignores keys while it is set.
     */
    public boolean touchActive = false;

    /**
     * Tap intents noted on DOWN and dropped once movement passes touchSlop. centerMenuPending
     * opens the menu on text pages; centerTapPending opens it on other pages when no element takes
     * the tap; bookmarkTapPending toggles the bookmark.
     */
    public boolean centerMenuPending = false;
    public boolean centerTapPending = false;
    public boolean bookmarkTapPending = false;

    /**
     * True while a flip animation runs after handleFlip; touches and volume flips are ignored
     * meanwhile. startTouch and a key cancel clear it.
     */
    public boolean dragActive = false;
    /**
     * Movement threshold in pixels, recomputed by refreshStyle. A move under it still counts as a
     * tap.
     */
    public int touchSlop = AppUtils.dpToPx(10);
    /**
     * Point of the last DOWN. UP uses it, not the release point, to hit-test tapped lines and
     * elements and to place a tap flip.
     */
    public float downX = 0;
    public float downY = 0;

    /**
     * Consumes every event except an UP forwarded to the banner advert view, whose own result is
     * returned. Before the gesture switch, raw coordinates may replace view coordinates, and
     * overlays each consume the event: the out-of-date view, a running flip, a bookmark pull,
     * speech and the bottom menu. DOWN records the start and any pressed control, MOVE cancels
     * presses or begins a drag, and UP performs the pressed action, a tap or a flip.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7341, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            lastEvent = event;
            float x = event.getX();
            float y = event.getY();

            if (activity.isAdvertAllowedNow()) {
                try {
                    // The region test uses downY from the previous DOWN. An UP whose gesture began
                    // on the banner, on a page with an advert, is therefore passed to the banner
                    // view, and the long-press timer is cancelled.
                    if (downY > activity.getThemeHelper().advertTop && downY <= activity.getThemeHelper().advertTop + activity.getBannerAdvertView()
                            .getHeight() && activity.getReadController() != null && activity.getReadController()
                            .getCurrentPage() != null && activity.getReadController().getCurrentPage().hasAdvert()
                            && lastEvent.getAction() == MotionEvent.ACTION_UP) {
                        longPressHandler.removeCallbacks(longPressRunnable);
                        touchActive = false;
                        return activity.getBannerAdvertView().onTouchEvent(event);
                    }
                    // Any other event while adverts are allowed hides the full-screen advert.
                    activity.hideScreenAdvert();
                } catch (Exception ignore) {
                    // ignore
                }
            }

            try {
                // When DeviceUtils.needRawTouchPoint says so and the status bar setting is off,
                // raw screen coordinates replace view coordinates for hit tests and flips.
                if (DeviceUtils.needRawTouchPoint() && !(activity.getBookSettings().isStatebar())) {
                    x = event.getRawX();
                    y = event.getRawY();
                }
            } catch (Exception ignore) {
                // ignore
            }

            if (activity.outOfDateView.getVisibility() == View.VISIBLE) {
                return true;
            }


            if (dragActive) {
                return true;
            }
            if (activity.bookmarkPending) {
                return true;
            }
            if (activity.isSpeaking()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.getPageManager().isMenuShown()) {
                    activity.getPageManager().showSpeakMenu();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN && activity.getPageManager().isMenuShown()) {
                    activity.getPageManager().hideMenu(true);
                }
                return true;
            }

            // bottom control bar is open
            if (activity.getPageManager().isMenuShown()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = x;
                    downY = y;
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                    activity.getPageManager().hideMenu(true);
                return true;
            }
            /****************** split touch event *****************/
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchActive = true;
                    // Chapter status 1 is checked separately from the type dispatch below, which
                    // still runs for the same DOWN. A hit on the refresh button marks it pressed
                    // and re-renders the page to show the pressed colour.
                    if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterStatus() == 1) {
                        if (refreshRect != null && refreshRect.contains(event.getX(), event.getY())) {
                            tappedChapter = activity.getReadController().getCurrentPage().getChapterInfo();
                            refreshPressed = true;
                            refreshPageBitmaps(false);
                        } else {
                            if (isCenterTap(x, y)) {
                                centerTapPending = true;
                            }
                            startTouch(event.getX(), event.getY());
                        }
                    }
                    if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterType() == 0) {

                        // Every DOWN on a text page resets the isOFFBookMarkKey preference to
                        // false; a centre tap on other pages sets it to true on UP.
                        PreferenceHelper.putBoolean("isOFFBookMarkKey", false);

                        // Priority on text pages: the centre cell, then the bookmark ribbon, then
                        // the vote box, then a plain touch start.
                        if (isCenterTap(x, y)) {
                            centerMenuPending = true;
                            startTouch(x, y);
                        } else if (isBookmarkTap(x, y)) {
                            bookmarkTapPending = true;
                            startTouch(x, y);
                        } else if (voteBoxDrawer.onTouchDown(event.getX(), event.getY())) {
                            startTouch(event.getX(), event.getY());
                        } else {
                            startTouch(x, y);
                        }
                    } else if (2 == activity.getReadController().getCurrentPage().getChapterInfo().getChapterType()) {
                        // On purchase pages, each control is tested in turn. Buttons with a
                        // pressed colour re-render at once, while the auto-buy and member areas
                        // only set their flag.
                        if (buyButtonRect != null && buyButtonRect.contains(x, y)) {
                            buyPressed = true;
                            refreshPageBitmaps(false);
                        } else if (batchButtonRect != null && batchButtonRect.contains(x, y)) {
                            batchPressed = true;
                            refreshPageBitmaps(false);
                        } else if (closeRect != null && closeRect.contains(x, y)) {
                            closePressed = true;
                            refreshPageBitmaps(false);
                        } else if (autoBuyIcon != null && autoBuyIcon.getBounds().contains((int) x, (int) y)) {
                            autoBuyPressed = true;
                        } else if (memberOpenRect != null && memberOpenRect.contains((int) x, (int) y)) {
                            memberOpenPressed = true;
                        } else if (memberPrivilegeRect != null && memberPrivilegeRect.contains((int) x, (int) y)) {
                            memberPrivilegePressed = true;
                        } else {
                            if (isCenterTap(x, y)) {
                                centerTapPending = true;
                            }
                            startTouch(x, y);
                        }
                    } else if (3 == activity.getReadController().getCurrentPage().getChapterInfo().getChapterType()) {
                        if (netRefreshRect != null && netRefreshRect.contains(x, y)) {
                            netRefreshPressed = true;
                            refreshPageBitmaps(false);
                        } else {
                            if (isCenterTap(x, y)) {
                                centerTapPending = true;
                            }
                            startTouch(x, y);
                        }
                    } else {
                        if (isCenterTap(x, y)) {
                            centerTapPending = true;
                        }
                        startTouch(x, y);
                    }

                    // The long-press timer restarts on every DOWN; any earlier post is removed
                    // first.
                    longPressHandler.removeCallbacks(longPressRunnable);
                    longPressHandler.postDelayed(longPressRunnable, longPressTimeout);
                    break;


                case MotionEvent.ACTION_UP:
                    longPressHandler.removeCallbacks(longPressRunnable);
                    // UP handles pressed controls first, in a fixed order. Each branch returns
                    // after clearing its flag and touchActive.
                    if (buyPressed) {


                        //全本
                        if (orderChapter.getIsOnlyWhole() > 0) {
                            if (orderChapter.getNeedRecharge() > 0) {
                                if (orderChapter.getUserStatus() != null && orderChapter.getUserStatus() == 0) {
                                    Intent intent = new Intent(activity, LoginTipActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (orderDialog != null) {
                                        orderDialog.cancel();
                                        orderDialog = null;
                                    }
                                    // The callback's argument is a Boolean success flag; null or
                                    // false skips the purchase.
                                    orderDialog = new RechargeBottomDialog(activity, 1, new CallBackInterface() {
                                        @Override
                                        public Object callBack(Object params) {
                                            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 7378, new Class[]{Object.class}, Object.class);
                                            if (patchResult.isSupported) {
                                                return patchResult.result;
                                            }
                                            if (params == null) {
                                                return null;
                                            }
                                            boolean success = (Boolean) params;
                                            if (success) {
                                                AccountRequest accountRequest = new AccountRequest();
                                                accountRequest.buyWholeBook(activity, orderChapter.getBookID(), buyHandler);
                                            }
                                            return null;
                                        }
                                    });
                                    orderDialog.show();
                                }
                            } else {
                                if (orderChapter.getUserStatus() != null && orderChapter.getUserStatus() == 0) {
                                    Intent intent = new Intent(activity, LoginTipActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    AccountRequest accountRequest = new AccountRequest();
                                    accountRequest.buyWholeBook(activity, orderChapter.getBookID(), buyHandler);
                                }
                            }

                        } else if (orderChapter.getNeedRecharge() > 0) {
                            StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge");
                            if (orderChapter.getUserStatus() != null && orderChapter.getUserStatus() == 0) {
                                Intent intent = new Intent(activity, LoginTipActivity.class);
                                activity.startActivity(intent);
                            } else {
                                if (orderDialog != null) {
                                    orderDialog.cancel();
                                    orderDialog = null;
                                }
                                orderDialog = new RechargeBottomDialog(activity, 1, new CallBackInterface() {
                                    @Override
                                    public Object callBack(Object params) {
                                        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 7379, new Class[]{Object.class}, Object.class);
                                        if (patchResult.isSupported) {
                                            return patchResult.result;
                                        }
                                        if (params == null) {
                                            return null;
                                        }
                                        boolean success = (Boolean) params;
                                        if (success) {
                                            AccountRequest accountRequest = new AccountRequest();
                                            accountRequest.buyChapter(activity, orderChapter.getBookID(),
                                                    orderChapter.getChapterId(), PreferenceHelper.isAutoBuy(orderChapter.getBookID()), false, true, new CallBackInterface() {
                                                        @Override
                                                        public Object callBack(Object obj) {
                                                            return null;
                                                        }
                                                    });
                                        }
                                        return null;
                                    }
                                });
                                orderDialog.show();
                            }

                        } else {
                            StatisticsEvents.reportEvent("Purchasechapter_singlechapter_buy");
                            if (orderChapter.getUserStatus() != null && orderChapter.getUserStatus() == 0) {
                                Intent intent = new Intent(activity, LoginTipActivity.class);
                                activity.startActivity(intent);
                            } else {
                                AccountRequest accountRequest = new AccountRequest();
                                accountRequest.buyChapter(activity, orderChapter.getBookID(), orderChapter.getChapterId(), PreferenceHelper.isAutoBuy(orderChapter.getBookID()), false, true, null);
                            }
                        }

                        // Clearing the flag and re-rendering removes the pressed colour from the
                        // button.
                        buyPressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);

                        return true;
                    } else if (batchPressed) {
                        StatisticsEvents.reportEvent("Purchasechapter_chapters");
                        if (buyChapterDialog != null) {
                            buyChapterDialog.cancel();
                            buyChapterDialog = null;

                        }
                        // The batch dialog receives the book and this chapter; its callback
                        // ignores the result.
                        buyChapterDialog = new BuyChapterDialog(activity, activity.getReadController().getBookInfo(), orderChapter, new CallBackInterface() {
                            @Override
                            public Object callBack(Object params) {
                                return null;
                            }
                        });
                        buyChapterDialog.show();
                        batchPressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);
                        return true;
                    } else if (closePressed) {
                        closePressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);
                        return true;
                    } else if (autoBuyPressed) {
                        // Flips the stored per-book auto-buy preference and re-renders, so the
                        // icon switches to the other state.
                        boolean ifAutoBuy = PreferenceHelper.isAutoBuy(activity.getReadController().getBookInfo().getBookId());
                        PreferenceHelper.setAutoBuy(activity.getReadController().getBookInfo().getBookId(), !ifAutoBuy);
                        autoBuyPressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);
                        AppUtils.showToast(AppUtils.getStringById(R.string.book_order_autobuy_toast), false);

                        return true;
                    } else if (memberOpenPressed) {
                        memberOpenPressed = false;
                        touchActive = false;
                        // Member links are relative paths handed to the activity's browser.
                        openLink("/android/buyMemberPage/");
                        StatisticsEvents.reportFormattedEvent("reader_%s_kaiTongVIP", activity.getStatisticsTag());
                        return true;
                    } else if (memberPrivilegePressed) {
                        memberPrivilegePressed = false;
                        touchActive = false;
                        openLink("/android/userMembers/?detail=true");
                        return true;
                    } else if (refreshPressed) {
                        // Refresh only does work when the cache for the tapped chapter is stale:
                        // it deletes the cache, updates the chapter's time and reloads the chapter
                        // from offset 0. With a fresh cache, only the pressed state is cleared.
                        if (ChapterCacheManager.getInstance().isChapterCacheStale(tappedChapter.getBookID(), tappedChapter.getChapterNum())) {
                            ChapterCacheManager.getInstance().deleteChapterCache(tappedChapter.getBookID(), tappedChapter.getChapterNum());
                            ChapterCacheManager.getInstance().updateChapterTime(tappedChapter.getBookID(), tappedChapter.getChapterNum());
                            activity.jumpToChapter(tappedChapter.getChapterNum(),
                                    tappedChapter.getChapterId(), 0, false, false);
                        }

                        refreshPressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);

                        return true;
                    } else if (netRefreshPressed) {
                        // Retry reloads the offline chapter from offset 0, with the first flag set
                        // to true.
                        activity.jumpToChapter(nativeChapter.getChapterNum(),
                                nativeChapter.getChapterId(), 0, true, false);
                        netRefreshPressed = false;
                        touchActive = false;
                        refreshPageBitmaps(false);
                        return true;
                    } else if (voteBoxDrawer.onTouchUp(event.getX(), event.getY(), activity.getReadController().getCurrentPage())) {
                        touchActive = false;
                        StatisticsEvents.reportEvent("yinPiao_reader_zhangJieMoYe");
                        activity.openVoteDialog();
                        return true;
                    } else if (touchActive) {
                        touchActive = false;

                        if (isSelectPopupShowing()) { // selection menu is open
                            // A selection view with no popup means showSelectPopup found nothing
                            // to select. Dropping the view lets isSelectPopupShowing return false
                            // for the next gesture.
                            if (null == selectPopup) {
                                textSelectView = null;
                            }
                            return true;
                        } else if (centerMenuPending) {
                            centerMenuPending = false;
                            if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterType() == 0) {
                                activity.getPageManager().showMenu(false);
                            }
                        } else if (bookmarkTapPending) {
                            bookmarkTapPending = false;

                            if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterType() == 0) {
                                activity.getReadController().toggleBookmark(true);
                                refreshPageBitmaps(false);
                            }
                        } else if (pullPending) {
                            pullPending = false;
                            if (activity.getReadController().getCurrentPage().getChapterInfo().getChapterType() == 0) {
                                activity.bookmarkPending = true;
                                bookmarkPullView.onPullEvent(event);
                            }
                        } else if (!flipDragging) {
                            PageInfo curPage = activity.getReadController().getCurrentPage();
                            boolean handled = false;
                            if (curPage != null) {
                                for (int i = 0; i < curPage.getLineCount(); i++) {
                                    TextLine paratmp = curPage.getLine(i);
                                    if (downY >= paratmp.getTop() && downY <= paratmp.getTop()
                                            + paratmp.getHeight()) // 找到行
                                    {
                                        for (int j = 0; j < paratmp.getElementCount(); j++) {
                                            PageElement element = paratmp.getElement(j);
                                            if (downX >= element.getX() && downX <= element.getX()
                                                    + element.getWidth()) {
                                                if (element instanceof MediaElement) {
                                                    MediaElement media = (MediaElement) element;
                                                    handled = media.onTouchEvent(event);
                                                    if (handled) {
                                                        return true;
                                                    }
                                                } else if (null != element.getLink()
                                                        && element.getLink().length() > 0) {
                                                    activity.handleLink(element.getLink());
                                                    return true;
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                if (centerTapPending) {
                                    centerTapPending = false;
                                    PreferenceHelper.putBoolean("isOFFBookMarkKey", true);
                                    activity.getPageManager().showMenu(false);
                                    handled = true;
                                }
                            }
                            if (!handled) // 未命中元素时翻页
                            {
                                handleFlipAt(downX, downY);
                            }
                        } else {
                            // After a drag, the flip is decided from the release point.
                            handleFlipAt(x, y);
                        }
                        flipDragging = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // While a control is pressed, leaving its bounds cancels the press; every such
                    // move is consumed.
                    if (buyPressed) {
                        if (!buyButtonRect.contains(x, y)) {
                            buyPressed = false;
                            refreshPageBitmaps(false);
                            touchActive = false;
                        }
                        return true;
                    } else if (batchPressed) {
                        if (!batchButtonRect.contains(x, y)) {
                            batchPressed = false;
                            refreshPageBitmaps(false);
                            touchActive = false;
                        }
                        return true;
                    } else if (closePressed) {
                        if (!closeRect.contains(x, y)) {
                            closePressed = false;
                            refreshPageBitmaps(false);
                            touchActive = false;
                        }
                        return true;
                    } else if (autoBuyPressed) {
                        if (!autoBuyIcon.getBounds().contains((int) x, (int) y)) {
                            autoBuyPressed = false;
                            touchActive = false;
                        }
                        return true;
                    } else if (memberOpenPressed) {
                        if (!memberOpenRect.contains((int) x, (int) y)) {
                            memberOpenPressed = false;
                            touchActive = false;
                        }
                        return true;
                    } else if (memberPrivilegePressed) {
                        if (!memberPrivilegeRect.contains((int) x, (int) y)) {
                            memberPrivilegePressed = false;
                            touchActive = false;
                        }
                        return true;
                    } else if (refreshPressed) {
                        if (!refreshRect.contains(event.getX(), event.getY())) {
                            refreshPressed = false;
                            refreshPageBitmaps(false);
                            touchActive = false;
                        }
                        return true;
                    } else if (netRefreshPressed) {
                        if (netRefreshRect != null && !netRefreshRect.contains(x, y)) {
                            netRefreshPressed = false;
                            refreshPageBitmaps(false);
                            touchActive = false;
                        }
                        return true;
                    }

                    if (voteBoxDrawer.isTouching()) {
                        return true;
                    }
                    if (isSelectPopupShowing()) return true;

                    // The distance from the DOWN point decides between tap, long press and drag.
                    // Passing the slop, or an active drag, cancels the long-press timer.
                    float moveDistance = (float) Math.hypot(x - downX, y - downY);
                    if (flipDragging || moveDistance > touchSlop) {
                        longPressHandler.removeCallbacks(longPressRunnable);
                    }

                    if (pullPending) {
                        bookmarkPullView.onPullEvent(event);
                    } else if (!flipDragging && moveDistance <= touchSlop
                            && (event.getEventTime() - event.getDownTime()) > longPressTimeout) {
                        // Trigger copy/share after long press.
                        if (activity.getReadController().getCurrentPage().getChapterInfo()
                                .getChapterType() == 0) {
                            longPressHandler.removeCallbacks(longPressRunnable);
                            showSelectPopup();
                        }
                    } else if (centerMenuPending) {
                        if (moveDistance > touchSlop) {
                            centerMenuPending = false;
                        }
                    } else if (centerTapPending) {
                        if (moveDistance > touchSlop) {
                            centerTapPending = false;
                        }
                    } else if (bookmarkTapPending) {
                        if (moveDistance > touchSlop) {
                            bookmarkTapPending = false;
                        }
                    } else if (touchActive) {
                        // dY is signed, so only a downward pull counts. A vertical pull on a text
                        // page opens the pull menu and feeds it a copy of this event recast as
                        // DOWN, so the pull gesture starts at this point.
                        float dX = Math.abs(x - downX);
                        float dY = y - downY;

                        if (!flipDragging && dX < touchSlop && dY >= touchSlop) {
                            if (activity.getReadController().getCurrentPage().getChapterInfo()
                                    .getChapterType() == 0) {
                                // Pull down reveals the quick menu.
                                pullPending = true;
                                showMenuPopup();
                                MotionEvent downEvent = MotionEvent.obtain(event);
                                downEvent.setAction(MotionEvent.ACTION_DOWN);
                                bookmarkPullView.onPullEvent(downEvent);
                            }
                        } else if (!flipDragging) {
                            // Every flip model starts a drag the same way: horizontal movement
                            // beyond the slop.
                            switch (activity.getBookSettings().getFlipPageModel()) {
                                case 0:
                                    if (dX > touchSlop) {
                                        flipDragging = true;
                                        handleMove(x, y);
                                    }
                                    break;
                                case 1:
                                    if (dX > touchSlop) {
                                        flipDragging = true;
                                        handleMove(x, y);
                                    }
                                    break;
                                default:
                                    if (dX > touchSlop) {
                                        flipDragging = true;
                                        handleMove(x, y);
                                    }
                                    break;
                            }
                        } else {
                            // Once dragging, each move goes straight to handleMove.
                            handleMove(x, y);
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * flipDragging is true after a horizontal drag begins, so UP flips at the release point
     * instead of treating the gesture as a tap. inEdgeFlip is true only during handleVolumeFlip.
     */
    public boolean flipDragging = false;
    private boolean inEdgeFlip = false;

    /**
     * Resets the per-gesture flip state and records the start point. canFlipAt compares later
     * points against downX, so every gesture that can flip must start here.
     */
    private boolean startTouch(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7342, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        dragActive = false;

        downX = x;
        downY = y;
        flipDirectionSet = false;
        pendingFlip = false;
        pageAnimation.onTouchDown(x, y);
        return true;
    }

    /**
     * True while a downward pull on a text page drives the bookmark pull view.
     */
    public boolean pullPending = false;

    /**
     * Forwards the move to the animation once canFlipAt has chosen a direction that has a bitmap.
     * Since && binds tighter than ||, the move passes when there is no activity, when insert
     * adverts are off, or when isFlipNext is false and isFlipBlocked is true.
     */
    private boolean handleMove(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7343, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (!pendingFlip && canFlipAt(x, y)) {
            if (activity == null || !activity.isInsertAdvertEnabled() || !isFlipNext() && isFlipBlocked()) {
                pageAnimation.onTouchMove(x, y);
            }
        }
        return true;
    }

    /**
     * True when canOpenAdjacent(false) refuses and either isFlipNext is false or no end advert is
     * due for the current chapter. Any exception also counts as blocked.
     */
    private boolean isFlipBlocked() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7344, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            if ((!isFlipNext() || !activity.shouldShowEndAdvert(activity.getReadController().getChapterIndex()))
                    && !canOpenAdjacent(false)) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Coordinates of the last handleFlip call, kept for replayTouch.
     */
    public float lastX = 0;
    public float lastY = 0;
    /**
     * Repeats the last flip with flipFirst false, which skips the advert checks, so the flip goes
     * ahead after an advert was shown.
     */
    public void replayTouch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7345, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        handleFlip(lastX, lastY, false);
    }

    /**
     * pendingFlip is set by startFlip when the chosen side has no bitmap; handleFlip then jumps in
     * direction flipTowardNext instead of animating.
     */
    public boolean pendingFlip = false;
    public boolean flipTowardNext = true;

    /**
     * Completes a flip at x, y. If a direction with a bitmap is available, a first attempt may
     * show the end advert (then resets and replays) or an insert advert (then replays). Otherwise
     * the animation starts through onTouchUp and dragActive is set. When no bitmap is available,
     * it jumps to the adjacent page through the activity.
     */
    private boolean handleFlip(float x, float y, boolean flipFirst) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y), new Byte(flipFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7346, new Class[]{Float.TYPE, Float.TYPE, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        lastX = x;
        lastY = y;

        // pendingFlip already set, or canFlipAt failing to find a bitmap, both lead to the jump in
        // the else branch.
        if (!pendingFlip && canFlipAt(x, y)) {
            if (isFlipNext() && flipFirst) {
                if (activity.shouldShowEndAdvert(activity.getReadController().getChapterIndex())) {
                    activity.showEndAdvert();
                    resetFlip();
                    replayTouch();
                    return true;
                }
            }
            if (flipFirst && !activity.isAdvertShowing() && activity.isInsertAdvertEnabled()
                    && canOpenAdjacent(true)) {
                activity.showInsertAdvert();
                advertPending = true;
                replayTouch();
            } else {
                dragActive = true;
                pageAnimation.onTouchUp(x, y);
            }
        } else {
            dragActive = false;
            jumpAdjacentPage(flipTowardNext);
        }
        return true;
    }

    /**
     * Asks the activity whether an insert advert may show before the target page. It refuses first
     * when the flip goes from a chapter end onto page index 1, or from a chapter start to a page
     * index above 2. An exception, such as a missing target page, gives false.
     */
    private boolean canOpenAdjacent(boolean tapFlip) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(tapFlip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7347, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            PageInfo curPagedrawinfo = activity.getReadController().getCurrentPage();
            int index = getFlipChapterIndex();
            if (index == 1 && curPagedrawinfo.isChapterEnd() || curPagedrawinfo.isChapterStart() && index > 2)
                return false;

            return activity.shouldShowInsertAdvert(index, tapFlip);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Page index of the page the flip is heading to, chosen by flipNext.
     */
    private int getFlipChapterIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7348, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return (flipNext ? activity.getReadController().getNextPage() : activity.getReadController().getPrevPage()).pageIndex;
    }

    /**
     * Clears the advert state of a flip; handleFlip calls it after showing the end advert and
     * before replaying.
     */
    public void resetFlip() {
        pendingIndex = -1;
        advertPending = false;
    }

    /**
     * Entry point for taps and drag releases. It is always a first attempt, so the advert checks
     * apply.
     */
    private boolean handleFlipAt(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7349, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return handleFlip(x, y, true);
    }


    /**
     * flipDirectionSet is true once startFlip has found a bitmap for the direction, so later
     * canFlipAt calls in the same gesture skip the direction logic. flipNext holds that direction.
     */
    public boolean flipDirectionSet = false;
    public boolean flipNext = false;
    public boolean pageEnabled = true;

    /**
     * Format for the footer clock: 24-hour hours and minutes.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * True only when the flip goes forward and the controller reports isAtEnd; errors give false.
     */
    public boolean isFlipNext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7350, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            return flipNext && activity.getReadController().isAtEnd();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True only when the flip goes backward and the controller does not report isAtStart; errors
     * give false.
     */
    public boolean isFlipPrev() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7351, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            return !flipNext && !activity.getReadController().isAtStart();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Decides the flip direction for a point, and returns false only when startFlip finds no
     * bitmap for it. x * 2 / pageWidth gives section 0 for the left half and 1 for the right half.
     * Any other value leaves the direction unset but still returns true. Errors are printed and
     * count as true.
     */
    private boolean canFlipAt(float x, float y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 7352, new Class[]{Float.TYPE, Float.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            if (flipDirectionSet) {
                return true;
            }
            switch (activity.getBookSettings().getFlipPageModel()) {
                // Model 0: in the right half every gesture goes forward. In the left half, a drag
                // past the slop follows its direction, rightward back and leftward forward. A
                // plain tap goes forward in left-flip mode, except for key flips, and back
                // otherwise. Example: down at 300 and now at 500 on a 1080px page is section 0
                // with a +200 move, so it flips back.
                case 0: {
                    int section = (int) ((x) * 2 / activity.getThemeHelper().pageWidth);
                    switch (section) {
                        case 0:
                            if ((x - downX) > touchSlop) {
                                if (!startFlip(false)) {
                                    return false;
                                }
                                break;
                            }
                            if ((downX - x) > touchSlop) {
                                if (!startFlip(true)) {
                                    return false;
                                }
                                break;
                            }
                            if (activity.getBookSettings().isLeftFlipPageMode() && !inEdgeFlip) {
                                if (!startFlip(true)) {
                                    return false;
                                }
                            } else {
                                if (!startFlip(false)) {
                                    return false;
                                }
                            }
                            break;
                        case 1:
                            if (!startFlip(true)) {
                                return false;
                            }
                            break;
                    }
                    break;
                }
                // Model 1 tests the drag direction before the halves, so a rightward drag flips
                // back even in the right half. Taps then use the halves as in model 0.
                case 1: {
                    if ((x - downX) > touchSlop) {
                        if (!startFlip(false)) {
                            return false;
                        }
                        break;
                    }
                    if ((downX - x) > touchSlop) {
                        if (!startFlip(true)) {
                            return false;
                        }
                        break;
                    }

                    int section = (int) ((x) * 2 / activity.getThemeHelper().pageWidth);
                    switch (section) {
                        case 0:
                            if (activity.getBookSettings().isLeftFlipPageMode() && !inEdgeFlip) {
                                if (!startFlip(true)) {
                                    return false;
                                }
                            } else {
                                if (!startFlip(false)) {
                                    return false;
                                }
                            }
                            break;
                        case 1:
                            if (!startFlip(true)) {
                                return false;
                            }
                            break;
                    }
                    break;
                }
                // Other model values use the same rules as model 0.
                default: {
                    int section = (int) ((x) * 2 / activity.getThemeHelper().pageWidth);
                    switch (section) {
                        case 0:
                            if ((x - downX) > touchSlop) {
                                if (!startFlip(false))
                                    return false;
                                break;
                            }
                            if ((downX - x) > touchSlop) {
                                if (!startFlip(true))
                                    return false;
                                break;
                            }
                            if (activity.getBookSettings().isLeftFlipPageMode() && !inEdgeFlip) {
                                if (!startFlip(true))
                                    return false;
                            } else {
                                if (!startFlip(false))
                                    return false;
                            }
                            break;
                        case 1:
                            if (!startFlip(true))
                                return false;
                            break;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Records the direction and returns true when the bitmap for it exists, marking the direction
     * set and telling the animation. Otherwise it stores flipTowardNext, sets pendingFlip, clears
     * dragActive and returns false, so handleFlip jumps instead.
     */
    private boolean startFlip(boolean isNext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7353, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        flipNext = isNext;
        if (isNext) {
            if (nextBitmap != null) {
                flipDirectionSet = true;
                pageAnimation.onFlipComplete(isNext);
                return true;
            }
            flipTowardNext = isNext;
            pendingFlip = true;
            dragActive = false;
        } else {
            if (prevBitmap != null) {
                flipDirectionSet = true;
                pageAnimation.onFlipComplete(isNext);
                return true;
            }
            flipTowardNext = isNext;
            pendingFlip = true;
            dragActive = false;
        }
        return false;
    }

    /**
     * Moves without animation by asking the activity to jump. Without a current page, the
     * controller's current chapter is reloaded: at its own offset for type 0, and at 0 for types
     * -1 and 1. Going forward on a text page mid-chapter jumps within the chapter past this page's
     * characters: offset 1200 with 450 characters gives 1651. At a chapter end, or on other
     * chapter types, it opens the next chapter number with an empty id. Going back opens the
     * previous chapter number at offset 0.
     */
    private void jumpAdjacentPage(boolean isNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7354, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        PageInfo info = activity.getReadController().getCurrentPage();
        int currentChapterNum = info != null ? info.getChapterInfo().getChapterNum() : 0;
        // Without a current page, the jump is taken from the controller's current chapter.
        if (info == null) {
            ChapterInfo mChapterInfo = activity.getReadController().getCurrentChapter();
            if (mChapterInfo.getChapterType() == 0) {
                activity.jumpToChapter(mChapterInfo.getChapterNum(),
                        mChapterInfo.getChapterId(),
                        mChapterInfo.getChapterOffset(), true, false);
            } else if (-1 == mChapterInfo.getChapterType()) {
                activity.jumpToChapter(mChapterInfo.getChapterNum(),
                        mChapterInfo.getChapterId(), 0,
                        true, false);
            } else if (1 == mChapterInfo.getChapterType()) {
                activity.jumpToChapter(mChapterInfo.getChapterNum(),
                        mChapterInfo.getChapterId(), 0,
                        true, true);
            }
        } else if (isNext) {
            ChapterInfo mChapterInfo = info.getChapterInfo();
            if (mChapterInfo.getChapterType() == 0) {
                if (info.isChapterEnd()) { // 页尾
                    activity.jumpToChapter(currentChapterNum + 1, "",
                            0, true, false);
                } else {
                    activity.jumpToChapter(mChapterInfo.getChapterNum(),
                            mChapterInfo.getChapterId(),
                            mChapterInfo.getChapterOffset() + info.getCharCount() + 1, true,
                            false);
                }
            } else {
                activity.jumpToChapter(currentChapterNum + 1, "", 0,
                        true, false);
            }
        } else
            activity.jumpToChapter(currentChapterNum - 1, "", 0,
                    false, true);
    }

    private TextSelectView textSelectView;
    private PopupWindow selectPopup;
    private BookmarkPullView bookmarkPullView;
    private PopupWindow menuPopup;

    /**
     * Shows the pull-down bookmark view as a popup over the page, as tall as the page minus 57dp
     * when there is a navigation bar. The pull view is created once and kept until
     * dismissMenuDelayed clears it, and a popup that is already showing is left alone. Before
     * Android N, update() is called after showing. Dismissing the popup resets the pull view.
     */
    public void showMenuPopup() {
        if ((PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7357, new Class[0], Void.TYPE).isSupported)
                || (null != menuPopup && menuPopup.isShowing())
                )
            return;
        if (null == bookmarkPullView) {
            bookmarkPullView = new BookmarkPullView(activity, this);
        }
        int popupHeight = (int) activity.getThemeHelper().pageHeight;
        if (activity.hasNavigationBar()) {
            popupHeight -= AppUtils
                    .dpToPx(57);
        }
        menuPopup = new PopupWindow(bookmarkPullView, (int) activity.getThemeHelper().pageWidth, popupHeight);
        menuPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0,
                activity.getThemeHelper().popupTop);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            menuPopup.update();
        }
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7380, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                try {
                    bookmarkPullView.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * True while the pull menu popup exists and is showing.
     */
    public boolean isMenuShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7358, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return null != menuPopup && menuPopup.isShowing();
    }

    /**
     * First half of closing the pull menu: clears the pull flags at once, and arms
     * dismissMenuDelayed if a popup exists.
     */
    public void prepareMenuDismiss() {
        pullPending = false;
        activity.bookmarkPending = false;
        if (menuPopup != null) {
            dismissPending = true;
        } else {
            dismissPending = false;
        }
    }

    /**
     * Second half: when armed, dismisses the popup 100ms later on the view's handler and drops the
     * pull view, so the next pull builds a new one.
     */
    public void dismissMenuDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7359, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (dismissPending) {
            dismissPending = false;
            longPressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7381, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    try {
                        if (null != menuPopup)
                            menuPopup.dismiss();
                        menuPopup = null;
                        bookmarkPullView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }
    /**
     * Builds a text selection view for the current touch and shows it as a full-page popup. If the
     * view reports no selection, no popup is shown, but the view stays assigned;
     * isSelectPopupShowing then stays true until the next UP clears it. Dismissing the popup
     * releases the view.
     */
    public void showSelectPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7360, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (null == activity || activity.isFinishing())
        {
            return;
        }
        textSelectView = new TextSelectView(activity, this, new SelectionCallback() {
            @Override
            public void onClose() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7382, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                dismissSelectPopup();
            }
        });
        if (!textSelectView.hasSelection) {
            return;
        }
        int popupHeight = (int) activity.getThemeHelper().pageHeight;
        if (activity.hasNavigationBar()) {
            popupHeight -= AppUtils
                    .dpToPx(57);
        }
        // The popup covers the page from the top, minus the navigation bar allowance, so the
        // selection view lies over the page it selects from.
        selectPopup = new PopupWindow(textSelectView, (int) activity.getThemeHelper().pageWidth, popupHeight);
        selectPopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            selectPopup.update();
        }
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7383, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                try {
                    textSelectView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textSelectView = null;
            }
        });
        // finishSelection runs after the popup is shown; a failure is logged and the popup stays
        // open.
        try {
            textSelectView.finishSelection();
        } catch (Exception e) {
            Logger.error("Show select text up error, the message is: " + e.getMessage());
        }
    }

    /**
     * True when a selection view exists without a selection, or when the selection popup is
     * showing.
     */
    public boolean isSelectPopupShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7361, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return (((null != textSelectView && !textSelectView.hasSelection) || (null != selectPopup && selectPopup.isShowing())));
    }

    /**
     * Chapter captured when the refresh button was pressed; UP acts on this chapter even if the
     * page has changed since.
     */
    ChapterInfo tappedChapter;


    void openLink(String link) {
        if (PatchProxy.proxy(new Object[]{link}, this, changeQuickRedirect, false, 7362, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity != null) {
            activity.openBrowser(link);
        }
    }

    /**
     * Dismissing triggers the popup's listener, which releases the selection view.
     */
    public void dismissSelectPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7363, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (selectPopup != null) {
            selectPopup.dismiss();
            selectPopup = null;
        }
    }


    /**
     * Themed background that every page render starts from; createBackground rebuilds it.
     */
    public Bitmap bgBitmap = null;
    /**
     * 48dp in pixels, recomputed by refreshStyle; handleVolumeFlip places its simulated taps with
     * it.
     */
    public int edgeSize = AppUtils.dpToPx(48);

    /**
     * Day and night ribbons, decoded in the constructor; bookmarkBitmap refers to one of them.
     */
    public Bitmap bookmarkNightBitmap = null;
    public Bitmap bookmarkDayBitmap = null;
    /**
     * Frees the bookmark ribbon, the background and all three page buffers. Rendering cannot
     * resume until createBackground runs again.
     */
    public void recycleAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7364, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            recycleBookmarkBitmap();
            recycleCurrentBitmap();
            recycleAllBitmaps();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Frees and clears only bgBitmap; createBackground calls it before building a new background.
     */
    public void recycleCurrentBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7365, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (null != bgBitmap) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Frees whichever ribbon bookmarkBitmap refers to, and clears the reference.
     */
    public void recycleBookmarkBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7366, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (null != bookmarkBitmap) {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }
    }

    /**
     * Frees the background and the three page buffers, then requests a garbage collection.
     */
    public void recycleAllBitmaps() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7367, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (null != bgBitmap) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if (null != prevBitmap) {
            prevBitmap.recycle();
            prevBitmap = null;
        }

        if (null != nextBitmap) {
            nextBitmap.recycle();
            nextBitmap = null;
        }

        if (null != curBitmap) {
            curBitmap.recycle();
            curBitmap = null;
        }

        System.gc();
    }

    public void setCallBack(CallBackInterface callBack) {
        this.callBack = callBack;
    }

    //重新加载订阅章节
    public void reloadOrderChapter() {
        // Closes both purchase dialogs and reloads the purchase chapter from offset 0, so the
        // chapter is fetched and drawn again.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7368, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (orderDialog != null) {
            orderDialog.cancel();
            orderDialog = null;
        }

        dismissBuyDialog();

        if (orderChapter != null) {
            activity.jumpToChapter(orderChapter.getChapterNum(),
                    orderChapter.getChapterId(), 0, true, false);
        }

    }

    /**
     * Only dismisses the dialog; the reference is kept until the next batch tap replaces it.
     */
    public void dismissBuyDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7369, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null != buyChapterDialog)
            buyChapterDialog.dismiss();
    }

    /**
     * While the activity is not finishing, super.onResume() runs before the surface is torn down.
     * Both steps are logged.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 7370, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupported) {
            return;
        }

        System.out.println("surfaceDestroyed");
        Logger.info("surfaceDestroyed");
        if (!activity.isFinishing()) {
            Logger.info("GLSurfaceView onResume");
            super.onResume();
        }
        super.surfaceDestroyed(holder);
    }

    /**
     * Geometry of the selection rectangles, recomputed by drawSelectionRange on each call.
     */
    private float selectStartX;
    private float selectStartY;
    private float selectEndX;
    private float selectEndY;
    /**
     * Extra 5dp added below each highlighted line.
     */
    private float selectPadding = AppUtils.dpToPx(5);
    private Paint selectPaint = null;
    private float startLineHeight = 0;
    private float endLineHeight = 0;

    /**
     * Shows the current page with a selection highlight as the only bitmap in the animation; the
     * previous and next slots are passed as null.
     */
    public void refreshSelection(ParaInfo ptInfo) {
        if (PatchProxy.proxy(new Object[]{ptInfo}, this, changeQuickRedirect, false, 7371, new Class[]{ParaInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        Bitmap bitmap = renderSelectionBitmap(activity.getReadController().getCurrentPage(), ptInfo);
        pageAnimation.setBitmaps(bitmap, null, null);
        requestRedraw(true);
    }

    /**
     * Renders the current page into a new bitmap with the highlight under the text. The order is
     * background, highlight, title, lines, then footer, bookmark and vote box, so the text stays
     * readable on top of the highlight. Returns null for a null page or on failure.
     */
    public synchronized Bitmap renderSelectionBitmap(PageInfo pageDrawInfo, ParaInfo ptInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageDrawInfo, ptInfo}, this, changeQuickRedirect, false, 7372, new Class[]{PageInfo.class, ParaInfo.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }

        if (pageDrawInfo != null) {
            try {
                // A new bitmap each time, so curBitmap keeps the page without the highlight.
                Bitmap bitmap = Bitmap.createBitmap(bgBitmap);
                Canvas canvas = new Canvas(bitmap);
                drawBackground(canvas);
                drawSelectionRange(canvas, pageDrawInfo, ptInfo);
                drawChapterTitle(canvas, pageDrawInfo);
                int allRow = pageDrawInfo.getLineCount();
                Paint mTextPaint = activity.getThemeHelper().contentPaint;
                for (int i = 0; i < allRow; i++) {
                    TextLine mPara = pageDrawInfo.getLine(i);
                    if (mPara != null) {
                        if (mPara.getElements()
                                .get(0) instanceof AdvertBlock) {
                            AdvertBlock block = (AdvertBlock) mPara
                                    .getElements().get(0);
                            block.draw(canvas, bitmapPaint, textPaint, activity, pageDrawInfo);
                        } else {
                            mPara.draw(canvas, mTextPaint);
                        }
                    }
                }
                drawFooter(canvas, pageDrawInfo);
                drawBookmark(canvas, pageDrawInfo);
                drawVoteBox(canvas, pageDrawInfo);
                return bitmap;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Fills the highlight from the first element of the start line to the end of the last element
     * of the end line. One line gets one rectangle. Two lines get the tail of the first and the
     * head of the second. More lines also get each line in between, filled at lineHeight.
     * Continued lines shift down by lineSpacing minus lineHeight: with 60 and 45, the highlight
     * starts 15px lower and is 15px shorter.
     */
    private void drawSelectionRange(Canvas canvas, PageInfo pi, ParaInfo ptInfo) {
        if (PatchProxy.proxy(new Object[]{canvas, pi, ptInfo}, this, changeQuickRedirect, false, 7373, new Class[]{Canvas.class, PageInfo.class, ParaInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        int start = ptInfo.getStartLine();
        int end = ptInfo.getEndLine();
        selectPaint = new Paint();
        int tempColor = activity.getBookSettings().getTheme();
        // Night mode uses row 6 of the colour table, as the background does; column 3 of that row
        // supplies the highlight colour.
        if (activity.getBookSettings().isNightMode()) {
            tempColor = 6;
        }
        selectPaint.setColor(ThemeColors.READ_BG_COLORS[tempColor][3]);
        TextLine startLine = pi.getLine(start);
        PageElement startELement = startLine.getElement(0);
        selectStartX = startELement.getX();
        selectStartY = startELement.getY();
        startLineHeight = startLine.getHeight();

        //续行需向下移动行间距
        if (startLine.isContinued()) {
            selectStartY += activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight;
            startLineHeight -= activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight;
        }

        TextLine endLine = pi.getLine(end);
        selectEndX = endLine.getElement(endLine.getElementCount() - 1).getX() + endLine.getElement(
                endLine.getElementCount() - 1).getWidth();
        selectEndY = endLine.getTop() + endLine.getHeight();
        endLineHeight = endLine.getHeight();
        //续行需向下移动行间距
        if (endLine.isContinued()) {
            // The bottom of the end line moves down only for a multi-line selection; a single
            // continued line keeps its bottom.
            if (start != end) {
                selectEndY += activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight;
            }
            endLineHeight -= activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight;
        }
        TextLine startTextLine = pi.getLine(start);
        TextLine endTextLine = pi.getLine(end);

        // Single line: one rectangle from the start element to the end of the line, extended by
        // the padding.
        if (end == start) {
            canvas.drawRect(selectStartX, selectStartY, selectEndX, selectEndY + selectPadding, selectPaint);
        } else if (start + 1 == end) {
            canvas.drawRect(selectStartX, selectStartY, startTextLine.getElement(startTextLine.getElementCount() - 1).getX() + startTextLine.getElement(startTextLine
                            .getElementCount() - 1).getWidth(), selectStartY + startLineHeight + selectPadding,
                    selectPaint);
            float left1 = endTextLine.getElement(0).getX(), top1 = 0;
            if (endTextLine.isContinued()) {
                top1 = endTextLine.getElement(0).getY() + (activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight);
            } else {
                top1 = endTextLine.getElement(0).getY();
            }
            canvas.drawRect(left1, top1, selectEndX, selectEndY + selectPadding, selectPaint);
        } else {
            canvas.drawRect(selectStartX, selectStartY, startTextLine.getElement(startTextLine.getElementCount() - 1).getX() + startTextLine.getElement(startTextLine
                            .getElementCount() - 1).getWidth()
                    , selectStartY + startLineHeight + selectPadding, selectPaint);
            // Middle lines span their own first to last element, each one lineHeight plus padding
            // tall.
            for (int i = start + 1; i < end; i++) {
                TextLine mTextLine = pi.getLine(i);
                float top, bottom, left, right;
                if (mTextLine.isContinued()) {
                    top = mTextLine.getElement(0).getY() + (activity.getThemeHelper().lineSpacing - activity.getThemeHelper().lineHeight);
                } else {
                    top = mTextLine.getElement(0).getY();
                }
                left = mTextLine.getElement(0).getX();
                right = mTextLine.getElement(mTextLine.getElementCount() - 1).getX()
                        + mTextLine
                        .getElement(mTextLine.getElementCount() - 1).getWidth();
                bottom = top + activity.getThemeHelper().lineHeight
                        + selectPadding;
                canvas.drawRect(left, top, right, bottom, selectPaint);
            }

            // The last line's rectangle is measured up from selectEndY by the line's height.
            canvas.drawRect(pi.getLine(end).getElement(0).getX(), selectEndY - endLineHeight, selectEndX, selectEndY
                    + selectPadding, selectPaint);
        }
    }

    /**
     * Advances one page and reuses the buffers: the previous slot takes the current page, the
     * current slot takes the next page, and the old previous buffer is rendered with the new next
     * page. If that render fails, nextBitmap becomes null, so a further forward flip jumps instead
     * of animating. When the new current page and the page before it have different non-zero
     * chapter numbers, the activity is told that the chapter changed.
     */
    public void shiftBitmaps() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7374, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Bitmap temp = prevBitmap;
        prevBitmap = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = temp;
        try {
            activity.getReadController().moveToNext();
            // This must follow moveToNext, so that getNextPage returns the page after the new
            // current one.
            nextBitmap = renderPage(activity.getReadController().getNextPage(), nextBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            nextBitmap = null;
        }
        try {
            PageInfo currentPage = activity.getReadController().getCurrentPage();
            if (null != currentPage) {
                ChapterInfo currentChapterInfo = currentPage
                        .getChapterInfo();
                int curindex = (null != currentChapterInfo) ? currentChapterInfo
                        .getChapterNum() : 0;
                // A chapter number of 0 on either side skips the notification.
                if (curindex != 0) {
                    PageInfo nextPage = activity.getReadController().getPrevPage();
                    if (null != nextPage) {
                        ChapterInfo nextChapterInfo = nextPage.getChapterInfo();
                        int nextindex = (null != nextChapterInfo) ? nextChapterInfo
                                .getChapterNum() : 0;
                        if (nextindex != 0 && curindex != nextindex) {
                            activity.onChapterChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes pending purchase results, so buyHandler does not handle them after this call.
     */
    public void cancelBuyCallbacks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7375, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (buyHandler != null) {
            buyHandler.removeCallbacksAndMessages(null);
        }
    }
}
