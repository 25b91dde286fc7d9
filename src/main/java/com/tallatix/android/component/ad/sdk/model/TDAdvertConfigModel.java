package com.tallatix.android.component.ad.sdk.model;

/**
 * Ad platform configuration: whether SDK, DSP and own (zk) ads download apps directly on mobile
 * data (1) or ask first.
 */
public class TDAdvertConfigModel {
    private DirectDownload directDownload;

    public DirectDownload getDirectDownload() {
        return directDownload;
    }

    public void setDirectDownload(DirectDownload directDownload) {
        this.directDownload = directDownload;
    }

    public static class DirectDownload {
        private int sdkdirectdownload;
        private int dspdirectdownload;
        private int zkdirectdownload;

        public int getSdkdirectdownload() {
            return sdkdirectdownload;
        }

        public int getDspdirectdownload() {
            return dspdirectdownload;
        }

        public int getZkdirectdownload() {
            return zkdirectdownload;
        }
    }
}
