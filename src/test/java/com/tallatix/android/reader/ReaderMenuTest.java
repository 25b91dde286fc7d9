package com.tallatix.android.reader;

import static com.tallatix.android.reader.Reading.page;
import static com.tallatix.android.reader.Reading.tap;
import static com.tallatix.android.reader.Reading.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.tallatix.android.R;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.BookActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/** The reader's menu: its settings redraw the page and are kept; bookmarks are added, listed, jumped to and removed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest {

    /** As on a device, a view animation goes on only while drawn: the reading guide's waves repeat without end. */
    @Before
    public void realViewAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void closeScreens() {
        ShadowView.setUseRealViewAnimations(false);
        Screens.closeAll();
    }

    private static BookActivity open(Activity from, int chapter) throws Exception {
        ActivityDialogs.openBookReaderAt(from, "1001", chapter, "", 0, -1);
        return Reading.reader(from);
    }

    /** Taps the middle of the page, unless the menu bars show already: they show (the first time under the reading guide, closed by touching it, as a user does). */
    private static void menu(BookActivity reader) throws Exception {
        if (Reading.shows("字号")) return;
        View page = Reading.pageView(reader);
        tapMiddle(page);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (guide instanceof BookActivity2 && guide.isShowing()) {
            tapMiddle(guide.getContentView().findViewById(R.id.read_guide_middle));
            tapMiddle(page);
        }
        assertTrue("menu shows", Screens.await(() -> Reading.shows("字号"), 3000));
    }

    /** A finger's tap on the middle of view. */
    private static void tapMiddle(View view) {
        Reading.tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The first time the menu shows, the reading guide (BookActivity2) covers it; touching it hides both; it shows once. */
    @Test
    public void theReadingGuideCoversTheFirstMenuOnly() throws Exception {
        BookActivity reader = open(Reading.main(), 1);
        View page = Reading.pageView(reader);
        tapMiddle(page);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide instanceof BookActivity2 && guide.isShowing() && reader.isPopupShowing());
        tapMiddle(guide.getContentView().findViewById(R.id.read_guide_middle));
        assertFalse(guide.isShowing() || reader.isPopupShowing());

        tapMiddle(page);
        assertTrue(Screens.await(reader::isPopupShowing, 3000));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BookActivity2);
    }

    private static MyDirMarkActivity list(BookActivity reader) throws Exception {
        Intent next = Screens.nextStarted(reader, 5000);
        assertNotNull(next);
        return Screens.track(Robolectric.buildActivity(MyDirMarkActivity.class, next)).setup().get();
    }

    @Test
    public void menuChangesRedrawThePageAndAreKept() throws Exception {
        Activity main = Reading.main();
        BookActivity reader = open(main, 1);
        int size = FileUtil.getReadSettings(reader).getFontSize();

        menu(reader);
        tap("字号");
        tap("增大");
        assertEquals(size + 2, FileUtil.getReadSettings(reader).getFontSize());
        assertTrue("laid out in the larger font", Screens.await(() -> page(reader) != null && reader.getThemeHelper().fontPixelSize == AppUtils.dpToPx(size + 2), 10000));

        tap("夜间");
        ReadSettings night = FileUtil.getReadSettings(reader);
        assertEquals(1, night.getTheme());
        assertTrue("drawn in the night colours", Screens.await(() -> page(reader) != null && reader.getThemeHelper().bgColor == night.getBgColor()
                && reader.getThemeHelper().textPaint.getColor() == night.getFontColor(), 10000));

        tap("亮度");
        int brightness = FileUtil.getReadSettings(reader).getBrightness();
        tap("增大");
        assertEquals(brightness + 5, FileUtil.getReadSettings(reader).getBrightness());
        assertEquals((brightness + 5) / 100f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        // The settings panel: line spacing and the status bar, applied when it closes.
        tap("更多");
        tap("阅读设置");
        float spacing = reader.getThemeHelper().lineSpacingExtra;
        boolean statusBar = FileUtil.getReadSettings(reader).isFullScreen();
        View panel = Reading.windows().get(Reading.windows().size() - 1);
        SeekBar lineSpace = panel.findViewById(R.id.setting_layout_linespace_seekbar);
        lineSpace.setProgress(lineSpace.getMax());
        panel.findViewById(R.id.setting_layout_button_fullscreen).performClick();
        tap("完成");
        assertTrue("laid out with the wider line spacing", Screens.await(() -> page(reader) != null && reader.getThemeHelper().lineSpacingExtra > spacing, 10000));
        assertEquals(!statusBar, FileUtil.getReadSettings(reader).isFullScreen());
        // The window shows the status bar while the setting is on.
        assertEquals(!statusBar, (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);

        // Jump: to a share of the book (60%: its third of five chapters), then to a chapter of the contents.
        menu(reader);
        tap("进度");
        ((SeekBar) Reading.windows().get(Reading.windows().size() - 1).findViewById(R.id.dialog_jump_seekbar)).setProgress(6000);
        tap("确定");
        assertTrue("jumped to chapter 3", Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 3, 10000));
        assertTrue(text(reader), text(reader).startsWith("星门在山谷"));

        menu(reader);
        tap("目录");
        MyDirMarkActivity contents = list(reader);
        android.widget.ListView chapters = contents.findViewById(R.id.dirfragment_layout_lv);
        assertTrue("the contents come from the backend", Screens.await(() -> chapters.getCount() == 5, 10000));
        chapters.setSelection(1);
        assertTrue(Screens.await(() -> Screens.find(contents.getWindow().getDecorView(), "第二章 会说话的罗盘") != null, 3000));
        Reading.tap(contents.getWindow().getDecorView(), "第二章 会说话的罗盘");
        BookActivity second = Reading.reader(contents);
        assertEquals(2, page(second).getChapterInfo().getChapterNum());
        assertTrue(text(second), text(second).startsWith("“你终于来了"));

        // Kept for the next opening.
        Screens.closeAll();
        BookActivity again = open(main, 2);
        assertEquals(AppUtils.dpToPx(size + 2), again.getThemeHelper().fontPixelSize);
        assertEquals(night.getBgColor(), again.getThemeHelper().bgColor);
        assertTrue(again.getThemeHelper().lineSpacingExtra > spacing);
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndRemoved() throws Exception {
        Activity main = Reading.main();
        BookActivity reader = open(main, 2);
        menu(reader);
        tap("添加书签");
        assertEquals(1, new BookMarkDao().queryByBookId("1001").size());
        assertTrue("the page shows its mark", page(reader).hasBookmark());

        // The list, from a page of another chapter.
        Screens.closeAll();
        reader = open(main, 1);
        menu(reader);
        tap("书签");
        MyDirMarkActivity list = list(reader);
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1);
        View marks = list.findViewById(R.id.markfragment_layout_lv);
        assertTrue("the bookmark is listed", Screens.await(() -> Screens.find(marks, "第二章 会说话的罗盘") != null, 5000));
        Reading.tapRow(marks, "第二章 会说话的罗盘");
        BookActivity marked = Reading.reader(list);
        assertEquals(2, page(marked).getChapterInfo().getChapterNum());
        assertTrue(text(marked), text(marked).startsWith("“你终于来了"));

        // Removed from the list with a long press.
        menu(marked);
        tap("书签");
        MyDirMarkActivity again = list(marked);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1);
        View row = Screens.find(again.findViewById(R.id.markfragment_layout_lv), "第二章 会说话的罗盘");
        assertNotNull(row);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) row.getParent();
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        tap("删除");
        assertTrue("removed", Screens.await(() -> new BookMarkDao().queryByBookId("1001").isEmpty(), 3000));
    }
}
