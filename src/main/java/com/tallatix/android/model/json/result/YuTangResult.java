package com.tallatix.android.model.json.result;

/** Address of the book bar page for this platform. */
public class YuTangResult {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
