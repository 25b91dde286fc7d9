package com.tallatix.android.start;

import static com.tallatix.android.testing.Screens.await;
import static com.tallatix.android.testing.Screens.find;
import static com.tallatix.android.testing.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.GuidePageActivity;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.search.SearchBookActivity;
import com.tallatix.android.ui.view.user.CheckInActivity;
import com.tallatix.android.ui.view.user.ReadLikeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start as a user meets it: launcher, privacy dialog, guide, main screen and its shelf, tabs and routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First start: the privacy dialog, a guest account, the guide (a woman reading web novels), then the shelf with her presets. */
    @Test
    public void firstStartShowsTheShelfWithPresetBooks() throws Exception {
        Activity main = firstStart().get();
        assertTrue(main instanceof TDMainActivity);
        tap(main.getWindow().getDecorView(), "书架");
        View shelf = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_bookshelf").getView();
        assertTrue("shelf shows its presets", await(() -> find(shelf, "长安花事") != null && find(shelf, "晚风与你") != null, 60000));
        assertNull("a web novel for men is no preset for her", find(shelf, "星河旅人"));
    }

    /** Each tab opens its page; the tab that is on, from the start and after each touch, reads apart from the others. */
    @Test
    public void eachTabOpens() throws Exception {
        FragmentActivity main = (FragmentActivity) firstStart().get();
        String[][] tabs = {{"书城", "tag_bookstore"}, {"排行", "tag_ranking"}, {"分类", "tag_category"}, {"会员", "tag_member"}, {"书架", "tag_bookshelf"}};
        RadioGroup bar = main.findViewById(R.id.radio_tab);
        readsApart(bar, bar.getCheckedRadioButtonId());
        for (String[] tab : tabs) {
            tap(main.getWindow().getDecorView(), tab[0]);
            idle(500);
            readsApart(bar, find(bar, tab[0]).getId());
            for (String[] other : tabs) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(other[1]);
                assertEquals(tab[0] + " shows " + other[1], other == tab, f != null && f.isVisible() && f.getView().isShown());
            }
        }
    }

    @Test
    public void aRouteOpensItsScreen() throws Exception {
        Activity main = firstStart().get();
        ARouter.getInstance().build("/activity/book_details").withString("bookId", "1003").navigation(main);
        Intent next = nextStarted(main, 60000);
        assertNotNull("the route starts a screen", next);
        assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("bookId"));
        Activity details = open(BookInfoActivity.class, next).get();
        assertTrue("the book's page shows it", await(() -> find(details.getWindow().getDecorView(), "长安花事") != null, 60000));
    }

    /** The shelf's top bar: 签到 shows its word under its picture, and a touch on the word opens checking in. */
    @Test
    public void theShelfsCheckInOpensCheckingIn() throws Exception {
        Activity main = firstStart().get();
        View button = shelf(main).findViewById(R.id.check_in);
        assertTrue(await(button::isShown, 60000));
        TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
        assertEquals("签到", word.getText().toString());
        Screens.touch(word);
        assertEquals(CheckInActivity.class.getName(), nextStarted(main, 60000).getComponent().getClassName());
    }

    /** A long press on a book asks 确认删除选中的1本书？ on a card of its own; 确定 takes the book off the shelf. */
    @Test
    public void aLongPressedBookLeavesTheShelfWhenConfirmed() throws Exception {
        Activity main = firstStart().get();
        View shelf = shelf(main);
        String ask = "确认删除选中的1本书？";
        // the shelf may still refresh its list under the finger after the first start, which ends a press: press again
        for (int i = 0; i < 5 && !await(() -> shownDialog() != null && find(shownDialog(), ask) != null, 3000); i++) {
            View book = find(shelf, "长安花事");
            int[] at = new int[2];
            book.getLocationInWindow(at);
            press(main.getWindow().getDecorView(), at[0] + book.getWidth() / 2f, at[1] + book.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 200);
        }
        assertNotNull(((View) find(shownDialog(), ask).getParent()).getBackground());
        Screens.touch(find(shownDialog(), "确定"));
        assertTrue(await(() -> find(shelf, "长安花事") == null, 60000));
    }

    /** The bookstore's search box stands beside the avatar: a touch on its first word, 搜, opens the search. */
    @Test
    public void theBookstoresSearchBoxOpensSearch() throws Exception {
        Activity main = firstStart().get();
        tap(main.getWindow().getDecorView(), "书城");
        idle(500);
        TextView words = (TextView) find(main.getWindow().getDecorView(), "搜索书名或作者");
        int[] at = new int[2];
        words.getLocationInWindow(at);
        press(main.getWindow().getDecorView(), at[0] + words.getTotalPaddingLeft() + words.getTextSize() / 2, at[1] + words.getHeight() / 2f, 0);
        assertEquals(SearchBookActivity.class.getName(), nextStarted(main, 60000).getComponent().getClassName());
    }

    /** The guide's second page shows 跳过 in words where its button is, and a touch on the word skips to the main screen. */
    @Test
    public void theGuidesSkipReadsAndSkipsToTheMainScreen() throws Exception {
        Activity guidePage = guide();
        tap(guidePage.getWindow().getDecorView(), "女生");
        View skip = guidePage.findViewById(R.id.category_view_top_skip_img);
        int[] button = new int[2], at = new int[2];
        assertTrue("the second page slides in", await(() -> {
            // a device draws frames while the page slides in
            guidePage.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
            skip.getLocationInWindow(button);
            return button[0] + skip.getWidth() <= 320;
        }, 60000));
        TextView word = null;
        for (int i = 0; i < ((ViewGroup) skip.getParent()).getChildCount(); i++) {
            View child = ((ViewGroup) skip.getParent()).getChildAt(i);
            if (child instanceof TextView && "跳过".contentEquals(((TextView) child).getText()) && child.isShown()) word = (TextView) child;
        }
        assertNotNull("跳过 reads beside its button", word);
        word.getLocationInWindow(at);
        assertTrue("the word lies on its button", new Rect(button[0], button[1], button[0] + skip.getWidth(), button[1] + skip.getHeight())
                .contains(at[0] + word.getWidth() / 2, at[1] + word.getHeight() / 2));
        Screens.touch(word);
        Intent main = nextStarted(guidePage, 60000);
        assertNotNull("the main screen follows", main);
        assertEquals(TDMainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** The guide's choice (女生) is what the reading like reads back. */
    @Test
    public void theGuidesChoiceIsTheReadingLike() throws Exception {
        Activity main = firstStart().get();
        ARouter.getInstance().build("/activity/read_like").navigation(main);
        Activity like = open(ReadLikeActivity.class, nextStarted(main, 60000)).get();
        assertTrue(((Checkable) like.findViewById(R.id.setting_guide_woman)).isChecked());
    }

    /** A second start asks no privacy consent, shows no guide and registers no new guest: it goes straight to the main screen. */
    @Test
    public void secondStartSkipsWhatTheFirstDidOnce() throws Exception {
        firstStart();
        int guests = Backend.start().userCount();
        closeScreens();
        ShadowDialog.reset();
        Activity loading = open(LoadingActivity.class, launcher()).get();
        Intent next = nextStarted(loading, 60000);
        assertNull("no privacy dialog", shownDialog());
        assertNotNull(next);
        assertEquals(TDMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("no second guest", guests, Backend.start().userCount());
    }

    // --- the user's part: launcher, taps, waiting as a device would ---

    private static ActivityController<? extends Activity> firstStart() throws Exception {
        Activity guidePage = guide();
        for (String text : new String[]{"女生", "网络小说", "开始阅读"}) {
            idle(300);
            tap(guidePage.getWindow().getDecorView(), text);
        }
        Intent main = nextStarted(guidePage, 60000);
        assertNotNull("the main screen follows", main);
        ActivityController<TDMainActivity> controller = open(TDMainActivity.class, main);
        idle(1000);
        return controller;
    }

    /** From the launcher through the privacy dialog to the guide. */
    private static Activity guide() throws Exception {
        Backend.start();
        Activity loading = open(LoadingActivity.class, launcher()).get();
        assertTrue("privacy dialog", await(() -> shownDialog() != null && find(shownDialog(), "同意并继续") != null, 60000));
        tap(shownDialog(), "同意并继续");
        Intent guide = nextStarted(loading, 60000);
        assertNotNull("the guide follows", guide);
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        return open(GuidePageActivity.class, guide).get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup();
    }

    /** Closes the screens a test opened, as the system would, so the next test starts afresh. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished or destroyed by the app itself
            }
        }
        opened.clear();
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }


    private static View shownDialog() {
        View top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog.getWindow().getDecorView();
        }
        return top;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        assertTrue("tapping " + text + " does something", view.performClick());
    }

    /** The tab of id is the one checked, and its words' colour is none of the other tabs'. */
    private static void readsApart(RadioGroup bar, int id) {
        TextView on = bar.findViewById(id);
        assertNotNull("a tab is on", on);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            assertEquals(tab.getText() + " is checked", tab == on, ((Checkable) tab).isChecked());
            if (tab != on) assertNotEquals(on.getText() + " reads apart from " + tab.getText(), on.getCurrentTextColor(), tab.getCurrentTextColor());
        }
    }

    /** The shelf tab with its presets, its one-time guide closed by a touch as a user closes it. */
    private static View shelf(Activity main) throws InterruptedException {
        tap(main.getWindow().getDecorView(), "书架");
        View shelf = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_bookshelf").getView();
        assertTrue(await(() -> find(shelf, "长安花事") != null && shownDialog() != null && shownDialog().findViewById(R.id.image_tip) != null, 60000));
        Screens.touch(shownDialog().findViewById(R.id.image_tip));
        return shelf;
    }

    /** A finger down at x, y of root, held for hold ms, and up. */
    private static void press(View root, float x, float y, long hold) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(hold);
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private static void idle(long millis) throws InterruptedException {
        await(() -> false, millis);
    }
}
