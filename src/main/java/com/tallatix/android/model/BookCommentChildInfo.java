/*
 * Serializable record for one reply under a book comment: the reply text, the author's avatar URL,
 * the author's name and the time as a string, plus the ResponseInfo that came with it; every
 * setter stores its value as given, with no checks.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BookCommentChildInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1 so Java serialization doesn't derive an id from the class shape; changing it
     * makes data serialized earlier unreadable. changeQuickRedirect is static and so is never
     * serialized.
     */
    private static final long serialVersionUID = 1;
    private String childCommentHeadUrl;
    private String childCommentName;
    private String childCommentText;
    private String childCommentTime;
    /**
     * Serialized along with the rest of the object, so ResponseInfo must be serializable too.
     */
    private ResponseInfo responseInfo;

    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getChildCommentText() {
        return this.childCommentText;
    }

    public void setChildCommentText(String childCommentText) {
        this.childCommentText = childCommentText;
    }

    public String getChildCommentHeadUrl() {
        return this.childCommentHeadUrl;
    }

    public void setChildCommentHeadUrl(String childCommentHeadUrl) {
        this.childCommentHeadUrl = childCommentHeadUrl;
    }

    public String getChildCommentName() {
        return this.childCommentName;
    }

    public void setChildCommentName(String childCommentName) {
        this.childCommentName = childCommentName;
    }

    public String getChildCommentTime() {
        return this.childCommentTime;
    }

    public void setChildCommentTime(String childCommentTime) {
        this.childCommentTime = childCommentTime;
    }
}
