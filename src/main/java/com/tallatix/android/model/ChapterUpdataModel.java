package com.tallatix.android.model;

/** Data of the backend's answer. */
public class ChapterUpdataModel {
    private String partId;

    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
}
