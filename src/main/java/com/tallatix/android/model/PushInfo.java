/*
 * Holds one pushed message: its title, body text, URL and time. All four are plain strings.
 */
package com.tallatix.android.model;

public class PushInfo {
    /**
     * None of these is parsed or checked. pushTime stays text, as received.
     */
    private String pushTitle, pushInfo, pushUrl, pushTime;

    public String getPushTitle() { return pushTitle; }

    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }

    public String getPushInfo() { return pushInfo; }

    public void setPushInfo(String pushInfo) { this.pushInfo = pushInfo; }

    public String getPushUrl() { return pushUrl; }

    public void setPushUrl(String pushUrl) { this.pushUrl = pushUrl; }

    public String getPushTime() { return pushTime; }

    public void setPushTime(String pushTime) { this.pushTime = pushTime; }
}
