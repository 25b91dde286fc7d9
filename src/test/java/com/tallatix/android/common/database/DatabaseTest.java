/*
 * Checks that each DAO can save, read back, update and delete its own rows: shelf books, folders,
 * bookmarks, search tags, ORMLite reading history, chapter directories and speakers. Most tests
 * build their rows in memory, but directoryAndSpeakersFromTheBackendAreStoredAndDeleted first
 * fetches them from Backend through ServerApi. The last two tests pin down how duplicates are
 * handled: a local book saved again after it gets an id must stay a single shelf entry, and books
 * without ids must not be merged by DatabaseHelper.removeDuplicateBooks.
 */
package com.tallatix.android.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.model.FolderInfo;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void shelfFoldersBookmarksAndSearchHistorySaveReadUpdateDelete() {
        BookInfo book = new BookInfo();
        book.setBookId("301");
        book.setBookName("Shelf book");
        BookShelfDao shelf = new BookShelfDao();
        shelf.upsertBooks(Collections.singletonList(book), true);
        assertEquals("Shelf book", shelf.getBookById("301").getBookName());
        shelf.deleteByIds("301");
        // After deleteByIds, a lookup by that id returns null rather than throwing.
        assertNull(shelf.getBookById("301"));

        FolderDao folders = new FolderDao();
        folders.saveFolder(new FolderInfo(7, "Old", ""));
        // The folder is matched by its id, 7, so only its name changes; get(0) below works only
        // because this is the only folder.
        folders.updateFolderName(new FolderInfo(7, "New", ""));
        assertEquals("New", folders.queryAllFolders().get(0).getFolderName());
        folders.deleteFolder(7);
        assertTrue(folders.queryAllFolders().isEmpty());

        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("301");
        mark.setChapterNum(2);
        mark.setOffset(40);
        BookMarkDao marks = new BookMarkDao();
        marks.saveAll(Collections.singletonList(mark));
        // The same bookmark (book 301, chapter 2, offset 40) is saved twice, and the size check
        // below requires saveAll to keep a single row.
        marks.saveAll(Collections.singletonList(mark));
        List<BookMarkInfo> saved = marks.queryByBookId("301");
        assertEquals(1, saved.size());
        // Deletes by the _id the database assigned, read from the stored row, because mark itself
        // was never given one.
        marks.deleteById(saved.get(0).get_id());
        assertTrue(marks.queryByBookId("301").isEmpty());

        SearchHistoryDao history = new SearchHistoryDao();
        history.saveTag(new Tag("dragon", Tag.TYPE_PLAIN));
        // Saving the same plain tag a second time must not add a second entry.
        history.saveTag(new Tag("dragon", Tag.TYPE_PLAIN));
        assertEquals(1, history.getTags().size());
        history.clearTags();
        assertTrue(history.getTags().isEmpty());
    }

    @Test
    public void ormliteReadingHistoryRecordsAndClears() {
        BookInfo book = new BookInfo();
        book.setBookId("302");
        book.setBookName("Read book");
        ReadingHistoryDao dao = new ReadingHistoryDao();
        dao.recordBook(book);
        // Recording the same book twice must still leave one recent entry.
        dao.recordBook(book);
        assertNotNull(dao.findByBookId("302"));
        assertEquals(1, dao.queryRecent().size());
        dao.clearAll();
        assertNull(dao.findByBookId("302"));
    }

    @Test
    public void directoryAndSpeakersFromTheBackendAreStoredAndDeleted() throws Exception {
        Backend.start();
        ServerApi api = new ServerApi();
        // Copies the backend's chapters into a list of the test's own, so the saved list and the
        // count compared below are the same elements.
        List<ChapterInfo> chapters = new ArrayList<>(api.getDirectory("1001", true, false).getList());
        assertFalse(chapters.isEmpty());
        ChapterDirectoryDao directory = new ChapterDirectoryDao();
        directory.saveChapters(chapters, false);
        assertEquals(chapters.size(), directory.getChapters("1001").size());
        directory.deleteChapters("1001");
        // Once a book's chapters are deleted, getChapters returns null, not an empty list.
        assertNull(directory.getChapters("1001"));

        List<SpeakerInfo> speakers = api.getSpeaker().getSpeakerInfoList();
        assertFalse(speakers.isEmpty());
        SpeakerInfoDao store = new SpeakerInfoDao();
        store.saveSpeakers(speakers);
        assertEquals(speakers.get(0).getName(), store.getSpeakerInfo(speakers.get(0).getID()).getName());
        store.deleteSpeaker(speakers.get(0).getID());
        // Deleting one speaker by its ID leaves exactly one fewer in the table.
        assertEquals(speakers.size() - 1, store.getSpeakers().size());
    }

    @Test
    public void deletingTheUsersSpeakersEmptiesTheSpeakerTable() {
        SpeakerInfo speaker = new SpeakerInfo();
        speaker.setID("7");
        speaker.setName("xiaoyan");
        speaker.setSize(1L);
        SpeakerInfoDao store = new SpeakerInfoDao();
        store.saveSpeakers(Collections.singletonList(speaker));
        // The one speaker saved here is gone after deleteUserSpeakers, so the table ends empty.
        store.deleteUserSpeakers();
        assertTrue(store.getSpeakers().isEmpty());
    }

    @Test
    public void aLocalBookOnTheShelfSavedAgainWithItsNewIdStaysOneShelfEntry() {
        BookInfo book = new BookInfo();
        book.setBookName("Local book");
        book.setBookPath("/sdcard/books/local.txt");
        BookShelfDao shelf = new BookShelfDao();
        // The first save has a path but no id; the second save below carries the id local-303.
        shelf.upsertBooks(Collections.singletonList(book), true);
        book.setBookId("local-303");
        shelf.upsertBooks(Collections.singletonList(book), true);
        // Entries are counted by path rather than by id, so a second row added by the re-save
        // would make the count 2.
        int entries = 0;
        for (BookInfo saved : shelf.queryAllBooks()) {
            if ("/sdcard/books/local.txt".equals(saved.getBookPath())) {
                entries++;
            }
        }
        assertEquals(1, entries);
    }

    @Test
    public void localBooksWithoutIdsAreNotTakenForDuplicatesWhenAnOldShelfIsUpgraded() {
        List<BookInfo> books = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            BookInfo book = new BookInfo();
            book.setBookName(name);
            book.setBookPath("/sdcard/books/" + name + ".txt");
            books.add(book);
        }
        // The two books have no ids but different paths, and both must come back from
        // removeDuplicateBooks.
        assertEquals(2, DatabaseHelper.getInstance().removeDuplicateBooks(books).size());
    }
}
