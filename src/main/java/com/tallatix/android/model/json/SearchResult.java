package com.tallatix.android.model.json;

/** Data of the backend's answer. */
public class SearchResult {
    private int page;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
}
