/*
 * Wraps a list of PopMessageModel rows and answers whether any of them is shown at a given
 * position; a Robust hot patch on the static changeQuickRedirect may answer first.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.PopMessageModel;

import java.util.List;

public class PopMassageListModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    private List<PopMessageModel> tableScreens;

    public List<PopMessageModel> getTableScreens() {
        return tableScreens;
    }

    public void setTableScreens(List<PopMessageModel> tableScreens) {
        this.tableScreens = tableScreens;
    }

    /**
     * Linear scan that stops at the first model whose getShowPosition equals the argument; a null
     * or empty list gives false, and a null element would throw.
     */
    public boolean containsPosition(int screenPostion) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(screenPostion)}, this, changeQuickRedirect, false, 3786, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (tableScreens != null && !tableScreens.isEmpty()) {
            for (PopMessageModel popMessageModel : tableScreens) {
                if (popMessageModel.getShowPosition() == screenPostion) {
                    return true;
                }
            }
        }
        return false;
    }
}
