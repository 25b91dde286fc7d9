/*
 * Holds a list of VIP level entries and a description text shown below them.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class RankVipResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    //返回数据
    private List<RankVipResultInfo> data;
    //底部说明
    private String vipdesc;

    public String getVipdesc() {
        return vipdesc;
    }

    public void setVipdesc(String vipdesc) {
        this.vipdesc = vipdesc;
    }

    /**
     * Returns null until setData is called; the list is returned without copying.
     */
    public List<RankVipResultInfo> getData() {
        return data;
    }

    public void setData(List<RankVipResultInfo> data) {
        this.data = data;
    }
}
