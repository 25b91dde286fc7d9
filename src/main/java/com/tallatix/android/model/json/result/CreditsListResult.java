/*
 * Holds one page of credit income entries and a flag for whether more pages follow.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * 塔豆积分信息
 */
public class CreditsListResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 列表
     */
    private List<CreditsListResultInfo> userScoreIncomeList;

    /**
     * 是否还有下一页
     */
    private int              hasNext;

    /**
     * The flag is an int rather than a boolean, and this class gives no meaning to any value, so
     * callers must compare it against the value the server uses.
     */
    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public List<CreditsListResultInfo> getUserScoreIncomeList() {
        return userScoreIncomeList;
    }

    public void setUserScoreIncomeList(List<CreditsListResultInfo> userScoreIncomeList) {
        this.userScoreIncomeList = userScoreIncomeList;
    }
}
