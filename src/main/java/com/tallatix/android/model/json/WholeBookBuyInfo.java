/*
 * Plain holder for a whole-book purchase: title, length, account balances, current and original
 * price, two int flags and a user status. Every accessor reads or writes its field directly, with
 * no PatchProxy checks, formatting or parsing.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class WholeBookBuyInfo {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Balances, length and prices are kept as strings exactly as set; nothing here parses them, so
     * any arithmetic on amounts needs a conversion by the caller.
     */
    private String accountTadou;
    private String accountTaquan;
    private String bookTitle;
    /**
     * These int flags are primitives, so they read as 0 when never set.
     */
    private int isEnoughTadou;
    private int isShowFreePeriodDialog;
    private String numOfChars;
    private String oriPrice;
    private String price;
    /**
     * Unlike the int flags, userStatus is an Integer and stays null when never set.
     */
    private Integer userStatus;

    public String getBookTitle() {
        return this.bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getNumOfChars() {
        return this.numOfChars;
    }

    public void setNumOfChars(String numOfChars) {
        this.numOfChars = numOfChars;
    }

    public String getAccountTadou() {
        return this.accountTadou;
    }

    public void setAccountTadou(String accountTadou) {
        this.accountTadou = accountTadou;
    }

    public String getAccountTaquan() {
        return this.accountTaquan;
    }

    public void setAccountTaquan(String accountTaquan) {
        this.accountTaquan = accountTaquan;
    }

    public int getIsEnoughTadou() {
        return this.isEnoughTadou;
    }

    public void setIsEnoughTadou(int isEnoughTadou) {
        this.isEnoughTadou = isEnoughTadou;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriPrice() {
        return this.oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public int getIsShowFreePeriodDialog() {
        return this.isShowFreePeriodDialog;
    }

    public void setIsShowFreePeriodDialog(int isShowFreePeriodDialog) {
        this.isShowFreePeriodDialog = isShowFreePeriodDialog;
    }

    public Integer getUserStatus() {
        return this.userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }
}
