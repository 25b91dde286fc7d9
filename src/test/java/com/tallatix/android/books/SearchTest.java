/*
 * Exercises the search screen. Hot words show before typing, typed text brings tips, the search
 * icon fills the result RecyclerView, and a result starts the book details screen. The keyword
 * searched is stored first in SearchHistoryStore, and the delete tag empties that store and hides
 * the history block. Further tests check that an exact title or author tip shows a match row whose
 * button starts the reader, that tips and search still work after the activity is recreated, and
 * that an empty keyword only raises a toast. Started screens are checked through the intent
 * Screens.nextStarted returns.
 */
package com.tallatix.android.books;

import static com.tallatix.android.books.BookDetailsTest.extras;
import static com.tallatix.android.books.BookDetailsTest.route;
import static com.tallatix.android.books.BookDetailsTest.shown;
import static com.tallatix.android.books.BookDetailsTest.touch;
import static com.tallatix.android.books.BookDetailsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryStore;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.search.SearchBookActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search: hot words, tips while typing, results that open a book, the history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void tipsResultsAndHistory() throws Exception {
        Activity search = route("/activity/search", extras());
        // A hot word must show before typing starts.
        shown(search, "机关城");
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("林北");
        // Setting the text triggers the tips; this waits for the tip "林北辰".
        shown(search, "林北辰");
        touch(search.findViewById(R.id.icon_search));
        androidx.recyclerview.widget.RecyclerView rv = search.findViewById(R.id.search_result_list);
        // Waits for more than one result row. The await result is not asserted here; the touch
        // below fails instead if the row never shows.
        Screens.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 60000);
        // Position 2 is scrolled to so the row for "山中来信" is bound before it is touched.
        rv.scrollToPosition(2);
        touch(shown(search, "山中来信"));
        Intent details = Screens.nextStarted(search, 60000);
        // The started screen is checked by class name as a string.
        assertEquals("com.tallatix.android.ui.view.booklist.BookInfoActivity", details.getComponent().getClassName());

        // Clearing the box brings back the history view, where the keyword just searched shows.
        touch(search.findViewById(R.id.icon_delete));
        shown(search, "林北");
        assertEquals("林北", new SearchHistoryStore().getSearchHistory().get(0).getName());
        touch(search.findViewById(R.id.delete_history_tag));
        assertTrue(new SearchHistoryStore().getSearchHistory().isEmpty());
        // With the store empty, the history block is GONE rather than only empty.
        assertEquals(android.view.View.GONE, search.findViewById(R.id.block_tag_history).getVisibility());
    }

    /** A tip that is a book's title or its author's name shows that book first, in the match row that opens it in the reader. */
    @Test
    public void anExactTitleOrAuthorShowsTheMatchRow() throws Exception {
        Activity search = route("/activity/search", extras());
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("星河");
        touchTip(search, "星河旅人");
        touch(shown(search, "开始阅读"));
        // Touching 开始阅读 on the match row starts the reader with bookId 1001, the id of "星河旅人".
        Intent reader = Screens.nextStarted(search, 60000);
        assertEquals("com.tallatix.android.ui.view.reader.BookActivity", reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("bookId"));
        box.setText("苏");
        touchTip(search, "苏晚");
        View row = shown(search, "街角的咖啡馆");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        View open = row.findViewById(R.id.open_book);
        assertTrue("no match row", open != null && open.isShown());
    }

    /** Recreated (the phone turned), the screen works on the fragments it gets back: typing shows tips, a search shows books. */
    @Test
    public void aRecreatedScreenStillTipsAndSearches() throws Exception {
        Activity from = BookDetailsTest.host();
        ActivityController<SearchBookActivity> screen = Screens.track(Robolectric.buildActivity(SearchBookActivity.class,
                new Intent(from, SearchBookActivity.class)).setup());
        ((EditText) screen.get().findViewById(R.id.edit_search)).setText("林北");
        shown(screen.get(), "林北辰");
        touch(screen.get().findViewById(R.id.icon_search));
        androidx.recyclerview.widget.RecyclerView before = screen.get().findViewById(R.id.search_result_list);
        assertTrue(Screens.await(() -> before.getAdapter() != null && before.getAdapter().getItemCount() > 1, 60000));
        // recreate() rebuilds the activity. screen.get() then returns the new instance, so views
        // are looked up again and the old "before" list is no longer used.
        screen.recreate();
        Activity search = screen.get();
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("星河");
        touchTip(search, "星河旅人");
        androidx.recyclerview.widget.RecyclerView rv = search.findViewById(R.id.search_result_list);
        assertTrue(Screens.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 60000));
        // The keyword from the tip, typed after the recreation, is the newest history entry.
        assertEquals("星河旅人", new SearchHistoryStore().getSearchHistory().get(0).getName());
    }

    /** Taps the tip showing text in the list under the search box. */
    private static void touchTip(Activity search, String text) throws Exception {
        View[] tip = new View[1];
        // The tip list may not exist yet, so the lookup is polled for up to 15 seconds, and the
        // found view is kept in the array for the touch.
        Screens.await(() -> search.findViewById(R.id.search_tip_list) != null
                && (tip[0] = Screens.find(search.findViewById(R.id.search_tip_list), text)) != null, 15000);
        touch(tip[0]);
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        Activity search = route("/activity/search", extras());
        EditText box = search.findViewById(R.id.edit_search);
        // The editor's search action fires with the box still empty.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索词", toast());
        // No fragment is added under the result tag, so no search ran.
        assertNull(((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("tag_search_result"));
    }
}
