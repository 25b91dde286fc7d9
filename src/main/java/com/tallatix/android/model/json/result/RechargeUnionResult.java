package com.tallatix.android.model.json.result;

/** Address of the combined top-up page. */
public class RechargeUnionResult {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
