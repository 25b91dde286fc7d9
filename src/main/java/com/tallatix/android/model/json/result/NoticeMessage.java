/*
 * Holds one notice message as a title and a jump link, both set and read directly.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class NoticeMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    //标题
    private String msTitle;
    //跳转连接
    private String msUrl;

    public String getMsTitle() {
        return msTitle;
    }

    public void setMsTitle(String msTitle) {
        this.msTitle = msTitle;
    }

    public String getMsUrl() {
        return msUrl;
    }

    public void setMsUrl(String msUrl) {
        this.msUrl = msUrl;
    }
}
