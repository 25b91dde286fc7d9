package com.tallatix.android.model.json.result;

/** Where a deep link opened from outside leads. */
public class DeepLinkModel {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
