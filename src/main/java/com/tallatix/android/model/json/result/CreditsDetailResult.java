/*
 * Holds a user's credit summary: usable credits, credits about to expire and the expiry date. The
 * values are stored exactly as set, with no sums or date parsing.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 塔读币积分相关
 */
public class CreditsDetailResult {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 可用积分
     */
    private long usablesocre;
    /**
     * 即将到期积分
     */
    private long expiringscore;
    /**
     * 即将过期时间
     */
    private String expiringDate;

    /**
     * A long field defaults to 0, so an unset value looks the same as a real zero balance.
     */
    public long getUsablesocre() {
        return usablesocre;
    }

    public void setUsablesocre(long usablesocre) {
        this.usablesocre = usablesocre;
    }

    public long getExpiringscore() {
        return expiringscore;
    }

    public void setExpiringscore(long expiringscore) {
        this.expiringscore = expiringscore;
    }

    /**
     * Kept as a raw string; this class does not parse or check it.
     */
    public String getExpiringDate() {
        return expiringDate;
    }

    public void setExpiringDate(String expiringDate) {
        this.expiringDate = expiringDate;
    }

}
