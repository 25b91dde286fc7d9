/*
 * Pairs a ResponseInfo with a UserInfo, both stored and returned by reference and null until set.
 * The accessors say ResponseInfo while the field is named respInfo.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 绑定手机号解析
 *
 */

public class BoundPhoneInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ResponseInfo respInfo;
    private UserInfo userInfo;

    public ResponseInfo getResponseInfo() {
        return this.respInfo;
    }

    public void setResponseInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
