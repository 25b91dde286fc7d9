/*
 * Stores and reads each book's chapter directory as rows of one SQLite table, scoped by owner:
 * every query matches rows of the given or current user together with rows owned by
 * DatabaseHelper.adminName. Write methods follow one pattern. They take DatabaseHelper.lock(), get
 * a writable database, run their statements in a transaction, then call releaseDatabase and unlock
 * in nested finally blocks. Most read methods instead bracket their query with
 * increaseReading/decreaseReading and build ChapterInfo objects from cursors. Every method except
 * the private helpers parseBookIds and buildPlaceholders first offers its call to the Robust
 * PatchProxy, which can replace the body's result.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节目录操作DAO类
 */
public class ChapterDirectoryDao {

    /**
     * Table name that is concatenated into every SQL statement below. Changing it at runtime
     * changes which table later calls touch.
     */
    public static String tableName = "t_directory";

    /**
     * Column definitions for the table as one comma-separated fragment. freeType defaults to -1,
     * flag to 0, and chapterStatus has no default, so inserts that omit it leave NULL. Inserts
     * here store ChapterInfo.getChapterNum() in the chapterId column and getChapterId() in
     * chapterNum, and the readers map them back the same way round.
     */
    public static String tableColumns =
            "_id integer primary key autoincrement," +
                    "bookId varchar(200)," +
                    "chapterId varchar(200)," +
                    "chapterNum varchar(200)," +
                    "chapterName varchar(200)," +
                    "chapterAbsoluteOffset integer(11)," +
                    "chapterUrl varchar(200)," +
                    "freeEndTime integer(13) NOT NULL DEFAULT 0," +
                    "isFree integer(1) NOT NULL DEFAULT 0," +
                    "resourceUrl varchar(200)," +
                    "resourceType integer(1) NOT NULL DEFAULT 0," +
                    "md5 varchar(200)," +
                    "timestamp varchar(200)," +
                    "username varchar(200), " +
                    "freeType integer DEFAULT -1," +
                    "flag integer DEFAULT 0," +
                    "chapterStatus integer(11)";

    /**
     * Robust hook shared by all methods. Each method passes it with its own index (377 to 392) to
     * PatchProxy.proxy, and returns the patched result whenever the proxy reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 更新chapterFlag值, 默认值为0
     *
     * @param theBookID 书籍ID
     * @param theChapterOffset     章节ID
     * @param chapterFlag         章节Flag值
     * @return 是否更新成功
     */
    public boolean updateFlag(String theBookID, int theChapterOffset, int chapterFlag) {
        // Primitive arguments are boxed and their types listed so the proxy can match this
        // method's signature. The return type is Boolean.TYPE, so a patch must yield a Boolean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{theBookID, new Integer(theChapterOffset), new Integer(chapterFlag)}, this, changeQuickRedirect, false, 377, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The writer lock is taken before the try, and the nested finally releases it even if
        // releaseDatabase throws.
        DatabaseHelper.lock();
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            // getUserInfo() is read before the login check, so it runs even for a logged-out user.
            // Logged-out callers then act as adminName.
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (!ApplicationData.instance.getDataManager().isLogin())
                username = DatabaseHelper.adminName;
            db = DatabaseHelper.getInstance().getWritableDatabase();

            // The owner test matches the caller's rows or rows owned by adminName. adminName is
            // pasted in as a quoted literal, not bound.
            String sql = "UPDATE " + tableName + " SET flag = ? "
                    + "WHERE bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            // Values follow the placeholders: flag, bookId, chapterId, owner. For example,
            // updateFlag("b1", 7, 1) sets flag=1 where bookId='b1' and chapterId matches 7. The
            // text column's affinity converts the bound integer to text for the comparison.
            Object[] args = new Object[]{chapterFlag, theBookID, theChapterOffset, username};

            try {
                db.execSQL(sql, args);
                // Success means only that execSQL did not throw. An update that matches no row
                // still returns true.
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            try {
                // releaseDatabase runs first, and unlock is in its own finally so the lock is
                // freed even if closing fails.
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
        return isSuccess;
    }

    /**
     * 保存章节目录
     *
     * @param listDir 需要保存的数据
     * @param force   是否强制保存
     * @return 是否保存成功
     */
    public boolean saveChapters(List<ChapterInfo> listDir, boolean force) {
        // The boolean force is passed to the proxy as a Byte, 1 or 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listDir, new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 378, new Class[]{List.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The lock is taken before the null/empty check, so that early return must unlock by hand;
        // it sits outside the try/finally below.
        DatabaseHelper.lock();
        if (listDir == null || listDir.size() == 0) {
            DatabaseHelper.unlock();
            return false;
        }

        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            // Same owner rule as updateFlag: a logged-out user writes rows as adminName.
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (!ApplicationData.instance.getDataManager().isLogin())
                username = DatabaseHelper.adminName;
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // Chapters already stored are found with one IN query before the transaction opens. If
            // that query throws, the outer catch logs it and the method returns false.
            Set<Integer> chapterIds = queryExistingChapterIds(db, username, listDir);

            // All inserts and updates share one transaction, so a failure on any chapter rolls
            // back the whole list.
            DatabaseHelper.beginTransaction(db);
            try {
                for (int i = 0; i < listDir.size(); i++) {
                    ChapterInfo chapterInfo = listDir.get(i);
                    // The set is read from the chapterId column, which the insert branch fills
                    // with getChapterNum(), so the check compares like with like. Example: nums
                    // 1,2,3 with 2 stored and force false inserts 1 and 3, leaves 2 alone and
                    // returns true.
                    if (chapterIds.contains(chapterInfo.getChapterNum())) {
                        // Without force, rows that already exist are left as they are.
                        if (force) {
                            // The update rewrites every stored field, including chapterStatus, and
                            // refreshes timestamp. The WHERE clause finds the row by chapterId,
                            // which holds the chapter number.
                            String sql = "UPDATE " + tableName + " SET " +
                                    "chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=?," +
                                    "freeEndTime=?,isFree=?,resourceUrl=?,resourceType=?,md5=?," +
                                    "freeType=?,chapterStatus = ? " +
                                    "WHERE bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";

                            // Fifteen values in placeholder order: twelve SET values, then bookId,
                            // the chapter number for chapterId, and the owner.
                            Object[] args = new Object[]{
                                    chapterInfo.getChapterName(),
                                    chapterInfo.getBookOffset(),
                                    chapterInfo.getChapterUrl(),
                                    AppUtils.getCurrentDateTime(),
                                    chapterInfo.getChapterId(),
                                    chapterInfo.getFreeEndTime(),
                                    chapterInfo.getIsFree(),
                                    chapterInfo.getResourceUrl(),
                                    chapterInfo.getResourceType(),
                                    chapterInfo.getMd5(),
                                    chapterInfo.getFreeType(),
                                    chapterInfo.getChapterStatus(),
                                    chapterInfo.getBookID(),
                                    chapterInfo.getChapterNum(),
                                    username};
                            db.execSQL(sql, args);
                        }
                    } else {
                        // The insert lists fifteen columns; flag is left out and takes its default
                        // of 0.
                        String sql = "INSERT INTO " + tableName + "(" +
                                "bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp,username,freeEndTime,isFree,resourceUrl,resourceType,md5,freeType,chapterStatus)" +
                                " VALUES (?, ?, ?, ?, ?, ?, ?, ?,?,?, ?,?,?,?,?)";
                        // Bound in column order. chapterId receives getChapterNum() and chapterNum
                        // receives getChapterId(), matching what the update and readers expect.
                        Object[] args = new Object[]{
                                chapterInfo.getBookID(),
                                chapterInfo.getChapterNum(),
                                chapterInfo.getChapterId(),
                                chapterInfo.getChapterName(),
                                chapterInfo.getBookOffset(),
                                chapterInfo.getChapterUrl(),
                                AppUtils.getCurrentDateTime(),
                                username,
                                chapterInfo.getFreeEndTime(),
                                chapterInfo.getIsFree(),
                                chapterInfo.getResourceUrl(),
                                chapterInfo.getResourceType(),
                                chapterInfo.getMd5(),
                                chapterInfo.getFreeType(),
                                chapterInfo.getChapterStatus()};
                        db.execSQL(sql, args);
                    }
                }

                // The commit is only marked after every chapter succeeds; endTransaction in the
                // finally then commits.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back. The
                // outer finally still releases the database and unlocks.
                return false;
            } finally {
                db.endTransaction();
            }
            // Reached only when the inner block finished without throwing.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
        return isSuccess;
    }

    /* 保存章节目录*/
    public boolean insertDownloadList(List<BatchDownloadListResultInfo> listDir, boolean force, String bookId, String baseUrl) {
        // The download list, the force flag as a Byte, bookId and baseUrl are handed to the proxy
        // under index 379.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listDir, new Byte(force ? (byte) 1 : (byte) 0), bookId, baseUrl}, this, changeQuickRedirect, false, 379, new Class[]{List.class, Boolean.TYPE, String.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Same lock-then-check order as saveChapters: an empty or null list unlocks by hand and
        // returns false.
        DatabaseHelper.lock();
        if (listDir == null || listDir.size() == 0) {
            DatabaseHelper.unlock();
            return false;
        }

        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            // Logged-out users own the inserted rows as adminName.
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (!ApplicationData.instance.getDataManager().isLogin())
                username = DatabaseHelper.adminName;
            db = DatabaseHelper.getInstance().getWritableDatabase();

            // The transaction is opened before the statement is compiled, so every executeInsert
            // below joins it.
            DatabaseHelper.beginTransaction(db);
            SQLiteStatement sqLiteStatement = null;
            try {
                // Fourteen columns. chapterStatus is not listed and has no default, so it is
                // stored as NULL; flag defaults to 0.
                String sql = "INSERT INTO " + tableName + "(" +
                        "bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp,username,freeEndTime,isFree,resourceUrl,resourceType,md5,freeType)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?,?,?, ?,?,?,?)";
                // Compiled once and rebound on every pass. All fourteen indexes are rebound each
                // time, so no value carries over from the previous row.
                sqLiteStatement = db.compileStatement(sql);
                for (int i = 0; i < listDir.size(); i++) {
                    BatchDownloadListResultInfo chapterInfo = listDir.get(i);
                    // The bookId argument is used for every row, whatever book the items belong
                    // to.
                    sqLiteStatement.bindString(1, bookId);
                    // The chapter number is bound as a long into the chapterId column, the same
                    // slot that saveChapters fills with getChapterNum().
                    sqLiteStatement.bindLong(2, chapterInfo.getChapterNum());
                    sqLiteStatement.bindString(3, chapterInfo.getChapterId());
                    sqLiteStatement.bindString(4, chapterInfo.getChapterName());
                    sqLiteStatement.bindLong(5, chapterInfo.getChapterAbsoluteOffset());
                    // The stored URL is built from the item together with the caller's baseUrl.
                    sqLiteStatement.bindString(6, chapterInfo.getChapterUrl(baseUrl));
                    sqLiteStatement.bindString(7, AppUtils.getCurrentDateTime());
                    sqLiteStatement.bindString(8, username);
                    sqLiteStatement.bindLong(9, chapterInfo.getFreeEndTime());
                    sqLiteStatement.bindLong(10, chapterInfo.getIsFree());
                    // On Android, bindString throws IllegalArgumentException for null. A null URL,
                    // md5 or name therefore ends in the catch below, and the whole batch rolls
                    // back.
                    sqLiteStatement.bindString(11, chapterInfo.getResourceUrl());
                    sqLiteStatement.bindLong(12, chapterInfo.getResourceType());
                    sqLiteStatement.bindString(13, chapterInfo.getMd5());
                    // freeType is the fixed value 4 for every row inserted here.
                    sqLiteStatement.bindLong(14, 4);
                    // No existing-row lookup is made here, and _id is the table's only key, so
                    // each call adds new rows even for chapters already stored.
                    sqLiteStatement.executeInsert();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
                return false;
            } finally {
                // The compiled statement is closed before endTransaction commits or rolls back.
                if (sqLiteStatement != null) {
                    sqLiteStatement.close();
                }
                db.endTransaction();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
        return isSuccess;
    }


    /**
     * Works like saveChapters, but every row is owned by adminName regardless of login, and
     * chapterStatus is never written.
     */
    public boolean saveChaptersForUser(List<ChapterInfo> listDir, boolean force) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listDir, new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 380, new Class[]{List.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        DatabaseHelper.lock();
        if (listDir == null || listDir.size() == 0) {
            DatabaseHelper.unlock();
            return false;
        }

        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            // The owner is always adminName. Because every query also matches adminName rows,
            // these rows are visible to any user.
            String userId = DatabaseHelper.adminName;
            db = DatabaseHelper.getInstance().getWritableDatabase();

            // Existing chapters are looked up among adminName's rows only.
            Set<Integer> chapterIds = queryExistingChapterIds(db, userId, listDir);

            DatabaseHelper.beginTransaction(db);
            try {
                for (int i = 0; i < listDir.size(); i++) {
                    ChapterInfo chapterInfo = listDir.get(i);
                    if (chapterIds.contains(chapterInfo.getChapterNum())) {
                        if (force) {
                            // Unlike saveChapters, chapterStatus is not in the SET list, so a
                            // forced update keeps the stored status.
                            String sql = "UPDATE " + tableName + " SET " +
                                    "chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=?," +
                                    "freeEndTime=?,isFree=?,resourceUrl=?,resourceType=?,md5=?," +
                                    "freeType=? " +
                                    "WHERE bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";

                            Object[] args = new Object[]{
                                    chapterInfo.getChapterName(),
                                    chapterInfo.getBookOffset(),
                                    chapterInfo.getChapterUrl(),
                                    AppUtils.getCurrentDateTime(),
                                    chapterInfo.getChapterId(),
                                    chapterInfo.getFreeEndTime(),
                                    chapterInfo.getIsFree(),
                                    chapterInfo.getResourceUrl(),
                                    chapterInfo.getResourceType(),
                                    chapterInfo.getMd5(),
                                    chapterInfo.getFreeType(),
                                    chapterInfo.getBookID(),
                                    chapterInfo.getChapterNum(),
                                    userId};
                            db.execSQL(sql, args);
                        }
                    } else {
                        // chapterStatus is omitted, so new rows get NULL there.
                        String sql = "INSERT INTO " + tableName + "(" +
                                "bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp,username,freeEndTime,isFree,resourceUrl,resourceType,md5,freeType" +
                                ") VALUES (" +
                                "?,?, ?, ?, ?, ?, ?, ?, ?,?,?, ?,?,?)";
                        Object[] args = new Object[]{
                                chapterInfo.getBookID(),
                                chapterInfo.getChapterNum(),
                                chapterInfo.getChapterId(),
                                chapterInfo.getChapterName(),
                                chapterInfo.getBookOffset(),
                                chapterInfo.getChapterUrl(),
                                AppUtils.getCurrentDateTime(),
                                userId,
                                chapterInfo.getFreeEndTime(),
                                chapterInfo.getIsFree(),
                                chapterInfo.getResourceUrl(),
                                chapterInfo.getResourceType(),
                                chapterInfo.getMd5(),
                                chapterInfo.getFreeType()};
                        db.execSQL(sql, args);
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
                // A failed statement rolls back every chapter of this call, and the method returns
                // false after the outer finally unlocks.
                return false;
            } finally {
                db.endTransaction();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
        return isSuccess;
    }

    /**
     * 查找章节是否存在
     *
     * @param theBookID 书籍ID
     * @param theChapterOffset     章节ID
     * @return 章节是否存在
     */
    public boolean isChapterSaved(String theBookID, int theChapterOffset, String userId) {
        // The proxy receives the chapter offset boxed as an Integer, under index 381.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{theBookID, new Integer(theChapterOffset), userId}, this, changeQuickRedirect, false, 381, new Class[]{String.class, Integer.TYPE, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Readers use the reader counter instead of the writer lock, and the finally always
        // decrements it.
        DatabaseHelper.getInstance().increaseReading();
        try {
            // count(*) always returns exactly one row, so the value, not the row count, decides
            // the answer.
            String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            // rawQuery binds strings, so the offset is turned into text, e.g. 7 becomes "7", to
            // compare with the text chapterId column.
            String[] args = new String[]{
                    theBookID,
                    theChapterOffset + "",
                    userId};
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                // A failed query is only logged; the cursor stays null and the method falls
                // through to false.
                cursor = db.rawQuery(sql, args);
            } catch (Exception localException) {
                localException.printStackTrace();
                ErrorLogger.logException(localException);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                long count = cursor.getLong(0);
                // Closed before the early return, because that return skips the close further
                // down.
                cursor.close();

                if (count > 0) {
                    return true;
                }
            }

            // Covers the case where the count was 0 and the cursor is still open.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        // False means no match, a failed query or an exception.
        return false;
    }

    /**
     * Returns the chapterId values stored for the book under the user or adminName. The set is
     * never null: it is empty when nothing matches or the query fails.
     */
    public Set<Integer> getChapterIds(String theBookID, String userId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{theBookID, userId}, this, changeQuickRedirect, false, 382, new Class[]{String.class, String.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        // Created before the query so every failure path still returns an empty set.
        Set<Integer> chapterIds = new HashSet<Integer>();
        DatabaseHelper.getInstance().increaseReading();
        try {
            // Only chapterId is selected; rows of both owners merge into the one set, so
            // duplicates collapse.
            String sql = "SELECT chapterId FROM " + tableName + " where bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            String[] args = new String[]{
                    theBookID,
                    userId};
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, args);
            } catch (Exception localException) {
                localException.printStackTrace();
                ErrorLogger.logException(localException);
            }
            // moveToFirst then do-while reads the first row before advancing, so every row is read
            // exactly once.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // getInt on the text column lets SQLite convert the value; text that is not
                    // numeric comes back as 0.
                    chapterIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
                cursor.close();
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return chapterIds;
    }

    /**
     * 获取章节
     *
     * @param theBookID 书籍ID
     * @param theChapterOffset     章节ID
     * @return 章节信息, 未找到或出错时为null
     */
    public ChapterInfo getChapter(String theBookID, int theChapterOffset) {
        // The proxy is asked first, under index 383.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{theBookID, new Integer(theChapterOffset)}, this, changeQuickRedirect, false, 383, new Class[]{String.class, Integer.TYPE}, ChapterInfo.class);
        if (proxyResult.isSupported) {
            return (ChapterInfo) proxyResult.result;
        }
        // Offset 0 returns ChapterInfo.getBookCover() without touching the database.
        if (theChapterOffset == 0) {
            return ChapterInfo.getBookCover();
        }
        ChapterInfo chapterInfo = null;
        DatabaseHelper.getInstance().increaseReading();
        try {
            // Unlike the save methods, there is no login check here: the username is used as is.
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // Fourteen columns are selected. Index 10, timestamp, is read by the query but never
            // copied into the result.
            String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,freeEndTime,isFree,resourceUrl,resourceType,md5," +
                    "timestamp,flag,freeType,chapterStatus FROM " + tableName + " where bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            String[] args = new String[]{
                    theBookID,
                    theChapterOffset + "",
                    username};
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, args);
            } catch (Exception localException) {
                localException.printStackTrace();
                ErrorLogger.logException(localException);
            }
            // If both a user row and an adminName row match, only the first one the cursor returns
            // is used.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chapterInfo = new ChapterInfo();
                chapterInfo.setBookID(theBookID);
                // The chapterId column is trimmed and parsed into the chapter number. A null or
                // non-numeric value throws, and the outer catch returns null.
                chapterInfo.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                // The chapterNum column becomes the ChapterInfo's chapter id, mirroring how the
                // inserts stored it.
                chapterInfo.setChapterId(cursor.getString(1));
                chapterInfo.setChapterName(cursor.getString(2));
                // chapterAbsoluteOffset is read as a string and parsed; a NULL value throws and
                // the method returns null.
                chapterInfo.setBookOffset(Integer.valueOf(cursor.getString(3)));
                chapterInfo.setChapterUrl(cursor.getString(4));
                chapterInfo.setFreeEndTime(cursor.getLong(5));
                chapterInfo.setIsFree(cursor.getInt(6));
                chapterInfo.setResourceUrl(cursor.getString(7));
                chapterInfo.setResourceType(cursor.getInt(8));
                chapterInfo.setMd5(cursor.getString(9));
                // Indexes jump from 9 to 11 because timestamp at index 10 is skipped.
                chapterInfo.setFlag(cursor.getInt(11));
                chapterInfo.setFreeType(cursor.getInt(12));
                chapterInfo.setChapterStatus(cursor.getInt(13));
                cursor.close();
            }

            if (cursor != null && !cursor.isClosed()) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
            // Any exception gives null; the finally still decrements the reader counter.
            return null;
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        // Null also when no row matched.
        return chapterInfo;
    }

    /**
     * 获取章节
     *
     * @param theBookID 书籍ID
     * @return 章节列表, 无数据时为null
     */
    public List<ChapterInfo> getChapters(String theBookID) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{theBookID}, this, changeQuickRedirect, false, 384, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        DatabaseHelper.getInstance().increaseReading();
        // Stays null when no row matches, so callers get null rather than an empty list.
        List<ChapterInfo> listChapters = null;
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,freeEndTime,isFree,resourceUrl," +
                    "resourceType,md5,timestamp,flag,freeType,chapterStatus FROM " + tableName + " where bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            String[] args = new String[]{
                    theBookID,
                    username};
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                cursor = db.rawQuery(sql, args);
            } catch (Exception localException) {
                localException.printStackTrace();
                ErrorLogger.logException(localException);
            }
            if (cursor != null && cursor.getCount() > 0) {
                listChapters = new ArrayList<>();
                // The cursor starts before the first row, so moveToNext visits every row, in no
                // guaranteed order since there is no ORDER BY.
                while (cursor.moveToNext()) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    chapterInfo.setBookID(theBookID);
                    // Same mapping as getChapter. A parse failure on any row jumps to the catch,
                    // and the rows already added are still returned.
                    chapterInfo.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                    chapterInfo.setChapterId(cursor.getString(1));
                    chapterInfo.setChapterName(cursor.getString(2));
                    chapterInfo.setBookOffset(Integer.valueOf(cursor.getString(3)));
                    chapterInfo.setChapterUrl(cursor.getString(4));
                    chapterInfo.setFreeEndTime(cursor.getLong(5));
                    chapterInfo.setIsFree(cursor.getInt(6));
                    chapterInfo.setResourceUrl(cursor.getString(7));
                    chapterInfo.setResourceType(cursor.getInt(8));
                    chapterInfo.setMd5(cursor.getString(9));
                    chapterInfo.setFlag(cursor.getInt(11));
                    chapterInfo.setFreeType(cursor.getInt(12));
                    chapterInfo.setChapterStatus(cursor.getInt(13));
                    listChapters.add(chapterInfo);
                }
                // Closed once all rows are read; the check below only closes a cursor that
                // returned no rows.
                cursor.close();
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return listChapters;
    }

    /**
     * 删除书籍章节行
     *
     * @param theBookID 书籍ID
     */
    public void deleteChapters(String theBookID) {
        // The proxy is checked first, under index 385; if it handles the call, nothing is deleted.
        if (PatchProxy.proxy(new Object[]{theBookID}, this, changeQuickRedirect, false, 385, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Deletes hold the writer lock like the other write methods.
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // Removes every chapter of the book owned by the current user and also those owned by
            // adminName.
            String sql = "DELETE FROM " + tableName + " WHERE bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            Object[] args = new Object[]{
                    theBookID, username};
            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);

            try {
                // A failure is logged and the transaction rolls back, so either all matching rows
                // go or none do.
                db.execSQL(sql, args);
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
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 删除书籍章节行
     *
     * @param theBookIDs 书籍ID
     */
    public void deleteBooks(String theBookIDs) {
        // The proxy is checked first, under index 386.
        if (PatchProxy.proxy(new Object[]{theBookIDs}, this, changeQuickRedirect, false, 386, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        String sql = "";
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // %1$s is later replaced by one placeholder per book id, so the ids themselves are
            // bound, not pasted in.
            sql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s) and (username=? or username='" + DatabaseHelper.adminName + "')";
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // Example: "'12', 34" parses to ["12","34"]. The SQL becomes "bookId in (?,?)" and
            // args becomes ["12","34", username].
            List<String> bookIds = parseBookIds(theBookIDs);
            sql = String.format(sql, buildPlaceholders(bookIds.size()));
            // One slot per id plus a last slot for the owner, matching the order of placeholders
            // in the SQL.
            Object[] args = new Object[bookIds.size() + 1];
            for (int i = 0; i < bookIds.size(); i++) {
                args[i] = bookIds.get(i);
            }
            args[bookIds.size()] = username;
            try {
                // The single DELETE runs inside a transaction, so a failure leaves every listed
                // book's rows in place.
                DatabaseHelper.beginTransaction(db);
                db.execSQL(sql, args);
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
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * Same as deleteBooks, but the owner is the given userId instead of the current user.
     */
    public void deleteBooksForUser(String theBookIDs, String userId) {
        if (PatchProxy.proxy(new Object[]{theBookIDs, userId}, this, changeQuickRedirect, false, 387, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        String sql = "";
        try {
            sql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s) and (username=? or username='" + DatabaseHelper.adminName + "')";
            db = DatabaseHelper.getInstance().getWritableDatabase();
            List<String> bookIds = parseBookIds(theBookIDs);
            sql = String.format(sql, buildPlaceholders(bookIds.size()));
            Object[] args = new Object[bookIds.size() + 1];
            for (int i = 0; i < bookIds.size(); i++) {
                args[i] = bookIds.get(i);
            }
            // The caller's userId fills the last placeholder, after the book ids.
            args[bookIds.size()] = userId;
            try {
                DatabaseHelper.beginTransaction(db);
                db.execSQL(sql, args);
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
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 拆分逗号分隔的书籍ID串
     *
     * @param theBookIDs 书籍ID串
     * @return 书籍ID列表
     */
    private static List<String> parseBookIds(String theBookIDs) {
        // A null input gives an empty list.
        List<String> ids = new ArrayList<String>();
        if (theBookIDs == null) {
            return ids;
        }
        // Each comma-separated part is trimmed. Example: " \"a\" ,,'b'" gives ["a","b"].
        for (String part : theBookIDs.split(",")) {
            String id = part.trim();
            // One matching pair of single or double quotes is stripped. A lone quote, or
            // mismatched quotes such as 'a", is kept as is.
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            // Empty entries, such as from ",," or a bare "''", are dropped.
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Returns count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        return builder.toString();
    }

    /**
     * 删除所有章节行
     */
    public void deleteAllChapters() {
        // The proxy is checked first, under index 388.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 388, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // No book filter: removes every row of the current user and every adminName row,
            // across all books.
            String sql = "DELETE FROM " + tableName + " WHERE (username=? or username='" + DatabaseHelper.adminName + "')";
            Object[] args = new Object[]{username};
            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);

            try {
                db.execSQL(sql, args);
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
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 删除书籍章节行
     *
     * @param theBookID 书籍ID
     * @param chapterId 章节ID
     */
    public void deleteChapter(String theBookID, int chapterId) {
        // The proxy is checked first, under index 389.
        if (PatchProxy.proxy(new Object[]{theBookID, new Integer(chapterId)}, this, changeQuickRedirect, false, 389, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // Both bookId and chapterId must match, along with the owner test; chapterId is bound
            // as an int.
            String sql = "DELETE FROM " + tableName + " WHERE bookId=? and  chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
            Object[] args = new Object[]{
                    theBookID,
                    chapterId,
                    username};
            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);

            try {
                db.execSQL(sql, args);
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
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 关闭数据库
     *
     * @param db 数据库对象
     */
    public void releaseDatabase(SQLiteDatabase db) {
        // The proxy is checked first, under index 390.
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 390, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every write method calls this from its finally, and getChapterId calls it after its
        // query, so closing is left to DatabaseHelper.closeDatabase.
        DatabaseHelper.getInstance().closeDatabase(db);
    }

    /**
     * 批量查询数据库中已经存在的章节ID
     *
     * @param db       数据库对象
     * @param username 用户名
     * @param listDir  书籍目录
     * @return 章节ID集合
     */
    private Set<Integer> queryExistingChapterIds(SQLiteDatabase db, String username, List<ChapterInfo> listDir) {
        // Private, but still routed through the proxy under index 391.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, username, listDir}, this, changeQuickRedirect, false, 391, new Class[]{SQLiteDatabase.class, String.class, List.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        // Returned empty when none of the listed chapters is stored yet.
        Set<Integer> chapterIds = new HashSet<Integer>();

        // %s is replaced by a list of quoted chapter numbers. bookId and the owner are bound.
        String sql = "SELECT chapterId FROM " + tableName + " where bookId=? and chapterId in (%s) and (username=? or username='" + DatabaseHelper.adminName + "')";

        StringBuilder stringBuilder = new StringBuilder();
        // Chapter numbers are written in as quoted literals. Example: nums 3 and 4 give "'3','4'",
        // so the clause reads chapterId in ('3','4').
        for (int i = 0; i < listDir.size(); i++) {
            ChapterInfo chapterInfo = listDir.get(i);
            stringBuilder.append("'");
            stringBuilder.append(chapterInfo.getChapterNum());
            stringBuilder.append("'");
            if (i != listDir.size() - 1) {
                stringBuilder.append(",");
            }
        }
        sql = String.format(sql, stringBuilder.toString());
        // The book id comes from the first entry only, so entries of other books are treated as
        // absent and go to the insert branch. The list must not be empty; both callers check that
        // first.
        String[] args = new String[]{
                listDir.get(0).getBookID(),
                username};
        // This query has no try of its own. A failure propagates to the caller's outer catch, and
        // the save returns false.
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Values are read with getInt, so they compare against the boxed chapter numbers
                // in the callers' contains checks.
                chapterIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return chapterIds;
    }

    /**
     * 获取本地章节 id
     *
     * @param bookId  书籍id
     * @param chapNum 章节num
     * @return 章节id, 未找到时为-1
     */
    public int getChapterId(String bookId, String chapNum) {
        // The proxy is checked first, under index 392.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, chapNum}, this, changeQuickRedirect, false, 392, new Class[]{String.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Unlike the other readers, this uses the writer lock, so it waits for and blocks writes.
        DatabaseHelper.lock();
        int ret = -1;
        try {
            String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            // Matches by the chapterNum column and returns the chapterId column of the first
            // matching row.
            String sql = "SELECT chapterId FROM " + tableName + " where bookId=? and chapterNum = ? and (username=? or username='" + DatabaseHelper.adminName + "')";
            String[] args = new String[]{bookId, chapNum, username};
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // parseInt on the text value. A null or non-numeric value throws, and ret stays
                // -1.
                ret = Integer.parseInt(cursor.getString(0));
                cursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Released inside the try, so an exception earlier skips this release.
            releaseDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            DatabaseHelper.unlock();
        }
        // -1 means no match or a failure.
        return ret;
    }

    // Names under which callers reach the members above.
    public boolean hasChapter(String bookId, int chapterNum, String userId) { return isChapterSaved(bookId, chapterNum, userId); }
}
