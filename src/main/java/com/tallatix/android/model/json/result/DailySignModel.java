/*
 * Holds one day's entry: its label dayStr, a date as a long, a gift type and icon state, and the
 * int amounts growth, score and taquan.
 */
package com.tallatix.android.model.json.result;

/** Data of the backend's answer. */
public class DailySignModel {
    private int giftIconState;
    private String dayStr;
    private int giftType;
    private int growth;
    private int score;
    private int taquan;
    /**
     * dateLong reads 0 when unset, and 0 converts to a date without any error, so it does not by
     * itself mark a missing value.
     */
    private long dateLong;

    public int getGiftIconState() { return giftIconState; }
    public void setGiftIconState(int giftIconState) { this.giftIconState = giftIconState; }
    public String getDayStr() { return dayStr; }
    public void setDayStr(String dayStr) { this.dayStr = dayStr; }
    public int getGiftType() { return giftType; }
    public void setGiftType(int giftType) { this.giftType = giftType; }
    public int getGrowth() { return growth; }
    public void setGrowth(int growth) { this.growth = growth; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getTaquan() { return taquan; }
    public void setTaquan(int taquan) { this.taquan = taquan; }
    public long getDateLong() { return dateLong; }
    public void setDateLong(long dateLong) { this.dateLong = dateLong; }
}
