/*
 * Holds push-setting values for the "/ci/update/user_push_set" request, whose path the constructor
 * passes to the inherited setUrl; three sendAt values and four flags are plain ints with matching
 * getters and setters.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class UploadBookUpdateInfo extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * The fields are declared below the constructor, but Java still initializes them before its
     * body runs, so this order changes nothing.
     */
    public UploadBookUpdateInfo() {
        setUrl("/ci/update/user_push_set");
    }

    /**
     * Every one of these ints reads 0 until set, and the setters accept any value; nothing here
     * limits them to 0 or 1.
     */
    private int sendAt8;
    private int sendAt12;
    private int sendAt18;
    private int bookUpdateFlag;
    private int activityFlag;
    private int attendanceFlag;
    private int taquanExpireFlag;

    public int getSendAt8() {
        return sendAt8;
    }

    public void setSendAt8(int sendAt8) {
        this.sendAt8 = sendAt8;
    }

    public int getSendAt12() {
        return sendAt12;
    }

    public void setSendAt12(int sendAt12) {
        this.sendAt12 = sendAt12;
    }

    public int getSendAt18() {
        return sendAt18;
    }

    public void setSendAt18(int sendAt18) {
        this.sendAt18 = sendAt18;
    }

    public int getBookUpdateFlag() {
        return bookUpdateFlag;
    }

    public void setBookUpdateFlag(int bookUpdateFlag) {
        this.bookUpdateFlag = bookUpdateFlag;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public int getAttendanceFlag() {
        return attendanceFlag;
    }

    public void setAttendanceFlag(int attendanceFlag) {
        this.attendanceFlag = attendanceFlag;
    }

    public int getTaquanExpireFlag() {
        return taquanExpireFlag;
    }

    public void setTaquanExpireFlag(int taquanExpireFlag) {
        this.taquanExpireFlag = taquanExpireFlag;
    }
}
