/*
 * Carries one long, lastUnreadMessageTime, through a getter and setter; it reads 0 until set, and
 * its unit is not fixed by this class.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class UserInfoFourthModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    private long lastUnreadMessageTime;

    public long getLastUnreadMessageTime() {
        return lastUnreadMessageTime;
    }

    public void setLastUnreadMessageTime(long lastUnreadMessageTime) {
        this.lastUnreadMessageTime = lastUnreadMessageTime;
    }
}
