/*
 * Holds a password-change response: a ResponseInfo, a bind URL, a content string and a binding
 * flag, each null until its setter runs.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 修改帐户密码
 */

public class ChangePasswordInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ResponseInfo responseInfo;
    private String bindUrl;
    private String content;
    /**
     * Because this is a boxed Boolean, it stays null when never set, and unboxing getIsBinding()
     * into a boolean then throws NullPointerException.
     */
    private Boolean isBinding;

    public Boolean getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(Boolean isBinding) {
        this.isBinding = isBinding;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
