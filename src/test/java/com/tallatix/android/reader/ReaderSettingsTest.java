package com.tallatix.android.reader;

import static com.tallatix.android.reader.Reading.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.host.Start;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.setting.BookSettingActivity;
import com.tallatix.android.ui.view.setting.BookSettingFontActivity;
import com.tallatix.android.ui.widget.ProgressButton;
import com.tallatix.android.ui.widget.TDCheckableImageView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The reading settings and the font screen, opened by touching the reader's menu (ReaderMenu) as a user does, act on
 * the running reader; its contents and bookmarks list every entry and jump within the running reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.Services.class)
public class ReaderSettingsTest {

    @Rule
    public final TestRule animations = Reading.realViewAnimations();

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The reading settings, opened from the menu's 排版 popup (更多设置): the choices touched, then back to the page. */
    private static void settings(BookActivity reader, int... choices) throws Exception {
        Reading.menu(reader);
        Reading.touch("排版");
        Reading.touch("更多设置");
        BookSettingActivity screen = Reading.next(reader, BookSettingActivity.class).get();
        for (int choice : choices) Reading.touch(screen.findViewById(choice));
        screen.onBackPressed();
        assertTrue(Screens.await(() -> page(reader) != null, 60000));
    }

    /** Taps on the page's right until the reader shows chapter. */
    private static void readInto(BookActivity reader, int chapter) throws Exception {
        View pageView = Reading.pageView(reader);
        for (int i = 0; i < 10 && page(reader).getChapterInfo().getChapterNum() < chapter; i++) {
            String shown = Reading.text(reader);
            Reading.tapAt(pageView, pageView.getWidth() - 5, pageView.getHeight() / 2f);
            assertTrue(Screens.await(() -> page(reader) != null && !Reading.text(reader).equals(shown), 60000));
        }
        assertEquals(chapter, page(reader).getChapterInfo().getChapterNum());
    }

    private static boolean fullScreen(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A volume key turns the page only while 音量键翻页 is on. */
    private static void volumeKeyTurns(BookActivity reader, boolean turns) throws Exception {
        String shown = Reading.text(reader);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) reader.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("the volume key turns a page: " + turns, turns, Screens.await(() -> page(reader) != null && !Reading.text(reader).equals(shown), 3000));
    }

    /** 显示状态栏 acts on the window; 不预读 fetches no chapter ahead; 5章 fetches the chapters ahead, and with 自动购买下一章 the backend buys a paid one as it is fetched; 音量键翻页 switched off and on. */
    @Test
    public void chapterCacheAndAutoBuyActInTheRunningReader() throws Exception {
        Activity main = Reading.main();
        for (int n = 2; n <= 5; n++) new File(FileUtil.chapterPath("1001", String.valueOf(n), ".TDZ")).delete();
        Backend.start().setBalance(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), 20, 0);
        BookActivity reader = Reading.open(main, 1);
        assertTrue("the free chapters after it are fetched ahead", Screens.await(() -> FileUtil.isChapterDownloaded(reader, "1001", "3"), 60000));

        boolean fullScreen = fullScreen(reader);
        settings(reader, R.id.chapter_cache_radio_0, R.id.toggle_volume_flip, R.id.toggle_show_status_bar);
        assertNotEquals("显示状态栏 shows or hides the status bar", fullScreen, fullScreen(reader));
        volumeKeyTurns(reader, false);
        new File(FileUtil.chapterPath("1001", "3", ".TDZ")).delete();
        readInto(reader, 2);
        assertFalse("no chapter fetched ahead", Screens.await(() -> FileUtil.isChapterDownloaded(reader, "1001", "3"), 3000));

        settings(reader, R.id.chapter_cache_radio_1, R.id.toggle_auto_buy_next, R.id.toggle_volume_flip);
        volumeKeyTurns(reader, true);
        readInto(reader, 3);
        // Chapter 4 costs 12: bought as it is fetched ahead, it opens without asking.
        assertTrue("the paid chapter is bought ahead", Screens.await(() -> FileUtil.isChapterDownloaded(reader, "1001", "4"), 60000));
        readInto(reader, 4);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && Screens.find(d.getWindow().getDecorView(), "订阅本章") != null);
        assertTrue(ReaderPaidTest.balance(main), ReaderPaidTest.balance(main).contains("\"tadou\":8"));
    }

    /** 恢复默认 after 音量键翻页 off, 显示状态栏 off, 左手翻页 on and 10分钟: the screen shows the defaults, and back on the page the reader and the kept settings hold them (the volume key turns a page). */
    @Test
    public void resetSettingsHoldInTheReader() throws Exception {
        BookActivity reader = Reading.open(Reading.main(), 1);
        Reading.menu(reader);
        Reading.touch("排版");
        Reading.touch("更多设置");
        BookSettingActivity screen = Reading.next(reader, BookSettingActivity.class).get();
        TDCheckableImageView volume = screen.findViewById(R.id.toggle_volume_flip);
        TDCheckableImageView statusBar = screen.findViewById(R.id.toggle_show_status_bar);
        TDCheckableImageView leftHand = screen.findViewById(R.id.toggle_flip_mode);
        for (View choice : new View[]{volume, statusBar, leftHand, screen.findViewById(R.id.screen_off_time_radio_2)}) Reading.touch(choice);
        assertEquals(10, PreferenceHelper.loadBookSettings().getKeepScreenOnTime());

        Reading.touch(screen.findViewById(R.id.button_reset_setting));
        assertTrue("音量键翻页 on", volume.isChecked());
        assertEquals("显示状态栏", PreferenceHelper.DEFAULT_SHOW_STATUS_BAR, statusBar.isChecked());
        assertFalse("左手翻页 off", leftHand.isChecked());
        screen.onBackPressed();
        assertTrue(Screens.await(() -> page(reader) != null, 60000));
        for (BookSettingInfo kept : new BookSettingInfo[]{reader.getBookSettings(), PreferenceHelper.loadBookSettings()}) {
            assertTrue(kept.isFilpVolume());
            assertEquals(PreferenceHelper.DEFAULT_SHOW_STATUS_BAR, kept.isStatebar());
            assertFalse(kept.isLeftFlipPageMode());
            assertEquals(5, kept.getKeepScreenOnTime());
        }
        volumeKeyTurns(reader, true);
    }

    /** A font listed by the backend, downloaded (its package from the backend) and chosen on the font screen that the menu's font item opens, draws the page when the reader shows again. */
    @Test
    public void chosenFontDrawsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        BookActivity reader = Reading.open(Reading.main(), 1);
        assertSame(Typeface.SANS_SERIF, reader.getThemeHelper().textPaint.getTypeface());
        Reading.menu(reader);
        Reading.touch("排版");
        Reading.touch("系统字体");
        ActivityController<BookSettingFontActivity> fonts = Reading.next(reader, BookSettingFontActivity.class);
        ListView list = fonts.get().findViewById(R.id.font_list_view);
        assertTrue(Screens.await(() -> list.getChildCount() == list.getHeaderViewsCount() + 3, 60000));
        int position = 0;
        while (!"圆体".equals(FontDownloadManager.getInstance().getModel(position).getName())) position++;
        int row = list.getHeaderViewsCount() + position;
        // 楷体, not bought, shows its price (SettingFontModel.STATE_CHARGE).
        int paid = 0;
        while (!"楷体".equals(FontDownloadManager.getInstance().getModel(paid).getName())) paid++;
        assertEquals("100", ((TextView) list.getChildAt(list.getHeaderViewsCount() + paid).findViewById(R.id.price)).getText().toString());
        // Its button downloads it, then (showing 使用) uses it.
        ProgressButton button = list.getChildAt(row).findViewById(R.id.task_action_btn);
        Reading.touch(button);
        assertTrue("downloaded", Screens.await(() -> "使用".equals(button.getText()), 60000));
        Reading.touch(button);
        fonts.get().onBackPressed();
        fonts.pause().stop();
        assertTrue("laid out again", Screens.await(() -> page(reader) != null, 60000));
        assertEquals(FontDownloadManager.getInstance().getModel(position).getHashFontName(), reader.getBookSettings().getFontStyle());
        assertNotSame(Typeface.SANS_SERIF, reader.getThemeHelper().textPaint.getTypeface());
    }

    /** The running reader takes a jump from its contents or bookmarks (its launch mode hands the start to it). */
    @Test
    public void contentsAndBookmarksJumpInTheRunningReader() throws Exception {
        Activity main = Reading.main();
        ActivityDialogs.openBookReaderAt(main, "1001", 1, "", 0, -1);
        ActivityController<BookActivity> running = Reading.readerController(main);
        BookActivity reader = running.get();
        ((BookView) Reading.pageView(reader)).addBookmark(null);

        // The contents, from the menu's 目录: every chapter has its row on the screen.
        Reading.menu(reader);
        Reading.touch("目录");
        MyDirMarkActivity contents = Reading.next(reader, MyDirMarkActivity.class).get();
        ListView chapters = contents.findViewById(R.id.dirfragment_layout_lv);
        assertTrue(Screens.await(() -> chapters.getChildCount() == 5, 60000));
        Reading.touch(Screens.find(chapters, "第二章 会说话的罗盘"));
        handOn(contents, running);
        assertTrue("jumped to chapter 2", Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 2, 60000));
        assertTrue(contents.isFinishing());

        // The bookmarks: the second page of the same list.
        Reading.menu(reader);
        Reading.touch("目录");
        MyDirMarkActivity marks = Reading.next(reader, MyDirMarkActivity.class).get();
        ((ViewPager) marks.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1, false);
        View markList = marks.findViewById(R.id.markfragment_layout_lv);
        assertTrue(Screens.await(() -> Screens.find(markList, "第一章 观星台") != null, 60000));
        Reading.touch(Screens.find(markList, "第一章 观星台"));
        handOn(marks, running);
        assertTrue("jumped to the bookmark", Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 1, 60000));
        assertSame(reader, BookActivity.getInstance());
    }

    /** 目录's 倒序 lists the last chapter first, and the contents left and opened again keep that order. */
    @Test
    public void contentsKeepTheirOrder() throws Exception {
        BookActivity reader = Reading.open(Reading.main(), 1);
        ActivityController<MyDirMarkActivity> contents = contents(reader);
        Reading.touch(Screens.find(contents.get().getWindow().getDecorView(), "倒序"));
        assertTrue("the last chapter first", Screens.await(() -> "第五章 守门人".equals(firstChapter(contents.get())), 60000));
        // 返回's word, under its picture: back to the reader
        Reading.touch(Screens.word(contents.get().getWindow().getDecorView(), "返回"));
        assertTrue(contents.get().isFinishing());
        contents.pause().stop().destroy();

        ActivityController<MyDirMarkActivity> again = contents(reader);
        assertEquals("第五章 守门人", firstChapter(again.get()));
        assertEquals("正序", ((TextView) again.get().findViewById(R.id.mydirectorymark_title_order)).getText().toString());
    }

    /** The contents, opened from the menu's 目录, with every chapter listed. */
    private static ActivityController<MyDirMarkActivity> contents(BookActivity reader) throws Exception {
        Reading.menu(reader);
        Reading.touch("目录");
        ActivityController<MyDirMarkActivity> contents = Reading.next(reader, MyDirMarkActivity.class);
        ListView chapters = contents.get().findViewById(R.id.dirfragment_layout_lv);
        assertTrue(Screens.await(() -> chapters.getChildCount() == 5, 60000));
        return contents;
    }

    /** The chapter in the contents' first row. */
    private static String firstChapter(MyDirMarkActivity contents) {
        ListView chapters = contents.findViewById(R.id.dirfragment_layout_lv);
        View first = chapters.getChildAt(0);
        return first == null ? null : ((TextView) first.findViewById(R.id.bookdirectory_adapter_tv_content)).getText().toString();
    }

    /** The reader's start that from made, handed by Android to the running reader, as the reader's launch mode says. */
    private static void handOn(Activity from, ActivityController<BookActivity> running) throws Exception {
        Intent next = Screens.nextStarted(from, 60000);
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        running.newIntent(next);
    }
}
