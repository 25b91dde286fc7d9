package com.tallatix.android.model.json.result;

import java.util.List;

/** Data of the backend's answer. */
public class BookEndCommentInfo {
    private List<Object> commentList;
    private String commentUrl;

    public List<Object> getCommentList() { return commentList; }
    public void setCommentList(List<Object> commentList) { this.commentList = commentList; }
    public String getCommentUrl() { return commentUrl; }
    public void setCommentUrl(String commentUrl) { this.commentUrl = commentUrl; }
}
