/*
 * Holds one chapter row of a batch-download list, which can be serialized and sorted by chapter
 * number. Status is split across two fields: status holds whatever setStatus was given, while
 * downloadStatus keeps only the in-progress (3) or done (2) state. getStatus reports
 * downloadStatus in place of status whenever one is held. The chapter URL can be read with a
 * prefix added when AppUtils.isSupportedUrl rejects it, or rewritten in place with that prefix.
 * Resource URL and md5 are never returned as null.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

import java.io.Serializable;

public class BatchDownloadListResultInfo implements Serializable, Comparable<BatchDownloadListResultInfo> {

    /**
     * 批量下载 item 列表状态
     */
    public static final int BATCH_DOWNLOAD_ITEM_INFO_NOT_BUY = -1;
    public static final int BATCH_DOWNLOAD_ITEM_INFO_FREE = 0;
    public static final int BATCH_DOWNLOAD_ITEM_INFO_BUY_YET = 1;
    public static final int BATCH_DOWNLOAD_ITEM_INFO_DONE = 2;
    public static final int BATCH_DOWNLOAD_ITEM_INFO_DOWNLOADING = 3;
    /**
     * Shares -1 with NOT_BUY; setDownloadStatus stores it for every value other than 2 or 3, and
     * getStatus then falls back to status.
     */
    public static final int BATCH_DOWNLOAD_ITEM_INFO_NONE = -1;
    /**
     * Static, so it is not part of the serialized state; the PatchProxy calls below receive it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1, so adding or removing fields does not change the serialized version id; changing
     * it makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String bookId;
    private String chapterId;
    /**
     * Boxed, so it may be null; compareTo unboxes it through Integer.compareTo and throws
     * NullPointerException when this side's value is null.
     */
    private Integer chapterNum;
    private String chapterName;
    private int isFree;
    private long freeEndTime;
    // 要根据downloadStatus判断具体状态
    private int status;
    // 下载中或已完成时覆盖status
    private int downloadStatus = BATCH_DOWNLOAD_ITEM_INFO_NONE;
    private int price;
    private String chapterUrl;
    private int chapterAbsoluteOffset;
    /**
     * Starts as an empty string, and the getters map a later null back to "", so callers of
     * getResourceUrl and getMd5 never receive null.
     */
    private String resourceUrl = "";
    private String md5 = "";
    private int resourceType = 0;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    /**
     * Filters the input: 3 or 2 is kept, and anything else (0 or 1, for example) resets
     * downloadStatus to -1 so that getStatus falls back to status.
     */
    public void setDownloadStatus(int downloadStatus) {
        if (downloadStatus == BATCH_DOWNLOAD_ITEM_INFO_DOWNLOADING || downloadStatus == BATCH_DOWNLOAD_ITEM_INFO_DONE) {
            this.downloadStatus = downloadStatus;
        } else {
            this.downloadStatus = BATCH_DOWNLOAD_ITEM_INFO_NONE;
        }
    }

    public int getStatus() {
        // Example: status 1 with downloadStatus 3 gives 3, and after setDownloadStatus(0) the same
        // object gives 1 again; while a download state is held, setStatus alone never changes the
        // result.
        return downloadStatus != BATCH_DOWNLOAD_ITEM_INFO_NONE ? downloadStatus : status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterAbsoluteOffset() {
        return chapterAbsoluteOffset;
    }

    public void setChapterAbsoluteOffset(int chapterAbsoluteOffset) {
        this.chapterAbsoluteOffset = chapterAbsoluteOffset;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    /**
     * Leaves the field unchanged and returns a new string: tips + chapterUrl when
     * AppUtils.isSupportedUrl rejects chapterUrl, or chapterUrl as stored otherwise.
     */
    public String getChapterUrl(String tips) {
        // When the proxy reports isSupported, its result replaces the whole body below; every
        // method here that calls PatchProxy follows the same pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 3834,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        boolean supported = AppUtils.isSupportedUrl(chapterUrl);
        if (!supported) {
            return tips + chapterUrl;
        }
        return chapterUrl;
    }

    /**
     * Unlike getChapterUrl(String), this writes the prefixed value back through setChapterUrl, so
     * later plain getChapterUrl() calls return it.
     */
    public void addChapterUrlDomain(String tips) {
        if (PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 3835, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        boolean supported = AppUtils.isSupportedUrl(chapterUrl);
        if (!supported) {
            setChapterUrl(tips + chapterUrl);
        }
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    @Override
    public int compareTo(BatchDownloadListResultInfo another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 3836,
                new Class[]{BatchDownloadListResultInfo.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Ascending by chapter number: chapter 3 against chapter 7 gives a negative value, so
        // sorting a list of these puts chapter 3 first.
        return getChapterNum().compareTo(another.getChapterNum());
    }

    public String getResourceUrl() {
        return resourceUrl == null ? "" : resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getMd5() {
        return md5 == null ? "" : md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
