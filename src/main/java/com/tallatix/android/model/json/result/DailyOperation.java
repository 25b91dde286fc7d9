/*
 * Pairs an image url with a link url; both are plain Strings that read null until set.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class DailyOperation {
    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
