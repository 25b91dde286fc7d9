package com.tallatix.android.model.json;

/** A marketing slot at the top of the category page: picture, title and link. */
public class BannerBean {
    private String image;
    private String title;
    private String linkUrl;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
