/*
 * Wraps a BookInfoData and reads the comment count, comment url and comment list through it. Each
 * of these returns null when no data has been set.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.BookInfoData;
import com.tallatix.android.model.json.CommentInfo;

import java.util.List;

/** The comment part of a book's page, read from the book's data. */
public class BookInfoCommentInfo {
    private BookInfoData bookInfoCommentData;

    public BookInfoData getBookInfoCommentData() { return bookInfoCommentData; }
    public void setBookInfoCommentData(BookInfoData bookInfoCommentData) { this.bookInfoCommentData = bookInfoCommentData; }

    /**
     * getCommentCount returns a String. All three getters read the wrapped object at call time, so
     * later changes to it show through.
     */
    public String getCommentCount() { return bookInfoCommentData == null ? null : bookInfoCommentData.getCommentCount(); }
    public String getCommentUrl() { return bookInfoCommentData == null ? null : bookInfoCommentData.getCommentUrl(); }
    public List<CommentInfo> getCommentList() { return bookInfoCommentData == null ? null : bookInfoCommentData.getCommentList(); }
}
