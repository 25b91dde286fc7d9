/*
 * Response data of the add-or-update calls, carrying one backupTime. The value is a boxed Long, so
 * getBackupTime can return null and must be checked before unboxing.
 */
package com.tallatix.android.component.syncshelf.model;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

@Keep
public class CloudBookUpdateResult implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Long backupTime;

    public void setBackupTime(Long backupTime) {
        this.backupTime = backupTime;
    }

    public Long getBackupTime() {
        return backupTime;
    }

}
