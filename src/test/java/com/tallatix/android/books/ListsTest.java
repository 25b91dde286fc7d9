package com.tallatix.android.books;

import static com.tallatix.android.books.BookDetailsTest.extras;
import static com.tallatix.android.books.BookDetailsTest.listShows;
import static com.tallatix.android.books.BookDetailsTest.open;
import static com.tallatix.android.books.BookDetailsTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tallatix.android.books.BookDetailsTest.route;
import static com.tallatix.android.books.BookDetailsTest.shown;
import static com.tallatix.android.books.BookDetailsTest.tap;
import static com.tallatix.android.books.BookDetailsTest.touch;
import static com.tallatix.android.books.BookDetailsTest.onScreen;
import static com.tallatix.android.books.BookDetailsTest.texts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.settings.BrowserTest;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.booklist.CategoryBookListActivity;
import com.tallatix.android.ui.view.booklist.MyBookListActivity;
import com.tallatix.android.ui.view.booklist.SearchBookListActiviy;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The store's lists: categories and a category's books, the gene list, the member library, rankings and book lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as drawn
public class ListsTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void categoryOpensItsBookList() throws Exception {
        Activity categories = route("/activity/book_category", extras());
        // it opens on the guide's choice (女生)
        tap(categories.getWindow().getDecorView(), "现言");
        Activity list = open(categories, CategoryBookListActivity.class);
        listShows(list, R.id.category_details_listview, "晚风与你");
        onScreen(list.findViewById(R.id.category_details_listview));
        // its row of categories has 全部 checked, and the title names the category (as from a book page's category label)
        RadioButton all = (RadioButton) shown(list, "全部");
        assertEquals("现言", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RadioButton sibling = (RadioButton) shown(list, "古言");
        assertTrue(all.isChecked() && all.getParent() == sibling.getParent());
        // a sibling's tab lists that category's books under its name
        touch(sibling);
        listShows(list, R.id.category_details_listview, "长安花事");
        assertFalse(rows(list).contains("晚风与你"));
        assertEquals("古言", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        pause();
        // Each filter tab shows its word on one line, the row's last one too, and takes a touch.
        TextView fewestWords = (TextView) shown(list, "50万字以下");
        assertEquals(1, fewestWords.getLineCount());
        touch(fewestWords);
        assertTrue(((RadioButton) fewestWords).isChecked());
        pause();
        // A filter with no books shows the empty view under the filters: 古言 has no free book.
        tap(list.getWindow().getDecorView(), "免费");
        onScreen(shown(list, "暂无相关书籍"));
    }

    @Test
    public void geneListAndMemberLibraryShowTheirBooks() throws Exception {
        Activity gene = route("/activity/gene_book_category_list", extras("id", "2", "mTitle", "女生"));
        listShows(gene, R.id.category_details_listview, "长安花事");
        onScreen(gene.findViewById(R.id.category_details_listview));
        // 完结 lists the finished books only
        tap(gene.getWindow().getDecorView(), "完结");
        assertTrue(Screens.await(() -> !rows(gene).contains("长安花事"), 60000));
        listShows(gene, R.id.category_details_listview, "晚风与你");
        Activity member = route("/activity/member_library_list", extras());
        // its filter: the channels and the categories of the reader's (the guide's 女生), as the backend lists them
        onScreen(shown(member, "女频"));
        onScreen(shown(member, "古言"));
        // 全部 of 女频 has no member book (the one is a 男频 book): the list stays empty
        assertTrue(Screens.await(() -> member.findViewById(R.id.mem_lib_empty_tv).isShown(), 60000));
        assertFalse(rows(member).contains("街角的咖啡馆"));
        tap(member.getWindow().getDecorView(), "男频");
        listShows(member, R.id.category_details_listview, "街角的咖啡馆");
        onScreen(member.findViewById(R.id.category_details_listview));
        // 50万字以上: the one member book is shorter, the list empties
        pause();
        tap(member.getWindow().getDecorView(), "50万字以上");
        assertTrue(Screens.await(() -> member.findViewById(R.id.mem_lib_empty_tv).isShown(), 60000));
        assertFalse(rows(member).contains("街角的咖啡馆"));
    }

    /** The texts of the book list's rows, as its adapter draws them. */
    private static String rows(Activity screen) {
        AbsListView list = screen.findViewById(R.id.category_details_listview);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), out);
        return out.toString();
    }

    @Test
    public void rankingsShowTheirBooks() throws Exception {
        Activity ranking = route("/activity/ranking_list", extras());
        // it opens on the guide's 女生榜; 男生榜 lists the 男频 books only
        onScreen(shown(ranking, "长安花事"));
        pause();
        touch(shown(ranking, "男生榜"));
        View book = onScreen(shown(ranking, "星河旅人"));
        while (!(book instanceof AbsListView)) book = (View) book.getParent();
        assertFalse(texts(book, new StringBuilder()).toString().contains("长安花事"));
    }

    @Test
    public void rankingBoardsNarrowAndSortTheirBooks() throws Exception {
        Activity ranking = route("/activity/ranking_list", extras());
        // 女生榜's 热度榜 by popularity: 长安花事 (paid, serial) above 晚风与你 (free, finished)
        View list = onScreen(shown(ranking, "长安花事"));
        while (!(list instanceof AbsListView)) list = (View) list.getParent();
        View page = list;
        while (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) page = (View) page.getParent();
        View rows = list, boards = page;
        assertTrue(Screens.await(() -> texts(rows, new StringBuilder()).indexOf("晚风与你") > texts(rows, new StringBuilder()).indexOf("长安花事"), 60000));
        // 新书榜 newest first, 免费榜 only the free book, 全本榜 only the finished one
        for (String board : new String[] {"新书榜", "免费榜", "全本榜"}) {
            pause();
            touch(Screens.find(boards, board));
            assertTrue(board, Screens.await(() -> {
                String shows = texts(rows, new StringBuilder()).toString();
                return shows.contains("晚风与你") && (board.equals("新书榜") ? shows.indexOf("长安花事") > shows.indexOf("晚风与你") : !shows.contains("长安花事"));
            }, 60000));
        }
        // 好评榜 by votes: after one for 晚风与你 it leads, and each row's 评分 is the votes, so the numbers don't rise down the list
        assertTrue(BookDetailsTest.backend("/ci/userVote/doing?bookId=1004&num=1").contains("\"code\":100"));
        pause();
        touch(Screens.find(boards, "好评榜"));
        assertTrue(Screens.await(() -> {
            String shows = texts(rows, new StringBuilder()).toString();
            java.util.regex.Matcher score = java.util.regex.Pattern.compile("评分：(\\d+)").matcher(shows);
            int last = Integer.MAX_VALUE, count = 0;
            while (score.find()) {
                if (Integer.parseInt(score.group(1)) > last) return false;
                last = Integer.parseInt(score.group(1));
                count++;
            }
            return count == 2 && shows.indexOf("晚风与你") < shows.indexOf("长安花事");
        }, 60000));
    }

    @Test
    public void sharedListsMineAndSearch() throws Exception {
        Activity shared = route("/activity/shart_book_list", extras());
        // The list loads when the user picks a filter, as the screen says.
        touch(shown(shared, "最热"));
        listShows(shared, R.id.share_booklist_lv, "长安花事");
        // the list's count of books
        listShows(shared, R.id.share_booklist_lv, "1本");
        onScreen(shared.findViewById(R.id.share_booklist_lv));
        // a new user has read none of the lists' books
        assertFalse(texts(shared.findViewById(R.id.share_booklist_lv), new StringBuilder()).toString().contains("您读过的"));
        pause();
        touch(shown(shared, "长安花事"));
        BrowserTest.loads(open(shared, PopBrowserActivity.class), "http://127.0.0.1:8931/android/booklist/1003");
        pause();
        touch(shared.findViewById(R.id.toolbar_book));
        // A new user has collected no book list: the screen says so.
        Activity mine = open(shared, MyBookListActivity.class);
        assertTrue(Screens.await(() -> mine.findViewById(R.id.my_booklist_empty).isShown(), 60000));
        onScreen(mine.findViewById(R.id.my_booklist_empty));
        pause();
        touch(shared.findViewById(R.id.toolbar_search));
        Activity search = open(shared, SearchBookListActiviy.class);
        ((EditText) search.findViewById(R.id.search_title_et)).setText("机关");
        touch(search.findViewById(R.id.ibt_search));
        listShows(search, R.id.lv, "机关城");
        onScreen(search.findViewById(R.id.lv));
    }

    @Test
    public void sharedListsPullDownReloadsAndPullUpAddsTheNextPage() throws Exception {
        Activity shared = route("/activity/shart_book_list", extras());
        touch(shown(shared, "最热"));
        listShows(shared, R.id.share_booklist_lv, "长安花事");
        AbsListView list = shared.findViewById(R.id.share_booklist_lv);
        TDRefreshLayout pull = shared.findViewById(R.id.pull_to_refresh_layout);
        // a pull-down reloads the first page: the list stays
        pause();
        drag(list, 10, list.getRootView().getHeight() - 10);
        assertTrue(Screens.await(() -> !pull.isRefreshing(), 60000));
        listShows(shared, R.id.share_booklist_lv, "长安花事");
        assertFalse(shared.findViewById(R.id.share_booklist_empty_layout).isShown());
        // 出版 with ten more lists: a pull-down shows the first page of ten, a pull-up adds the next page
        pause();
        touch(shown(shared, "出版"));
        listShows(shared, R.id.share_booklist_lv, "山中来信");
        StandInServer server = Backend.start();
        for (int i = 1; i <= 10; i++) server.addBook(String.valueOf(3000 + i), "山居书单" + i, "31");
        pause();
        drag(list, 10, list.getRootView().getHeight() - 10);
        assertTrue(Screens.await(() -> !pull.isRefreshing() && list.getAdapter().getCount() == 10, 60000));
        for (int i = 0; i < 10 && list.getAdapter().getCount() == 10; i++) {
            drag(list, list.getHeight() - 10, 10);
            Screens.await(() -> list.getAdapter().getCount() > 10, 3000);
        }
        assertEquals(11, list.getAdapter().getCount());
        listShows(shared, R.id.share_booklist_lv, "山居书单10");
    }

    @Test
    public void sharedListsNewestFirst() throws Exception {
        Activity shared = route("/activity/shart_book_list", extras());
        touch(shown(shared, "男生网文"));
        listShows(shared, R.id.share_booklist_lv, "机关城");
        pause();
        // 最新: 机关城, the newer book, above 星河旅人, the more popular one
        touch(shown(shared, "最新"));
        View list = shared.findViewById(R.id.share_booklist_lv);
        assertTrue(Screens.await(() -> {
            String shows = texts(list, new StringBuilder()).toString();
            return shows.contains("星河旅人") && shows.indexOf("机关城") < shows.indexOf("星河旅人");
        }, 60000));
    }

    /** A finger's drag down the view's middle from fromY to toY (from its top), in ten moves, as a user pulls a list. */
    private static void drag(View view, float fromY, float toY) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y0 = at[1] + fromY, y1 = Math.min(root.getHeight() - 10, at[1] + toY);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
