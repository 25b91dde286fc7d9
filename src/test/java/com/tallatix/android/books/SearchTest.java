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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryStore;
import com.tallatix.android.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        shown(search, "机关城");
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("林北");
        shown(search, "林北辰");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        androidx.recyclerview.widget.RecyclerView rv = search.findViewById(R.id.search_result_list);
        Screens.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 60000);
        rv.scrollToPosition(2);
        touch(shown(search, "山中来信"));
        Intent details = Screens.nextStarted(search, 60000);
        assertEquals("com.tallatix.android.ui.view.booklist.BookInfoActivity", details.getComponent().getClassName());

        box.setText(null);
        shown(search, "林北");
        assertEquals("林北", new SearchHistoryStore().getSearchHistory().get(0).getName());
        touch(search.findViewById(R.id.delete_history_tag));
        assertTrue(new SearchHistoryStore().getSearchHistory().isEmpty());
        assertEquals(android.view.View.GONE, search.findViewById(R.id.block_tag_history).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        Activity search = route("/activity/search", extras());
        EditText box = search.findViewById(R.id.edit_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索词", toast());
        assertNull(((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("tag_search_result"));
    }
}
