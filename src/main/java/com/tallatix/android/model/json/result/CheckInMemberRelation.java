/*
 * Holds the member bonus shown at daily check-in: a jump URL, a reward multiple and a tip text.
 * Both non-trivial getters first offer the call to the Robust patch hook. They run their own body
 * only when no patch handles the call, and they replace an empty value with a default.
 */
package com.tallatix.android.model.json.result;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 连续签到会员关系
 */

public class CheckInMemberRelation {
    /**
     * Stays null unless a Robust patch assigns it; while it is null, PatchProxy.proxy reports the
     * call unsupported and the local body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // 跳转地址
    private String jumpUrl;
    // 倍数
    private String multiple;
    // 跳转文案
    private String tipContent;

    public String getMultiple() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3854, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty multiple reads as "2", so callers always get a non-empty string, even
        // after setMultiple(null).
        return TextUtils.isEmpty(multiple) ? "2" : multiple;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getTipContent(boolean todayCheckIn) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(todayCheckIn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3855, new Class[]{boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(tipContent)) {
            // The default is written back into tipContent, so the first call fixes the text:
            // calling with true and later with false still returns the today wording.
            tipContent = todayCheckIn ? "尊敬的会员，今日签到奖励翻倍" : "会员签到奖励翻倍";
        }
        return tipContent;
    }
}
