/*
 * Result holder that pairs a list of BookInfo with Promotions and a ResponseInfo. list and
 * promotions start null, so callers must check them, and the list is stored as passed in.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class BookInfoList {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<BookInfo> list;
    private Promotions promotions;
    private ResponseInfo respInfo = null;

    public ResponseInfo getRespInfo() {
        return this.respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public List<BookInfo> getList() {
        return this.list;
    }

    public void setList(List<BookInfo> list) {
        this.list = list;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }

    public Promotions getPromotions() {
        return this.promotions;
    }
}
