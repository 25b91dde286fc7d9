/*
 * Stores folders as rows of folder id, folder name and owning user name in the t_folder SQLite
 * table, and reads them back as FolderInfo objects. Most writers take DatabaseHelper's lock, open
 * a transaction through DatabaseHelper.beginTransaction, and mark it successful only after every
 * statement has run; they then end it, pass the database to closeDatabase and unlock.
 * insertFolders does the same on the caller's database without taking the lock. The insert paths
 * look up which folder ids already exist and skip those ids. Exceptions are printed and passed to
 * ErrorLogger rather than thrown, so failures show up as empty lists, false, or silent no-ops.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.model.FolderInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderDao {
    /**
     * Public and not final, so the table name concatenated into every statement here can be
     * reassigned from outside.
     */
    public static String TABLE_NAME = "t_folder";
    /**
     * Column list for t_folder: an autoincrement _id plus folderName, folderId and username. All
     * lookups and changes in this class key on folderId, not _id.
     */
    public static String CREATE_COLUMNS = "_id integer primary key autoincrement,folderName varchar(200),folderId integer(11),username varchar(200)";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 插入folders，已存在的folderId跳过
     */
    public void insertFolders(SQLiteDatabase db, List<FolderInfo> list) {
        // Unlike the other writers, this one takes no DatabaseHelper lock and works on the
        // caller's database. A null or empty list returns before any transaction is opened.
        if (PatchProxy.proxy(new Object[]{db, list}, this, changeQuickRedirect, false, 413, new Class[]{SQLiteDatabase.class, List.class}, Void.TYPE).isSupported || list == null || list.size() == 0) {
            return;
        }
        try {
            // Rows are attributed to the signed-in user's name, or to DatabaseHelper.adminName
            // when nobody is logged in. A failure here skips the transaction and is only logged.
            String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (!ApplicationData.instance.getDataManager().isLogin()) {
                userName = DatabaseHelper.adminName;
            }
            DatabaseHelper.beginTransaction(db);
            try {
                Set<Integer> existingFolderIds = new HashSet<>();
                List<Integer> temp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    temp.add(list.get(i).getFolderId());
                }
                // The existing-id set is read once, before any insert. An id already in the table
                // is skipped, but two entries that share a new folderId in one list are both
                // inserted.
                existingFolderIds = queryExistingFolderIds(db, temp);
                for (int i = 0; i < list.size(); i++) {
                    FolderInfo folderInfo = list.get(i);
                    if (!existingFolderIds.contains(folderInfo.getFolderId())) {
                        // A folder's own non-empty user name takes precedence over the resolved
                        // one; the other insert paths always use the resolved name.
                        db.execSQL("INSERT INTO " + TABLE_NAME + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), folderInfo.getFolderId(), (TextUtils.isEmpty(folderInfo.getUserName()) ? userName : folderInfo.getUserName())});
                    }
                }
                // Reached only if every insert succeeded. An exception jumps past this line, so
                // endTransaction rolls the whole batch back and no partial list is stored.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorLogger.logException(e2);
        } finally {
            // The caller's database is handed to closeDatabase even when the insert failed.
            closeDatabase(db);
        }
    }


    public void insertFoldersInDb(SQLiteDatabase db, List<FolderInfo> list) {
        if (PatchProxy.proxy(new Object[]{db, list}, this, changeQuickRedirect, false, 414, new Class[]{SQLiteDatabase.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The lock is taken before the null check, so each branch below must release it. The null
        // branch and the finally each release it once; an empty list skips the database but still
        // reaches the finally.
        DatabaseHelper.lock();
        if (list != null) {
            try {
                if (list.size() != 0) {
                    try {
                        String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                        if (!ApplicationData.instance.getDataManager().isLogin()) {
                            userName = DatabaseHelper.adminName;
                        }
                        DatabaseHelper.beginTransaction(db);
                        try {
                            Set<Integer> existingFolderIds = new HashSet<>();
                            List<Integer> temp = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                temp.add(list.get(i).getFolderId());
                            }
                            existingFolderIds = queryExistingFolderIds(db, temp);
                            for (int i = 0; i < list.size(); i++) {
                                FolderInfo folderInfo = list.get(i);
                                if (!existingFolderIds.contains(folderInfo.getFolderId())) {
                                    // Every row here gets the resolved user name; the folder's own
                                    // user name is ignored.
                                    db.execSQL("INSERT INTO " + TABLE_NAME + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), folderInfo.getFolderId(), userName});
                                }
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorLogger.logException(e);
                        } finally {
                            db.endTransaction();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ErrorLogger.logException(e2);
                    } finally {
                        closeDatabase(db);
                    }
                }
            } finally {
                DatabaseHelper.unlock();
            }
        } else {
            DatabaseHelper.unlock();
        }
    }

    public void saveFolders(List<FolderInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 415, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same insert-once logic as insertFoldersInDb, but under the lock this method opens its
        // own writable database instead of using the caller's.
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        if (list == null) {
            DatabaseHelper.unlock();
            return;
        }
        try {
            if (list.size() != 0) {
                try {
                    String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                    if (!ApplicationData.instance.getDataManager().isLogin()) {
                        userName = DatabaseHelper.adminName;
                    }
                    // The database is opened only after the user name has been resolved. If that
                    // lookup throws, closeDatabase receives null.
                    db = DatabaseHelper.getInstance().getWritableDatabase();
                    DatabaseHelper.beginTransaction(db);
                    try {
                        Set<Integer> existingFolderIds = new HashSet<>();
                        List<Integer> temp = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            temp.add(list.get(i).getFolderId());
                        }
                        existingFolderIds = queryExistingFolderIds(db, temp);
                        for (int i = 0; i < list.size(); i++) {
                            FolderInfo folderInfo = list.get(i);
                            if (!existingFolderIds.contains(folderInfo.getFolderId())) {
                                db.execSQL("INSERT INTO " + TABLE_NAME + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), folderInfo.getFolderId(), userName});
                            }
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logException(e);
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ErrorLogger.logException(e2);
                } finally {
                    closeDatabase(db);
                }
            }
        } finally {
            // Also runs for an empty list, in which case no database is opened and closeDatabase
            // is never called.
            DatabaseHelper.unlock();
        }
    }

    /**
     * 保存单个folder
     */
    public void saveFolder(FolderInfo folderInfo) {
        if (PatchProxy.proxy(new Object[]{folderInfo}, this, changeQuickRedirect, false, 416, new Class[]{FolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Single-folder counterpart of saveFolders, which checks presence with hasFolder instead
        // of the batched id lookup.
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        if (folderInfo == null) {
            DatabaseHelper.unlock();
            return;
        }
        try {
            try {
                String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                if (!ApplicationData.instance.getDataManager().isLogin()) {
                    userName = DatabaseHelper.adminName;
                }
                db = DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.beginTransaction(db);
                try {
                    // hasFolder returns false when its query fails, so a lookup error leads to an
                    // insert attempt rather than a skip.
                    if (!hasFolder(db, folderInfo.getFolderId())) {
                        db.execSQL("INSERT INTO " + TABLE_NAME + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), folderInfo.getFolderId(), userName});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logException(e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.logException(e2);
            } finally {
                closeDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    public void updateFolderName(FolderInfo folderInfo) {
        if (PatchProxy.proxy(new Object[]{folderInfo}, this, changeQuickRedirect, false, 417, new Class[]{FolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Renames every row with this folderId, whatever its username. An id with no
                // matching row changes nothing and raises no error.
                String sql = "UPDATE " + TABLE_NAME + " SET folderName=? WHERE folderId=?";
                Object[] bindArgs = {folderInfo.getFolderName(), folderInfo.getFolderId()};
                // The bind arguments are built before the database is opened. A null folderInfo
                // therefore fails first, is only logged, and closeDatabase receives null.
                db = DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.beginTransaction(db);
                try {
                    db.execSQL(sql, bindArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logException(e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.logException(e2);
            } finally {
                closeDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    private boolean hasFolder(SQLiteDatabase db, int folderId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{db, new Integer(folderId)}, this, changeQuickRedirect, false, 418, new Class[]{SQLiteDatabase.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // rawQuery accepts only string arguments, so the id is bound as text. count(*) without
            // GROUP BY yields exactly one row, which moveToFirst positions on.
            Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE_NAME + " WHERE folderId=?", new String[]{"" + folderId});
            if (cursor != null) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();

                // Any positive count means the folder is present; a folderId stored twice gives 2
                // and still returns true.
                if (count > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        }
        // Reached when the cursor is null or the query threw, so a failed lookup reads as
        // "absent".
        return false;
    }


    private Set<Integer> queryExistingFolderIds(SQLiteDatabase db, List<Integer> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{db, list}, this, changeQuickRedirect, false, 419, new Class[]{SQLiteDatabase.class, List.class}, Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set<Integer> existingFolderIds = new HashSet<>();
        Cursor cursor = null;
        try {
            // %1$s is replaced by the comma-joined ids. For ids [3, 7, 12] the query becomes
            // SELECT folderId FROM t_folder WHERE folderId in (3,7,12). The ids are ints, so they
            // are joined in directly rather than bound, and every caller passes a non-empty list.
            String sql = "SELECT folderId FROM " + TABLE_NAME + " WHERE folderId in (%1$s)";
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                temp.append(list.get(i));
                if (i != list.size() - 1) {
                    temp.append(",");
                }
            }
            cursor = db.rawQuery(String.format(sql, temp), null);
            // moveToFirst is false for an empty result and leaves the set empty. Callers treat
            // that as "nothing exists yet", which is the same outcome as a failed query.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    existingFolderIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return existingFolderIds;
    }

    /**
     * 查询所有folder
     */
    public List<FolderInfo> queryFolders(SQLiteDatabase db) {
        // Uses the caller's database without locking, read counting or closing it. A failed query
        // yields an empty list.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 420, new Class[]{SQLiteDatabase.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<FolderInfo> list = new ArrayList<>();
        try {
            String sql = "SELECT folderId, folderName,username FROM " + TABLE_NAME;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            }
            if (cursor != null) {
                // Rows are read until the cursor's position equals its row count, which is where
                // moveToNext leaves it after the last row. Columns 0, 1 and 2 follow the SELECT
                // order: folderId, folderName, username.
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    list.add(new FolderInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorLogger.logException(e2);
        }
        return list;
    }

    public List<FolderInfo> queryAllFolders() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 421, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<FolderInfo> list = new ArrayList<>();
        try {
            // increaseReading is paired with decreaseReading in the finally, so the read count
            // stays balanced even if the query or the row mapping throws.
            DatabaseHelper.getInstance().increaseReading();
            String sql = "SELECT folderId, folderName,username FROM " + TABLE_NAME;
            // This readable database is not passed to closeDatabase, unlike the databases used by
            // the write paths.
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    list.add(new FolderInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorLogger.logException(e2);
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return list;
    }


    /**
     * 更新单个folder的名称
     */
    public void updateFolder(FolderInfo folderInfo) {
        if (PatchProxy.proxy(new Object[]{folderInfo}, this, changeQuickRedirect, false, 422, new Class[]{FolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                String sql = "UPDATE " + TABLE_NAME + " SET folderName=? WHERE folderId=?";
                // Same statement and error handling as updateFolderName: every row with this
                // folderId is renamed.
                Object[] bindArgs = {folderInfo.getFolderName(), folderInfo.getFolderId()};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.beginTransaction(db);
                try {
                    db.execSQL(sql, bindArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logException(e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.logException(e2);
            } finally {
                closeDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 删除单个folder
     */
    public void deleteFolder(int folderId) {
        if (PatchProxy.proxy(new Object[]{new Integer(folderId)}, this, changeQuickRedirect, false, 423, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Removes every row with this folderId regardless of username. A missing id
                // deletes nothing and raises no error.
                String sql = "DELETE FROM " + TABLE_NAME + " WHERE folderId=?";
                Object[] bindArgs = {Integer.valueOf(folderId)};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.beginTransaction(db);
                try {
                    db.execSQL(sql, bindArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logException(e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.logException(e2);
            } finally {
                closeDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * 删除所有folder
     **/
    public void deleteAllFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 424, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            try {
                // Clears the whole table, including rows that belong to other user names.
                String sql = "DELETE FROM " + TABLE_NAME;
                db = DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.beginTransaction(db);
                try {
                    db.execSQL(sql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logException(e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorLogger.logException(e2);
            } finally {
                closeDatabase(db);
            }
        } finally {
            DatabaseHelper.unlock();
        }
    }

    /**
     * Every writer in this class returns its database through here. It receives null when a writer
     * failed before opening its database.
     */
    private void closeDatabase(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 425, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.getInstance().closeDatabase(db);
    }
}
