/*
 * Holds one saved reading position. It records which book (by id or by file path), which chapter
 * (by number and by id), the offset inside it, the chapter's name, the first line shown there and
 * the time saved. It is a plain bean: nothing here checks that the id and path, or the chapter
 * number and id, agree.
 */
package com.tallatix.android.model;

/** A bookmark row of t_bookmark: book (by id or path), chapter, offset and the first line shown. */
public class BookMarkInfo {
    /**
     * Row id of the bookmark in t_bookmark. It is 0 on an instance that has not been given one.
     */
    private int _id;
    private String bookId;
    /**
     * Chapter index, kept beside chapterID so either one can locate the chapter.
     */
    private int chapterNum;
    private String chapterID;
    /**
     * Position inside the chapter. The unit is whatever the code that saves the bookmark uses.
     */
    private int offset;
    private String chapterName;
    /**
     * Text shown to identify the bookmark in a list.
     */
    private String firstLine;
    private String time;
    /**
     * Set for a book known by its local file path, as the alternative to bookId.
     */
    private String bookPath;

    public int get_id() { return _id; }
    public void set_id(int _id) { this._id = _id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getChapterNum() { return chapterNum; }
    public void setChapterNum(int chapterNum) { this.chapterNum = chapterNum; }
    public String getChapterID() { return chapterID; }
    public void setChapterID(String chapterID) { this.chapterID = chapterID; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getFirstLine() { return firstLine; }
    public void setFirstLine(String firstLine) { this.firstLine = firstLine; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getBookPath() { return bookPath; }
    public void setBookPath(String bookPath) { this.bookPath = bookPath; }
}
