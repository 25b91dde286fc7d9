/*
 * Pairs a list of CommentInfo with a comment url. Either may be null, and the getter returns the
 * same list reference that was set.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CommentInfo;

import java.util.List;

/** Data of the backend's answer. */
public class BookEndCommentInfo {
    private List<CommentInfo> commentList;
    private String commentUrl;

    public List<CommentInfo> getCommentList() { return commentList; }
    public void setCommentList(List<CommentInfo> commentList) { this.commentList = commentList; }
    public String getCommentUrl() { return commentUrl; }
    public void setCommentUrl(String commentUrl) { this.commentUrl = commentUrl; }
}
