/*
 * Stores and reads bookshelf records in one SQLite table, one row per book, holding its identity,
 * reading position, download state, owner username and sync time. Most writers take the
 * DatabaseHelper lock, open the writable database, run their SQL in a transaction that commits
 * only after setTransactionSuccessful, then pass the database to releaseDatabase and unlock;
 * errors are logged and swallowed, so callers never see an exception. Most readers bracket their
 * work with increaseReading/decreaseReading and map each cursor row, field by field, into a
 * BookInfo plus a ChapterInfo. A book without a local path is keyed by bookId and one with a path
 * by bookPath, which is how the upserts choose between UPDATE and INSERT. Each method first offers
 * its call to PatchProxy and returns that result when the call is supported.
 */
package com.tallatix.android.common.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.ChapterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 封装对数据库中书籍记录的操作
 */
@SuppressLint("NewApi")
public class BookShelfDao {
    /**
     * Table that every statement here targets. It is a mutable static read each time a statement
     * is built, so reassigning it redirects all later calls, writers and readers alike.
     */
    public static String tableName = "t_history";
    /**
     * Column list for the table. _id is never read here; rows are always found by bookId or
     * bookPath. bookIndex is the only column declared NOT NULL, with a default of -1. Many flags
     * and numbers sit in varchar columns and are written as text, such as "true" or "2048", which
     * is why the readers parse them back with Boolean.valueOf and Integer.valueOf.
     */
    public static String columnDefinitions =
            "_id integer primary key autoincrement," + "bookId varchar(200)," + "bookPath varchar(200),"
                    + "bookName varchar(200)," + "bookAuthor varchar(200)," + "bookCopyrightOwner varchar(200),"
                    + "bookCoverUrl varchar(200)," + "bookStatus varchar(200)," + "isSerial varchar(200),"
                    + "chapterName varchar(200)," + "chapterId varchar(200)," + "chapterNum varchar(200),"
                    + "lineText varchar(200)," + "offset numeric," + "chapterAbsoluteOffset numeric,"
                    + "time varchar(200)," + "totalSize integer(11)," + "chapterTotalSize integer(11),"
                    + "username varchar(200)," + "bookCoverPageUrl varchar(200)," + "isSingleBook varchar(200),"
                    + "isSerialDownload varchar(200)," + "isDownloadFinish varchar(200)," + "classify varchar(200),"
                    + "bookDownloadUrl varchar(200)," + "bookDownloadSize varchar(200),"
                    + "bookDownloadPercent varchar(200)," + "musicID varchar(200)," + "position integer(11),"
                    + "folderId integer(11)," + "canRead integer(2)," + "bookType integer(2),"
                    + "bookFreeType integer(2)," + "bookIndex integer(11) NOT NULL DEFAULT -1,"
                    + "updataChaperTime varchar(200)," + "chapterStatus integer(11),"
                    + "isInitBook varchar(200)," + "latestSyncTime BIGINT";
    /**
     * Passed to every PatchProxy.proxy call at the top of each method; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据bookId更新CoverPageUrl
     *
     * @param bookId       书籍ID
     * @param coverPageUrl 封面页地址
     */
    public void updateCoverPageUrl(final String bookId, String coverPageUrl) {
        // Each method opens with this check. When PatchProxy reports the call as supported, the
        // method returns at once, or returns the proxy's result, and none of the body below runs.
        if (PatchProxy.proxy(new Object[]{bookId, coverPageUrl}, this, changeQuickRedirect, false, 426, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taken before the try so that the outermost finally always pairs it with unlock. Any
        // failure in between, including in getWritableDatabase, still releases the lock.
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Sets the cover page URL on every row with this bookId. When no row matches, the
                // statement changes nothing and still commits. Rows keyed only by path whose
                // bookId differs are left untouched.
                final String updateSql = "UPDATE " + tableName + " SET bookCoverPageUrl=? WHERE bookId=?";
                final Object[] updateArgs = {coverPageUrl, bookId};
                SQLiteDatabase dbWriteable = DatabaseHelper.getInstance().getWritableDatabase();
                // Kept in db so that the finally blocks can end the transaction and release the
                // database. db stays null if getWritableDatabase throws, and releaseDatabase then
                // receives null.
                db = dbWriteable;
                DatabaseHelper.beginTransaction(db);
                // 使用事务处理
                try {
                    dbWriteable.execSQL(updateSql, updateArgs);
                    // Reached only when execSQL succeeds. endTransaction then commits; without
                    // this mark it rolls back, so a failed update leaves the row as it was.
                    dbWriteable.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    // Runs on both the success and the failure path. Skipping it would leave the
                    // transaction open on this database for later callers.
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                // Runs after the transaction has ended, whether the update worked or not, and
                // before the lock is released in the outer finally.
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }

    }

    /**
     * Gives every row owned by DatabaseHelper.adminName to the given username, so books saved
     * while no one was logged in pass to this user. Rows owned by any other name are left alone.
     * It uses the same lock, transaction and release steps as updateCoverPageUrl.
     */
    public void updateUsername(final String username) {
        if (PatchProxy.proxy(new Object[]{username}, this, changeQuickRedirect, false, 427, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // adminName is written into the SQL between quotes, while the new username is
                // bound as a parameter. After this runs, the moved rows no longer match adminName,
                // so a second call with another name changes nothing.
                final String updateSql = "UPDATE " + tableName + " SET username=? WHERE username='" + DatabaseHelper.adminName + "'";
                final Object[] updateArgs = {username};
                SQLiteDatabase dbWriteable = DatabaseHelper.getInstance().getWritableDatabase();
                db = dbWriteable;
                DatabaseHelper.beginTransaction(db);
                // 使用事务处理
                try {
                    dbWriteable.execSQL(updateSql, updateArgs);
                    dbWriteable.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * Writes a mixed list of shelf entries in one transaction. BookInfo entries go straight to
     * upsertBook, folders are flattened into their books, and entries of any other type are
     * skipped. With bOverwrite false, existing rows are kept and only books not yet stored are
     * inserted.
     */
    public void saveItems(final List<BookShelfItemInfo> items, final boolean bOverwrite) {
        if (PatchProxy.proxy(new Object[]{items, new Byte(bOverwrite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 428, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Owner name given to newly inserted rows. A null or empty name, meaning no
                // logged-in user, falls back to DatabaseHelper.adminName, whose rows
                // updateUsername can later hand over.
                String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                if (username == null || "".equals(username)) {
                    username = DatabaseHelper.adminName;
                }
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // One transaction for the whole list. An exception on any book stops the loop
                // before setTransactionSuccessful, so the books already written in this call roll
                // back as well.
                DatabaseHelper.beginTransaction(db);
                try {
                    for (int i = 0; i < items.size(); i++) {
                        BookShelfItemInfo info = items.get(i);
                        if (info instanceof BookInfo) {
                            BookInfo book = (BookInfo) info;
                            ChapterInfo chapter = book.getChapterInfo();
                            upsertBook(db, book, chapter, username, bOverwrite);
                        } else if (info instanceof BookShelfFolderInfo) {
                            // A folder's books are saved as ordinary rows and the folder itself
                            // gets no row. Membership survives only through each book's folderId,
                            // which upsertBook writes.
                            List<BookInfo> infos = ((BookShelfFolderInfo) info).getBookInfos();
                            for (int j = 0; j < infos.size(); j++) {
                                BookInfo book = infos.get(j);
                                ChapterInfo chapter = book.getChapterInfo();
                                upsertBook(db, book, chapter, username, bOverwrite);
                            }
                        }
                    }
                    // Marks success only after every entry has been handled, including entries
                    // that upsertBook chose not to write.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                // Released after endTransaction, so the database is never handed back with a
                // transaction still open.
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * Inserts or updates one book inside the caller's transaction; it neither locks nor commits. A
     * book with an empty name is ignored. Without a path the book is matched by bookId, and with a
     * path by bookPath in either storage form. An existing row is rewritten only when bOverwrite
     * is set and the key is non-empty. Exceptions reach the caller, which then abandons the whole
     * batch.
     */
    private void upsertBook(SQLiteDatabase db, BookInfo book, ChapterInfo chapter, String username, boolean bOverwrite) {
        if (PatchProxy.proxy(new Object[]{db, book, chapter, username, new Byte(bOverwrite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 429, new Class[]{SQLiteDatabase.class, BookInfo.class, ChapterInfo.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Books with a null or empty name are never written, which matches the name filter most
        // readers apply.
        if (!TextUtils.isEmpty(book.getBookName())) {
            //判断本地书籍名书架上是否存在，如果存在，不对书籍数据库做insert操作
            if (TextUtils.isEmpty(book.getBookPath())) {
                if (containsBookId(db, book.getBookId())) {
                    if (!bOverwrite || book.getBookId() == null || book.getBookId().length() <= 0)
                        return;
                    // Rewrites every stored column except username and updataChaperTime, so the
                    // row keeps its owner and its chapter-update time through an overwrite. Every
                    // row sharing this bookId is updated.
                    String updateSql = "UPDATE " + tableName + " SET classify=?,bookId=?, bookPath=?,bookName=?,bookStatus=?,chapterName=?, chapterId=?, bookCoverUrl=?,bookCoverPageUrl=?,lineText=?, isSerial=?, time=?, offset=?,totalSize=?,chapterTotalSize=?,bookAuthor=?,bookCopyrightOwner=?,chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,chapterNum=?,position=?,folderId=?,canRead=?,bookIndex=?,bookType=?,bookFreeType=?,chapterStatus=?,isInitBook=?,latestSyncTime=?  WHERE bookId=?";
                    // The order must match the SET list exactly. The chapter fields cross over:
                    // column chapterId receives chapter.getChapterNum() and column chapterNum
                    // receives chapter.getChapterId(). Every reader here reverses the same swap,
                    // so writers and readers must change together. Booleans are stored as "true"
                    // or "false" text.
                    Object[] updateArgs = {book.getClassify(), book.getBookId(), book.getBookPath(),
                            book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                            book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
                            book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
                            book.getChapterTotalSize(), book.getBookAuthor(), book.getBookCopyrightOwner(),
                            chapter.getChapterOffset() * 2, book.getBookDownloadUrl(),
                            String.valueOf(book.getBookDownloadSize()),
                            String.valueOf(book.getBookDownloadPercent()),

                            String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(), book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(), chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime(), book.getBookId()};
                    // Runs with the caller's transaction still open, so this update commits or
                    // rolls back with the rest of the batch.
                    db.execSQL(updateSql, updateArgs);
                } else {
                    // New rows take the resolved username. updataChaperTime is not in the column
                    // list and stays NULL until updateChapterUpdateTime writes it.
                    String insertSql = "INSERT INTO " + tableName + "(classify,bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial,time,offset,totalSize,chapterTotalSize,bookAuthor,bookCopyrightOwner,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,chapterNum,position,folderId,canRead,bookIndex,bookType,bookFreeType,chapterStatus,isInitBook,latestSyncTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    // chapterAbsoluteOffset is derived rather than read from the book:
                    // chapter.getChapterOffset() * 2. An offset of 150 stores 300, and readers
                    // hand 300 back as the chapter's book offset. latestSyncTime takes
                    // book.getBackupTime().
                    Object[] args = {book.getClassify(), book.getBookId(), book.getBookPath(),
                            book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(),
                            chapter.getChapterNum(), book.getBookCoverPicUrl(), book.getBookCoverPageUrl(),
                            book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
                            chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
                            book.getBookAuthor(), book.getBookCopyrightOwner(), chapter.getChapterOffset() * 2,
                            username, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
                            String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
                            String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(),
                            book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(),
                            chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime()};
                    db.execSQL(insertSql, args);
                }
            } else {
                // Matches the stored path as given or as returned by FileUtils.switchStorageRoot,
                // so a book stored under either form counts as present and is not inserted again.
                if (containsBookPath(db, book.getBookPath())) {
                    // This branch is reached only with a non-empty path, so bOverwrite alone
                    // decides whether the stored row is rewritten.
                    if (!bOverwrite || book.getBookPath() == null || book.getBookPath().length() <= 0)
                        return;
                    // Same column set as the bookId update, keyed on the exact bookPath instead. A
                    // matched row whose bookId differs has its bookId replaced with the book's.
                    String updateSql = "UPDATE " + tableName + " SET classify=?,bookId=?, bookPath=?,bookName=?,bookStatus=?,chapterName=?, chapterId=?, bookCoverUrl=?,bookCoverPageUrl=?,lineText=?, isSerial=?, time=?, offset=?,totalSize=?,chapterTotalSize=?,bookAuthor=?,bookCopyrightOwner=?,chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,chapterNum=?,position=?,folderId=?,canRead=?,bookIndex=?,bookType=?,bookFreeType=? ,chapterStatus = ?,isInitBook=? ,latestSyncTime=? WHERE bookPath=?";
                    Object[] updateArgs = {book.getClassify(), book.getBookId(), book.getBookPath(),
                            book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                            book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
                            book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
                            book.getChapterTotalSize(), book.getBookAuthor(), book.getBookCopyrightOwner(),
                            chapter.getChapterOffset() * 2, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(), book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(), chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime(), book.getBookPath()};
                    db.execSQL(updateSql, updateArgs);
                } else {
                    // Same insert as in the bookId branch. A local book can arrive here with a
                    // null or empty bookId, which is stored as given.
                    String insertSql = "INSERT INTO " + tableName + "(classify,bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial,time,offset,totalSize,chapterTotalSize,bookAuthor,bookCopyrightOwner,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,chapterNum,position,folderId,canRead,bookIndex,bookType,bookFreeType,chapterStatus,isInitBook,latestSyncTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args = {book.getClassify(), book.getBookId(), book.getBookPath(),
                            book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(),
                            chapter.getChapterNum(), book.getBookCoverPicUrl(), book.getBookCoverPageUrl(),
                            book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
                            chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
                            book.getBookAuthor(), book.getBookCopyrightOwner(), chapter.getChapterOffset() * 2,
                            username, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
                            String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
                            String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(),
                            book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(),
                            chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime()};
                    db.execSQL(insertSql, args);
                }
            }
        }
    }

    /**
     * Batch upsert over plain books in one transaction. Unlike saveItems, it first finds which
     * bookIds exist with a single query, and it can write a book through both keys: an id match
     * and a path match each run their own UPDATE when bOverwrite is set. It does not skip books
     * with an empty name.
     */
    public void upsertBooks(final List<BookInfo> books, final boolean bOverwrite) {
        if (PatchProxy.proxy(new Object[]{books, new Byte(bOverwrite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 430, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Same owner fallback as saveItems: no logged-in name means rows are inserted
                // under DatabaseHelper.adminName.
                String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                if (username == null || "".equals(username)) {
                    username = DatabaseHelper.adminName;
                }
                // Ids collected for the single existence query. A null id enters the list as well
                // and becomes the text 'null' there.
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < books.size(); i++) {
                    ids.add(books.get(i).getBookId());
                }
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // Snapshot taken before the transaction and before the loop. Ids inserted during
                // this call are not added to it, so two list entries with the same new bookId and
                // no path are both inserted.
                Set<String> containedIds = queryExistingIds(db, ids);
                DatabaseHelper.beginTransaction(db);
                try {
                    for (int i = 0; i < books.size(); i++) {
                        BookInfo book = books.get(i);
                        ChapterInfo chapter = book.getChapterInfo();
                        // Path presence is checked per book against the live table on the same
                        // connection, so a path inserted earlier in this loop is found for a later
                        // entry.
                        boolean containPath = containsBookPath(db, book.getBookPath());
                        boolean containId = containedIds.contains(book.getBookId());
                        //判断本地书籍名书架上是否存在，如果存在，不对书籍数据库做insert操作
                        if (containId) {
                            // Runs even when the book also has a path, so the path branch below
                            // may rewrite a second row for the same book in the same pass.
                            if (bOverwrite && book.getBookId() != null && book.getBookId().length() > 0) {
                                String updateSql = "UPDATE " + tableName + " SET classify=?,bookId=?, bookPath=?,bookName=?,bookStatus=?,chapterName=?, chapterId=?, bookCoverUrl=?,bookCoverPageUrl=?,lineText=?, isSerial=?, time=?, offset=?,totalSize=?,chapterTotalSize=?,bookAuthor=?,bookCopyrightOwner=?,chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,chapterNum=?,position=?,folderId=?,canRead=?,bookIndex=?,bookType=?,bookFreeType=?,chapterStatus =?,isInitBook=?,latestSyncTime=?  WHERE bookId=?";
                                Object[] updateArgs = {book.getClassify(), book.getBookId(), book.getBookPath(),
                                        book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                                        book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
                                        book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
                                        book.getChapterTotalSize(), book.getBookAuthor(), book.getBookCopyrightOwner(),
                                        chapter.getChapterOffset() * 2, book.getBookDownloadUrl(),
                                        String.valueOf(book.getBookDownloadSize()),
                                        String.valueOf(book.getBookDownloadPercent()),

                                        String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(), book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(), chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime(), book.getBookId()};
                                db.execSQL(updateSql, updateArgs);
                            }
                        }
                        //判断是否考入过本地书籍，如果在书架上存在，则不对书籍数据库做insert操作
                        if (!TextUtils.isEmpty(book.getBookPath()) && containPath) {
                            // The path is already known to be non-empty from the enclosing test,
                            // so bOverwrite decides here.
                            if (bOverwrite && book.getBookPath() != null && book.getBookPath().length() > 0) {
                                String updateSql = "UPDATE " + tableName + " SET classify=?,bookId=?, bookPath=?,bookName=?,bookStatus=?,chapterName=?, chapterId=?, bookCoverUrl=?,bookCoverPageUrl=?,lineText=?, isSerial=?, time=?, offset=?,totalSize=?,chapterTotalSize=?,bookAuthor=?,bookCopyrightOwner=?,chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,chapterNum=?,position=?,folderId=?,canRead=?,bookIndex=?,bookType=?,bookFreeType=?,chapterStatus =?,isInitBook=? ,latestSyncTime=? WHERE bookPath=?";
                                Object[] updateArgs = {book.getClassify(), book.getBookId(), book.getBookPath(),
                                        book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                                        book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
                                        book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
                                        book.getChapterTotalSize(), book.getBookAuthor(), book.getBookCopyrightOwner(),
                                        chapter.getChapterOffset() * 2, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(), book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(), chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime(), book.getBookPath()};
                                db.execSQL(updateSql, updateArgs);
                            }
                        }
                        // Insert follows the book's main key: no path means insert when the id is
                        // absent, a path means insert when the path is absent. Example: path
                        // "/b/x.txt" not stored but bookId "9" stored gives an update by id (if
                        // bOverwrite) and also a new row for the path.
                        if (TextUtils.isEmpty(book.getBookPath()) ? !containId : !containPath) {
                            String insertSql = "INSERT INTO " + tableName + "(classify,bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial,time,offset,totalSize,chapterTotalSize,bookAuthor,bookCopyrightOwner,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,chapterNum,position,folderId,canRead,bookIndex,bookType,bookFreeType,chapterStatus,isInitBook,latestSyncTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            Object[] args = {book.getClassify(), book.getBookId(), book.getBookPath(),
                                    book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(),
                                    chapter.getChapterNum(), book.getBookCoverPicUrl(), book.getBookCoverPageUrl(),
                                    book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
                                    chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
                                    book.getBookAuthor(), book.getBookCopyrightOwner(), chapter.getChapterOffset() * 2,
                                    username, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
                                    String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
                                    String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(),
                                    book.getFolderId(), book.getCanRead(), book.getBookIndex(), book.getBookType(), book.getBookFreeType(),
                                    chapter.getChapterStatus(), String.valueOf(book.isInitBook()), book.getBackupTime()};
                            // The insert uses the resolved username, while the updates above keep
                            // each row's existing owner.
                            db.execSQL(insertSql, args);
                        }
                    }
                    // Reached only if every book was written. An exception anywhere rolls back the
                    // whole list, including the updates.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            } finally {
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 插入书籍信息
     *
     * @param db    数据库实例
     * @param books 书籍列表
     */
    public void insertBooks(SQLiteDatabase db, List<BookInfo> books) {
        // Inserts every book with no existence check, so a second call with the same list
        // duplicates the rows. It uses the caller's db, takes no DatabaseHelper lock and does not
        // release the db, so the caller owns both. Each row keeps the owner from the book's own
        // getUserName().
        if (PatchProxy.proxy(new Object[]{db, books}, this, changeQuickRedirect, false, 431, new Class[]{SQLiteDatabase.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // One transaction for the list. A failing insert stops the loop and rolls back the
            // rows inserted before it in this call.
            DatabaseHelper.beginTransaction(db);
            try {
                for (int i = 0; i < books.size(); i++) {
                    BookInfo book = books.get(i);
                    ChapterInfo chapter = book.getChapterInfo();
                    // 31 columns. bookType, bookFreeType and chapterStatus are not written, so
                    // they stay NULL in these rows. The readers parse chapterStatus inside a
                    // NumberFormatException catch, and Integer.valueOf(null) throws that
                    // exception, so such rows still load.
                    String sql = "INSERT INTO " + tableName
                            + "(classify,bookId,bookPath,bookName,bookStatus,chapterName,chapterId,"
                            + " bookCoverUrl,bookCoverPageUrl,lineText," + " isSerial,time,offset,totalSize,"
                            + "chapterTotalSize,bookAuthor,bookCopyrightOwner,chapterAbsoluteOffset,"
                            + "username,bookDownloadUrl,bookDownloadSize," + "bookDownloadPercent,isDownloadFinish,"
                            + "isSerialDownload,chapterNum,position,folderId,canRead,bookIndex,isInitBook,latestSyncTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args = {book.getClassify(), book.getBookId(), book.getBookPath(), book.getBookName(),
                            String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                            book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(),
                            String.valueOf(book.isSerial()), book.getTimeStamp(), chapter.getChapterOffset(),
                            book.getBookTotalSize(), book.getChapterTotalSize(), book.getBookAuthor(),
                            book.getBookCopyrightOwner(), chapter.getChapterOffset() * 2, book.getUserName(),
                            book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
                            String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
                            String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(),
                            book.getFolderId(), book.getCanRead(), book.getBookIndex(), String.valueOf(book.isInitBook()), book.getBackupTime()};
                    // The SQL text is rebuilt on each pass but does not change between books; only
                    // the arguments differ.
                    db.execSQL(sql, args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        }
    }

    // 以当前登录用户名写入书籍记录
    public void insertBooksWithUsername(SQLiteDatabase db, List<BookInfo> books) {
        if (PatchProxy.proxy(new Object[]{db, books}, this, changeQuickRedirect, false, 432, new Class[]{SQLiteDatabase.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same insert as insertBooks, but every row is owned by the logged-in user, or adminName
        // when no one is logged in, whatever each book carries. The DatabaseHelper lock is held
        // throughout. The caller still supplies the db and keeps it, since it is not released
        // here.
        DatabaseHelper.lock();
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (username == null || "".equals(username)) {
                username = DatabaseHelper.adminName;
            }
            // The whole list shares one transaction, as in insertBooks, with the same 31 columns
            // and the same NULL columns.
            DatabaseHelper.beginTransaction(db);
            // 进行数据库更新操作
            try {
                for (int i = 0; i < books.size(); i++) {
                    BookInfo book = books.get(i);
                    ChapterInfo chapter = book.getChapterInfo();
                    String sql = "INSERT INTO " + tableName
                            + "(classify,bookId,bookPath,bookName,bookStatus,chapterName,chapterId,"
                            + " bookCoverUrl,bookCoverPageUrl,lineText," + " isSerial,time,offset,totalSize,"
                            + "chapterTotalSize,bookAuthor,bookCopyrightOwner,chapterAbsoluteOffset,"
                            + "username,bookDownloadUrl,bookDownloadSize,"
                            + "bookDownloadPercent,isDownloadFinish,"
                            + "isSerialDownload,chapterNum,position,folderId,canRead,bookIndex," +
                            "isInitBook,latestSyncTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args = {book.getClassify(), book.getBookId(), book.getBookPath(), book.getBookName(),
                            String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
                            book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(),
                            String.valueOf(book.isSerial()), book.getTimeStamp(), chapter.getChapterOffset(),
                            book.getBookTotalSize(), book.getChapterTotalSize(), book.getBookAuthor(),
                            book.getBookCopyrightOwner(), chapter.getChapterOffset() * 2, username,
                            book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
                            String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
                            String.valueOf(book.getSerialDownloadFlag()), chapter.getChapterId(), book.getPosition(),
                            book.getFolderId(), book.getCanRead(), book.getBookIndex(), String.valueOf(book.isInitBook()), book.getBackupTime()};
                    db.execSQL(sql, args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            // Unlock is the only cleanup; unlike the methods that open their own database, this
            // one never calls releaseDatabase.
            DatabaseHelper.unlock();
        }
    }

    /**
     * 根据书籍ID判断书籍是否存在
     *
     * @param db     数据库实例
     * @param bookId 书籍ID
     * @return 是否存在
     */
    private boolean containsBookId(SQLiteDatabase db, String bookId) {
        // Any exception is logged and yields false, which sends upsertBook to its insert branch.
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{db, bookId}, this, changeQuickRedirect, false, 433, new Class[]{SQLiteDatabase.class, String.class}, Boolean.TYPE);
        if (_patchProxyResult_.isSupported) {
            return ((Boolean) _patchProxyResult_.result).booleanValue();
        }
        boolean contain = false;
        Cursor c = null;
        try {
            // count(*) returns exactly one row even when nothing matches, so moveToFirst always
            // has a row to read; any count above zero means present.
            String sql = "SELECT count(*) FROM " + tableName + " WHERE bookId=?";
            c = db.rawQuery(sql, new String[]{bookId});
            if (c != null) {
                c.moveToFirst();
                long count = c.getLong(0);
                if (count > 0) {
                    contain = true;
                }
                c.close();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
        }
        return contain;
    }

    /**
     * Returns the subset of ids already stored, using one SELECT with an inline IN list. On error
     * it logs and returns whatever it has collected, normally an empty set, which upsertBooks
     * reads as "none stored".
     */
    private Set<String> queryExistingIds(SQLiteDatabase db, List<String> ids) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{db, ids}, this, changeQuickRedirect, false, 434, new Class[]{SQLiteDatabase.class, List.class}, Set.class);
        if (_patchProxyResult_.isSupported) {
            return (Set) _patchProxyResult_.result;
        }
        Set<String> bookIds = new HashSet<>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // %1$s receives the whole quoted list. The ids are passed as the format argument, so a
            // % inside an id is not read as a format code.
            String sql = "SELECT bookId FROM " + tableName + " WHERE bookId in (%1$s) ";
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                sb.append("'");
                // 转义单引号，避免拼接出错误的SQL
                sb.append(String.valueOf(id).replace("'", "''"));
                sb.append("'");
                // A comma goes after every id except the last; an empty list gives the clause "in
                // ()".
                if (i != ids.size() - 1) {
                    sb.append(",");
                }
            }
            String fsql = String.format(sql, sb.toString());
            cursor = db.rawQuery(fsql, null);
            // moveToFirst false means no match, and the set stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    bookIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            // Closed in finally, so the cursor is released on the error path as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookIds;
    }

    /**
     * 根据书籍路径判断书籍是否存在
     *
     * @param path 书籍路径
     * @return 是否存在
     */
    private boolean containsBookPath(SQLiteDatabase db, String path) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{db, path}, this, changeQuickRedirect, false, 435, new Class[]{SQLiteDatabase.class, String.class}, Boolean.TYPE);
        if (_patchProxyResult_.isSupported) {
            return ((Boolean) _patchProxyResult_.result).booleanValue();
        }
        boolean contain = false;
        Cursor c = null;
        try {
            // Both forms of the path are bound, so the row counts as present whether it was stored
            // under path or under FileUtils.switchStorageRoot(path). Failures are only printed
            // here, not passed to ErrorLogger; the answer is then false.
            String sql = "SELECT count(*) FROM " + tableName + " WHERE (bookPath=? or bookPath=?)";

            String switchedPath = FileUtils.switchStorageRoot(path);
            c = db.rawQuery(sql, new String[]{path, switchedPath});
            if (c != null) {
                c.moveToFirst();
                long count = c.getLong(0);
                if (count > 0) {
                    contain = true;
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contain;
    }

    /**
     * 根据书籍ID获取书籍
     *
     * @param bookId 书籍ID
     * @return 书籍信息
     */
    public BookInfo getBookById(String bookId) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 436, new Class[]{String.class}, BookInfo.class);
        if (_patchProxyResult_.isSupported) {
            return (BookInfo) _patchProxyResult_.result;
        }
        // Holds the DatabaseHelper lock as well as the reader count. The other readers use at most
        // the reader count.
        DatabaseHelper.lock();
        try {
            BookInfo book = null;
            Cursor cursor = null;
            try {
                // Paired with decreaseReading in the finally below, which runs on every exit,
                // including the early return null.
                DatabaseHelper.getInstance().increaseReading();

                // Rows with a null or empty name are excluded. If several rows share the bookId,
                // only the first one the query returns is used.
                String sql = "SELECT * FROM " + tableName
                        + " WHERE (bookName is not null and bookName is not '') and bookId=?";
                String[] args = {bookId};
                SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                try {
                    // A query failure is printed and leaves cursor null; the method then returns
                    // null because no book was built.
                    cursor = db.rawQuery(sql, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        book = new BookInfo();
                        ChapterInfo chapter = new ChapterInfo();
                        // The mapping goes field by field by column name. The same sequence is
                        // repeated in every reader below, so a new column has to be added to each
                        // of them as well as to the writers.
                        book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                        book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                        book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                        // Boolean.valueOf gives true only for the text "true" in any case; null or
                        // anything else reads as false. This matches the "true" and "false" text
                        // the writers store.
                        book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                        chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                        // Column chapterId feeds the chapter number, and chapterNum feeds
                        // chapterId further down, reversing the crossed order used when writing.
                        // trim() tolerates padding; a null or non-numeric value throws, and the
                        // outer catch returns null.
                        chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                        book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                        book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                        book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                        book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                        book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                        // offset, totalSize and chapterTotalSize have no fallback. A NULL or
                        // non-numeric value in any of them makes the whole lookup return null.
                        chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                        book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                        book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                        book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                        // Writers store twice the chapter offset here, so this bookOffset equals 2
                        // × offset, for example 300 for an offset of 150.
                        chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                        book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                        // Download size, percent and the two download flags tolerate null or empty
                        // text and default to 0 or false. Non-empty text is trimmed before
                        // parsing, so " 2048 " gives 2048.
                        String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                        if (size == null || size.length() == 0) {
                            book.setBookDownloadSize(0);
                        } else {
                            book.setBookDownloadSize(Long.valueOf(size.trim()));
                        }

                        String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                        if (percent == null || percent.length() == 0) {
                            book.setBookDownloadPercent(0);
                        } else {
                            book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                        }
                        String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                        if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                            book.setDownloadFinishFlag(false);
                        } else {
                            book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                        }
                        String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                        if (isSerialDownload == null || isSerialDownload.length() == 0) {
                            book.setSerialDownloadFlag(false);
                        } else {
                            book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                        }
                        chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                        book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                        book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                        // canRead falls back to 0 when its text is not a number, including NULL.
                        try {
                            book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                        } catch (NumberFormatException e) {
                            book.setCanRead(0);
                        }
                        book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));

                        book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                        book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                        book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                        // updataChaperTime is set only by updateChapterUpdateTime. Rows it never
                        // touched hold NULL, which fails to parse and is read as 0. No other
                        // reader here loads this column.
                        try {
                            book.setUpdataChaperTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("updataChaperTime"))));
                        } catch (NumberFormatException e) {
                            book.setUpdataChaperTime(Long.valueOf(0));
                        }
                        try {
                            // chapterStatus is NULL in rows written by insertBooks or
                            // insertBooksWithUsername. The parse failure is printed and the
                            // chapter keeps whatever status ChapterInfo starts with.
                            chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                        // latestSyncTime holds the value written from getBackupTime() or by
                        // updateSyncTime.
                        book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                        // Every read from the row is done by this point, so the cursor can be
                        // closed before the chapter is attached.
                        cursor.close();

                        book.setChapterInfo(chapter);
                    } else {
                        // No named row matches: the cursor is closed and null returned. The
                        // finally still lowers the reader count, and the outer finally unlocks.
                        if (cursor != null && !cursor.isClosed())
                            cursor.close();
                        return null;
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Any mapping failure discards the partly filled book and returns null.
                return null;
            } finally {
                DatabaseHelper.getInstance().decreaseReading();
            }

            return book;
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 根据书籍路径获取书籍
     *
     * @param path 书籍路径
     * @return 书籍信息
     */
    public BookInfo getBookByPath(String path) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 437, new Class[]{String.class}, BookInfo.class);
        if (_patchProxyResult_.isSupported) {
            return (BookInfo) _patchProxyResult_.result;
        }
        // Looks up a book by either form of its path. Unlike getBookById, it takes only the reader
        // count and no DatabaseHelper lock, and it applies no name filter.
        DatabaseHelper.getInstance().increaseReading();
        BookInfo book;
        Cursor cursor = null;
        try {
            // The first row matching either path form is returned, even when its name is empty.
            String sql = "SELECT * FROM " + tableName + " WHERE (bookPath=? or bookPath=?)";
            String switchedPath = FileUtils.switchStorageRoot(path);
            String[] args = {path, switchedPath};
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Covers both a failed query (cursor null) and a missing row; either way null is
            // returned after decreaseReading runs in the finally.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                return null;
            }

            book = new BookInfo();
            ChapterInfo chapter = new ChapterInfo();
            // Same mapping as getBookById, including the crossed chapterId and chapterNum columns,
            // except that updataChaperTime is not read.
            book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
            book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
            book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
            book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
            chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
            chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
            book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
            book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
            book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
            book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
            book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
            chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
            book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
            book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
            book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
            book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
            chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
            book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
            String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
            if (size == null || size.length() == 0) {
                book.setBookDownloadSize(0);
            } else {
                book.setBookDownloadSize(Long.valueOf(size.trim()));
            }
            String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
            if (percent == null || percent.length() == 0) {
                book.setBookDownloadPercent(0);
            } else {
                book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
            }
            String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
            if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                book.setDownloadFinishFlag(false);
            } else {
                book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
            }
            String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
            if (isSerialDownload == null || isSerialDownload.length() == 0) {
                book.setSerialDownloadFlag(false);
            } else {
                book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
            }
            chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
            book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
            book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
            try {
                book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
            } catch (NumberFormatException e) {
                book.setCanRead(0);
            }
            book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
            book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
            book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
            book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
            try {
                chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
            book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
            cursor.close();

            book.setChapterInfo(chapter);

        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse failure in the mapping above ends here with null rather than a partial
            // book.
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return book;
    }

    /**
     * 获取全部书籍
     *
     * @return 书籍列表
     */
    public List<BookInfo> queryAllBooks() {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 438, new Class[0], List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        // A null db makes queryBooks open the readable database itself.
        return queryBooks((SQLiteDatabase) null);
    }

    /**
     * 获取全部书籍
     *
     * @param db 数据库实例
     * @return 书籍列表
     */
    public List<BookInfo> queryBooks(SQLiteDatabase db) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 439, new Class[]{SQLiteDatabase.class}, List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        // Lists every named row across all users, newest time first. A db passed by the caller is
        // used as is; null makes the method open the readable database. It returns an empty list
        // when nothing matches and null when any row fails to map.
        DatabaseHelper.getInstance().increaseReading();
        List<BookInfo> books = new ArrayList<BookInfo>();
        Cursor cursor = null;
        try {
            // 过滤出书架上所有用户的全部书
            String sql = "SELECT * FROM " + tableName
                    + " where (bookName is not null and bookName is not '') order by time desc";
            if (db == null)
                db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                // A failed query is only printed; cursor stays null and the empty list is
                // returned.
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                cursor.moveToFirst();
                // The loop runs until the position reaches the row count: with 3 rows it visits
                // positions 0, 1 and 2, and moveToNext then sets the position to 3. On an empty
                // result, moveToFirst leaves the position at 0, equal to the count, so the body
                // never runs.
                while (cursor.getPosition() != cursor.getCount()) {
                    BookInfo book = new BookInfo();
                    ChapterInfo chapter = new ChapterInfo();
                    book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                    book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                    book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                    book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                    chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                    book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                    book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                    book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                    book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                    book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                    chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                    book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                    book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                    book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                    book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                    chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                    book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                    String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                    if (size == null || size.length() == 0) {
                        book.setBookDownloadSize(0);
                    } else {
                        book.setBookDownloadSize(Long.valueOf(size.trim()));
                    }
                    String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                    if (percent == null || percent.length() == 0) {
                        book.setBookDownloadPercent(0);
                    } else {
                        book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                    }
                    String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                    if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                        book.setDownloadFinishFlag(false);
                    } else {
                        book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                    }
                    String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                    if (isSerialDownload == null || isSerialDownload.length() == 0) {
                        book.setSerialDownloadFlag(false);
                    } else {
                        book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                    }
                    chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                    try {
                        chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                    book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                    book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                    book.setChapterInfo(chapter);
                    // canRead is read with getInt here, without the NumberFormatException fallback
                    // the other readers use.
                    book.setCanRead(cursor.getInt(cursor.getColumnIndex("canRead")));
                    book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                    book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                    book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                    // The book is added before its last two fields are set; those values still
                    // reach it because the list holds the same object.
                    if (!TextUtils.isEmpty(book.getBookName()))
                        books.add(book);
                    book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                    book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // A single bad row discards every book read so far: the caller gets null, not a
            // partial list.
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return books;
    }

    /**
     * Lists rows with no local path (NULL or empty bookPath), meaning books keyed by bookId, in
     * ascending position order. A non-empty time keeps only rows whose time is greater than it;
     * null or empty time returns all such rows. Empty names are not filtered out, and isInitBook
     * and latestSyncTime are not read.
     */
    public List<BookInfo> queryBooksWithoutPath(String time) {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 440, new Class[]{String.class}, List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        DatabaseHelper.getInstance().increaseReading();

        List<BookInfo> books = new ArrayList<BookInfo>();
        Cursor cursor = null;
        String sql;
        String[] args = null;
        try {
            if (!TextUtils.isEmpty(time)) {
                // The time bound is the only placeholder, so args stays null for the unfiltered
                // query below.
                sql = "select * from " + tableName + " where time >? and ( bookPath is null or bookPath='')" + " order by position asc ";
                args = new String[]{time};
            } else {
                sql = "select * from " + tableName + " where ( bookPath is null or bookPath='')" + " order by position asc ";
            }
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                cursor.moveToFirst();
                // Same walk as queryBooks: stops once the position equals the count, and an empty
                // result runs no iteration.
                while (cursor.getPosition() != cursor.getCount()) {
                    BookInfo book = new BookInfo();
                    ChapterInfo chapter = new ChapterInfo();
                    book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                    book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                    book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                    book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                    chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                    book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                    book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                    book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                    book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                    book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                    chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                    book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                    book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                    book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                    book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                    chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                    book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                    String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                    if (size == null || size.length() == 0) {
                        book.setBookDownloadSize(0);
                    } else {
                        book.setBookDownloadSize(Long.valueOf(size.trim()));
                    }
                    String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                    if (percent == null || percent.length() == 0) {
                        book.setBookDownloadPercent(0);
                    } else {
                        book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                    }
                    String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                    if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                        book.setDownloadFinishFlag(false);
                    } else {
                        book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                    }
                    String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                    if (isSerialDownload == null || isSerialDownload.length() == 0) {
                        book.setSerialDownloadFlag(false);
                    } else {
                        book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                    }
                    chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                    try {
                        chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                    book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                    book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                    book.setChapterInfo(chapter);
                    try {
                        book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                    } catch (NumberFormatException e) {
                        book.setCanRead(0);
                    }
                    book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                    book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                    book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                    // Every row is kept, including unnamed ones, unlike queryBooks and
                    // queryNamedBooks.
                    books.add(book);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
            // Logged and returned as null on any mapping error; the reader count is still lowered
            // in the finally.
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return books;
    }

    /**
     * 获取按用户分开的书籍
     *
     * @param db 数据库实例
     * @return 书籍列表
     */
    public List<BookInfo> queryBooksByUser(SQLiteDatabase db) {
        // Lists every row of every user in the caller's db, with the current user's and
        // adminName's rows ahead of other named owners. It takes neither the lock nor the reader
        // count. It is the only reader that loads username, and it skips bookType and
        // bookFreeType.
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 441, new Class[]{SQLiteDatabase.class}, List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        try {
            String defaultUserName = DatabaseHelper.adminName;
            String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            List<BookInfo> books = new ArrayList<BookInfo>();
            Cursor cursor = null;
            String sql;
            // The CASE gives matching rows the integer key 1 and other rows their username text,
            // and SQLite sorts integers before text. With current user userA, owners userA,
            // adminName, userB and userC sort as userA and adminName rows first (by position),
            // then userB, then userC. Unmatched NULL owners sort before all of them, since NULL
            // comes first.
            sql = "SELECT * FROM " + tableName
                    + " order by case when username is ? or username is ? then 1 "
                    + " else username end , position asc ";
            String[] args = {userName, defaultUserName};
            try {
                // A failed query is printed and leaves cursor null, so an empty list is returned.
                cursor = db.rawQuery(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    BookInfo book = new BookInfo();
                    ChapterInfo chapter = new ChapterInfo();
                    book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                    book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                    book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                    book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                    chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                    book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                    book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                    book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                    book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                    book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                    chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                    book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                    book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                    book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                    book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                    chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                    book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                    // Owner name is copied into the book, so callers can split the result by user.
                    book.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                    if (size == null || size.length() == 0) {
                        book.setBookDownloadSize(0);
                    } else {
                        book.setBookDownloadSize(Long.valueOf(size.trim()));
                    }
                    String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                    if (percent == null || percent.length() == 0) {
                        book.setBookDownloadPercent(0);
                    } else {
                        book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                    }
                    String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                    if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                        book.setDownloadFinishFlag(false);
                    } else {
                        book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                    }
                    String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                    if (isSerialDownload == null || isSerialDownload.length() == 0) {
                        book.setSerialDownloadFlag(false);
                    } else {
                        book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                    }
                    chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                    try {
                        chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                    book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                    book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                    // The chapter is attached before canRead and the later fields; the order of
                    // these setters does not affect the result.
                    book.setChapterInfo(chapter);
                    try {
                        book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                    } catch (NumberFormatException e) {
                        book.setCanRead(0);
                    }
                    book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                    book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                    book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                    books.add(book);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // An empty list when the query failed or found nothing; null only when mapping threw.
            return books;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取有书籍名数据信息
     *
     * @return 书籍列表
     */
    public List<BookInfo> queryNamedBooks() {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 442, new Class[0], List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        // Like queryBooks, but it always opens its own readable database, orders by time
        // descending and then position ascending for equal times, and uses the canRead parse
        // fallback. It returns null on any mapping error.
        DatabaseHelper.getInstance().increaseReading();
        try {
            List<BookInfo> books = new ArrayList<BookInfo>();
            Cursor cursor = null;
            String sql;
            sql = "SELECT * FROM " + tableName
                    + " where (bookName is not null and bookName is not '') order by time desc , position asc ";
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                // Same position-against-count loop as queryBooks, so an empty result yields an
                // empty list.
                while (cursor.getPosition() != cursor.getCount()) {
                    BookInfo book = new BookInfo();
                    ChapterInfo chapter = new ChapterInfo();
                    book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                    book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                    book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                    book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                    chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                    book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                    book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                    book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                    book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                    book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                    chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                    book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                    book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                    book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                    book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                    chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                    book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                    String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                    if (size == null || size.length() == 0) {
                        book.setBookDownloadSize(0);
                    } else {
                        book.setBookDownloadSize(Long.valueOf(size.trim()));
                    }
                    String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                    if (percent == null || percent.length() == 0) {
                        book.setBookDownloadPercent(0);
                    } else {
                        book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                    }
                    String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                    if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                        book.setDownloadFinishFlag(false);
                    } else {
                        book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                    }
                    String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                    if (isSerialDownload == null || isSerialDownload.length() == 0) {
                        book.setSerialDownloadFlag(false);
                    } else {
                        book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                    }
                    try {
                        chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                    book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                    book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                    book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                    book.setChapterInfo(chapter);
                    try {
                        book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                    } catch (NumberFormatException e) {
                        book.setCanRead(0);
                    }
                    book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                    book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                    book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                    book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                    book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                    // Added only after every field is set; rows without a name never reach the
                    // list.
                    if (!TextUtils.isEmpty(book.getBookName()))
                        books.add(book);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return books;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return value is computed, on the success path and the null path
            // alike.
            DatabaseHelper.getInstance().decreaseReading();
        }
    }

    /**
     * 获取首本书籍
     *
     * @return 书籍信息
     */
    public BookInfo getFirstBook() {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 443, new Class[0], BookInfo.class);
        if (_patchProxyResult_.isSupported) {
            return (BookInfo) _patchProxyResult_.result;
        }
        // Returns the book stored at position 0, or null when there is none. If several rows have
        // position 0, the first one the query yields wins. No name filter applies.
        DatabaseHelper.getInstance().increaseReading();
        try {
            BookInfo book = null;
            Cursor cursor = null;
            String sql;
            sql = "SELECT * FROM " + tableName + " WHERE position=0";
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result closes the cursor and falls through to return null. A null cursor
            // from a failed query skips both branches and also returns null.
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
            } else if (cursor != null) {
                // Same field mapping as queryNamedBooks for a single row.
                book = new BookInfo();
                ChapterInfo chapter = new ChapterInfo();
                book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                book.setBookDownloadUrl(cursor.getString(cursor.getColumnIndex("bookDownloadUrl")));
                String size = cursor.getString(cursor.getColumnIndex("bookDownloadSize"));
                if (size == null || size.length() == 0) {
                    book.setBookDownloadSize(0);
                } else {
                    book.setBookDownloadSize(Long.valueOf(size.trim()));
                }
                String percent = cursor.getString(cursor.getColumnIndex("bookDownloadPercent"));
                if (percent == null || percent.length() == 0) {
                    book.setBookDownloadPercent(0);
                } else {
                    book.setBookDownloadPercent(Integer.valueOf(percent.trim()));
                }
                String isDownloadFinish = cursor.getString(cursor.getColumnIndex("isDownloadFinish"));
                if (isDownloadFinish == null || isDownloadFinish.length() == 0) {
                    book.setDownloadFinishFlag(false);
                } else {
                    book.setDownloadFinishFlag(Boolean.valueOf(isDownloadFinish.trim()));
                }
                String isSerialDownload = cursor.getString(cursor.getColumnIndex("isSerialDownload"));
                if (isSerialDownload == null || isSerialDownload.length() == 0) {
                    book.setSerialDownloadFlag(false);
                } else {
                    book.setSerialDownloadFlag(Boolean.valueOf(isSerialDownload.trim()));
                }
                try {
                    chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                book.setChapterInfo(chapter);
                try {
                    book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                } catch (NumberFormatException e) {
                    book.setCanRead(0);
                }
                book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                // Closed only after the whole row is mapped; a parse failure above instead goes to
                // the catch, which returns null.
                cursor.close();
            }
            return book;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
    }

    /**
     * 根据时间戳获取最新书籍
     *
     * @return 书籍信息
     */
    public BookInfo getLatestBook() {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 444, new Class[0], BookInfo.class);
        if (_patchProxyResult_.isSupported) {
            return (BookInfo) _patchProxyResult_.result;
        }
        // Walks named rows newest time first and returns the first one whose lineText and time are
        // not the empty string. NULL values are not skipped, because "".equals(null) is false. It
        // returns null when every row is skipped or none exists.
        DatabaseHelper.getInstance().increaseReading();
        try {
            String sql;
            sql = "SELECT * FROM " + tableName
                    + " where (bookName is not null and bookName is not '') order by time desc";
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            }
            // The getCount check keeps the loop from starting on an empty result.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    // Both columns are compared against "" exactly; text made of spaces counts as
                    // filled.
                    if ("".equals(cursor.getString(cursor.getColumnIndex("lineText")))
                            || "".equals(cursor.getString(cursor.getColumnIndex("time")))) {
                        // Skipped rows only advance the cursor; the loop ends when the position
                        // reaches the count.
                        cursor.moveToNext();
                    } else {
                        BookInfo book = new BookInfo();
                        ChapterInfo chapter = new ChapterInfo();
                        book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                        book.setBookIndex(cursor.getLong(cursor.getColumnIndex("bookIndex")));
                        book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
                        book.setBookStatus(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("bookStatus"))));
                        chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                        chapter.setChapterNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterId")).trim()));
                        book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndex("bookCoverUrl")));
                        book.setBookCoverPageUrl(cursor.getString(cursor.getColumnIndex("bookCoverPageUrl")));
                        book.setLineText(cursor.getString(cursor.getColumnIndex("lineText")));
                        book.setSerial(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSerial"))));
                        book.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
                        chapter.setChapterOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("offset"))));
                        book.setBookTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("totalSize"))));
                        book.setChapterTotalSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterTotalSize"))));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndex("bookAuthor")));
                        book.setBookCopyrightOwner(cursor.getString(cursor.getColumnIndex("bookCopyrightOwner")));
                        chapter.setBookOffset(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterAbsoluteOffset"))));
                        chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterNum")));
                        try {
                            chapter.setChapterStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("chapterStatus"))));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        book.setBookPath(cursor.getString(cursor.getColumnIndex("bookPath")));
                        // Download size is parsed with Integer.valueOf and no empty check, so a
                        // NULL or empty value ends the method with null through the outer catch.
                        // This method does not read download percent or the two download flags.
                        book.setBookDownloadSize(Integer.valueOf(cursor.getString(cursor.getColumnIndex("bookDownloadSize"))));
                        book.setPosition(Integer.valueOf(cursor.getString(cursor.getColumnIndex("position"))));
                        book.setFolderId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("folderId"))));
                        book.setChapterInfo(chapter);
                        try {
                            book.setCanRead(Integer.valueOf(cursor.getString(cursor.getColumnIndex("canRead"))));
                        } catch (NumberFormatException e) {
                            book.setCanRead(0);
                        }
                        book.setClassify(cursor.getString(cursor.getColumnIndex("classify")));
                        book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
                        book.setBookFreeType(cursor.getInt(cursor.getColumnIndex("bookFreeType")));
                        book.setInitBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isInitBook"))));
                        book.setBackupTime(cursor.getLong(cursor.getColumnIndex("latestSyncTime")));
                        // Closed here because this return leaves the loop early; the close after
                        // the loop covers the case where every row was skipped.
                        cursor.close();
                        return book;
                    }

                }
                cursor.close();
            }
            // Reached when the cursor was null, empty, or every row was skipped.
            return null;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
    }

    /**
     * 获取全部书籍路径
     *
     * @return 书籍路径列表
     */
    public List<String> getAllBookPaths() {
        PatchProxyResult _patchProxyResult_ = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 445, new Class[0], List.class);
        if (_patchProxyResult_.isSupported) {
            return (List) _patchProxyResult_.result;
        }
        // Collects every non-empty bookPath in table order, keeping duplicates and applying no
        // name filter. Unlike the other readers, it never returns null: errors are logged and
        // whatever was gathered, usually an empty list, is returned.
        DatabaseHelper.getInstance().increaseReading();
        List<String> allBookPathList = new ArrayList<String>();
        try {
            String sql;
            sql = "SELECT bookPath FROM " + tableName;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    String bookPath = new String();
                    bookPath = cursor.getString(0);
                    // Rows keyed by bookId have a NULL or empty path and are left out here.
                    if (!TextUtils.isEmpty(bookPath)) {
                        allBookPathList.add(bookPath);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }

        // The same list object is returned on success and on failure, so callers only ever need to
        // check its size.
        return allBookPathList;
    }

    /**
     * 更新章节时间
     *
     * @param bookId 书籍ID
     * @param time   更新时间
     */
    public void updateChapterUpdateTime(final String bookId, final long time) {
        if (PatchProxy.proxy(new Object[]{bookId, new Long(time)}, this, changeQuickRedirect, false, 446, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;

        try {
            try {
                // Stores time as decimal text in updataChaperTime for every row with this bookId:
                // 12345L becomes "12345", which getBookById parses back with Long.valueOf. Rows
                // with no matching bookId are unaffected.
                final String updateSql =
                        "UPDATE " + tableName + " SET updataChaperTime=? WHERE bookId=?";
                // "" + time turns the long into text before it is bound.
                final Object[] updateArgs = {"" + time, bookId};
                SQLiteDatabase dbWriteable = DatabaseHelper.getInstance().getWritableDatabase();
                db = dbWriteable;
                DatabaseHelper.beginTransaction(db);
                // 使用事务处理
                try {
                    dbWriteable.execSQL(updateSql, updateArgs);
                    // Marked only after the update succeeded; otherwise endTransaction rolls it
                    // back.
                    dbWriteable.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);

            }
        } finally {
            DatabaseHelper.unlock();
        }

    }

    /**
     * 根据bookId删除书籍
     *
     * @param bookId 书籍ID
     */
    public void deleteById(final String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 447, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Deletes every row with this bookId, whichever user owns it; if several rows
                // share the id, all of them go.
                final String updateSql = "DELETE FROM " + tableName + " WHERE bookId=? ";
                final Object[] updateArgs = {bookId};
                SQLiteDatabase dbWriteable = DatabaseHelper.getInstance().getWritableDatabase();
                db = dbWriteable;
                DatabaseHelper.beginTransaction(db);
                // 使用事务处理
                try {
                    // Deleting a bookId that is not stored is not an error; the transaction still
                    // commits.
                    dbWriteable.execSQL(updateSql, updateArgs);
                    dbWriteable.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);

            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 根据路径删除书籍
     *
     * @param bookPath 书籍路径
     */
    public void deleteByPath(final String bookPath) {
        if (PatchProxy.proxy(new Object[]{bookPath}, this, changeQuickRedirect, false, 448, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Exact path match only. Unlike containsBookPath and getBookByPath, the
                // FileUtils.switchStorageRoot form is not tried, so a row stored under the other
                // form remains.
                final String updateSql = "DELETE FROM " + tableName + " WHERE bookPath=?";
                final Object[] updateArgs = {bookPath};
                SQLiteDatabase dbWriteable = DatabaseHelper.getInstance().getWritableDatabase();
                db = dbWriteable;
                DatabaseHelper.beginTransaction(db);
                // 使用事务处理
                try {
                    dbWriteable.execSQL(updateSql, updateArgs);
                    dbWriteable.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);

            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 根据多个书籍ID删除书籍
     *
     * @param ids 书籍ID列表
     */
    public void deleteByIds(String ids) {
        if (PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false, 449, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // ids is inserted verbatim into the IN list, so the caller has to pass ready-made
                // SQL list text: "'12','15'" gives DELETE ... WHERE bookId in ('12','15'). Text
                // ids need their own quotes, and rows of every user are deleted.
                String updateSql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s)";
                updateSql = String.format(updateSql, ids);
                db = DatabaseHelper.getInstance().getWritableDatabase();
                try {
                    DatabaseHelper.beginTransaction(db);
                    // The full statement is already formatted, so it runs with no bound arguments.
                    db.execSQL(updateSql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * Same verbatim IN list as deleteByIds, narrowed to rows owned by username, which is bound as
     * a parameter. Rows of other owners with the same ids stay.
     */
    public void deleteByIdsForUser(String ids, String username) {
        if (PatchProxy.proxy(new Object[]{ids, username}, this, changeQuickRedirect, false, 450, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                String updateSql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s) and username=?";
                updateSql = String.format(updateSql, ids);
                db = DatabaseHelper.getInstance().getWritableDatabase();
                try {
                    DatabaseHelper.beginTransaction(db);
                    db.execSQL(updateSql, new Object[]{username});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 删除全部书籍
     *
     * @param db 数据库实例
     */
    public void deleteAll(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 451, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Empties the table for all users inside one transaction and under the DatabaseHelper
        // lock, using the caller's db. Afterwards that db is passed to releaseDatabase, the same
        // way as the databases this class opens itself.
        DatabaseHelper.lock();
        try {
            try {
                // No WHERE clause: every row goes, including rows owned by adminName.
                String updateSql = "DELETE FROM " + tableName;
                DatabaseHelper.beginTransaction(db);
                try {
                    db.execSQL(updateSql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);

            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 关闭数据库
     *
     * @param db 数据库实例
     */
    public void releaseDatabase(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 452, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each method that opens its own writable database calls this in its finally, after
        // endTransaction and before unlock. db may be null there when getWritableDatabase failed;
        // what happens then is up to DatabaseHelper.closeDatabase.
        DatabaseHelper.getInstance().closeDatabase(db);
    }

    /**
     * @param syncTime 最后一次同步的时间
     * @param bookIds  同步阅读记录的书id
     */
    public void updateSyncTime(Long syncTime, String bookIds) {
        if (PatchProxy.proxy(new Object[]{syncTime, bookIds}, this, changeQuickRedirect, false, 453, new Class[]{Long.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Marks the listed books as no longer initial ('false') and stamps latestSyncTime.
                // syncTime is concatenated as decimal text, and a null syncTime writes SQL NULL.
                // bookIds is inserted into the IN list as in deleteByIds, for example "'3','8'".
                // Readers then see isInitBook false and this value as the backup time.
                String updateSql = "update " + tableName + " set isInitBook= 'false' ,  latestSyncTime = " + syncTime + " WHERE bookId in (%1$s)";
                updateSql = String.format(updateSql, bookIds);
                db = DatabaseHelper.getInstance().getWritableDatabase();
                try {
                    DatabaseHelper.beginTransaction(db);
                    // Like deleteByIds, the statement carries no bound arguments, since both
                    // values are already in the SQL text.
                    db.execSQL(updateSql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

}
