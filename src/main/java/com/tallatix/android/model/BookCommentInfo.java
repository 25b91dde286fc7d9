/*
 * Holds what the server sends back after a comment is posted: the answer's status, the comment's
 * id and text, and the poster's nickname, head image and submit date. It is filled only through
 * its setters and read through its getters, and no field is checked or derived. Because it
 * implements Serializable, an instance can be written out whole with Java serialization.
 */
package com.tallatix.android.model;

import java.io.Serializable;

/** A comment just posted on a book, as /api4/add_comment answers it. */
public class BookCommentInfo implements Serializable {
    /**
     * Fixed at 1. A changed value would make data serialized under the old one fail to read back,
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    private ResponseInfo responseInfo;
    private String commentId;
    private String comment;
    private String nickname;
    private String userHeadImage;
    /**
     * Kept as the string the server sends; no date parsing happens here.
     */
    private String submitDate;

    public ResponseInfo getResponseInfo() { return responseInfo; }
    public void setResponseInfo(ResponseInfo responseInfo) { this.responseInfo = responseInfo; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUserHeadImage() { return userHeadImage; }
    public void setUserHeadImage(String userHeadImage) { this.userHeadImage = userHeadImage; }
    public String getSubmitDate() { return submitDate; }
    public void setSubmitDate(String submitDate) { this.submitDate = submitDate; }
}
