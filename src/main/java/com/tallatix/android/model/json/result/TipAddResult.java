/*
 * Wraps the info object returned after posting content.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 发表info返回的数据对象
 */
public class TipAddResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TipAddResultInfo tipStruct;

    public TipAddResultInfo getTipStruct() {
        return tipStruct;
    }

    public void setTipStruct(TipAddResultInfo tipStruct) {
        this.tipStruct = tipStruct;
    }
}
