/*
 * Keeps a linked account record, with username and access token, for each pair of account username
 * and current app user (taduUserName). saveUserInfo updates or inserts that record, getUserInfo
 * reads the current app user's record, and deleteUserInfo removes rows by account username. Each
 * method first lets PatchProxy take the call when the result reports isSupported. Writers hold
 * DatabaseHelper.lock() for the whole call, work inside a transaction, and close the database
 * before unlocking. The reader uses increaseReading and decreaseReading instead. Errors are
 * printed and swallowed, so callers never see an exception from these methods.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.UserInfo;

public class SinaUserInfoDao {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String tableName = "sinaUserInfo";

    public static String createTableSql;

    static {
        // Column list only. getUserInfo reads userpassword, but saveUserInfo writes only username,
        // taduUsername and accessToken.
        createTableSql = "_id integer primary key autoincrement,"
                + "username varchar(200),"
                + "userpassword varchar(200),"
                + "taduUserName varchar(200),"
                + "accessToken varchar(200)";
    }

    /**
     * 写入
     */
    public void saveUserInfo(UserInfo userInfo) {

        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 491, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {

            // Read before the database is opened. If reading the current user throws, control goes
            // to the outer catch with db still null, and the lock is still released.
            String taduUserName = ApplicationData.instance.getDataManager().getCurrentUser().getUsername();
            db = DatabaseHelper.getInstance().getWritableDatabase();

            DatabaseHelper.beginTransaction(db);
            try {
                // The check runs inside the transaction and under the lock, so no other writer can
                // change the row between the check and the write.
                boolean has = exists(db, userInfo.getUsername(), taduUserName);
                if (has) {
                    // Sets username to the value it is matched on and replaces only the access
                    // token for the matched pair.
                    String sql = "UPDATE " + tableName + " SET username=?,accessToken=? WHERE username=? and taduUsername=?";

                    db.execSQL(sql, new Object[]{userInfo.getUsername(), userInfo.getSinaAccessToken(), userInfo.getUsername(), taduUserName});
                } else {
                    String sql = "INSERT INTO " + tableName + "(username,taduUsername,accessToken) VALUES (?,?,?)";
                    db.execSQL(sql, new Object[]{userInfo.getUsername(), taduUserName, userInfo.getSinaAccessToken()});
                }
                // If this is skipped by an exception, endTransaction rolls back the update or
                // insert.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Nested finally: unlock runs even if closing the database throws.
                releaseDatabase(db);
            } finally {
                DatabaseHelper.unlock();
            }
        }
    }

    /**
     * 判断记录存在性
     *
     * @return boolean
     */
    private boolean exists(SQLiteDatabase db, String uName, String taduUserName) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{db, uName, taduUserName}, this, changeQuickRedirect, false, 492, new Class[]{SQLiteDatabase.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Counts the rows for this pair, and any count above zero means the record exists. A
        // failed query falls through to false, and the caller then inserts.
        try {
            String sql = "SELECT count(*) FROM " + tableName + " WHERE username=? and taduUserName=?";
            Cursor c = db.rawQuery(sql, new String[]{uName, taduUserName});
            if (c != null) {
                c.moveToFirst();
                // count(*) without GROUP BY always returns exactly one row, so moveToFirst lands
                // on it and getLong(0) is the count.
                long count = c.getLong(0);
                c.close();
                if (count > 0)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public UserInfo getUserInfo() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 493, new Class[0], UserInfo.class);
        if (result.isSupported) {
            return (UserInfo) result.result;
        }

        // The caller gets this object, not null, even when no row matches or the read fails; its
        // fields are then left unset.
        UserInfo userInfo = new UserInfo();
        DatabaseHelper.getInstance().increaseReading();

        try {
            String taduUserName = ApplicationData.instance.getDataManager().getCurrentUser().getUsername();
            String sql = "SELECT username,userpassword,accessToken FROM " + tableName + " WHERE taduUserName=?";
            String[] args = new String[]{taduUserName};
            Cursor c = null;
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                c = db.rawQuery(sql, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (c != null) {
                c.moveToFirst();
                // Each matching row is copied over the same object, so if several rows exist for
                // this app user, the last one read wins.
                while (c.getPosition() != c.getCount()) {
                    userInfo.setUsername(c.getString(0));
                    userInfo.setPassword(c.getString(1));
                    userInfo.setSinaAccessToken(c.getString(2));
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the reader count stays matched with increaseReading above.
            DatabaseHelper.getInstance().decreaseReading();
        }

        return userInfo;

    }

    public void deleteUserInfo(String userName) {

        if (PatchProxy.proxy(new Object[]{userName}, this, changeQuickRedirect, false, 494, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Null or empty names return before the lock is taken, so there is nothing to unlock.
        if (userName == null || userName.length() == 0)
            return;
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {

            // Matches on account username only, so rows for that account are removed for every app
            // user.
            String sql = "DELETE FROM " + tableName + " WHERE username=?";
            Object[] value = new Object[]{userName};

            db = DatabaseHelper.getInstance().getWritableDatabase();

            DatabaseHelper.beginTransaction(db);
            try {
                db.execSQL(sql, value);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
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

        //patch//
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 495, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        //end//
        DatabaseHelper.getInstance().closeDatabase(db);
    }


}
