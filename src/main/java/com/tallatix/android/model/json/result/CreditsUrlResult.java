package com.tallatix.android.model.json.result;

/** The address of the credits shop page. */
public class CreditsUrlResult {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
