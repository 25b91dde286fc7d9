/*
 * Stores, finds and deletes reading bookmarks in one SQLite table, where each row belongs either
 * to the signed-in user or to DatabaseHelper.adminName, and every query and delete matches rows of
 * both owners. Writes take DatabaseHelper's global lock, open a writable database and run inside a
 * transaction, then release the database and unlock in nested finally blocks. Reads instead
 * bracket their work with increaseReading and decreaseReading on the shared helper. Exceptions are
 * printed and swallowed, so a failed write changes nothing visible to the caller and a failed
 * query returns the list built so far. Every method first offers the call to PatchProxy and
 * returns the proxied result when the proxy reports the call supported.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every method works through the DatabaseHelper singleton and its static
 * lock, so separate instances all act on the same table and the same lock.
 */
public class BookMarkDao {
   /**
    * Static patch hook handed to every PatchProxy.proxy call; when a redirect reports a call as
    * supported, that method's body is skipped and the proxied result is used instead, or nothing
    * for void methods.
    */
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * Concatenated into every SQL string in this class, so changing this public mutable field
    * retargets every statement at once.
    */
   public static String tableName = "t_bookmark";
   /**
    * Column definitions for the table: username scopes each row to an account, offset is the only
    * integer column besides _id, and chapterId is text even though callers supply and read back
    * chapter numbers.
    */
   public static String tableSchema = "_id integer primary key autoincrement," +
         "bookId varchar(200)," +
         "chapterId varchar(200)," +
         "offset integer(11),"  +
         "chapterName varchar(200)," +
         "lineText varchar(200)," +
         "time varchar(200)," +
         "bookPath varchar(200),"+
         "username varchar(200)";

   /**
    * Inserts each bookmark that has no row with the same bookId, chapter and offset for this user
    * or admin, all in one transaction; if any check or insert throws, setTransactionSuccessful is
    * skipped and the whole batch is rolled back.
    */
   public void saveAll(List<BookMarkInfo> list) {
      if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 393, new Class[]{List.class}, Void.TYPE).isSupported) {
         return;
      }
      // The lock is taken before the try, so the finally below pairs exactly one unlock with it.
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         // A null or empty username falls back to adminName, so bookmarks saved while nobody is
         // signed in are owned by the admin name, which every read and delete also matches.
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         if (userName == null || userName.length() == 0) {
            userName = DatabaseHelper.adminName;
         }
         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            for (int i = 0; i < list.size(); ++i) {
               BookMarkInfo bmi = list.get(i);
               // The duplicate check runs on the same connection inside the open transaction, so a
               // second identical entry later in the same list sees the first one's insert and is
               // skipped.
               if (!existsByChapterOffset(db, bmi, userName)) {
                  // Values are bound in column order; getChapterNum goes into chapterId,
                  // getFirstLine into lineText, and the offset is stored exactly as getOffset
                  // returns it.
                  db.execSQL("INSERT INTO " + tableName + "(bookId,chapterId,offset,chapterName,lineText,time,bookPath,username)"
                        + " VALUES (?,?,?,?,?,?,?,?)",
                        new Object[] {
                              bmi.getBookId(), bmi.getChapterNum(), bmi.getOffset(),
                              bmi.getChapterName(), bmi.getFirstLine(), bmi.getTime(), bmi.getBookPath(),userName
                        }
                  );
               }
            }
            // Reached only when every check and insert in the loop finished without throwing.
            db.setTransactionSuccessful();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // endTransaction commits when the transaction was marked successful and rolls it back
            // otherwise.
            db.endTransaction();
         }

      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The nested try makes unlock run even if releasing the database throws; the release
         // comes first so the database is closed while the lock is still held. db is still null
         // here if getting the writable database failed.
         try {
            releaseDatabase(db);
         } finally {
            DatabaseHelper.unlock();
         }
      }
   }

   /**
    * Same flow as saveAll, but a bookmark counts as a duplicate when bookPath and offset match,
    * whatever its bookId or chapter; this is the variant for books identified by file path.
    */
   public void saveAllByPath(List<BookMarkInfo> list) {
      if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 394, new Class[]{List.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         if (userName == null || userName.length() == 0) {
            userName = DatabaseHelper.adminName;
         }
         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            for (int i = 0; i < list.size(); ++i) {
               BookMarkInfo bmi = list.get(i);
               // Uses the path-based check, so two bookmarks at the same offset in different
               // chapters of one file are treated as duplicates.
               if (!existsByPathOffset(db, bmi, userName)) {
                  db.execSQL("INSERT INTO " + tableName + "(bookId,chapterId,offset,chapterName,lineText,time,bookPath,username)"
                        + " VALUES (?,?,?,?,?,?,?,?)",
                        new Object[] {
                              bmi.getBookId(), bmi.getChapterNum(), bmi.getOffset(),
                              bmi.getChapterName(), bmi.getFirstLine(), bmi.getTime(), bmi.getBookPath(),userName
                        }
                  );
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
    * Counts rows with the same bookId, chapter number (bound as text) and offset for this user or
    * admin, and returns true only when the count is above zero. A query failure is printed and
    * yields false, so the caller then inserts. Example: bookId "b1", chapter 3, offset 40 with one
    * such admin row gives count 1 and true.
    */
   private boolean existsByChapterOffset(SQLiteDatabase db, BookMarkInfo bmi, String userName) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, bmi, userName}, this, changeQuickRedirect, false, 395, new Class[]{SQLiteDatabase.class, BookMarkInfo.class, String.class}, Boolean.TYPE);
      boolean _ret = false;
      if (proxyResult.isSupported) {
         return (Boolean) proxyResult.result;
      }
      long rows = -1;
      try {
         Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? and offset=? and (username=? or username='" + DatabaseHelper.adminName + "')",
                new String[] { bmi.getBookId(), String.valueOf(bmi.getChapterNum()), String.valueOf(bmi.getOffset()),userName });
         // count(*) returns one row even when nothing matches; the close here and the isClosed
         // check below together close the cursor exactly once on both paths.
         if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            rows = cursor.getLong(0);
            cursor.close();
            if (rows > 0) {
               _ret = true;
            }
         }
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return _ret;
   }

   /**
    * Like existsByChapterOffset but matches only bookPath and offset for this user or admin; any
    * query failure again yields false, which lets saveAllByPath insert.
    */
   private boolean existsByPathOffset(SQLiteDatabase db, BookMarkInfo bmi, String userName) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, bmi, userName}, this, changeQuickRedirect, false, 396, new Class[]{SQLiteDatabase.class, BookMarkInfo.class, String.class}, Boolean.TYPE);
      boolean _ret = false;
      if (proxyResult.isSupported) {
         return (Boolean) proxyResult.result;
      }
      long rows = -1;
      try {
         Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " where bookPath=? and offset=? and (username=? or username='" + DatabaseHelper.adminName + "')",
                new String[] { bmi.getBookPath(), String.valueOf(bmi.getOffset()),userName });
         if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            rows = cursor.getLong(0);
            cursor.close();
            if (rows > 0) {
               _ret = true;
            }
         }
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return _ret;
   }

   /**
    * Returns bookmarks of one book for the current user or admin, newest first. time is a text
    * column, so ordering follows string comparison of the stored values. Offsets are halved on the
    * way out.
    */
   public List<BookMarkInfo> queryByBookId(String bookId) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 397, new Class[]{String.class}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
      // The reader count is incremented here and decremented in the finally, so it stays balanced
      // even when the query or row mapping throws.
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // Only this query and the save methods substitute adminName for a missing username.
         if (userName == null || userName.length() == 0) {
            userName = DatabaseHelper.adminName;
         }
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookid=? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         String[] selectionArgs = new String[] { bookId, userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            // A failed query is printed and leaves cursor null, so the method returns an empty
            // list.
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            // On an empty result moveToFirst moves the cursor past the end, so its position equals
            // the count of zero and the loop body never runs.
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setBookId(cursor.getString(1));
               // chapterId is stored as text and parsed back to an int; a non-numeric value
               // throws, the outer catch prints it, and rows already added stay in the returned
               // list.
               tmp.setChapterNum(Integer.valueOf(cursor.getString(2)));
               // The stored offset is halved with integer division: stored 240 becomes 120, and an
               // odd stored 241 also becomes 120.
               tmp.setOffset(cursor.getInt(3) / 2);
               tmp.setChapterName(cursor.getString(4));
               tmp.setFirstLine(cursor.getString(5));
               tmp.setTime(cursor.getString(6));
               tmp.setBookPath(cursor.getString(7));
               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Returns bookmarks stored under a file path, newest first, filling only bookPath, offset,
    * first line and time; the offset is returned as stored, without halving.
    */
   public List<BookMarkInfo> queryByBookPath(String bookPath) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookPath}, this, changeQuickRedirect, false, 398, new Class[]{String.class}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // This SELECT puts bookPath at index 2, so the column indices below differ from those in
         // the other queries.
         String sql = "SELECT _id,bookId,bookPath,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         String[] selectionArgs = new String[] { bookPath, userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.setBookPath(cursor.getString(2));
               // Index 4 is offset here because of the reordered column list.
               tmp.setOffset(cursor.getInt(4));
               tmp.setFirstLine(cursor.getString(6));
               tmp.setTime(cursor.getString(7));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Returns bookmarks of one chapter of a book for the current user or admin, newest first;
    * chapterId is compared as text, bookPath is not filled, and offsets are halved as in
    * queryByBookId.
    */
   public List<BookMarkInfo> queryByBookIdAndChapter(String bookId, String chapterId) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, chapterId}, this, changeQuickRedirect, false, 399, new Class[]{String.class, String.class}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookid=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         String[] selectionArgs = new String[] { bookId, chapterId, userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setBookId(cursor.getString(1));
               tmp.setChapterNum(Integer.valueOf(cursor.getString(2)));

               tmp.setOffset(cursor.getInt(3) / 2);
               tmp.setChapterName(cursor.getString(4));
               tmp.setFirstLine(cursor.getString(5));
               tmp.setTime(cursor.getString(6));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Returns bookmarks of one chapter whose offsets fall in the half-open range from min up to but
    * not including max, newest first, with offsets halved on the way out.
    */
   public List<BookMarkInfo> queryByChapterOffsetRange(String bookId, String chapterId, int min, int max) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, chapterId, min, max}, this, changeQuickRedirect, false, 400, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // Example: min 100 and max 200 bind "200" and "400", matching stored offsets 200 through
         // 399, which come back as 100 through 199.
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookid=? and chapterId=? and offset>=? and offset<? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         // stored offsets are twice the offsets callers use
         String[] selectionArgs = new String[] { bookId, chapterId, String.valueOf(min * 2), String.valueOf(max * 2), userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setBookId(cursor.getString(1));
               tmp.setChapterNum(Integer.valueOf(cursor.getString(2)));

               // Halving here undoes the doubling applied to min and max above, so returned
               // offsets are on the same scale as the arguments.
               tmp.setOffset(cursor.getInt(3) / 2);
               tmp.setChapterName(cursor.getString(4));
               tmp.setFirstLine(cursor.getString(5));
               tmp.setTime(cursor.getString(6));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Returns every bookmark of the current user together with all admin-owned rows, newest first,
    * filling every field including bookPath.
    */
   public List<BookMarkInfo> queryAll() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 401, new Class[0], List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         String[] selectionArgs = new String[] { userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setBookId(cursor.getString(1));
               tmp.setChapterNum(Integer.valueOf(cursor.getString(2)));

               // Unlike the book and chapter queries, this returns the offset exactly as stored,
               // without halving.
               tmp.setOffset(cursor.getInt(3));
               tmp.setChapterName(cursor.getString(4));
               tmp.setFirstLine(cursor.getString(5));
               tmp.setTime(cursor.getString(6));
               tmp.setBookPath(cursor.getString(7));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Deletes the row with this _id only when it belongs to the current user or to admin; an id
    * that matches nothing deletes nothing and raises no error.
    */
   public void deleteById(int id) {
      if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 402, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // The admin clause means admin-owned rows can be deleted by any signed-in user.
         String sql = "DELETE FROM " + tableName + " WHERE _id=? and (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { id,userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Deletes every bookmark stored under this path for the current user or admin; it issues the
    * same statement as deleteByPath.
    */
   public void deleteByBookPath(String _bookPath) {
      if (PatchProxy.proxy(new Object[]{_bookPath}, this, changeQuickRedirect, false, 403, new Class[]{String.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "DELETE FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { _bookPath,userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Deletes bookmarks at one path whose stored offset equals the argument; the offset is compared
    * as stored, with no doubling.
    */
   public void deleteByBookPathAndOffset(String _bookPath, int offset) {
      if (PatchProxy.proxy(new Object[]{_bookPath, offset}, this, changeQuickRedirect, false, 404, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "DELETE FROM " + tableName + " WHERE bookPath=? and offset=? and (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { _bookPath, offset,userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Deletes all bookmarks of one book for the current user or admin in a single transaction.
    */
   public void deleteByBookId(String bookId) {
      if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 405, new Class[]{String.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "DELETE FROM " + tableName + " WHERE bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { bookId,userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Deletes the bookmarks of several books in one statement for the current user or admin; only
    * the username is bound as an argument.
    */
   public void deleteByBookIds(String bookIds) {
      if (PatchProxy.proxy(new Object[]{bookIds}, this, changeQuickRedirect, false, 406, new Class[]{String.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // bookIds is an already formatted list for the IN clause
         String sql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s) and (username=? or username='" + DatabaseHelper.adminName + "')";
         db = DatabaseHelper.getInstance().getWritableDatabase();
         // The list is spliced into the SQL through String.format: for example bookIds "'a','b'"
         // produces bookId in ('a','b'), so the caller must supply the quoting and commas.
         sql = String.format(sql, bookIds);

         try {
            // Here beginTransaction sits inside the inner try, so a failure to begin is printed
            // there and endTransaction still runs in its finally.
            DatabaseHelper.beginTransaction(db);
            db.execSQL(sql, new Object[] { userName });
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Like deleteByBookIds, but the owner comes from the bookUserName argument instead of the
    * signed-in user, and admin-owned rows are still matched.
    */
   public void deleteByBookIdsAndUser(String bookIds, String bookUserName) {
      if (PatchProxy.proxy(new Object[]{bookIds, bookUserName}, this, changeQuickRedirect, false, 407, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String sql = "DELETE FROM " + tableName + " WHERE bookId in (%1$s) and (username=? or username='" + DatabaseHelper.adminName + "')";
         db = DatabaseHelper.getInstance().getWritableDatabase();
         sql = String.format(sql, bookIds);

         try {
            DatabaseHelper.beginTransaction(db);
            db.execSQL(sql, new Object[] { bookUserName });
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Deletes every bookmark stored under this path for the current user or admin, with the same
    * statement as deleteByBookPath.
    */
   public void deleteByPath(String path) {
      if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 408, new Class[]{String.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "DELETE FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { path,userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Removes all rows of the current user and all admin-owned rows in one transaction; rows owned
    * by other usernames are kept.
    */
   public void deleteAll() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 409, new Class[0], Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.lock();
      SQLiteDatabase db = null;
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         // Without the username filter this would empty the whole table; the OR with the admin
         // name still includes shared admin rows.
         String sql = "DELETE FROM " + tableName + " WHERE (username=? or username='" + DatabaseHelper.adminName + "')";
         Object[] objs = new Object[] { userName };

         db = DatabaseHelper.getInstance().getWritableDatabase();
         DatabaseHelper.beginTransaction(db);
         try {
            db.execSQL(sql, objs);
            db.setTransactionSuccessful();
         } catch(Exception e) {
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
    * Hands the database back to the helper's closeDatabase; the write methods call it from their
    * finally, so it can receive null when opening the database failed.
    */
   private void releaseDatabase(SQLiteDatabase db) {
      if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 410, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
         return;
      }
      DatabaseHelper.getInstance().closeDatabase(db);
   }

   /**
    * A lighter path lookup: it selects every column but fills only _id, the stored offset (not
    * halved) and bookPath, newest first.
    */
   public List<BookMarkInfo> queryBriefByBookPath(String bookPath) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookPath}, this, changeQuickRedirect, false, 411, new Class[]{String.class}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         String[] selectionArgs = new String[] { bookPath, userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setOffset(cursor.getInt(3));
               tmp.setBookPath(cursor.getString(7));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }

   /**
    * Returns bookmarks at one path whose stored offset lies in the half-open range from min up to
    * but not including max, filling only _id, offset and bookPath, newest first.
    */
   public List<BookMarkInfo> queryByPathOffsetRange(String bookPath, int min, int max) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookPath, min, max}, this, changeQuickRedirect, false, 412, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, List.class);
      if (proxyResult.isSupported) {
         return (List<BookMarkInfo>) proxyResult.result;
      }
      List<BookMarkInfo> list = new ArrayList<>();
      DatabaseHelper.getInstance().increaseReading();
      try {
         String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
         String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookPath=? and offset>=? and offset<? and (username=? or username='" + DatabaseHelper.adminName + "') order by time desc";
         // Unlike queryByChapterOffsetRange, min and max are bound unchanged: min 0 and max 1000
         // match stored offsets 0 through 999, and those values are returned as stored.
         String[] selectionArgs = new String[] { bookPath, String.valueOf(min), String.valueOf(max), userName };
         Cursor cursor = null;
         SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
         try {
            cursor = db.rawQuery(sql, selectionArgs);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
               BookMarkInfo tmp = new BookMarkInfo();
               tmp.set_id(cursor.getInt(0));
               tmp.setOffset(cursor.getInt(3));
               tmp.setBookPath(cursor.getString(7));

               list.add(tmp);
               cursor.moveToNext();
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         DatabaseHelper.getInstance().decreaseReading();
      }
      return list;
   }
}
