/*
 * Holds one page of a book's comments with paging hints: the comments themselves, the total count,
 * the next page number and whether another page exists.
 */
package com.tallatix.android.model.json;

import java.util.List;

/** A page of a book's comments. */
public class BookInfoCommentData {
    /**
     * Null until set. It is not defaulted to an empty list.
     */
    private List<CommentInfo> commentList;
    private int commentCount;
    /**
     * Page number to request next. It is only meaningful while hasNextPage is true.
     */
    private int nextPageNO;
    private boolean hasNextPage;

    public List<CommentInfo> getCommentList() { return commentList; }
    public void setCommentList(List<CommentInfo> commentList) { this.commentList = commentList; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public int getNextPageNO() { return nextPageNO; }
    public void setNextPageNO(int nextPageNO) { this.nextPageNO = nextPageNO; }
    public boolean isHasNextPage() { return hasNextPage; }
    public void setHasNextPage(boolean hasNextPage) { this.hasNextPage = hasNextPage; }
}
