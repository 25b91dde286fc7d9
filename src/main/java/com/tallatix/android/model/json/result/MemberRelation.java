/*
 * Holds member data: a discount value and two URLs for the member centre and for opening
 * membership.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 会员
 */

public class MemberRelation {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The discount is a string, not a number, so any arithmetic needs parsing by the caller.
     */
    private String discount;
    private String memberCenterUrl;
    private String memberOpenUrl;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMemberCenterUrl() {
        return memberCenterUrl;
    }

    public void setMemberCenterUrl(String memberCenterUrl) {
        this.memberCenterUrl = memberCenterUrl;
    }

    public String getMemberOpenUrl() {
        return memberOpenUrl;
    }

    public void setMemberOpenUrl(String memberOpenUrl) {
        this.memberOpenUrl = memberOpenUrl;
    }
}
