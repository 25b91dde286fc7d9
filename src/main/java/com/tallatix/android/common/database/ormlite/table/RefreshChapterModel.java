/*
 * Stores the latest update time for one chapter of a book in table_refresh_chapter. The key is an
 * int id generated by the database, so the table can hold several rows for the same book and
 * chapter. The time is kept in a String column but read and written as a long: setUpdataTime turns
 * the long into decimal text and getUpdataTime parses it back.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 章节最新更新时间
 */
@DatabaseTable(tableName = "table_refresh_chapter")
public class RefreshChapterModel {

    public static final String ID = "id";
    public static final String BOOKID = "bookid";
    public static final String CHAPTERID = "chapterid";
    public static final String CHAPTERNUM = "chapternum";
    public static final String UPDATATIME = "updatatime";
    public static ChangeQuickRedirect changeQuickRedirect;
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = BOOKID)
    private String bookId;
    /**
     * The literal "chapternum" has the same value as CHAPTERNUM.
     */
    @DatabaseField(columnName = "chapternum")
    private int chapterNum;
    @DatabaseField(columnName = CHAPTERID)
    private String chapterId;
    @DatabaseField(columnName = UPDATATIME)
    private String updataTime;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }


    public long getUpdataTime() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 638, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 638, new Class[0], Long.TYPE)).longValue();
        }
        // Long.valueOf throws NumberFormatException on null or non-numeric text, and the catch
        // turns that into 0. A row with no time therefore reads as 0. The returned Long is unboxed
        // to long.
        try {
            return Long.valueOf(updataTime);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setUpdataTime(long updataTime) {
        if (PatchProxy.isSupport(new Object[]{new Long(updataTime)}, this, changeQuickRedirect, false, 639, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(updataTime)}, this, changeQuickRedirect, false, 639, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Concatenating with an empty string gives the decimal form, so 1500 is stored as "1500".
        this.updataTime = "" + updataTime;
    }
}
