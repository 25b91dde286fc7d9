/*
 * Loads the preset data: the hot search words come first, six of them, with the first of type 4.
 * One book the user saved is stored, then the preset books fetched from PresetBooksApi are saved.
 * The shelf must hold both, with each preset book at its index in the fetched list and the saved
 * book placed after them.
 */
package com.tallatix.android.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ormlite.dao.SearchHotStore;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.api.PresetBooksApi;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    @Test
    public void presetHotWordsAndBooksLoadInFrontOfTheSavedShelf() throws Exception {
        Backend.start();
        BookShelfLoader.initPresetData();
        List<Tag> hot = new SearchHotStore().getHotSearches();
        assertEquals(6, hot.size());
        assertEquals(4, hot.get(0).getType());

        BookInfo saved = new BookInfo();
        saved.setBookId("9001");
        saved.setBookName("Saved");
        // The saved book is stored first, so the presets saved next must land in front of it.
        BookShelfManager.getInstance().saveBooks(new ArrayList<>(Collections.singletonList(saved)));
        List<BookInfo> presets = ApiClient.getInstance().create(PresetBooksApi.class).getPresetBooks(0)
                .blockingFirst().getData().getBooksInfo();
        assertFalse(presets.isEmpty());
        BookShelfLoader.savePresetBooks(presets);
        List<BookInfo> shelf = new BookShelfDao().queryAllBooks();
        assertEquals(presets.size() + 1, shelf.size());
        for (BookInfo book : shelf) {
            // With three presets, they take positions 0 to 2 and book 9001 takes 3. indexOf finds
            // each preset by equals.
            int expected = book.getBookId().equals("9001") ? presets.size() : presets.indexOf(book);
            assertEquals(book.getBookId(), expected, book.getPosition());
        }
    }
}
