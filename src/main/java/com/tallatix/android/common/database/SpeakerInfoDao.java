/*
 * Persists speaker records keyed by their own id column and reads them back one at a time or all
 * in id order. saveSpeakers upserts a whole list in one transaction, checking each id with exists.
 * deleteSpeaker removes one row, and deleteUserSpeakers removes every row. As in the other DAOs,
 * PatchProxy may take each call; writers hold DatabaseHelper.lock() and close the database before
 * unlocking, while readers use increaseReading and decreaseReading. The download flag is stored as
 * String.valueOf text and read back with Boolean.valueOf, and size is stored as text and parsed
 * back with Long.valueOf.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.exception.ErrorLogger;
import com.tallatix.android.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发音人
 */

public class SpeakerInfoDao {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String tableName = "speakerTable";

    /**
     * id is the speaker's own id, separate from the _id row key. percent is an integer, and
     * isDownload holds the text "true" or "false".
     */
    public static String createTableSql = "_id integer primary key autoincrement," + "id integer,"
            + "name varchar(200)," + "size varchar(200)," + "downloadURL varchar(200)," + "percent integer,"

            + "isDownload varchar(200)";

    /**
     * 写入
     */
    public void saveSpeakers(List<SpeakerInfo> speakers) {

        //patch//
        if (PatchProxy.proxy(new Object[]{speakers}, this, changeQuickRedirect, false, 496, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        //end//

        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {

            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);
            try {

                // The whole list shares one transaction. An exception on any speaker skips
                // setTransactionSuccessful, so every write of this call is rolled back.
                for (int i = 0; i < speakers.size(); i++) {
                    SpeakerInfo speaker = speakers.get(i);
                    // exists uses the same db inside the open transaction, so it sees rows
                    // inserted earlier in this loop. A repeated id in the list therefore updates
                    // the row just inserted.
                    boolean has = exists(db, speaker.getID());
                    if (has) {
                        String sql = "UPDATE " + tableName + " SET name=?,size=?,downloadURL=?,percent=?,isDownload=? WHERE id=?";
                        // The id is parsed with Integer.valueOf for binding. A non-numeric id
                        // throws and rolls back the whole batch.
                        db.execSQL(sql, new Object[]{speaker.getName(), speaker.getSize(), speaker.getDownLoadUrl(), speaker.getPercent(), String.valueOf(speaker.isDownload()), Integer.valueOf(speaker.getID())});
                    } else {
                        String sql = "INSERT INTO " + tableName
                                + "(name,size,downloadURL,percent,isDownload,id) VALUES (?,?,?,?,?,?)";
                        db.execSQL(sql, new Object[]{speaker.getName(), speaker.getSize(), speaker.getDownLoadUrl(), speaker.getPercent(), String.valueOf(speaker.isDownload()), Integer.valueOf(speaker.getID())});
                    }
                }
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
     * 判断记录存在性
     *
     * @return boolean
     */
    private boolean exists(SQLiteDatabase db, String id) {

        //patch//
        PatchProxyResult result = PatchProxy.proxy(new Object[]{db, id}, this, changeQuickRedirect, false, 497, new Class[]{SQLiteDatabase.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //end//

        try {
            // The id is bound as text. Because the id column has integer affinity, SQLite converts
            // numeric text for the comparison, so "7" matches a stored 7.
            String sql = "SELECT count(*) FROM " + tableName + " WHERE id=?";
            Cursor c = db.rawQuery(sql, new String[]{id});
            if (c != null) {
                c.moveToFirst();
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

    /**
     * Returns null when no row has this id or the query fails. Otherwise it fills a SpeakerInfo
     * from the first matching row, keeping the caller's id string.
     */
    public SpeakerInfo getSpeakerInfo(String id) {

        //    patch//
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 498, new Class[]{String.class}, SpeakerInfo.class);
        if (result.isSupported) {
            return (SpeakerInfo) result.result;
        }
        //end//
        SpeakerInfo sp = null;
        DatabaseHelper.getInstance().increaseReading();
        Cursor c = null;

        try {
            String sql = "SELECT name,size,downloadURL,percent,isDownload FROM " + tableName + " WHERE id=?";
            String[] args = new String[]{id};
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            try {
                c = db.rawQuery(sql, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Checking getCount first keeps an empty result from producing an object, so callers
            // can test the result for null.
            if (c != null && c.getCount() != 0) {
                sp = new SpeakerInfo();
                sp.setID(id);
                // 指向第一记录
                c.moveToFirst();
                sp.setName(c.getString(0));
                // size is stored as text and parsed here. A null or non-numeric value throws, the
                // catch below handles it, and sp is returned holding only the fields set so far.
                sp.setSize(Long.valueOf(c.getString(1)));
                sp.setDownLoadUrl(c.getString(2));
                sp.setPercent(c.getInt(3));
                // Boolean.valueOf gives true only for "true", ignoring case. Any other text,
                // including null, gives false.
                sp.setDownload(Boolean.valueOf(c.getString(4)));
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on the paths where an exception skipped the close above.
            if (c != null) {
                c.close();
            }
            DatabaseHelper.getInstance().decreaseReading();
        }

        return sp;
    }

    public List<SpeakerInfo> getSpeakers() {

        //    patch//
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 499, new Class[0], List.class);
        if (result.isSupported) {
            return (List<SpeakerInfo>) result.result;
        }
        //end//
        List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
        DatabaseHelper.getInstance().increaseReading();

        try {
            // Ascending by the speaker's own id; the query binds no arguments.
            String sql = "SELECT name,size,downloadURL,percent,id,isDownload FROM " + tableName + " order by id asc";
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor c = null;
            try {
                c = db.rawQuery(sql, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The cursor starts before the first row, so moveToNext visits each row once. A null
            // cursor skips the loop.
            while (c != null && c.moveToNext()) {
                SpeakerInfo sp = new SpeakerInfo();
                sp.setName(c.getString(0));
                sp.setSize(Long.valueOf(c.getString(1)));
                sp.setDownLoadUrl(c.getString(2));
                sp.setPercent(c.getInt(3));
                // The id column is read as an int and turned back into text, to match the String
                // ids used by the other methods.
                sp.setID(String.valueOf(c.getInt(4)));
                sp.setDownload(Boolean.valueOf(c.getString(5)));
                list.add(sp);
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.getInstance().decreaseReading();
        }
        return list;
    }

    public void deleteSpeaker(String id) {

        //    patch//
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 500, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        //end//
        DatabaseHelper.lock();
        SQLiteDatabase db = null;
        try {

            String sql = "DELETE FROM " + tableName + " WHERE id=?";
            // The id is parsed before the database is opened. A non-numeric id throws into the
            // outer catch with db still null, and the lock is still released.
            Object[] value = new Object[]{Integer.valueOf(id)};

            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);
            try {
                db.execSQL(sql, value);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Without setTransactionSuccessful having run, this rolls back the delete.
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
     * 删除用户自己的发音人
     */

    public void deleteUserSpeakers() {

        //    patch//
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 501, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        DatabaseHelper.lock();
        SQLiteDatabase db = null;

        try {

            // Speaker rows carry no owner (createTableSql has no username column), so every row
            // on this device is the user's and all of them are removed.
            String sql = "DELETE FROM " + SpeakerInfoDao.tableName;
            // The bind array is empty because the statement has no placeholders.
            Object[] value = new Object[0];

            db = DatabaseHelper.getInstance().getWritableDatabase();
            DatabaseHelper.beginTransaction(db);
            try {
                db.execSQL(sql, value);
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
                // Closing comes before unlocking, and the inner finally guarantees the unlock.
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
        //    patch//
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 502, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            // Returns here when PatchProxy reports isSupported, so closeDatabase is not called.
            return;
        }
        //end//
        DatabaseHelper.getInstance().closeDatabase(db);
    }

}
