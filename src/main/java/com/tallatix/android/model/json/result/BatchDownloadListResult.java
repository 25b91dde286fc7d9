/*
 * Holds a BookInfo, a list of BatchDownloadListResultInfo chapters, several int prices, discount
 * data, the ints tadou and taquan, three boolean flags and two texts. It mixes boxed and primitive
 * fields: userStatus and memberDiscounts are Integer and can be null, while every int field reads
 * 0 when unset.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.BookInfo;
import java.util.List;

/** Data of the backend's answer. */
public class BatchDownloadListResult {
    /**
     * Unboxing a null userStatus into an int throws a NullPointerException, so test it with a null
     * check or equals rather than assigning it to an int.
     */
    private Integer userStatus;
    /**
     * isOnlyWhole is an int read through getIsOnlyWhole, not a boolean, so a test has to compare
     * it with a number.
     */
    private int isOnlyWhole;
    /**
     * wholePrice, onlyWholePrice and vipPrice are independent ints, and nothing here chooses which
     * one applies.
     */
    private int wholePrice;
    private int onlyWholePrice;
    private int vipPrice;
    private List<BatchDownloadListResultInfo> chapters;
    private BookInfo bookInfo;
    private boolean memberUser;
    private boolean free;
    private List<BatchDownloadListResultDiscounts> discounts;
    /**
     * Like userStatus, memberDiscounts can be null, and auto-unboxing it then throws.
     */
    private Integer memberDiscounts;
    private boolean activity;
    private int tadou;
    private int taquan;
    private String domain;
    private String firstRechargeMsg;

    public Integer getUserStatus() { return userStatus; }
    public void setUserStatus(Integer userStatus) { this.userStatus = userStatus; }
    public int getIsOnlyWhole() { return isOnlyWhole; }
    public void setIsOnlyWhole(int isOnlyWhole) { this.isOnlyWhole = isOnlyWhole; }
    public int getWholePrice() { return wholePrice; }
    public void setWholePrice(int wholePrice) { this.wholePrice = wholePrice; }
    public int getOnlyWholePrice() { return onlyWholePrice; }
    public void setOnlyWholePrice(int onlyWholePrice) { this.onlyWholePrice = onlyWholePrice; }
    public int getVipPrice() { return vipPrice; }
    public void setVipPrice(int vipPrice) { this.vipPrice = vipPrice; }
    public List<BatchDownloadListResultInfo> getChapters() { return chapters; }
    public void setChapters(List<BatchDownloadListResultInfo> chapters) { this.chapters = chapters; }
    public BookInfo getBookInfo() { return bookInfo; }
    public void setBookInfo(BookInfo bookInfo) { this.bookInfo = bookInfo; }
    public boolean isMemberUser() { return memberUser; }
    public void setMemberUser(boolean memberUser) { this.memberUser = memberUser; }
    public boolean isFree() { return free; }
    public void setFree(boolean free) { this.free = free; }
    public List<BatchDownloadListResultDiscounts> getDiscounts() { return discounts; }
    public void setDiscounts(List<BatchDownloadListResultDiscounts> discounts) { this.discounts = discounts; }
    public Integer getMemberDiscounts() { return memberDiscounts; }
    public void setMemberDiscounts(Integer memberDiscounts) { this.memberDiscounts = memberDiscounts; }
    public boolean isActivity() { return activity; }
    public void setActivity(boolean activity) { this.activity = activity; }
    public int getTadou() { return tadou; }
    public void setTadou(int tadou) { this.tadou = tadou; }
    public int getTaquan() { return taquan; }
    public void setTaquan(int taquan) { this.taquan = taquan; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getFirstRechargeMsg() { return firstRechargeMsg; }
    public void setFirstRechargeMsg(String firstRechargeMsg) { this.firstRechargeMsg = firstRechargeMsg; }
}
