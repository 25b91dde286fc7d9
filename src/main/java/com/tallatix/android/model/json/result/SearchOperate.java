/*
 * Holds a search-page operation slot: the picture to show and the link it leads to, as two plain
 * string properties.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class SearchOperate {
    private String picture;
    private String linkUrl;

    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
