/*
 * Bean for one splash entry: its id, image and link addresses, and a start and end time. It holds
 * no logic, so whoever shows it must test the time span.
 */
package com.tallatix.android.model.json.result;

/** The splash picture that the backend's content system serves, with its link and time span. */
public class SplashCmsAdModel {
    private String id;
    private String imageUrl;
    private String linkUrl;
    /**
     * Both times are longs that stay 0 when the answer leaves them out.
     */
    private long startTime;
    private long endTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
}
