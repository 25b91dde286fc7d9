/*
 * Holds one splash ad's source code, order and link data, and an optional tdAdvert. The source
 * checks map 0 to direct, 1 to GDT, 2 to CSJ and 3 to BD. isSdkSource is true for codes 1 to 3.
 */
package com.tallatix.android.component.ad.sdk.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 开屏广告自定义封装
 */

public class TDSplashAdvertWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 until setSource is called. It matches none of the source checks, so isSdkSource returns
     * false.
     */
    public int source = -1;
    public String saleType = "";
    public boolean isDsp = false;
    public int dspType;
    public boolean isDownload;
    public String id;
    public String orderId;
    public String link;
    public String deepLink;
    public List<String> clickUrls;
    // 1显示中
    public int status = 1;
    public String posId;

    // TD广告
    public TDAdvertStrategyResponse.TDAdvert tdAdvert;

    public boolean isShowing() {
        return status == 1;
    }

    public void setSource(int type) {
        source = type;
    }

    public boolean sourceDirect() {
        return source == 0;
    }

    public boolean sourceCsj() {
        return source == 2;
    }

    public boolean sourceGdt() {
        return source == 1;
    }

    public boolean sourceBd() {
        return source == 3;
    }

    public boolean isSdkSource() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2595, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Direct (0) and unset (-1) sources return false.
        return (sourceCsj() || sourceGdt() || sourceBd());
    }
}
