/*
 * Holds plain data for a browser entry: address, title, icon, status, category, author and
 * summary, plus fields reused for a confirm dialog. The dialog values share storage with the
 * entry, so getConfirmUrl returns the same url field as getUrl. Setting a field through one view
 * changes what the other view returns.
 */
package com.tallatix.android.ui.view.browser.info;

import com.meituan.robust.ChangeQuickRedirect;

public class BrowserInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The default type code is held as a string. Nothing in this class applies it, so getType
     * returns null until setType is called.
     */
    public static final String DEFAULT_TYPE = "1001";
    private String url;
    private String title;
    private String iconUrl;
    private String status;
    private String category;
    private String author;
    private String summary;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    // Confirm-dialog fields set from a page: type, message (description), button texts (source,
    // createAt) and the urls that confirm (url) and cancel (option) open.
    private String type;
    private String source;
    private String createAt;
    private String description;
    private String option;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setSource(String source) { this.source = source; }
    public void setCreateAt(String createAt) { this.createAt = createAt; }
    public void setDescription(String description) { this.description = description; }
    public void setOption(String option) { this.option = option; }
    public String getMessage() { return description; }
    public String getConfirmText() { return source; }
    public String getCancelText() { return createAt; }
    /**
     * Returns the same field as getUrl, so setUrl also changes the confirm target.
     */
    public String getConfirmUrl() { return url; }
    public String getCancelUrl() { return option; }
}
