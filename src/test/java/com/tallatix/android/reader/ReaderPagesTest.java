package com.tallatix.android.reader;

import static com.tallatix.android.reader.Reading.page;
import static com.tallatix.android.reader.Reading.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.GuidePageActivity;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.setting.BookSettingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader opens a book's chapter at an offset, lays it out in pages and turns them, into the next chapter too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPagesTest {

    @Rule
    public final TestRule animations = Reading.realViewAnimations();

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The route of a chapter and an offset: the chapter comes from the backend, and the page shown starts at the offset. */
    @Test
    public void opensAChapterAtAnOffset() throws Exception {
        Activity main = Reading.main();
        // Chapter 2 of 星河旅人, from its second paragraph (offset 20).
        ActivityDialogs.openBookReaderAt(main, "1001", 2, "", 20, -1);
        BookActivity reader = Reading.reader(main);
        assertNotNull("downloaded", FileUtil.getExistingPath(FileUtil.chapterPath("1001", "2", ".TDZ")));
        assertEquals(2, page(reader).getChapterInfo().getChapterNum());
        // The page holds the chapter's text from the offset on, not what comes before it.
        assertTrue(text(reader), text(reader).contains("沈舟吓了一跳") && !text(reader).contains("你终于来了"));

        // Back before the offset, then back into chapter 1 (not yet on the device): its last page.
        View pageView = Reading.pageView(reader);
        for (int i = 0; i < 5 && page(reader).getChapterInfo().getChapterNum() == 2; i++) {
            String shown = text(reader);
            Reading.tapAt(pageView, 5, pageView.getHeight() / 2f);
            assertTrue(Screens.await(() -> page(reader) != null && !text(reader).equals(shown), 60000));
        }
        assertEquals(1, page(reader).getChapterInfo().getChapterNum());
        assertTrue(text(reader), text(reader).endsWith("泛着微光的罗盘。"));
    }

    /** Auto flip into a paid chapter asks to buy it once, however long the question waits; buying closes it. */
    @Test
    public void aPaidChapterAsksOnceAndTheQuestionClosesWhenBought() throws Exception {
        Activity main = Reading.main();
        Backend.start().setBalance(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), 20, 0);
        BookActivity reader = Reading.open(main, 3);
        Reading.menu(reader);
        Reading.touch("排版");
        Reading.touch("自动翻页");
        assertTrue("auto flip reaches chapter 4, which costs 12", Screens.await(() -> asking() == 1, 60000));
        assertFalse("asked once", Screens.await(() -> asking() > 1, 10000));
        Reading.touch("订阅本章");
        assertTrue(Screens.await(() -> Reading.shows("立即阅读"), 60000));
        assertEquals("the question closed", 0, asking());
    }

    /** Past a book's last page the book-end question asks where to go: its 目录 opens the contents, asked again its 退出 leaves the reader. */
    @Test
    public void pastTheBooksEndItsButtonsOpenTheContentsOrLeave() throws Exception {
        Activity main = Reading.main();
        ActivityDialogs.openBookReaderAt(main, "1004", 3, "", 0, -1);
        BookActivity reader = Reading.reader(main);
        View pageView = Reading.pageView(reader);
        for (String button : new String[]{"目录", "退出"}) {
            for (int i = 0; i < 10 && !Reading.shows(button); i++) {
                Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
                Screens.await(() -> Reading.shows(button), 3000);
            }
            Reading.touch(button);
        }
        assertEquals("com.tallatix.android.ui.view.books.MyDirMarkActivity", Screens.nextStarted(reader, 60000).getComponent().getClassName());
        assertTrue(Screens.await(reader::isFinishing, 60000));
    }

    /** Past the last page of a book still being written (机关城, its paid last chapter bought), the backend's 121 shows the book-end question with 保存阅读进度. */
    @Test
    public void pastASerialBooksLastChapterTheEndAsksToSaveProgress() throws Exception {
        Activity main = Reading.main();
        Backend.start().setBalance(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), 20, 0);
        BookActivity reader = ReaderPaidTest.openReader(main, "1006", 4).get();
        Reading.touch(ReaderPaidTest.awaitDialog("订阅本章").getWindow().getDecorView().findViewById(R.id.dialog_subscribe_layout_button_subscribe));
        Reading.touch(ReaderPaidTest.awaitDialog("立即阅读").getWindow().getDecorView().findViewById(R.id.dialog_zone_subscribe_button));
        assertTrue(Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 4, 60000));
        View pageView = Reading.pageView(reader);
        String end = "您已经阅读完本书最新章节！\n赶快发表书评，鼓励作者加速更新！";
        for (int i = 0; i < 10 && !Reading.shows(end); i++) {
            Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
            Screens.await(() -> Reading.shows(end), 3000);
        }
        assertTrue(Reading.shows(end) && Reading.shows("保存阅读进度"));
    }

    /** The subscribe dialogs showing. */
    private static int asking() {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && Screens.find(d.getWindow().getDecorView(), "订阅本章") != null) shown++;
        return shown;
    }

    /** First start through the guide to the shelf, whose preset book opens in the reader at its first chapter; turned into the next, left and touched again, at the page left. */
    @Test
    public void opensAPresetBookFromTheShelf() throws Exception {
        Backend.start();
        Activity loading = Screens.track(Robolectric.buildActivity(LoadingActivity.class)).setup().get();
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60000));
        Reading.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        Intent guide = Screens.nextStarted(loading, 60000);
        Activity guidePage = Screens.track(Robolectric.buildActivity(GuidePageActivity.class, guide)).setup().get();
        for (String choice : new String[]{"女生", "网络小说", "开始阅读"}) {
            assertTrue(Screens.await(() -> Screens.find(guidePage.getWindow().getDecorView(), choice) != null, 60000));
            Reading.tap(guidePage.getWindow().getDecorView(), choice);
        }
        Intent next = Screens.nextStarted(guidePage, 60000);
        Activity main = Screens.track(Robolectric.buildActivity(TDMainActivity.class, next)).setup().get();
        Reading.tap(main.getWindow().getDecorView(), "书架");
        View shelf = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_bookshelf").getView();
        assertTrue(Screens.await(() -> Screens.find(shelf, "长安花事") != null, 60000));
        // The shelf's one-time tip closes on a tap.
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing() && tip.findViewById(R.id.root_view) != null) tip.findViewById(R.id.root_view).performClick();
        Reading.tap(shelf, "长安花事");
        ActivityController<BookActivity> opened = Reading.readerController(main);
        BookActivity reader = opened.get();
        assertEquals(1, page(reader).getChapterInfo().getChapterNum());
        assertTrue(text(reader), text(reader).startsWith("城南绣坊"));

        View pageView = Reading.pageView(reader);
        Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
        assertTrue(Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 2, 60000));
        String left = text(reader);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.await(reader::isFinishing, 60000));
        opened.pause().stop().destroy();
        Reading.tap(shelf, "长安花事");
        BookActivity again = Reading.reader(main);
        assertEquals(2, page(again).getChapterInfo().getChapterNum());
        assertEquals(left, text(again));
    }

    /** With each flip mode of the reading settings (curl, slide, scroll, none) a tap on the right turns forward (with no effect: at once), on the left back, and past the chapter's end into the next. */
    @Test
    public void turnsPagesWithEachFlipModeOfTheSettings() throws Exception {
        Activity main = Reading.main();
        ReadSettings settings = FileUtil.getReadSettings(main);
        settings.setFontSize(36);
        FileUtil.saveReadSettings(main, settings);
        for (String mode : new String[]{"仿真", "平移", "上下滚动", "无效果"}) {
            ActivityDialogs.openBookReaderAt(main, "1001", 1, "", 0, -1);
            ActivityController<BookActivity> opened = Reading.readerController(main);
            BookActivity reader = opened.get();
            // The reading settings, from the menu's 排版 popup (更多设置).
            Reading.menu(reader);
            Reading.touch("排版");
            Reading.touch("更多设置");
            ActivityController<BookSettingActivity> screen = Reading.next(reader, BookSettingActivity.class);
            Reading.touch(Screens.find(screen.get().getWindow().getDecorView(), mode));
            screen.get().onBackPressed();
            assertTrue(Screens.await(() -> page(reader) != null, 60000));
            View pageView = Reading.pageView(reader);
            String first = text(reader);
            assertTrue(first, first.startsWith("夜色很深"));

            Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
            if (mode.equals("无效果")) assertNotEquals("turned at once", first, text(reader));
            assertTrue("mode " + mode + " turns forward", Screens.await(() -> page(reader) != null && !text(reader).equals(first), 60000));
            assertEquals(1, page(reader).getChapterInfo().getChapterNum());
            assertTrue(text(reader), "夜色很深，观星台上只剩风声。沈舟拨开尘土，看见一枚泛着微光的罗盘。".contains(text(reader)));

            Reading.tapAt(pageView, 5, pageView.getHeight() / 2f);
            assertTrue("mode " + mode + " turns back", Screens.await(() -> page(reader) != null && text(reader).equals(first), 60000));

            for (int i = 0; i < 10 && page(reader).getChapterInfo().getChapterNum() == 1; i++) {
                String shown = text(reader);
                Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
                assertTrue(mode + " turns on", Screens.await(() -> page(reader) != null && !text(reader).equals(shown), 60000));
            }
            assertEquals("mode " + mode + " goes on into chapter 2", 2, page(reader).getChapterInfo().getChapterNum());
            assertTrue(text(reader), text(reader).startsWith("“你终于来了"));
            // Both closed, the main screen (whose closing would close every screen) staying open.
            for (ActivityController<?> closed : new ActivityController<?>[]{screen, opened}) {
                closed.pause().stop().destroy();
                ActivityStackManager.getInstance().removeActivity(closed.get());
            }
        }
    }
}
