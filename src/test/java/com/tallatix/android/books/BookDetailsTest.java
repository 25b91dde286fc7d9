package com.tallatix.android.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.ui.view.GuidePageActivity;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.ui.theme.dialog.RechargeBottomDialog;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.ui.view.booklist.BookEndInfoActivity;
import com.tallatix.android.ui.view.books.AddCommentActivity;
import com.tallatix.android.ui.view.books.ChapterErrorActivity;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.books.WholeBookBuyActivity;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.reader.view.BookView;
import com.tallatix.android.settings.BrowserTest;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book's page: its details, adding it to the shelf and reading it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    /**
     * The program's start: the splash, whose privacy terms the user agrees to (the backend then registers the
     * device's user), then the main screen, which the user goes on from.
     */
    static Activity host() throws Exception {
        Backend.start();
        Activity screen = Screens.open(LoadingActivity.class);
        // The terms and the guide show on the first start only (a later test of the class starts again after it).
        if (Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000)) {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        }
        UserManager user = ApplicationData.instance.getDataManager();
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(user.getUserInfo().getSessionId()), 60000));
        if (screen.isFinishing()) {
            // The splash finds the app already running (an earlier test's guide) and hands on to its main screen.
            return Screens.open(TDMainActivity.class);
        }
        screen = open(screen, GuidePageActivity.class, TDMainActivity.class);
        if (screen instanceof GuidePageActivity) {
            for (String choice : new String[]{"女生", "网络小说", "开始阅读"}) {
                click(screen.getWindow().getDecorView(), choice);
            }
            screen = open(screen, TDMainActivity.class);
        }
        return screen;
    }

    /** Clicks the view showing text (the nearest view that takes clicks): the start's screens, whose guide slides its pages in after each choice. */
    private static void click(View root, String text) throws Exception {
        View[] v = new View[1];
        Screens.await(() -> (v[0] = Screens.find(root, text)) != null, 60000);
        assertNotNull("not shown: " + text, v[0]);
        View view = v[0];
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the view showing text, as a finger on it would (the nearest view that takes clicks). */
    static void tap(View root, String text) throws Exception {
        View[] v = new View[1];
        Screens.await(() -> (v[0] = Screens.find(root, text)) != null, 60000);
        assertNotNull("not shown: " + text, v[0]);
        touch(v[0]);
    }

    /** The view has a size and lies inside its window, where a user sees it; returns it. */
    static View onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue("not on screen: " + view + " at " + at[0] + "," + at[1], view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] + view.getWidth() / 2 < window.getWidth() && at[1] + view.getHeight() / 2 < window.getHeight() && at[1] + view.getHeight() / 2 > 0);
        return view;
    }

    /** Scrolls the page (a book's or a book end's, whose header slides away first) until the view lies mid-screen, as a user's swipe does; returns it. */
    static View scrolledTo(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View page = view;
        while (!(page instanceof com.tallatix.android.ui.widget.ScrollableLayout)) page = (View) page.getParent();
        page.scrollBy(0, at[1] + view.getHeight() / 2 - view.getRootView().getHeight() / 2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return view;
    }

    /** A finger's tap on the middle of the view, where it shows: whatever lies there on the screen takes it. */
    static void touch(View view) throws InterruptedException {
        int[] at = new int[2];
        onScreen(view).getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until a row of the list (as its adapter draws it, on screen or scrolled to) shows text. */
    static void listShows(Activity screen, int list, String text) throws Exception {
        android.widget.AbsListView view = screen.findViewById(list);
        boolean[] found = new boolean[1];
        Screens.await(() -> {
            android.widget.ListAdapter adapter = view.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount() && !found[0]; i++) {
                found[0] = texts(adapter.getView(i, null, view), new StringBuilder()).indexOf(text) >= 0;
            }
            return found[0];
        }, 60000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) texts(view.getAdapter().getView(i, null, view), rows).append(" / ");
        assertTrue("no row shows " + text + ": " + rows, found[0]);
    }

    /** The user's pause before the next tap: the screens drop a tap within 300 ms, and a page start within 1 s, of the last. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The text of the latest toast, shown in the app's own toast view or plain. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView text = toast.getView().findViewById(R.id.toast_layout_tv);
        return text == null ? null : text.getText().toString();
    }

    /** Opens a route of the app's router from the user's screen and builds the screen it starts. */
    static Activity route(String path, Bundle extras) throws Exception {
        Activity from = host();
        Postcard card = ARouter.getInstance().build(path).with(extras);
        card.navigation(from);
        return open(from, card.getDestination());
    }

    /** Builds the screen of one of the given classes that from started (passing over others that it started before). */
    static Activity open(Activity from, Class<?>... screens) throws Exception {
        Intent next;
        boolean found = false;
        do {
            next = Screens.nextStarted(from, 60000);
            assertNotNull("not started: " + screens[0], next);
            for (Class<?> screen : screens) found |= next.getComponent().getClassName().equals(screen.getName());
        } while (!found);
        return Screens.track(Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()).get();
    }

    static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /** Waits until a view showing text is shown on the screen, and returns it. */
    static View shown(Activity screen, String text) throws Exception {
        View[] v = new View[1];
        Screens.await(() -> (v[0] = Screens.find(screen.getWindow().getDecorView(), text)) != null, 60000);
        assertNotNull("not shown: " + text + " on " + texts(screen.getWindow().getDecorView(), new StringBuilder()), v[0]);
        return v[0];
    }

    static StringBuilder texts(View view, StringBuilder out) {
        if ((view.isShown() || view.getParent() == null || view.getVisibility() == View.VISIBLE) && view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null)
            out.append("[RV n=").append(((androidx.recyclerview.widget.RecyclerView) view).getAdapter().getItemCount()).append(" h=").append(view.getHeight()).append(" shown=").append(view.isShown()).append(']');
        if (view instanceof android.widget.AbsListView && ((android.widget.AbsListView) view).getAdapter() != null)
            out.append("[LV n=").append(((android.widget.AbsListView) view).getAdapter().getCount()).append(" h=").append(view.getHeight()).append(" shown=").append(view.isShown()).append(']');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void detailsShowTheBookAndAddToShelfThenRead() throws Exception {
        Activity details = route("/activity/book_details", extras("bookId", "1001"));
        shown(details, "少年沈舟在废弃的观星台捡到一枚会说话的罗盘，从此踏上横跨星河的旅途。");
        listShows(details, R.id.bookend_tab_lv, "机关城");
        touch(shown(details, "加入书架"));
        assertTrue(Screens.await(() -> BookShelfManager.getInstance().containsBook("1001") != -1, 60000));
        pause();
        touch(details.findViewById(R.id.book_info_read));
        Intent reader = Screens.nextStarted(details, 60000);
        assertEquals("com.tallatix.android.ui.view.reader.BookActivity", reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("bookId"));
        pause();
        touch(shown(details, "返回"));
        assertTrue(Screens.await(details::isFinishing, 60000));
    }

    @Test
    public void noticeShowsOnlyForABookWithOneAndOpensItsPage() throws Exception {
        // 星河旅人 has no notice: its page shows no notice row
        Activity plain = route("/activity/book_details", extras("bookId", "1001"));
        shown(plain, "少年沈舟在废弃的观星台捡到一枚会说话的罗盘，从此踏上横跨星河的旅途。");
        assertFalse(plain.findViewById(R.id.book_info_notice).isShown());
        pause();
        // 山中来信's notice shows its title, and a touch opens its page
        Activity details = route("/activity/book_details", extras("bookId", "1005"));
        View notice = shown(details, "林北辰的《星河旅人》正在连载");
        pause();
        touch(scrolledTo(notice));
        BrowserTest.loads(open(details, PopBrowserActivity.class), "http://127.0.0.1:8931/android/book/1001");
    }

    /** The backend's answer to a GET as the signed-in user. */
    static String backend(String path) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://127.0.0.1:8931" + path)
                .header("Cookie", "sessionid=" + ApplicationData.instance.getDataManager().getSessionId()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void directoryAndBookmarks() throws Exception {
        Activity details = route("/activity/book_details", extras("bookId", "1006"));
        shown(details, "一座由齿轮驱动的城市，一个想拆掉城门的少年工匠。");
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1006");
        mark.setChapterNum(2);
        mark.setChapterName("第二章");
        mark.setFirstLine("书签所在的一行");
        mark.setTime("2026-12-16 09:00");
        new BookMarkDao().saveAll(java.util.List.of(mark));
        touch(scrolledTo(details.findViewById(R.id.book_info_dir_ll)));
        Activity marks = open(details, MyDirMarkActivity.class);
        shown(marks, "第一章 齿轮声");
        ((androidx.viewpager.widget.ViewPager) marks.findViewById(R.id.mydirectorymark_layout_viewpager)).setCurrentItem(1);
        shown(marks, "书签所在的一行");
    }

    @Test
    public void wholeBookIsBoughtWithTheBalanceAndUnpaidStaysUnpaid() throws Exception {
        Activity from = host();
        // A guest is sent to the login tip: the user signs in with a phone code first.
        StandInServer server = Backend.start();
        new ServerApi().getPhoneCaptcha("13800000014", "", "1", false);
        Object[] login = new Object[1];
        new AccountRequest().loginByPhoneCode(from, "13800000014", server.lastCode("13800000014"), "", "1", "", r -> login[0] = r);
        assertTrue(Screens.await(() -> login[0] != null, 60000));
        pause();
        from.startActivity(new Intent(from, WholeBookBuyActivity.class).putExtra("wholebookbuy_id", "1002"));
        Activity buy = open(from, WholeBookBuyActivity.class);
        shown(buy, "充值并购买").performClick();
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof RechargeBottomDialog && ShadowDialog.getLatestDialog().isShowing(), 60000));
        assertFalse(buy.isFinishing());
        assertTrue(backend("/ci/wholeBookPay/getOrderConfirm?bookid=1002").contains("\"accountTadou\":\"0\""));

        server.setBalance(ApplicationData.instance.getDataManager().getUserInfo().getUsername(), 100, 0);
        pause();
        from.startActivity(new Intent(from, WholeBookBuyActivity.class).putExtra("wholebookbuy_id", "1002"));
        Activity paid = open(from, WholeBookBuyActivity.class);
        shown(paid, "100塔豆+0塔券");
        paid.findViewById(R.id.wholebookbuy_done_btn).performClick();
        assertTrue(Screens.await(paid::isFinishing, 60000));
        assertTrue(backend("/ci/wholeBookPay/getOrderConfirm?bookid=1002").contains("\"accountTadou\":\"60\""));

        // Opened again, the screen says the book is bought, and its read button opens the book at its first chapter.
        pause();
        from.startActivity(new Intent(from, WholeBookBuyActivity.class).putExtra("wholebookbuy_id", "1002"));
        Activity bought = open(from, WholeBookBuyActivity.class);
        shown(bought, "您已购买本书");
        // the bought state lies over the order: a touch where the order's button was meets nothing
        touch(bought.findViewById(R.id.wholebookbuy_done_btn));
        assertFalse(bought.isFinishing());
        touch(shown(bought, "开始阅读"));
        BookActivity reader = (BookActivity) open(bought, BookActivity.class);
        assertEquals("1002", reader.getIntent().getStringExtra("bookId"));
        View page = reader.findViewById(android.R.id.content);
        while (page instanceof android.view.ViewGroup) page = ((android.view.ViewGroup) page).getChildAt(0);
        BookView pageView = (BookView) page;
        assertTrue(Screens.await(() -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; pageView.getPage() != null && i < pageView.getPage().getLineCount(); i++) text.append(pageView.getPage().getLine(i));
            return text.indexOf("雨落下来的时候") >= 0;
        }, 60000));
    }

    @Test
    public void chapterErrorIsReported() throws Exception {
        Activity from = host();
        from.startActivity(new Intent(from, ChapterErrorActivity.class).putExtra("bookName", "星河旅人").putExtra("bookId", "1001")
                .putExtra("chapterName", "第二章 会说话的罗盘").putExtra("chapterId", "2"));
        Activity report = open(from, ChapterErrorActivity.class);
        assertFalse(report.findViewById(R.id.chapter_error_submit).isEnabled());
        shown(report, "章节内容缺失").performClick();
        report.findViewById(R.id.chapter_error_submit).performClick();
        assertTrue(Screens.await(report::isFinishing, 60000));
        assertEquals("提交成功，感谢您的反馈", toast());
    }

    @Test
    public void bookEndShowsItsTabs() throws Exception {
        Activity from = host();
        from.startActivity(new Intent(from, BookEndInfoActivity.class).putExtra("bookId", "1001").putExtra("chapterId", "5")
                .putExtra("bookName", "星河旅人"));
        Activity end = open(from, BookEndInfoActivity.class);
        shown(end, "机关城");
        onScreen(scrolledTo(shown(end, "相关书单")));
    }

    /** A comment sent from the book end reloads its page, and the similar books stay listed once each. */
    @Test
    public void aCommentSentFromTheBookEndKeepsItsSimilarBooksOnce() throws Exception {
        Activity from = host();
        from.startActivity(new Intent(from, BookEndInfoActivity.class).putExtra("bookId", "1001").putExtra("chapterId", "5")
                .putExtra("bookName", "星河旅人"));
        Activity end = open(from, BookEndInfoActivity.class);
        listShows(end, R.id.bookend_tab_lv, "机关城");
        android.widget.AbsListView similar = end.findViewById(R.id.bookend_tab_lv);
        int rows = similar.getAdapter().getCount();
        pause();
        touch(end.findViewById(R.id.bookend_write));
        Activity write = open(end, AddCommentActivity.class);
        ((android.widget.EditText) write.findViewById(R.id.add_comment_content)).setText("星河的尽头写得真好");
        touch(write.findViewById(R.id.toolbar_menu));
        assertTrue(Screens.await(write::isFinishing, 60000));
        shown(end, "星河的尽头写得真好");
        assertEquals(rows, similar.getAdapter().getCount());
    }
}
