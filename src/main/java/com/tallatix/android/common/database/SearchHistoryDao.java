/*
 * Stores each user's search-history tags in one SQLite table and reads them back newest first.
 * Each method first offers the call to PatchProxy and skips its own body when the result reports
 * isSupported. The writers, saveTag and clearTags, hold DatabaseHelper.lock() for the whole call,
 * open the writable database, run their statements in a transaction, and then close the database
 * before unlocking, in nested finally blocks. The reader, getTags, brackets its work with
 * increaseReading and decreaseReading instead. Every query is filtered by the current user's
 * username from ApplicationData, so each user sees only their own history.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */

public class SearchHistoryDao {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class; what it holds decides
     * whether a call reports isSupported and skips the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String tableName = "t_search_history";

    /**
     * Column list only, without CREATE TABLE or parentheses. time holds System.currentTimeMillis()
     * as text, and getTags sorts on that text.
     */
    public static String createTableSql = "_id integer primary key," + "title varchar(200)," + "type integer,"
            + "username varchar(200)," + "time varchar(200)";

    /**
     * 写入
     */
    public void saveTag(Tag tag) {

        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 487, new Class[]{Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // The lock is taken before the null check, so the early return below must release the lock
        // itself.
        DatabaseHelper.lock();
        if (tag == null) {
            DatabaseHelper.unlock();
            return;
        }
        SQLiteDatabase db = null;
        try {

            db = DatabaseHelper.getInstance().getWritableDatabase();
            // Looks for an existing row with this title, type and current user, to choose between
            // update and insert.
            String sql = "SELECT _id FROM " + tableName + " WHERE title=? and type=? and username=?";

            // The type is bound as text, so type 2 binds as "2". value keeps the username so the
            // UPDATE can reuse it as value[2].
            String[] value = new String[]{tag.getName(), "" + tag.getType(),
                    ApplicationData.instance.getDataManager().getCurrentUser().getUsername()};

            int has = 0;
            Cursor c = null;
            c = db.rawQuery(sql, value);
            // Any matching row sets has. The number of matches is not used.
            if (c != null && c.getCount() > 0) {
                has = 1;
            }
            if (c != null) {
                c.close();
                c = null;
            }
            // The existence check runs before the transaction starts. Only the write itself is
            // inside the transaction.
            DatabaseHelper.beginTransaction(db);
            try {
                if (has != 0) {
                    // Refreshes the time of the row found above: same title, type and user.
                    sql = "UPDATE " + tableName + " SET time=? WHERE title=? and type=? and username=?";
                    db.execSQL(sql, new Object[]{"" + System.currentTimeMillis(), value[0], value[1], value[2]});

                } else {
                    sql = "INSERT INTO " + tableName + "(title, type, username,time) VALUES (?,?, ?, ?)";
                    db.execSQL(sql, new Object[]{tag.getName(), tag.getType(), ApplicationData.instance.getDataManager().getCurrentUser().getUsername(), "" + System.currentTimeMillis()});

                }
                // Without this call, endTransaction in the finally rolls the write back. An
                // exception skips this line, so a failed write is undone and only logged.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorLogger.logException(ex);
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            // Nested finally: unlock still runs if closing the database throws, so the lock is not
            // left held.
            try {
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 排序读取
     */
    public List<Tag> getTags() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 488, new Class[0], List.class);
        if (result.isSupported) {
            return (List<Tag>) result.result;
        }

        // The caller gets this list, empty rather than null, when the query fails or the current
        // user cannot be read.
        List<Tag> list = new ArrayList<Tag>();
        DatabaseHelper.getInstance().increaseReading();

        try {
            // Newest first, ordered by the saved millisecond text in the time column.
            String sql = "SELECT title, type, time FROM " + tableName + " WHERE username=? order by time desc";

            String[] value = new String[]{ApplicationData.instance.getDataManager().getCurrentUser().getUsername()};
            Cursor c = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                c = db.rawQuery(sql, value);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorLogger.logException(ex);
            }
            if (c != null) {
                c.moveToFirst();
                // Steps from the first row until the position equals getCount, which is one past
                // the last row.
                while (c.getPosition() != c.getCount()) {
                    Tag tag = new Tag();
                    tag.setName(c.getString(0));
                    tag.setType(c.getInt(1));
                    list.add(tag);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
        } finally {
            // Runs on every path, so each increaseReading above is matched.
            DatabaseHelper.getInstance().decreaseReading();
        }

        return list;
    }

    /**
     * 清空(包括自增id清零)
     */
    public void clearTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 489, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);
            try {
                // Deletes only the current user's rows. Other users' history stays.
                String sql = "DELETE FROM " + tableName + " WHERE username=?";
                db.execSQL(sql, new Object[]{ApplicationData.instance.getDataManager().getCurrentUser().getUsername()});
                // Resets this table's sqlite_sequence counter inside the same transaction. If
                // there is no row for the table, the UPDATE changes nothing.
                sql = "update sqlite_sequence set seq=0 where name='" + tableName + "'";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorLogger.logException(ex);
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
     * 释放数据库
     */

    private void releaseDatabase(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 490, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // db is still null here if getWritableDatabase threw in the caller.
        DatabaseHelper.getInstance().closeDatabase(db);
    }
}
