/*
 * Holds a server response together with a list of splash logo entries, each with URL, id, show
 * window, display duration and click link, all kept as strings. Setting a logo's URL also derives
 * its name through the outer class's private getLogoName, which cuts the file name out of the URL.
 */
package com.tallatix.android.model;

import java.util.ArrayList;

/**
 * LoadingLogoList:         开屏logo列表
 * logoUrl：开屏logo图片地址
 * logoStartTime：开屏logo展示开始时间
 * logoStopTime：开屏logo展示结束时间
 * logoDisplayTime：开屏logo展示时长（单位：秒）
 * visitLink	闪屏图点击跳转的地址
 */
public class LoadingLogoInfos {

    private ResponseInfo responseInfo;

    /**
     * Stored and returned by reference; null until setInfos is called.
     */
    private ArrayList<LoadingLogoInfo> infos;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public ArrayList<LoadingLogoInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<LoadingLogoInfo> infos) {
        this.infos = infos;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Non-static inner class, which gives it access to LoadingLogoInfos.this and the private
     * getLogoName; entries can only be created through an enclosing instance.
     */
    public class LoadingLogoInfo {

        // URL
        private String logoUrl;
        // name
        private String logoName;
        // Id
        private String logoId;
        // 开始时间
        private String logoStartTime;
        // 结束时间
        private String logoStopTime;
        // 展示时长
        private String logoDisplayTime;
        // click地址
        private String visitLink;

        /**
         * The duration is kept as text, so any numeric use needs parsing by the caller.
         */
        public String getLogoDisplayTime() {
            return logoDisplayTime;
        }

        public void setLogoDisplayTime(String logoDisplayTime) {
            this.logoDisplayTime = logoDisplayTime;
        }

        /**
         * A later setLogoUrl call overwrites this name, so call order decides which value sticks.
         */
        public void setLogoName(String logoName) {
            this.logoName = logoName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        /**
         * Also sets the name from the URL, so "x/y/splash.jpg" gives "splash"; a null URL throws
         * NullPointerException inside getLogoName.
         */
        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            this.logoName = LoadingLogoInfos.this.getLogoName(logoUrl);
        }

        public String getLogoStartTime() {
            return logoStartTime;
        }

        public void setLogoStartTime(String logoStartTime) {
            this.logoStartTime = logoStartTime;
        }

        public String getLogoStopTime() {
            return logoStopTime;
        }

        public void setLogoStopTime(String logoStopTime) {
            this.logoStopTime = logoStopTime;
        }

        public String getLogoName() {
            return logoName;
        }

        public void setVisitLink(String visitLink) {
            this.visitLink = visitLink;
        }

        public String getVisitLink() {
            return visitLink;
        }

        public String getLogoId() {
            return logoId;
        }

        public void setLogoId(String logoId) {
            this.logoId = logoId;
        }
    }

    /**
     * 从 imageUrl 中取出最后一个 '/' 与最后一个 '.' 之间的文件名，作为 logoName
     */
    private String getLogoName(String imageUrl) {
        // For "a/b/logo.png" this gives "logo". If the URL has no '.', or the last '.' comes before
        // the last '/', the name runs to the end of the URL. With no '/', the name starts at index 0.
        int start = imageUrl.lastIndexOf('/') + 1;
        int end = imageUrl.lastIndexOf('.');
        return imageUrl.substring(start, end < start ? imageUrl.length() : end);
    }
}
