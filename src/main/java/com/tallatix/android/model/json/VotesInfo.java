/*
 * Holds vote counts for a book and a user, plus three 0/1 status codes. Count getters return
 * either raw ints or text built by NumberFormatter.format, and getBookRankNum turns the rank into
 * a display string. The is* checks compare the int codes with 1.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.NumberFormatter;

public class VotesInfo {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int bookMonthNum;
    private int bookRankNum;
    private int bookTotalNum;
    private int isBinding;
    private int isMember;
    private int isNewUser;
    private int userVoteNum;

    public int getUserVoteNum() {
        return this.userVoteNum;
    }

    public void setUserVoteNum(int userVoteNum) {
        this.userVoteNum = userVoteNum;
    }

    /**
     * Returns text, not the int given to setBookTotalNum; the number goes through
     * NumberFormatter.format on every call unless a patch answers first.
     */
    public String getBookTotalNum() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3818, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : NumberFormatter.format(this.bookTotalNum);
    }

    public void setBookTotalNum(int bookTotalNum) {
        this.bookTotalNum = bookTotalNum;
    }

    /**
     * Raw month count; getBookMonthStringNum gives the same value formatted as text.
     */
    public int getBookMonthNum() {
        return this.bookMonthNum;
    }

    public String getBookMonthStringNum() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3819, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : NumberFormatter.format(this.bookMonthNum);
    }

    public void setBookMonthNum(int bookMonthNum) {
        this.bookMonthNum = bookMonthNum;
    }

    public String getBookRankNum() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3820, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A rank of 0 gives an empty string; any other value, negatives included, is embedded,
        // e.g. 5 gives "当前分类排名5名".
        return this.bookRankNum == 0 ? "" : "当前分类排名" + this.bookRankNum + "名";
    }

    public void setBookRankNum(int bookRankNum) {
        this.bookRankNum = bookRankNum;
    }

    public int getIsNewUser() {
        return this.isNewUser;
    }

    /**
     * Only the code 1 counts as true; 0 and any other value give false, and the same rule holds in
     * isBindIng() and isMember().
     */
    public boolean isNewUser() {
        return this.isNewUser == 1;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public int getIsBinding() {
        return this.isBinding;
    }

    public boolean isBindIng() {
        return this.isBinding == 1;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public boolean isMember() {
        return this.isMember == 1;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3821, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Prints the raw ints, so bookTotalNum appears unformatted here, unlike in
        // getBookTotalNum().
        return "VotesInfo{userVoteNum=" + this.userVoteNum + ", bookTotalNum=" + this.bookTotalNum + ", bookMonthNum=" + this.bookMonthNum + ", bookRankNum=" + this.bookRankNum + ", isNewUser=" + this.isNewUser + ", isBinding=" + this.isBinding + '}';
    }
}
