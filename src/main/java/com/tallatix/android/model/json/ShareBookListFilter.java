/*
 * Wraps categoryList, a list of ShareBookListFilterBean entries, with a getter that returns the
 * stored list itself and is null until the setter runs.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class ShareBookListFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<ShareBookListFilterBean> categoryList;

    public List<ShareBookListFilterBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ShareBookListFilterBean> categoryList) {
        this.categoryList = categoryList;
    }
}
