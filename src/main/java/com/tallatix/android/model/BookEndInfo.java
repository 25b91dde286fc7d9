package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BookEndInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /**
     * title and content back the BookEndAd accessors; no other methods read or write them.
     */
    private String title = "";
    private String content = "";
    /**
     * Exposed through getCopyRight and setCopyRight rather than an is-prefixed getter.
     */
    private boolean isCopyRight = false;
    private String rewardURL = "";

    public void setCopyRight(boolean isCopyRight) {
        this.isCopyRight = isCopyRight;
    }

    public boolean getCopyRight() {
        return this.isCopyRight;
    }

    public void setRewardUrl(String url) {
        this.rewardURL = url;
    }

    public String getRewardUrl() {
        return this.rewardURL;
    }

    /**
     * Sets the title shown as the end ad title.
     */
    public void setBookEndAdTitle(String title) {
        this.title = title;
    }

    public String getBookEndAdTitle() {
        return this.title;
    }

    /**
     * Sets the end ad content.
     */
    public void setBookEndAdContent(String content) {
        this.content = content;
    }

    public String getBookEndAdContent() {
        return this.content;
    }
}
