/*
 * Describes one speaker voice for download: id, name, size in bytes, download URL, progress
 * percent and a downloaded flag.
 */
package com.tallatix.android.model;

public class SpeakerInfo {

    public String getID(){
        return this.ID;
    }
    public void setID(String id){
        this.ID = id;
    }

    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }

    public long getSize() {
        return Size;
    }
    public void setSize(long size) {
        Size = size;
    }

    public String getDownLoadUrl(){
        return downLoadUrl;
    }
    public void setDownLoadUrl(String downloadUrl) {
        this.downLoadUrl =downloadUrl;
    }

    public int getPercent() {
        return percent;
    }
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isDownload() {
        return isDownload;
    }
    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Strings start empty rather than null, so the getters return "" on a fresh instance.
     */
    private String ID = "";
    private String Name = "";
    private long Size;                              // 所有含有外链的size都是mb为单位；但只有这个是b为单位
    private String downLoadUrl = "";
    /**
     * Plain int with no range check; the setter stores any value.
     */
    private int percent = 0;
    private boolean isDownload = false;
}
