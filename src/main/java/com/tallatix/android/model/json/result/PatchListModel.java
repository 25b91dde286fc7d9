/*
 * Wraps a list of PatchModel entries.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.common.database.ormlite.table.PatchModel;

import java.util.List;

public class PatchListModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<PatchModel> patch;

    /**
     * The accessors say patch list, but they read and write the field called patch.
     */
    public List<PatchModel> getPatchList() {
        return patch;
    }

    public void setPatchList(List<PatchModel> patchList) {
        this.patch = patchList;
    }
}
