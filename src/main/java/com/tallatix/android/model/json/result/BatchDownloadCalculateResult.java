/*
 * Does no arithmetic of its own: its ints read 0 when unset, the id list may be null, and
 * comparing a balance with a price is left to the caller.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Price check of a batch download: balances, chapters already paid and chapters to fetch. */
public class BatchDownloadCalculateResult {
    private int balance;
    private int balanceTaquan;
    private int rechargedNum;
    /**
     * Chapter ids are Strings, and setDownloadChapterIdList stores the list reference as it is, so
     * its order and contents are whatever the caller passed.
     */
    private List<String> downloadChapterIdList;

    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public int getBalanceTaquan() { return balanceTaquan; }
    public void setBalanceTaquan(int balanceTaquan) { this.balanceTaquan = balanceTaquan; }
    public int getRechargedNum() { return rechargedNum; }
    public void setRechargedNum(int rechargedNum) { this.rechargedNum = rechargedNum; }
    public List<String> getDownloadChapterIdList() { return downloadChapterIdList; }
    public void setDownloadChapterIdList(List<String> downloadChapterIdList) { this.downloadChapterIdList = downloadChapterIdList; }
}
