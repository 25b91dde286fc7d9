/*
 * Keeps a reading-history table of books the user has opened or viewed, one row per book, written
 * through an ORMLite Dao from the shared OrmDBHelper. recordReading builds a row from a live
 * reader's book and current page. recordBookDetail converts a book detail into a BookInfo and
 * passes it to recordBook, which updates the row found by findByBookId or creates a new one.
 * queryRecent returns the newest rows by reading time and, once the table grows past maxRecords,
 * deletes everything older than the last row it returned.
 */
package com.tallatix.android.common.database.ormlite.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.result.BookInfoDetail;
import com.tallatix.android.ui.view.reader.controller.ReadController;
import com.tallatix.android.ui.view.reader.advert.PageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReadingHistoryDao {

    public static ChangeQuickRedirect changeQuickRedirect;
    private OrmDBHelper databaseHelper;
    /**
     * queryRecent trims only once the table holds more than maxRecords rows, and the trim keeps
     * roughly the trimTarget newest.
     */
    private static final long maxRecords = 300;
    private static final long trimTarget = 200;

    private Dao<ReadingHistoryModel, Integer> dao;

    public ReadingHistoryDao() {
        try {
            databaseHelper = OrmDBHelper.getInstance();
            dao = databaseHelper.getDao(ReadingHistoryModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ReadingHistoryModel> queryRecent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 561, new Class[0], List.class);
        if (result.isSupported) { return (List) result.result; }
        List<ReadingHistoryModel> models = new ArrayList<>();
        long count = 0;
        try {
            QueryBuilder<ReadingHistoryModel, Integer> builder = dao.queryBuilder();
            // Counts the whole table before the limit applies, so the count decides trimming no
            // matter how many rows the query returns.
            count = builder.countOf();
            models = builder.orderBy("book_reading_time", false).limit(trimTarget).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Example: with 350 rows, the query returns the 200 newest. The last of them has reading
        // time T, and deleting rows with a time below T leaves those 200 plus any others that
        // share T.
        if (count > maxRecords) {
            deleteOlderThan(models.get(models.size() - 1).getBookReadingTime());
        }
        return models;
    }

    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void recordReading(ReadController readController) {
        if (PatchProxy.proxy(new Object[]{readController}, this, changeQuickRedirect, false, 563, new Class[]{ReadController.class}, Void.TYPE).isSupported) {
            return;
        }
        BookInfo bookInfo = readController.getBookInfo();
        // A book without a name is not recorded.
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.getBookName())) {
            return;
        }
        PageInfo currentPageInfo = readController.getCurrentPosition();
        ChapterInfo chapterInfo = currentPageInfo == null ? null : currentPageInfo.getChapterInfo();

        ReadingHistoryModel model = new ReadingHistoryModel();
        model.setBookCoverUrl(bookInfo.getBookCoverPicUrl());
        model.setBookName(bookInfo.getBookName());
        model.setBookAuthor(bookInfo.getBookAuthor());
        model.setBookId(bookInfo.getBookId());
        model.setBookReadingProgress((chapterInfo == null || chapterInfo.getChapterNum() <= 0) ? "阅读到：版权信息" : "阅读到：" + chapterInfo.getChapterName());
        model.setBookReadingTime(System.currentTimeMillis());
        // Chapter id, number and offset are set only when a chapter is known, so a row saved
        // without one keeps the model's initial values for them.
        if (chapterInfo != null) {
            model.setBookChapterId(chapterInfo.getChapterId());
            model.setBookChapterNumber(chapterInfo.getChapterNum());
            model.setBookChapterOffset(chapterInfo.getChapterOffset());
        }

        // Unlike recordBook, this does not look up an existing row first.
        try {
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteOlderThan(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 564, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            DeleteBuilder<ReadingHistoryModel, Integer> builder = dao.deleteBuilder();
            // Strictly less than, so rows tied with the cutoff time survive.
            builder.where().lt("book_reading_time", time);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ReadingHistoryModel findByBookId(String bookId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 565, new Class[]{String.class}, ReadingHistoryModel.class);
        if (result.isSupported) { return (ReadingHistoryModel) result.result; }
        ReadingHistoryModel model = null;
        try {
            QueryBuilder<ReadingHistoryModel, Integer> builder = dao.queryBuilder();
            // Returns the first row for the book, or null when none exists or the query fails.
            model = builder.where().eq("book_id", bookId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    public void recordBookDetail(BookInfoDetail bookInfoDetail) {
        if (PatchProxy.proxy(new Object[]{bookInfoDetail}, this, changeQuickRedirect, false, 566, new Class[]{BookInfoDetail.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfoDetail == null || TextUtils.isEmpty(bookInfoDetail.getTitle())) {
            return;
        }
        BookInfo info = new BookInfo();
        info.setBookCoverPicUrl(bookInfoDetail.getCoverImage());
        info.setBookName(bookInfoDetail.getTitle());
        info.setBookAuthor(bookInfoDetail.getAuthors());
        info.setBookId(bookInfoDetail.getId());
        // Only cover, name, author and id are carried over, and recordBook applies its own name
        // check again.
        recordBook(info);
    }

    public void recordBook(BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 567, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.getBookName())) {
            return;
        }
        // Reusing the stored row keeps its id and chapter fields, so only the descriptive fields
        // and the time change, and saved progress survives.
        ReadingHistoryModel model = findByBookId(bookInfo.getBookId());
        boolean isFirstSaved = false;
        if (model == null) {
            model = new ReadingHistoryModel();
            isFirstSaved = true;
        }

        model.setBookCoverUrl(bookInfo.getBookCoverPicUrl());
        model.setBookName(bookInfo.getBookName());
        model.setBookAuthor(bookInfo.getBookAuthor());
        model.setBookId(bookInfo.getBookId());
        if (isFirstSaved) {
            model.setBookReadingProgress("阅读到：版权信息");
        }
        // Refreshing the time moves the book to the front of queryRecent's newest-first order.
        model.setBookReadingTime(System.currentTimeMillis());

        try {
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Names under which callers reach the members above.
    public List<ReadingHistoryModel> queryAll() { return queryRecent(); }
    public void deleteAll() { clearAll(); }
    public ReadingHistoryModel getReadingHistory(String bookId) { return findByBookId(bookId); }
    public ReadingHistoryModel queryByBookId(String bookId) { return findByBookId(bookId); }
    public void save(BookInfoDetail bookInfoDetail) { recordBookDetail(bookInfoDetail); }
}
