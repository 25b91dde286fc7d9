/*
 * Holds a reply's text with its lists of disabled words and special characters. Every field starts
 * null, unlike CommentAddData's strings, so callers must check content before use.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class CommentReplyData {


    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * No initialiser: getContent returns null until setContent is called.
     */
    private String content;
    private List<String> contentDisableWordList;
    private List<String> contentSpecialCharList;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getContentDisableWordList() {
        return contentDisableWordList;
    }

    public void setContentDisableWordList(List<String> contentDisableWordList) {
        this.contentDisableWordList = contentDisableWordList;
    }

    public List<String> getContentSpecialCharList() {
        return contentSpecialCharList;
    }

    public void setContentSpecialCharList(List<String> contentSpecialCharList) {
        this.contentSpecialCharList = contentSpecialCharList;
    }
}
