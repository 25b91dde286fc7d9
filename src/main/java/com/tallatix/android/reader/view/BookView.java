package com.tallatix.android.reader.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/** Page view of the classic reader: lays a chapter file out in pages and turns them on taps and keys. */
public class BookView extends View {
    public boolean isDragging;
    private final BookActivity activity;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ReadSettings settings;
    private Bitmap background;
    private BookInfo book;
    private String text;
    private StaticLayout layout;
    private final List<Integer> pageLines = new ArrayList<>();
    private int page = -1, pendingOffset;
    private boolean openAtEnd;
    private Set<String> bookmarks = new HashSet<>();
    private float downX;

    public BookView(BookActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        markPaint.setColor(Color.RED);
        applySettings(false);
        loadBookmarks();
    }

    /** Reads the chapter file: a .TDZ is a 32-byte header and gzip of UTF-16LE text, anything else UTF-8. */
    static String readChapter(String path) throws Exception {
        try (InputStream raw = new FileInputStream(path)) {
            boolean tdz = path.toUpperCase().endsWith(".TDZ");
            if (tdz && raw.skip(32) != 32) return "";
            InputStream in = tdz ? new GZIPInputStream(raw) : raw;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), tdz ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_8);
        }
    }

    public void openBook(BookInfo book, boolean fromUserAction) {
        this.book = book;
        try {
            text = book.getChapterFilePath() == null ? "" : readChapter(book.getChapterFilePath());
        } catch (Exception e) {
            text = "";
        }
        pendingOffset = book.getOffset();
        openAtEnd = fromUserAction;
        layout = null;
        BookActivity.loading = false;
        drawFrame();
    }

    public void applySettings(boolean relayout) {
        settings = FileUtil.getReadSettings(getContext());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.getFontSize(), getResources().getDisplayMetrics()));
        paint.setColor(settings.getFontColor());
        String font = settings.getFontPath();
        paint.setTypeface(font != null && !font.isEmpty() && new java.io.File(font).isFile() ? Typeface.createFromFile(font) : Typeface.SANS_SERIF);
        String bg = settings.getBgPath();
        background = bg != null && !bg.isEmpty() ? BitmapUtil.loadBitmap(getContext(), bg) : null;
        if (relayout && layout != null) {
            pendingOffset = getCurrentPage();
            layout = null;
        }
    }

    private void paginate(int width, int height) {
        int margin = settings.getMargin();
        layout = new StaticLayout(text == null ? "" : text, paint, Math.max(1, width - 2 * margin), Layout.Alignment.ALIGN_NORMAL,
                1f, settings.getLineSpace(), false);
        pageLines.clear();
        int usable = height - 2 * margin;
        for (int line = 0; line < layout.getLineCount(); ) {
            pageLines.add(line);
            int top = layout.getLineTop(line);
            while (line < layout.getLineCount() && layout.getLineBottom(line) - top <= usable) line++;
            if (pageLines.get(pageLines.size() - 1) == line) line++;
        }
        if (pageLines.isEmpty()) pageLines.add(0);
        page = openAtEnd ? pageLines.size() - 1 : pageOf(pendingOffset);
        openAtEnd = false;
    }

    private int pageOf(int offset) {
        int line = layout.getLineForOffset(Math.max(0, Math.min(offset, layout.getText().length())));
        int p = 0;
        while (p + 1 < pageLines.size() && pageLines.get(p + 1) <= line) p++;
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) canvas.drawBitmap(BitmapUtil.scaleBitmap(background, getWidth(), getHeight()), 0, 0, null);
        else canvas.drawColor(settings.getBgColor());
        if (book == null || getWidth() == 0) return;
        if (layout == null) paginate(getWidth(), getHeight());
        int first = pageLines.get(page), end = page + 1 < pageLines.size() ? pageLines.get(page + 1) : layout.getLineCount();
        int margin = settings.getMargin();
        canvas.save();
        canvas.translate(margin, margin - layout.getLineTop(first));
        canvas.clipRect(0, layout.getLineTop(first), getWidth(), end > first ? layout.getLineBottom(end - 1) : layout.getLineTop(first));
        layout.draw(canvas);
        canvas.restore();
        if (bookmarks.contains(markKey(getCurrentPage()))) canvas.drawRect(getWidth() - 3 * margin, 0, getWidth() - 2 * margin, 2 * margin, markPaint);
    }

    public void drawFrame() { postInvalidate(); }

    public void release() {
        layout = null;
        text = null;
    }

    /** The chapter number now shown, or null before a chapter is open. */
    public String getChapterName() { return book == null ? null : book.getChapterNum(); }

    /** Character offset of the page now shown in its chapter, -1 before a chapter is open. */
    public int getCurrentPage() {
        if (book == null) return -1;
        if (layout == null || page < 0) return pendingOffset;
        return layout.getLineStart(pageLines.get(page));
    }

    /** Turns one page, moving to the next or previous chapter at a chapter's end. */
    public void turnPage(boolean forward) { turn(forward); }

    private void turn(boolean forward) {
        if (book == null || layout == null) return;
        if (forward && page + 1 < pageLines.size()) page++;
        else if (!forward && page > 0) page--;
        else if (forward) activity.goNextChapter();
        else activity.goPrevChapter(true);
        drawFrame();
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
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && settings.isVolumeKeyFlip()) {
            if (down) turn(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!down) {
                if (activity.isPopupShowing()) { activity.dismissPopup(); activity.dismissMenus(); }
                else { activity.saveReadingProgress(); activity.finishReading(); }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!down) activity.toggleMenus();
            return true;
        }
        return false;
    }

    private SharedPreferences marks() { return getContext().getSharedPreferences("classic_bookmarks", Context.MODE_PRIVATE); }

    private String markKey(int offset) { return book == null ? "" : book.getBookId() + ":" + book.getChapterNum() + ":" + offset; }

    public void loadBookmarks() {
        bookmarks = new HashSet<>(marks().getStringSet("marks", new HashSet<>()));
        drawFrame();
    }

    public void addBookmark(BookInfo book) {
        if (this.book == null) return;
        bookmarks.add(markKey(getCurrentPage()));
        marks().edit().putStringSet("marks", new HashSet<>(bookmarks)).apply();
        drawFrame();
    }
}
