/*
 * Mutable holder for badge visibility, book count, sync status and retry count. Every field is
 * boxed and starts as null, so each getter returns null until its setter runs. Unboxing an unset
 * value into a primitive throws NullPointerException.
 */
package com.tallatix.android.component.syncshelf.config;

import com.meituan.robust.ChangeQuickRedirect;

public class SyncSettings {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Boolean badgeVisible;
    private Integer bookCount;
    private Integer syncStatus;
    private Integer retryCount;
    /**
     * Leaves all four fields null.
     */
    public SyncSettings(){
    }

    public Boolean getBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(Boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    public Integer getBookCount() {
        return bookCount;
    }

    public void setBookCount(Integer bookCount) {
        this.bookCount = bookCount;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
}
