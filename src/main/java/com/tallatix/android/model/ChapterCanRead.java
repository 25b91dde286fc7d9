/*
 * Reports whether a chapter may be read, together with its ChapterInfo, the ResponseInfo and the
 * end time of free access, which stays 0 until set.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

public class ChapterCanRead {
    // 是否可阅读
    public final static int STATE_CAN_READ = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private int canRead;
    private ChapterInfo chapterInfo;
    // 响应信息
    private ResponseInfo respInfo;
    // 限时免费到期时间
    private long freeEndTime;

    public ResponseInfo getResponseInfo() {
        return respInfo;
    }

    public void setResponseInfo(ResponseInfo respinfo) {
        this.respInfo = respinfo;
    }

    public int getCanRead() {
        return canRead;
    }

    public void setCanRead(int canRead) {
        this.canRead = canRead;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public boolean isCanRead() {
        // Compares against the literal 1, which equals STATE_CAN_READ. The default 0, or any other
        // value, gives false, so an instance whose canRead was never set counts as unreadable.
        return this.canRead == 1;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo info) {
        this.chapterInfo = info;
    }
}
