/*
 * Holds extra user values as ints: growUpLev, userId, showGrowDialog, attendanceNum and
 * userStatus. AttendanceNumPP raises the count in place and isLogin derives a flag from the
 * status.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class UserExtraInfoModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String USER_EXTRA_INFO_TAG = "user_extra_info_tag";

    private int growUpLev;
    private int userId;
    private int showGrowDialog;
    private int attendanceNum;
    private int userStatus;

    public int getAttendanceNum() {
        return attendanceNum;
    }

    public void setAttendanceNum(int attendanceNum) {
        this.attendanceNum = attendanceNum;
    }

    /**
     * Adds one to attendanceNum, e.g. 4 becomes 5; there is no bound, so at Integer.MAX_VALUE it
     * wraps to Integer.MIN_VALUE.
     */
    public void AttendanceNumPP(){
        this.attendanceNum++;
    }

    public int getGrowUpLev() {
        return growUpLev;
    }

    public void setGrowUpLev(int growUpLev) {
        this.growUpLev = growUpLev;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getShowGrowDialog() {
        return showGrowDialog;
    }

    public void setShowGrowDialog(int showGrowDialog) {
        this.showGrowDialog = showGrowDialog;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Only a userStatus of exactly 1 counts as logged in; 0, the value of an unset object, and
     * every other number return false.
     */
    public boolean isLogin() {
        return userStatus == 1;
    }
}
