package com.tallatix.android.reader;

import static com.tallatix.android.reader.Reading.menu;
import static com.tallatix.android.reader.Reading.page;
import static com.tallatix.android.reader.Reading.tap;
import static com.tallatix.android.reader.Reading.tapMiddle;
import static com.tallatix.android.reader.Reading.touch;
import static com.tallatix.android.reader.Reading.touchWord;
import static com.tallatix.android.reader.Reading.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ThemeColors;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tallatix.android.ui.theme.dialog.VoteDialog;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.setting.BookSettingActivity;
import com.tallatix.android.ui.view.user.ReadingHistoryActivity;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.ReadingGuidePopup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader's menu (ReaderMenu): its settings redraw the page and are kept; bookmarks; listening; vote, comments, auto flip and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest {

    @Rule
    public final TestRule animations = Reading.realViewAnimations();

    /**
     * Runs after every test, passing or failing, so no reader, popup or dialog from one test is
     * still open when the next begins.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The first time the menu shows, the reading guide (ReadingGuidePopup) covers it; touching it hides both; it shows once. The menu key opens the menu and closes it. */
    @Test
    public void theReadingGuideCoversTheFirstMenuOnly() throws Exception {
        BookActivity reader = Reading.open(Reading.main(), 1);
        View page = Reading.pageView(reader);
        // The first middle tap on the page opens the menu, and the guide popup shows over it as
        // the latest popup.
        tapMiddle(page);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide instanceof ReadingGuidePopup && guide.isShowing() && reader.isPopupShowing());
        // Tapping the guide's middle area must hide the guide and the menu together, leaving no
        // popup over the reader.
        tapMiddle(guide.getContentView().findViewById(R.id.read_guide_middle));
        assertFalse(guide.isShowing() || reader.isPopupShowing());

        key(reader.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
        // Polls because the menu may be shown by work the key only posts to the main looper.
        assertTrue(Screens.await(reader::isPopupShowing, 60000));
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup may now be the menu's own, so this checks only that no guide is both
        // the latest and showing.
        assertFalse("no guide again", latest instanceof ReadingGuidePopup && latest.isShowing());
        // The key goes to the window on top: the menu's.
        key(top(), KeyEvent.KEYCODE_MENU);
        assertFalse(reader.isPopupShowing());
    }

    /** A key pressed and released in window, as the focused window takes it. */
    private static void key(View window, int code) {
        // A down then an up event, as one press; idling the main looper afterwards runs whatever
        // the key posted before the caller checks anything.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) window.dispatchKeyEvent(new KeyEvent(action, code));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MyDirMarkActivity list(BookActivity reader) throws Exception {
        // Waits up to 60 seconds for the intent the reader started, then builds the contents
        // screen from it and tracks it so Screens.closeAll closes it too.
        Intent next = Screens.nextStarted(reader, 60000);
        assertNotNull(next);
        return Screens.track(Robolectric.buildActivity(MyDirMarkActivity.class, next)).setup().get();
    }

    /** The top window (the menu's popups and dialogs over the reader). */
    private static View top() {
        // Reading.windows() lists windows bottom to top, so the last one is the popup or dialog
        // most recently put over the reader.
        return Reading.windows().get(Reading.windows().size() - 1);
    }

    /** A finger's tap at a share of a seek bar's track. */
    private static void slide(SeekBar bar, float share) {
        // The x is the left padding plus share of the padded track. For a bar 500 wide with 20
        // padding on each side, share 0.9 gives 20 + 0.9 × 460 = 434. The y is the bar's vertical
        // middle.
        Reading.tapAt(bar, bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
    }

    @Test
    public void menuChangesRedrawThePageAndAreKept() throws Exception {
        Activity main = Reading.main();
        BookActivity reader = Reading.open(main, 1);
        // Baselines taken before any menu change, to compare against after each step and after
        // reopening.
        int size = FileUtil.getReadSettings(reader).getFontSize();
        float spacing = reader.getThemeHelper().lineSpacingExtra;

        // The font popup: size, line spacing, night, brightness; its settings item opens the settings screen.
        menu(reader);
        touch("排版");
        touchWord("增大");
        // One 增大 touch is expected to raise the font by 2 dp, so the wait ends only once a page is
        // laid out with the pixel size of size + 2.
        assertTrue("laid out in the larger font", Screens.await(() -> page(reader) != null && reader.getThemeHelper().fontPixelSize == AppUtils.dpToPx(size + 2), 60000));
        touchWord("宽松");
        assertTrue("laid out with the wider line spacing", Screens.await(() -> page(reader) != null && reader.getThemeHelper().lineSpacingExtra > spacing, 60000));
        float wide = reader.getThemeHelper().lineSpacingExtra;
        touch("夜间模式");
        // The expected night background is taken from the same colour table the theme reads.
        int night = ThemeColors.READ_BG_COLORS[6][2];
        assertTrue("drawn in the night colours", Screens.await(() -> page(reader) != null && reader.getThemeHelper().bgColor == night, 60000));
        SeekBar light = top().findViewById(R.id.dialog_brightness_layout_sb);
        slide(light, 0.9f);
        // The window brightness is expected to be (progress + 5) / 100. A progress of 85 gives
        // 0.90, matched within 0.01.
        float brightness = (light.getProgress() + 5) / 100f;
        assertEquals(brightness, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        touch("更多设置");
        // The settings item is checked only by the class of the activity the reader starts, not by
        // opening it.
        assertEquals(BookSettingActivity.class.getName(), Screens.nextStarted(reader, 60000).getComponent().getClassName());

        // Progress: the next chapter, then a slide to 60% of the book's five chapters (its third).
        menu(reader);
        touch("进度");
        touch("下一章");
        assertTrue("next chapter", Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 2, 60000));
        menu(reader);
        touch("进度");
        // The seek bar sits in the progress popup now on top. A 0.61 share places the tap just
        // past 60% of its track.
        slide(top().findViewById(R.id.progress_seek_bar), 0.61f);
        assertTrue("jumped to chapter 3", Screens.await(() -> page(reader) != null && page(reader).getChapterInfo().getChapterNum() == 3, 60000));
        // The message passed is the page's text, so a failure shows what was on the page.
        assertTrue(text(reader), text(reader).startsWith("星门在山谷"));

        menu(reader);
        touch("目录");
        MyDirMarkActivity contents = list(reader);
        android.widget.ListView chapters = contents.findViewById(R.id.dirfragment_layout_lv);
        // The contents list fills from the backend asynchronously, so the test waits until all
        // five chapters are in the adapter.
        assertTrue("the contents come from the backend", Screens.await(() -> chapters.getCount() == 5, 60000));
        // Selecting row 1 brings the second chapter's row into the laid-out views, where
        // Screens.find can reach it.
        chapters.setSelection(1);
        assertTrue(Screens.await(() -> Screens.find(contents.getWindow().getDecorView(), "第二章 会说话的罗盘") != null, 60000));
        Reading.tap(contents.getWindow().getDecorView(), "第二章 会说话的罗盘");
        // The reader started by the contents screen, a new BookActivity distinct from the first
        // one.
        BookActivity second = Reading.reader(contents);
        assertEquals(2, page(second).getChapterInfo().getChapterNum());
        assertTrue(text(second), text(second).startsWith("“你终于来了"));

        // Kept for the next opening.
        Screens.closeAll();
        // Every screen is closed first, so the values read from this new reader can only come from
        // stored settings.
        BookActivity again = Reading.open(main, 2);
        assertEquals(AppUtils.dpToPx(size + 2), again.getThemeHelper().fontPixelSize);
        assertEquals(night, again.getThemeHelper().bgColor);
        // A zero delta: the reopened spacing must equal the stored wide value exactly.
        assertEquals(wide, again.getThemeHelper().lineSpacingExtra, 0f);
        assertEquals(brightness, again.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    /** Listening reads the page shown aloud and goes on page after page; a tap on the page pauses it (between two pages too) and opens the speaker's dialog (timer, exit); closing the reader stops it. */
    @Test
    public void listeningReadsPageAfterPageUntilStoppedOrClosed() throws Exception {
        BookActivity reader = Reading.open(Reading.main(), 1);
        String first = text(reader);
        menu(reader);
        touch("听书");
        assertTrue(reader.isSpeaking());
        // Listening turns pages by itself, so the shown text changing is the sign it went past the
        // first page.
        assertTrue("read on to the next page", Screens.await(() -> page(reader) != null && !text(reader).equals(first), 60000));

        SpeechSynthesizer speech = SpeechSynthesizer.getSynthesizer();
        // Waiting for the synthesizer to stop catches the gap between two pages, so the tap below
        // pauses listening there.
        assertTrue("a page read to its end", Screens.await(() -> !speech.isSpeaking(), 60000));
        tapMiddle(Reading.pageView(reader));
        // Three quiet seconds show that the next page was not read after the tap.
        assertFalse("paused: the next page is not read", Screens.await(speech::isSpeaking, 3000));
        touchWord("定时");
        touch("15分钟");
        assertTrue("the speaker's dialog shows the timer", Screens.await(() -> Reading.shows("15:00"), 60000));
        touch("退出听书");
        assertFalse(reader.isSpeaking());
        String stopped = text(reader);
        // A plain three-second wait, so any page turn still pending after stopping would have time
        // to happen.
        Screens.await(() -> false, 3000);
        assertEquals("no page turns once stopped", stopped, text(reader));

        menu(reader);
        touch("听书");
        Screens.closeAll();
        // Once the reader is closed, the synthesizer may be gone or merely silent, and either
        // counts as stopped.
        assertTrue(SpeechSynthesizer.getSynthesizer() == null || !SpeechSynthesizer.getSynthesizer().isSpeaking());
    }

    /** From a book not on the shelf: the vote, batch download, the tip page, the comments (which record the reading history), auto flip, and the exit dialog (the page's back key) that shelves it. */
    @Test
    public void voteCommentsAutoFlipAndExitToTheShelf() throws Exception {
        Activity main = Reading.main();
        BookShelfManager shelf = BookShelfManager.getInstance();
        // The shelf loads asynchronously. Book 1001 is removed once present, so leaving the reader
        // should ask to shelve it.
        assertTrue(Screens.await(() -> shelf.getBookById("1001") != null, 60000));
        shelf.deleteBook(shelf.getBookById("1001"), false);
        BookActivity reader = Reading.open(main, 1);
        menu(reader);
        touchWord("投票");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoteDialog && ShadowDialog.getLatestDialog().isShowing());
        // Backing out of the vote dialog closes it before the next menu item is touched.
        ShadowDialog.getLatestDialog().onBackPressed();
        touchWord("下载");
        assertEquals(BatchDownloadActivity.class.getName(), Screens.nextStarted(reader, 60000).getComponent().getClassName());
        touchWord("打赏");
        // The tip page is recognised only by the url extra naming this book's tip path.
        assertTrue("the book's tip page opens", Screens.nextStarted(reader, 60000).getStringExtra("url").contains("/android/book/1001/tip/"));

        menu(reader);
        touch("短评");
        assertNotNull("the comments open", Screens.nextStarted(reader, 60000));
        // Opening the comments should have recorded the book, so the history screen is opened
        // directly and searched for its title.
        ReadingHistoryActivity history = Screens.open(ReadingHistoryActivity.class);
        assertTrue("in the reading history", Screens.await(() -> Screens.find(history.getWindow().getDecorView(), "星河旅人") != null, 60000));

        String first = text(reader);
        menu(reader);
        touch("排版");
        touch("自动翻页");
        assertTrue("a page turns by itself", Screens.await(() -> !text(reader).equals(first), 60000));

        // The back key on the reader's own window opens the exit dialog, the latest dialog
        // searched below.
        key(reader.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        // the question stands on a card of its own, not over the page
        View question = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "喜欢这本书就加入书架吧");
        // The question's parent view must have a background of its own.
        assertNotNull(((View) question.getParent()).getBackground());
        touch("加入书架");
        // Adding to the shelf also finishes the reader, and the shelf then gets the book back
        // asynchronously.
        assertTrue(reader.isFinishing());
        assertTrue("on the shelf", Screens.await(() -> shelf.getBookById("1001") != null, 60000));
    }

    /** A signed-in user with votes: 投票's 2张 casts two votes for the book, which the dialog opened again shows. */
    @Test
    public void aVoteButtonCastsTheVotesItNames() throws Exception {
        Activity main = Reading.main();
        StandInServer server = Backend.start();
        new ServerApi().getPhoneCaptcha("13800000050", "", "1", false);
        Object[] login = new Object[1];
        new AccountRequest().loginByPhoneCode(main, "13800000050", server.lastCode("13800000050"), "", "1", "", r -> login[0] = r);
        assertTrue("signed in", Screens.await(() -> login[0] != null, 60000));
        int before = bookVotes("1001");
        BookActivity reader = Reading.open(main, 1);
        menu(reader);
        touchWord("投票");
        VoteDialog vote = (VoteDialog) ShadowDialog.getLatestDialog();
        TextView votesLeft = vote.findViewById(R.id.text_vote);
        // Waits until the 2张 button shows and the votes-left text is a plain number, so parseInt
        // below cannot fail.
        assertTrue("the user's votes show", Screens.await(() -> Reading.shows("2张") && votesLeft.getText().toString().matches("\\d+"), 60000));
        int left = Integer.parseInt(votesLeft.getText().toString());
        assertTrue("the user has votes", left >= 2);
        touch("2张");
        // The dialog closing is taken as the vote having gone through, before the backend's total
        // is checked.
        assertTrue("voted", Screens.await(() -> !vote.isShowing(), 60000));
        assertEquals(before + 2, bookVotes("1001"));

        menu(reader);
        touchWord("投票");
        VoteDialog again = (VoteDialog) ShadowDialog.getLatestDialog();
        TextView leftAgain = again.findViewById(R.id.text_vote), total = again.findViewById(R.id.total_number);
        assertTrue("the counts show", Screens.await(() -> leftAgain.getText().toString().matches("\\d+") && total.getText().toString().matches("\\d+"), 60000));
        assertEquals(String.valueOf(left - 2), leftAgain.getText().toString());
        assertEquals(String.valueOf(before + 2), total.getText().toString());
    }

    /** The votes that the stand-in holds for a book. */
    private static int bookVotes(String bookId) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8931/ci/userVote/entrance?bookId=" + bookId).openStream()) {
            // Takes the first "bookTotalNum" digits, so a body containing "bookTotalNum":17 yields
            // 17. The assertTrue fails the test when the field is missing.
            java.util.regex.Matcher total = java.util.regex.Pattern.compile("\"bookTotalNum\":(\\d+)")
                    .matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            assertTrue(total.find());
            return Integer.parseInt(total.group(1));
        }
    }

    /** 排版's five theme swatches each show the page colour that touching it gives, and the five pages differ. */
    @Test
    public void themeSwatchesShowThePageTheyGive() throws Exception {
        BookActivity reader = Reading.open(Reading.main(), 1);
        menu(reader);
        touch("排版");
        java.util.Set<Integer> pages = new java.util.HashSet<>();
        // The five swatches touched here must each give a page colour different from the others.
        for (int id : new int[]{R.id.dialog_theme_layout_ib_0, R.id.dialog_theme_layout_ib_1, R.id.dialog_theme_layout_ib_2,
                R.id.dialog_theme_layout_ib_4, R.id.dialog_theme_layout_ib_5}) {
            View swatch = top().findViewById(id);
            Reading.touch(swatch);
            View pageView = Reading.pageView(reader);
            // Polls until the pixel at (2, 2) of the page matches the book settings' background,
            // i.e. the page was redrawn in the new theme.
            assertTrue("the page is drawn in the chosen theme", Screens.await(() -> page(reader) != null
                    && pixel(pageView, 2, 2) == reader.getBookSettings().getBgColor(), 60000));
            int colour = pixel(pageView, 2, 2);
            // The swatch's centre pixel must equal the page colour. Comparing hex strings makes a
            // failure message show both colours readably.
            assertEquals(Integer.toHexString(colour), Integer.toHexString(pixel(swatch, swatch.getWidth() / 2, swatch.getHeight() / 2)));
            pages.add(colour);
        }
        // A set of five entries means no two swatches gave the same page colour.
        assertEquals("five pages told apart", 5, pages.size());
    }

    /** A theme swatch touched in the menu opened at night brings the day back, and the toggle offers 夜间模式 again. */
    @Test
    public void aThemeTouchedAtNightOffersNightModeAgain() throws Exception {
        Activity main = Reading.main();
        // Saved before opening, so the reader starts in night mode without the toggle being
        // touched.
        PreferenceHelper.saveNightMode(true);
        BookActivity reader = Reading.open(main, 1);
        assertTrue(reader.getBookSettings().isNightMode());
        menu(reader);
        touch("排版");
        Reading.touch(top().findViewById(R.id.dialog_theme_layout_ib_1));
        assertFalse(reader.getBookSettings().isNightMode());
        // The day/night toggle in the top window must again read 夜间模式 once the swatch has turned
        // night off.
        assertEquals("夜间模式", ((TextView) top().findViewById(R.id.menu_day_night)).getText().toString());
    }

    /** The colour that view draws at x, y. */
    private static int pixel(View view, int x, int y) {
        // Draws the view into a new ARGB_8888 bitmap its own size. The view must already be laid
        // out, because a zero width or height makes createBitmap throw.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndRemoved() throws Exception {
        Activity main = Reading.main();
        BookActivity reader = Reading.open(main, 2);
        menu(reader);
        touch("更多");
        touch("添加书签");
        // Exactly one bookmark for book 1001 in the database; its row is written asynchronously.
        assertTrue(Screens.await(() -> new BookMarkDao().queryByBookId("1001").size() == 1, 60000));
        assertTrue("the page shows its mark", page(reader).hasBookmark());

        // The list, from a page of another chapter.
        Screens.closeAll();
        // Reopened at chapter 1, so jumping to the chapter 2 bookmark is a visible change.
        reader = Reading.open(main, 1);
        menu(reader);
        touch("目录");
        MyDirMarkActivity list = list(reader);
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1);
        // Page 1 of the view pager holds the bookmark list; it must be current before its rows are
        // searched.
        View marks = list.findViewById(R.id.markfragment_layout_lv);
        assertTrue("the bookmark is listed", Screens.await(() -> Screens.find(marks, "第二章 会说话的罗盘") != null, 60000));
        // Tapping the bookmark's row starts a reader at the marked page, the start of chapter 2.
        Reading.tapRow(marks, "第二章 会说话的罗盘");
        BookActivity marked = Reading.reader(list);
        assertEquals(2, page(marked).getChapterInfo().getChapterNum());
        assertTrue(text(marked), text(marked).startsWith("“你终于来了"));

        // Removed from the list with a long press.
        menu(marked);
        touch("目录");
        MyDirMarkActivity again = list(marked);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1);
        View row = Screens.find(again.findViewById(R.id.markfragment_layout_lv), "第二章 会说话的罗盘");
        assertNotNull(row);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) row.getParent();
        // Calls the long-click listener directly with the row's adapter position, as a long press
        // would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        tap("删除");
        // The database holding no bookmark for the book confirms that 删除 removed it.
        assertTrue("removed", Screens.await(() -> new BookMarkDao().queryByBookId("1001").isEmpty(), 60000));
    }
}
