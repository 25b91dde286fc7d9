package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class CommentReportDetail {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
