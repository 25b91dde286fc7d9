/*
 * Opens the app's SQLite database through SQLiteOpenHelper, creates its seven tables on first use
 * and migrates older schemas step by step to the current version, including rewriting bookshelf
 * and folder rows. Every method first asks PatchProxy whether a replacement is installed and, if
 * so, returns that result instead of running its own body. A static ReentrantLock serialises
 * creation and upgrade, a Vector counts reads in progress on newer platforms, and a static set
 * remembers which database instances already have write-ahead logging enabled. closeDatabase
 * consults both the read count and the lock before it actually closes an instance.
 */
package com.tallatix.android.common.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FolderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain the helper, and
 * all callers share its read counter, the static lock and the write-ahead set.
 */
@Deprecated
@SuppressLint("NewApi")
public class DatabaseHelper extends SQLiteOpenHelper {
    private static String databaseName = "tadu"; // 数据库名称
    /**
     * When SQLiteOpenHelper finds a stored version lower than this it calls onUpgrade with the
     * stored value; a database that does not exist yet goes through onCreate instead.
     */
    private static int databaseVersion = 22; // 数据库版本

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A quoted SQL literal that is spliced straight into the UPDATE in upgradeVersion9Tables, so
     * it carries its own single quotes.
     */
    private final String defaultTime = "'1990-01-01 01:00:00'";

    public static String adminName = "Admin";
    private static DatabaseHelper instance;
    /**
     * Every statement uses IF NOT EXISTS, so running the array again, as onUpgrade does before
     * migrating, leaves existing tables and their rows untouched.
     */
    private String[] createSqls = {
            "CREATE TABLE IF NOT EXISTS " + ChapterDirectoryDao.tableName + "(" + ChapterDirectoryDao.tableColumns + ")",
            "CREATE TABLE IF NOT EXISTS " + BookMarkDao.tableName + "(" + BookMarkDao.tableSchema + ")",
            "CREATE TABLE IF NOT EXISTS " + FolderDao.TABLE_NAME + "(" + FolderDao.CREATE_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS " + BookShelfDao.tableName + "(" + BookShelfDao.columnDefinitions + ")",
            "CREATE TABLE IF NOT EXISTS " + SinaUserInfoDao.tableName + "(" + SinaUserInfoDao.createTableSql + ")",
            "CREATE TABLE IF NOT EXISTS " + SearchHistoryDao.tableName + "(" + SearchHistoryDao.createTableSql + ")",
            "CREATE TABLE IF NOT EXISTS " + SpeakerInfoDao.tableName + "(" + SpeakerInfoDao.createTableSql + ")"
    };

    /**
     * Synchronized on the class, so concurrent first calls build only one helper; when PatchProxy
     * supplies a result, that result is returned and the instance field is left as it was.
     */
    public static synchronized DatabaseHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 454, new Class[]{}, DatabaseHelper.class);
        if (result.isSupported) {
            return (DatabaseHelper) result.result;
        }
        if (instance == null)
            instance = new DatabaseHelper();
        return instance;
    }

    /**
     * The lock is reentrant: a thread that calls this twice holds it twice and needs two unlock
     * calls before another thread can proceed; the logged hold count shows the current depth.
     */
    public static void lock() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        lock.lock();
        ErrorLogger.logError("LOCK:\t" + lock.getHoldCount());
    }

    /**
     * Releases one hold of the static lock; ReentrantLock throws IllegalMonitorStateException when
     * the calling thread holds none, so every call must follow a lock on the same thread.
     */
    public static void unlock() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 456, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ErrorLogger.logError("UNLOCK");
        lock.unlock();
    }

    /**
     * Uses ApplicationData.instance as the context and the static name and version, so every open
     * of the helper refers to the same database file.
     */
    private DatabaseHelper() {
        super(ApplicationData.instance, databaseName, null, databaseVersion);
        readingRecords = new Vector<Integer>();
    }

    /**
     * Used only as a counter. Each increaseReading appends one element and each decreaseReading
     * removes one, so size() is the number of reads in progress. The list is also the monitor that
     * these two methods and closeDatabase synchronise on.
     */
    private volatile Vector<Integer> readingRecords;

    public void decreaseReading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 482, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // On Honeycomb and later, reads are only counted, and closeDatabase refuses to close while
        // the count is above zero. A decrease at zero is ignored, so the count never goes
        // negative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            synchronized (readingRecords) {
                if (readingRecords.size() > 0) {
                    readingRecords.remove(0);
                }
                ErrorLogger.logError("DEC READING:\t" + readingRecords.size());
            }
        } else {
            // Below Honeycomb a read holds the global lock instead of being counted, so this
            // releases the hold taken by increaseReading, and the two calls must pair up on the
            // same thread.
            unlock();
            ErrorLogger.logError("DEC READING:\t" + lock.getHoldCount());
        }
    }

    public void increaseReading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 483, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            synchronized (readingRecords) {
                // The stored value has no meaning; only the length of the list is read.
                readingRecords.add(1);
                ErrorLogger.logError("ADD READING:\t" + readingRecords.size());
            }
        } else {
            // Below Honeycomb a reader takes the global lock, so reads exclude writers and each
            // other for as long as the hold lasts, and closeDatabase sees them through the hold
            // count.
            lock();
            ErrorLogger.logError("ADD READING:\t" + lock.getHoldCount());
        }
    }

    /**
     * 锁
     */
    private static ReentrantLock lock = new ReentrantLock();

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Creation runs under the global lock, and the finally releases it even when something
        // other than execSQL throws.
        if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect, false, 457, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        lock();
        try {
            // Each statement has its own try, so a failure is printed and the loop goes on to the
            // remaining tables instead of aborting creation.
            for (int i = 0, len = createSqls.length; i < len; i++)
                try {
                    database.execSQL(createSqls[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } finally {
            unlock();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (PatchProxy.proxy(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, changeQuickRedirect, false, 458, new Class[]{SQLiteDatabase.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Creates any table missing from the older schema first, so the ALTER statements below
        // always have a table to work on; onCreate takes and releases the lock itself before this
        // method takes it.
        onCreate(db);
        lock();
        try {
            // the step-by-step chain advances its own copy; the later checks use the original version
            int version = oldVersion;
            // Steps up to 16 form a chain: each matching step runs and bumps version, so the next
            // check matches too. For example, oldVersion 9 runs upgradeVersion10Tables and
            // upgradeVersion11Tables, passes 11 and 12 with only increments, then runs the 13, 14
            // and 15 steps and reaches migrateBooksAndFolders at 16.
            if (1 == version) {
                addVersion2Columns(db);
                ++version;
            }
            if (2 == version) {
                addVersion3Columns(db);
                ++version;
            }
            if (3 == version) {
                addVersion4Columns(db);
                ++version;
            }
            if (4 == version) {
                upgradeVersion5Tables(db);
                ++version;
            }
            if (5 == version) {
                upgradeVersion6Tables(db);
                ++version;
            }
            if (6 == version) {
                upgradeVersion7Tables(db);
                ++version;
            }
            if (7 == version) {
                upgradeVersion8Tables(db);
                ++version;
            }
            if (8 == version) {
                upgradeVersion9Tables(db);
                ++version;
            }
            if (9 == version) {
                upgradeVersion10Tables(db);
                ++version;
            }
            if (10 == version) {
                upgradeVersion11Tables(db);
                ++version;
            }
            // Versions 11 and 12 carry no schema work; the increments only keep the chain moving
            // on to 13.
            if (11 == version) {
                ++version;
            }
            if (12 == version) {
                ++version;
            }
            if (13 == version) {
                upgradeVersion13Tables(db);
                ++version;
            }
            if (14 == version) {
                upgradeVersion14Tables(db);
                ++version;
            }
            if (15 == version) {
                upgradeVersion15Tables(db);
                ++version;
            }
            // The chain ends here without an increment. A database stored at 17 matches none of
            // the chain and gets only the checks below.
            if (16 == version) {
                migrateBooksAndFolders(db);
            }

            // These compare oldVersion, not the chain counter, so each of them runs for every
            // older database: oldVersion 17 runs the 18, 19, 20 and 21 steps, while oldVersion 21
            // runs only upgradeVersion21.
            if (oldVersion <= 18) {
                upgradeVersion18(db);
            }
            if (oldVersion <= 19) {
                upgradeVersion19(db);
            }
            if (oldVersion <= 20) {
                upgradeVersion20(db);
            }
            if (oldVersion <= 21) {
                upgradeVersion21(db);
            }
            // Runs last, after the column changes and the migration above, so it reads and
            // rewrites bookshelf rows in their final shape; it applies only to databases older
            // than 5.
            if (oldVersion < 5) {
                fixBookPositions(db);
            }
        } finally {
            unlock();
        }
    }

    /**
     * 重新设置书架上书籍的排序，章节偏移减半，并为缺少 bookId 的本地书籍生成 bookId
     */
    private void fixBookPositions(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 476, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        BookShelfDao dao = new BookShelfDao();
        List<BookInfo> bookInfos = dao.queryBooks(db);
        if (bookInfos != null && bookInfos.size() > 0) {
            for (int i = 0, size = bookInfos.size(); i < size; i++) {
                BookInfo book = bookInfos.get(i);
                // Query order becomes the new position, starting at 0 and leaving no gaps.
                book.setPosition(i);
                ChapterInfo chapterInfo = book.getChapterInfo();
                if (chapterInfo != null) {
                    chapterInfo.setChapterOffset(chapterInfo.getChapterOffset() / 2);
                    // The halved offset is written back through setChapterInfo so that the
                    // reinserted row carries it.
                    book.setChapterInfo(chapterInfo);
                }
                // Only books with a file path but no id get an id generated from that path; books
                // that already have an id keep it unchanged.
                if (!TextUtils.isEmpty(book.getBookPath()) && TextUtils.isEmpty(book.getBookId())) {
                    String bookId = BookIdUtil.createBookId(book.getBookPath());
                    book.setBookId(bookId);
                }
            }
            // The table is replaced wholesale by the edited list. When the query returns null or
            // an empty list, nothing is deleted or inserted.
            dao.deleteAll(db);
            dao.insertBooks(db, bookInfos);
        }
    }

    /**
     * 书籍去重、重新分配文件夹 id 并重排后，写回书架表和文件夹表
     */
    private void migrateBooksAndFolders(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 471, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception is printed and swallowed here, so a failed migration does not stop
        // onUpgrade from running the later steps.
        try {
            BookShelfDao bookShelfDao = new BookShelfDao();
            FolderDao folderDao = new FolderDao();
            List<BookInfo> books = bookShelfDao.queryBooks(db);
            List<FolderInfo> folderInfos = folderDao.queryFolders(db);

            // Duplicates are dropped first, so the folder reassignment and the positions only see
            // the books that will be written back.
            books = removeDuplicateBooks(books);
            if (books != null && !books.isEmpty()) {
                reassignFolderIds(books, folderInfos);
                resetPositions(books);
            }
            // The bookshelf is cleared and refilled only when at least one book remains, so an
            // empty query leaves the table as it was.
            if (books != null && !books.isEmpty()) {
                db.execSQL("DELETE FROM " + BookShelfDao.tableName);
                bookShelfDao.insertBooks(db, books);
            }

            // Folders are written back whenever any were read, even with no books; in that case
            // reassignFolderIds never ran, and they go back with their old ids and names.
            if (folderInfos != null && !folderInfos.isEmpty()) {
                db.execSQL("DELETE FROM " + FolderDao.TABLE_NAME);
                folderDao.insertFolders(db, folderInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 书架表添加 canBorrow 和 isBorrowed 字段
     */
    private void upgradeVersion14Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 470, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both ALTER statements share one try block, so if the first throws, the second is not
        // run.
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD canBorrow " + "integer(2) NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD isBorrowed " + "integer(2) NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按列表顺序重新设置书籍的排序
     */
    private void resetPositions(List<BookInfo> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 477, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Positions follow list order, so after removeDuplicateBooks the surviving books are
        // numbered 0, 1, 2 with no gaps.
        for (int index = 0; index < books.size(); ++index) {
            books.get(index).setPosition(index);
        }
    }

    /**
     * 为文件夹及其所属的书籍重新分配 folderId
     */
    private void reassignFolderIds(List<BookInfo> books, List<FolderInfo> folderInfos) {
        if (PatchProxy.proxy(new Object[]{books, folderInfos}, this, changeQuickRedirect, false, 478, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no folders there is nothing to rename or renumber, and every book keeps its
        // folderId.
        if (folderInfos == null || folderInfos.isEmpty()) {
            return;
        }
        // Counts how often each name has been seen so far; the count becomes the suffix for the
        // next folder with that name.
        ArrayMap<String, Integer> folderNames = new ArrayMap<String, Integer>();
        // New ids start at 100 times the folder count and rise by one for each folder with a
        // non-zero id. With 3 folders the start is 300, so the first renumbered folder gets 301
        // and the next 302.
        int newFolderId = 100 * folderInfos.size();
        for (FolderInfo folder : folderInfos) {
            String userName = folder.getUserName();
            int oldFolderId = folder.getFolderId();
            String folderName = folder.getFolderName();
            // An empty name is keyed as 文件夹 for duplicate detection, but the first such folder
            // keeps its empty name; later ones are renamed 文件夹_1, 文件夹_2 and so on.
            if (TextUtils.isEmpty(folderName)) {
                folderName = "文件夹";
            }
            // The first folder with a name keeps it; later ones with the same name become name_1,
            // name_2 and so on, in list order.
            if (folderNames.get(folderName) == null) {
                folderNames.put(folderName, 1);
            } else {
                int cycle = folderNames.get(folderName);
                folder.setFolderName(folderName + "_" + cycle);
                folderNames.put(folderName, ++cycle);
            }
            // A folder with id 0 keeps that id and moves no books, though its name may already
            // have been suffixed above; books with folderId 0 therefore keep 0.
            if (oldFolderId == 0) {
                continue;
            }
            // The new id is used up even when no book matches below; in that case the folder keeps
            // its old id and the number is skipped.
            ++newFolderId;
            for (BookInfo book : books) {
                // A book moves only when it has the same user name and sits in this folder's old
                // id; TextUtils.equals treats two null user names as equal.
                if (TextUtils.equals(userName, book.getUserName())) {
                    int tmpFolderId = book.getFolderId();
                    if (oldFolderId == tmpFolderId) {
                        book.setFolderId(newFolderId);
                        // The folder takes the new id only here, so only when at least one of its
                        // books was found.
                        folder.setFolderId(newFolderId);
                    }
                }
            }
        }
    }

    /**
     * 书籍去重
     */
    public List<BookInfo> removeDuplicateBooks(List<BookInfo> books) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 479, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Null or empty input is returned unchanged.
        if (books == null || books.isEmpty()) {
            return books;
        }
        // Keys of the books kept so far. Books with neither an id nor a path keep their null or
        // empty id as the key, so only the first book for each such key survives.
        List<String> keys = new ArrayList<String>();
        Iterator<BookInfo> bookInfoIterator = books.iterator();
        while (bookInfoIterator.hasNext()) {
            BookInfo book = bookInfoIterator.next();
            String bookId = book.getBookId();
            // A book without an id but with a path is keyed by BookIdUtil.createBookId of that
            // path; the book object itself is not changed here.
            if (TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(book.getBookPath())) {
                bookId = BookIdUtil.createBookId(book.getBookPath());
            }
            // The first occurrence in list order wins, and later ones are removed through the
            // iterator, so the caller's list is modified in place and must support removal; that
            // same list is returned.
            if (keys.contains(bookId)) {
                bookInfoIterator.remove();
            } else {
                keys.add(bookId);
            }
        }
        return books;
    }

    private void upgradeVersion18(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 472, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A failure, such as the column already existing, is printed and logged and does not
            // stop the upgrades that follow.
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD COLUMN flag integer DEFAULT 0;");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("tadu-wenxue","Update from version 18 exception, the message is: " + e.getMessage());
        }
    }

    /**
     * upgrade to version 19
     */
    private void upgradeVersion19(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 473, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // All statements share one try block, so the first one that throws ends this step and the
        // statements after it are not run.
        try {
            if (tableExists(db, "adTable")) {
                db.execSQL("DROP TABLE adTable");
            }
            // bookType has no default, so existing rows hold NULL, unlike the two free-type
            // columns below, which start at -1.
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD bookType "
                    + "integer(2)");
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD COLUMN freeType integer DEFAULT -1;");
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD COLUMN bookFreeType integer DEFAULT -1;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * upgrade to version 20
     */
    private void upgradeVersion20(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 474, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // The table drops and the three ALTER statements share one try block, so the first failure
        // skips everything after it.
        try {
            if (tableExists(db, "native_button")) {
                db.execSQL("DROP TABLE native_button");
            }
            if (tableExists(db, "t_search_hot")) {
                db.execSQL("DROP TABLE t_search_hot");
            }
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD updataChaperTime " + " varchar(200) NULL");
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD chapterStatus " + " integer(11)");
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD chapterStatus " + " integer(11)");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("tadu-wenxue","Update from version 19 exception, the message is: " + e.getMessage());
        }
    }

    private void upgradeVersion21(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 475, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both columns are added without defaults, so existing rows hold NULL in isInitBook and
        // latestSyncTime.
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD isInitBook varchar(200)");
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD latestSyncTime BIGINT ");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("tadu-wenxue","Update from version 19 exception, the message is: " + e.getMessage());
        }
    }

    /**
     * 检查是否存在某个表格
     *
     * @return true if exist
     */
    public boolean tableExists(SQLiteDatabase db, String table) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{db, table}, this, changeQuickRedirect, false, 480, new Class[]{SQLiteDatabase.class, String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // A null name is reported as missing without querying.
        if (table == null) {
            return false;
        }
        boolean exists = false;
        try {
            // The trimmed name is bound as a parameter. count(1) always yields one row, so
            // moveToNext succeeds and the count alone decides the result.
            Cursor cursor = db.rawQuery("select count(1) as c from sqlite_master where type ='table' and name = ?", new String[]{table.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exists = true;
                }
            }
            // Reached only when the query and read succeed; any exception is printed and the
            // method returns false.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Checks whether the table definition of a table contains the given column
     *
     * @return true if the column exists
     */
    public boolean columnExists(SQLiteDatabase db, String table, String column) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{db, table, column}, this, changeQuickRedirect, false, 481, new Class[]{SQLiteDatabase.class, String.class, String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // A null table name gives false without a query; a null column throws inside the try below
        // and also gives false.
        if (table == null) {
            return false;
        }
        boolean exists = false;
        try {
            // Searches the stored CREATE statement for the column as a substring with LIKE, which
            // ignores ASCII case in SQLite by default. Checking position therefore also returns
            // true when the statement contains positionX or POSITION, and a percent sign or
            // underscore in the name acts as a wildcard. SQLite rewrites that text on ALTER TABLE
            // ADD COLUMN, so added columns are found too.
            Cursor cursor = db.rawQuery("select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?", new String[]{table.trim(), "%" + column.trim() + "%"});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exists = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Database instances on which enableWriteAheadLogging was already called. The explicit
     * synchronized block in getWritableDatabase makes its check-and-add a single step.
     */
    private static Set<SQLiteDatabase> writableDatabases = Collections.synchronizedSet(new HashSet<SQLiteDatabase>());

    @Override
    public SQLiteDatabase getWritableDatabase() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 484, new Class[0], SQLiteDatabase.class);
        if (result.isSupported) {
            return (SQLiteDatabase) result.result;
        }
        // SQLiteOpenHelper hands back the same open instance on repeated calls, so the set is what
        // keeps write-ahead logging from being enabled again on every call.
        SQLiteDatabase db = super.getWritableDatabase();
        synchronized (writableDatabases) {
            if (!writableDatabases.contains(db)) {
                // Below Honeycomb the instance is never added, so each call comes back to this
                // branch and does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ErrorLogger.logError("ENABLE:\t" + lock.getHoldCount() + ", " + db.inTransaction());
                    db.enableWriteAheadLogging();
                    writableDatabases.add(db);
                }
            } else {
                ErrorLogger.logError("ENABLE ignored:\t" + lock.getHoldCount() + ", " + db.inTransaction());
            }
        }
        return db;
    }

    public static void beginTransaction(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, null, changeQuickRedirect, true, 485, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // On Honeycomb and later a non-exclusive transaction lets readers carry on beside the
        // writer when write-ahead logging is on; older platforms only offer the exclusive form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.beginTransactionNonExclusive();
        } else
            db.beginTransaction();
    }

    /**
     * Closing is skipped while any reader is counted, while the calling thread holds the global
     * lock more than once, or while another thread holds it. A caller that holds the lock exactly once, which is normal inside a
     * write, can still close. A null db is only logged.
     */
    public void closeDatabase(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 486, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        if (db == null) {
            ErrorLogger.logError("NULL DB");
            return;
        }
        // Holding the readingRecords monitor keeps increaseReading and decreaseReading on newer
        // platforms from changing the count between this check and the close.
        synchronized (readingRecords) {
            if (readingRecords.size() > 0) {
                ErrorLogger.logError("Not closed: Reading");
            } else if (lock.getHoldCount() > 1 || (lock.isLocked() && !lock.isHeldByCurrentThread())) {
                ErrorLogger.logError("Not closed: Writing");
            } else {
                ErrorLogger.logError("Close DB, " + lock.getHoldCount());
                // Removing the instance from the set lets a later getWritableDatabase enable
                // write-ahead logging again when the helper hands out a new instance.
                if (writableDatabases.contains(db)) {
                    writableDatabases.remove(db);
                }
                db.close();
            }
        }
    }

    /**
     * 升级到版本 16：不执行任何操作
     */
    private void upgradeVersion15Tables(SQLiteDatabase db) {
    }

    /**
     * Add for version 2
     * t_favorite   : bookCoverPageUrl
     * t_history    : isSingleBook, bookCoverPageUrl, isSerialDownload, isDownloadFinish, bookDownloadUrl, bookDownloadSize, bookDownloadPercent
     * sinaUserInfo : accessToken
     * t_tabmsg     : lastFlushTime
     */
    private void addVersion2Columns(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 459, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only this change checks that its table exists. For the other tables, columnExists
        // returns false when the table is missing, so the ALTER is tried and its exception
        // printed.
        if (tableExists(db, "t_favorite")) {
            if (!columnExists(db, "t_favorite", "bookCoverPageUrl")) {
                try {
                    db.execSQL("ALTER TABLE " + "t_favorite" + " ADD " + "bookCoverPageUrl" + " VARCHAR(200) NULL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!columnExists(db, "t_history", "isSingleBook")) {
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "isSingleBook" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!columnExists(db, "t_history", "bookCoverPageUrl")) {
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "bookCoverPageUrl" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The five download columns are added together, gated only by isSerialDownload, and each
        // has its own try so that one failure does not skip the others.
        if (!columnExists(db, "t_history", "isSerialDownload")) {
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "isSerialDownload" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "isDownloadFinish" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "bookDownloadUrl" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "bookDownloadSize" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE " + "t_history" + " ADD " + "bookDownloadPercent" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!columnExists(db, "sinaUserInfo", "accessToken")) {
            try {
                db.execSQL("ALTER TABLE " + "sinaUserInfo" + " ADD " + "accessToken" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!columnExists(db, "t_tabmsg", "lastFlushTime")) {
            try {
                db.execSQL("ALTER TABLE " + "t_tabmsg" + " ADD " + "lastFlushTime" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add for version 3
     * chapter directory : chapterNum
     * bookshelf         : chapterNum, bookADType1, bookADType2, musicID
     */
    private void addVersion3Columns(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 460, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // No existence checks here: each ALTER has its own try, so a column that already exists
        // only prints an exception and the next statement still runs.
        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD chapterNum VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD chapterNum VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD bookADType1 VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD bookADType2 VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD musicID VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add for version 4
     * bookmark, bookshelf, t_favorite : bookPath
     */
    private void addVersion4Columns(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 461, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            db.execSQL("ALTER TABLE " + BookMarkDao.tableName + " ADD bookPath VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD bookPath VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + "t_favorite" + " ADD " + "bookPath" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 5. Adds position and folderId to the bookshelf, drops t_favorite and t_myspace,
     * clears the folder table and adds folderId to it
     */
    private void upgradeVersion5Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 462, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // position and folderId are NOT NULL with default 0, so existing books all start in folder
        // 0 at position 0 until fixBookPositions renumbers them at the end of onUpgrade.
        if (tableExists(db, BookShelfDao.tableName)) {
            if (!columnExists(db, BookShelfDao.tableName, "position")) {
                try {
                    db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD "
                            + "position" + " "
                            + "integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!columnExists(db, BookShelfDao.tableName, "folderId")) {
                try {
                    db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD "
                            + "folderId" + " "
                            + "integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (tableExists(db, "t_favorite")) {
            try {
                db.execSQL("DROP TABLE t_favorite");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tableExists(db, "t_myspace")) {
            try {
                db.execSQL("DROP TABLE " + "t_myspace");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tableExists(db, FolderDao.TABLE_NAME)) {
            try {
                db.execSQL("DELETE FROM t_folder");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked after the rows are deleted, so the added NOT NULL column only ever meets an
            // empty folder table in this step.
            if (!columnExists(db, FolderDao.TABLE_NAME, "folderId")) {
                try {
                    db.execSQL("ALTER TABLE " + FolderDao.TABLE_NAME + " ADD "
                            + "folderId" + " "
                            + "integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * To 6.
     * Creates the speaker info table and adds canRead to the bookshelf
     */
    private void upgradeVersion6Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 463, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // IF NOT EXISTS makes this a no-op when onCreate, called at the start of onUpgrade,
            // has already created the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SpeakerInfoDao.tableName + "(" + SpeakerInfoDao.createTableSql + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD canRead integer(2) NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 7.
     * Creates the chapter directory table if needed, adds freeEndTime and isFree to it
     * and drops t_operation
     */
    private void upgradeVersion7Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 464, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Also a no-op after onCreate; it only matters if that earlier creation failed.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ChapterDirectoryDao.tableName + "(" + ChapterDirectoryDao.tableColumns + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD "
                    + "freeEndTime" + " " + "integer(13) NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD " + "isFree" + " "
                    + "integer(1) NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not guarded by tableExists: when t_operation is absent, the error is printed and the
        // step ends normally.
        try {
            db.execSQL("DROP TABLE t_operation");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 8.
     * Creates the bookshelf table if needed and adds classify to it
     */
    private void upgradeVersion8Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 465, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same guard as the other CREATE statements: the existing bookshelf table and its rows are
        // kept.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + BookShelfDao.tableName + "("
                    + BookShelfDao.columnDefinitions + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD classify"
                    + " varchar(200) NULL");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 9 : bookshelf, fills an empty time with the default time
     */
    private void upgradeVersion9Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 466, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only rows whose time is NULL or an empty string are targeted; rows with any other
            // value keep it.
            db.execSQL("UPDATE " + BookShelfDao.tableName + " SET time"
                    + "=" + defaultTime
                    + "WHERE time is null or  "
                    + "time=''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 10 : bookshelf + bookCopyrightOwner
     */
    private void upgradeVersion10Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 467, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD "
                    + "bookCopyrightOwner" + " varchar(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 11 : chapter directory + resourceUrl, resourceType, md5
     */
    private void upgradeVersion11Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 468, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD "
                    + "resourceUrl" + " varchar(200)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD "
                    + "resourceType" + " integer(1) NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE " + ChapterDirectoryDao.tableName + " ADD "
                    + "md5" + " varchar(200)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To 14 : bookshelf + bookIndex, initial value of -1
     */
    private void upgradeVersion13Tables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 469, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // SQLite fills an added NOT NULL column with its default, so every existing bookshelf
            // row gets -1 for bookIndex.
            db.execSQL("ALTER TABLE " + BookShelfDao.tableName + " ADD "
                    + "bookIndex" + " "
                    + "integer(11) NOT NULL DEFAULT -1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
