/*
 * Records a start and end time for one chapter of one book in red_packets_index, keyed by the text
 * bookId_chapterNum. generateId stores both the book id and that key, so setChapterNum has to come
 * before it. The id field is written only by generateId. isValid reports whether the current time
 * lies strictly between the start and end times.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@DatabaseTable(tableName = "red_packets_index")
public class RedPacketsIndexModel {

    public static final String ID = "id";
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER_NUMBER = "chapter_number";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";

    public static ChangeQuickRedirect changeQuickRedirect;
    @DatabaseField(columnName = ID, id = true, canBeNull = false)
    private String id;
    @DatabaseField(columnName = BOOK_ID)
    private String bookId;
    @DatabaseField(columnName = CHAPTER_NUMBER)
    private int chapterNum;
    @DatabaseField(columnName = START_DATE)
    private long startTime;
    @DatabaseField(columnName = END_DATE)
    private long endTime;

    /**
     * Rebuilds the key from bookId and chapterNum on every call instead of returning the id field.
     * After setChapterNum without a new generateId call, it can therefore differ from the key
     * stored in the table.
     */
    public String getId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 631, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 631, new Class[0], String.class);
        } else {
            return bookId + "_" + chapterNum;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * For example, book "b9" with chapterNum 12 gives id "b9_12". A chapter number set after this
     * call is not reflected in id.
     */
    public void generateId(String bookId) {
        if (PatchProxy.isSupport(new Object[]{bookId}, this, changeQuickRedirect, false, 632, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{bookId}, this, changeQuickRedirect, false, 632, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.bookId = bookId;
        this.id = bookId + "_" + chapterNum;
    }

    /**
     * Both bounds are exclusive, so a startTime equal to the current time is not yet valid. With
     * both times left at 0, endTime > now is false, so an unset window is never valid. The clock
     * is read twice, once for each comparison.
     */
    public boolean isValid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 633, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 633, new Class[0], Boolean.TYPE);
        } else {
            return startTime < System.currentTimeMillis() && endTime > System.currentTimeMillis();
        }
    }
}
