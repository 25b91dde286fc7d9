/*
 * Carries the outcome of a payment check: the account plus the total sum and the tadou and voucher
 * amounts applied to it. All values are plain int fields set and read directly, with no arithmetic
 * or checks between them.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.UserAccount;

public class CheckPayResult {
    /**
     * No method in this class consults this hook, so patching cannot change these accessors.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 账户信息
     */
    private UserAccount.Account account;
    /**
     * 支付总金额
     */
    private int sum;
    /**
     * 使用的塔豆
     */
    private int discountTadou;
    /**
     * 使用的代金券
     */
    private int discountValue;

    public UserAccount.Account getAccount() {
        return account;
    }

    public void setAccount(UserAccount.Account account) {
        this.account = account;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getDiscountTadou() {
        return discountTadou;
    }

    public void setDiscountTadou(int discountTadou) {
        this.discountTadou = discountTadou;
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(int discountValue) {
        this.discountValue = discountValue;
    }
}
