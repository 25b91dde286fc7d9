/*
 * Holds the title, link and text body of one share as a mutable bean: the constructor sets all
 * three and each setter replaces one, with no checks, so any of them may be null.
 */
package com.tallatix.android.component.permission.data;

import com.meituan.robust.ChangeQuickRedirect;

public class ShareContent {
    /**
     * Robust patch hook; no method in this class consults it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String title;//标题
    private String url;//连接路径
    private String content;//内容（文本内容）

    public ShareContent(String title, String url, String content) {
        this.title = title;
        this.url = url;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
