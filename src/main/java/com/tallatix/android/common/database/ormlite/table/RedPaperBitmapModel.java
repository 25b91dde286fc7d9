/*
 * Holds one row of red paper data in table_red_paper_bitmap under a string key, with accessors, a
 * link check and value equality. equals and hashCode look at content rather than the key, so two
 * rows with different ids but the same pictures, link and time span count as equal, and comparing
 * a stored row with a fresh one shows whether the content changed.
 */
package com.tallatix.android.common.database.ormlite.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Red paper pictures and link of a book, as the server sends them; one row per id (or book). */
@DatabaseTable(tableName = "table_red_paper_bitmap")
public class RedPaperBitmapModel {
    /**
     * canBeNull = false applies to this field itself, which ORMLite reads directly by default, so
     * setId must be called before storing even though getId would fall back to bookId.
     */
    @DatabaseField(columnName = "id", id = true, canBeNull = false)
    private String id;
    @DatabaseField(columnName = "bookId")
    private String bookId;
    @DatabaseField(columnName = "userName")
    private String userName;
    @DatabaseField(columnName = "sealPic")
    private String sealPic;
    @DatabaseField(columnName = "openPic")
    private String openPic;
    @DatabaseField(columnName = "href")
    private String href;
    @DatabaseField(columnName = "hrefText")
    private String hrefText;
    /**
     * Start, stop and save times are longs that stay 0 when unset.
     */
    @DatabaseField(columnName = "startTime")
    private long startTime;
    @DatabaseField(columnName = "stopTime")
    private long stopTime;
    @DatabaseField(columnName = "timestamp")
    private long timestamp;

    /** Without an id from the server the row is keyed by its book. */
    public String getId() { return id != null ? id : bookId; }
    public void setId(String id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getSealPic() { return sealPic; }
    public void setSealPic(String sealPic) { this.sealPic = sealPic; }
    public String getOpenPic() { return openPic; }
    public void setOpenPic(String openPic) { this.openPic = openPic; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getHrefText() { return hrefText; }
    public void setHrefText(String hrefText) { this.hrefText = hrefText; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStopTime() { return stopTime; }
    public void setStopTime(long stopTime) { this.stopTime = stopTime; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /**
     * True for any non-empty href; null and "" both give false.
     */
    public boolean haseUrl() {
        return !TextUtils.isEmpty(href);
    }

    /** Same pictures, link and time span; the owner and save time are not compared. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RedPaperBitmapModel)) return false;
        RedPaperBitmapModel m = (RedPaperBitmapModel) o;
        // Times compare by value and strings through TextUtils.equals, which also treats two nulls
        // as equal; id, bookId, userName and timestamp play no part.
        return startTime == m.startTime && stopTime == m.stopTime && TextUtils.equals(sealPic, m.sealPic)
                && TextUtils.equals(openPic, m.openPic) && TextUtils.equals(href, m.href) && TextUtils.equals(hrefText, m.hrefText);
    }

    @Override
    public int hashCode() {
        // Hashes only sealPic, openPic and href, all of which equals compares, so equal objects
        // still get equal hashes; a null joins as the text "null", e.g. null, "a", "b" hashes as
        // "null|a|b".
        return (sealPic + "|" + openPic + "|" + href).hashCode();
    }
}
