package com.tallatix.android.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.advert.PageElement;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.advert.TextLine;
import com.tallatix.android.ui.view.reader.animation.AnimationListener;
import com.tallatix.android.ui.view.reader.animation.BezierCurlAnimation;
import com.tallatix.android.ui.view.reader.animation.PageAnimation;
import com.tallatix.android.ui.view.reader.animation.ScrollAnimation;
import com.tallatix.android.ui.view.reader.animation.SlideAnimation;
import com.tallatix.android.ui.view.reader.controller.ReadController;
import com.tallatix.android.ui.view.reader.render.ReaderThemeHelper;

/**
 * Page view of the classic reader: the chapter is laid out in pages by the reader's page model (ReadController, whose
 * ChapterPager lays out what its PageBuffer loads, with the geometry and paints of ReaderThemeHelper); pages turn on
 * taps and keys with the page animation of the settings' flip mode.
 */
public class BookView extends View {
    public boolean isDragging;
    private final BookActivity activity;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ReadSettings settings;
    private Bitmap background;
    private BookInfo book;
    /** The page model has laid out the open chapter. */
    private boolean laidOut;
    private int pendingOffset;
    private float downX;
    /** The page animation of the flip mode (BookSettingInfo: 0 curl, 1 slide, 2 scroll, 3 none), and its pages while it runs. */
    private PageAnimation animation;
    private boolean animated;
    private Bitmap prevPage, curPage, nextPage;
    private boolean flipping, forwardFlip = true;

    public BookView(BookActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        markPaint.setColor(Color.RED);
        applySettings(false);
        loadBookmarks();
    }

    private ReadController controller() { return activity.getReadController(); }

    private ReaderThemeHelper theme() { return activity.getThemeHelper(); }

    public void openBook(BookInfo book, boolean fromUserAction) {
        this.book = book;
        laidOut = false;
        pendingOffset = book.getOffset();
        ChapterInfo chapter = new ChapterInfo();
        chapter.setBookID(book.getBookId());
        chapter.setChapterNum(Integer.parseInt(book.getChapterNum()));
        chapter.setChapterOffset(Math.max(0, book.getOffset()));
        applyTheme();
        // Opened by turning back into it (fromUserAction), the chapter shows its last page: the page model has no end part of
        // this reader's chapters to start from, so it lays out from the start and goes on to the chapter's last page.
        controller().loadChapter(book, chapter, false, new CallBackInterface() {
            public Object callBack(Object result) {
                post(() -> {
                    BookActivity.loading = false;
                    if (result == null) {
                        laidOut = true;
                        try {
                            for (PageInfo after; fromUserAction && (after = controller().getPrevPosition()) != null
                                    && after.getChapterInfo().getChapterNum() == chapter.getChapterNum(); ) controller().nextPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        renderPages();
                    } else {
                        activity.onChapterLoadFailed();
                    }
                });
                return null;
            }
        });
    }

    /** The reader's page settings (with their typeface) with this reader's font size, colours, line space and status bar, applied to the page geometry. */
    private void applyTheme() {
        BookSettingInfo info = activity.getBookSettings();
        info.setFontSize(settings.getFontSize());
        info.setFontColor(settings.getFontColor());
        info.setBgColor(settings.getBgColor());
        info.setLineSpace(Math.max(0, Math.min(3, (settings.getLineSpace() - 5) * 4 / 56)));
        // The reader shows the status bar while its "full screen" setting is on (applySettings: FLAG_FORCE_NOT_FULLSCREEN).
        info.setStatebar(settings.isFullScreen());
        if (getHeight() > 0) theme().applyBookSettingWithFlag(info, getHeight());
        else theme().applyBookSettingDefault(info);
    }

    public void applySettings(boolean relayout) {
        settings = FileUtil.getReadSettings(getContext());
        String bg = settings.getBgPath();
        background = bg != null && !bg.isEmpty() ? BitmapUtil.loadBitmap(getContext(), bg) : null;
        int flipMode = activity.getBookSettings().getFlipPageModel();
        animated = flipMode != 3;
        switch (flipMode) {
            case 1: animation = new SlideAnimation(Math.max(1, getWidth()), Math.max(1, getHeight())); break;
            case 2: animation = new ScrollAnimation(Math.max(1, getWidth()), Math.max(1, getHeight())); break;
            default: animation = new BezierCurlAnimation(Math.max(1, getWidth()), Math.max(1, getHeight()), settings.getBgColor()); break;
        }
        animation.setListener(new AnimationListener() {
            public void onFrameUpdate() { postInvalidate(); }
            public void onFlipComplete(boolean done) { post(() -> finishFlip(done)); }
            public void onFlipCancel() { post(() -> finishFlip(false)); }
        });
        flipping = false;
        if (relayout && laidOut && book != null) {
            book.setOffset(getCurrentPage());
            openBook(book, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        animation.onSizeChanged(w, h);
        if (laidOut && book != null) {
            book.setOffset(getCurrentPage());
            openBook(book, false);
        }
    }

    /** Draws a page of the page model: the background, then each line's elements where the layout placed them. */
    private Bitmap render(PageInfo page) {
        if (page == null || getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) canvas.drawBitmap(BitmapUtil.scaleBitmap(background, getWidth(), getHeight()), 0, 0, null);
        else canvas.drawColor(settings.getBgColor());
        // A chapter's first page has its title above the text (the room the layout kept for it).
        String title = page.getChapterInfo().getChapterName();
        if (page.getChapterInfo().getChapterOffset() == 0 && title != null) canvas.drawText(title, theme().startX, theme().startY + theme().titlePaint.getTextSize(), theme().titlePaint);
        for (int i = 0; i < page.getLineCount(); i++) {
            TextLine line = page.getLine(i);
            if (line == null) continue;
            for (PageElement element : line.getElements()) {
                if (element != null) element.draw(canvas, theme().textPaint);
            }
        }
        if (page.hasBookmark()) {
            int margin = settings.getMargin();
            canvas.drawRect(getWidth() - 3 * margin, 0, getWidth() - 2 * margin, 2 * margin, markPaint);
        }
        return bitmap;
    }

    /** Draws the shown page and its neighbours (the page model keeps the page before as "next" and the one after as "prev"). */
    private void renderPages() {
        if (!laidOut) return;
        curPage = render(controller().getCurrentPosition());
        prevPage = render(controller().getNextPosition());
        nextPage = render(controller().getPrevPosition());
        animation.setBitmaps(prevPage, curPage, nextPage);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (curPage == null && laidOut) renderPages();
        if (curPage == null) {
            if (background != null) canvas.drawBitmap(BitmapUtil.scaleBitmap(background, getWidth(), getHeight()), 0, 0, null);
            else canvas.drawColor(settings.getBgColor());
            return;
        }
        if (flipping) animation.drawFrame(canvas, prevPage == null ? curPage : prevPage, curPage, nextPage == null ? curPage : nextPage);
        else canvas.drawBitmap(curPage, 0, 0, null);
    }

    public void drawFrame() { postInvalidate(); }

    public void release() {
        laidOut = false;
        curPage = prevPage = nextPage = null;
    }

    /** The chapter number now shown, or null before a chapter is open. */
    public String getChapterNum() {
        if (book == null) return null;
        PageInfo page = laidOut ? controller().getCurrentPosition() : null;
        return page == null ? book.getChapterNum() : String.valueOf(page.getChapterInfo().getChapterNum());
    }

    /** Character offset of the page now shown in its chapter, -1 before a chapter is open. */
    public int getCurrentPage() {
        if (book == null) return -1;
        PageInfo page = laidOut ? controller().getCurrentPosition() : null;
        return page == null ? pendingOffset : page.getChapterInfo().getChapterOffset();
    }

    /** The page now shown, as the page model laid it out; null before a chapter is laid out. */
    public PageInfo getPage() { return laidOut ? controller().getCurrentPosition() : null; }

    /** Turns one page, moving to the next or previous chapter at a chapter's end. */
    public void turnPage(boolean forward) { turn(forward); }

    private void turn(boolean forward) {
        if (book == null || !laidOut || flipping) return;
        PageInfo target = forward ? controller().getPrevPosition() : controller().getNextPosition();
        // The page model's cover (chapter 0) is no page of this reader: the first chapter's first page is the book's first.
        if (target == null || target.getChapterInfo().getChapterNum() == 0) {
            if (forward) activity.goNextChapter();
            else activity.goPrevChapter(true);
            return;
        }
        flipping = true;
        forwardFlip = forward;
        if (!animated) { finishFlip(true); return; }
        float x = forward ? getWidth() - 1 : 1, y = getHeight() - 1;
        animation.onFlipComplete(forward);
        animation.onTouchDown(x, y);
        animation.onTouchUp(x, y);
    }

    /** The animation ended: a completed flip moves the page model on, and the pages are drawn again. */
    private void finishFlip(boolean done) {
        if (!flipping) return;
        boolean forward = forwardFlip;
        flipping = false;
        if (done) {
            try {
                if (forward) controller().nextPage();
                else controller().prevPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PageInfo page = controller().getCurrentPosition();
            if (page != null && book != null && page.getChapterInfo().getChapterNum() > 0) {
                book.setChapterNum(String.valueOf(page.getChapterInfo().getChapterNum()));
            }
        }
        renderPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                float dx = event.getX() - downX;
                if (activity.isPopupShowing()) activity.toggleMenus();
                else if (Math.abs(dx) > getWidth() / 8f) turn(dx < 0);
                else if (downX > getWidth() / 3f && downX < getWidth() * 2 / 3f) activity.toggleMenus();
                else turn(downX >= getWidth() * 2 / 3f);
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && activity.getBookSettings().isFilpVolume()) {
            if (down) turn(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!down) {
                if (activity.isPopupShowing()) { activity.dismissPopup(); activity.dismissMenus(); }
                else activity.readerMenu.exitReader();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!down) activity.toggleMenus();
            return true;
        }
        return false;
    }

    /** Bookmarks may have changed elsewhere (the bookmark list): the shown pages check theirs again. */
    public void loadBookmarks() {
        if (!laidOut) return;
        for (PageInfo page : new PageInfo[]{controller().getCurrentPosition(), controller().getNextPosition(), controller().getPrevPosition()}) {
            if (page != null) page.checkCache();
        }
        renderPages();
    }

    /** Marks the page now shown through the page model (kept in the bookmark table that the bookmark list reads). */
    public void addBookmark(BookInfo book) {
        if (this.book == null || !laidOut) return;
        controller().setBookmark(false);
        renderPages();
    }
}
