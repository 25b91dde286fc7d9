/*
 * Carries one chapter-ad result: a status code, a chapter number and a timeout flag, all public
 * and writable after construction.
 */
package com.tallatix.android.component.ad.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能 ：阅读页插屏广告
 */
public class TDReaderChapterStatus extends TDBaseStatus {

    public int status;
    public int chapterNum;
    public boolean isTimeOut;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReaderChapterAdStatus {

    }

    public TDReaderChapterStatus(@ReaderChapterAdStatus int status, int chapterNum, boolean isTimeOut) {
        this.status = status;
        this.chapterNum = chapterNum;
        this.isTimeOut = isTimeOut;
    }

    /**
     * Applies the same test as success() to the stored field, so HIDE and CLOSE both give false.
     */
    public boolean showing() {
        return this.status == SHOW;
    }
}
