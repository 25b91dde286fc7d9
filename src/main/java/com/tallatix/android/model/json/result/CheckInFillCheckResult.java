/*
 * Holds one gift info string, which is null until setGiftinfo is called.
 */
package com.tallatix.android.model.json.result;

public class CheckInFillCheckResult{
    private String giftinfo;

    public String getGiftinfo() {
        return giftinfo;
    }

    public void setGiftinfo(String giftinfo) {
        this.giftinfo = giftinfo;
    }
}
