/*
 * Holds the current share-list query as three pairs of id and display name: sort, reading
 * preference and category. The reading preference starts from a per-user stored preference.
 * setValue later overwrites one pair at a time, chosen by a ShareBookListFilterView type constant.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.PreferenceHelper;

public class ShareListParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int sortType, readLike, categoryId; //排序,阅读喜好,分类
    public String sortName, readLikeName, categoryName; //排序名字,喜好名字,分类名字
    /**
     * Indexed by readLikeIndex, which returns only 0, 1 or 2, so the lookup stays in range.
     */
    private String[] readLikeNames = new String[]{"男生网文", "女生网文", "出版"};

    public ShareListParams(int sortType, int categoryId, String sortName, String categoryName) {
        this.sortType = sortType;
        // readLike ignores the constructor arguments and comes from the stored preference, as does
        // readLikeName below.
        this.readLike = defaultCategoryId();
        this.categoryId = categoryId;
        // Empty or null names fall back to the same defaults the no-argument constructor passes.
        this.sortName = TextUtils.isEmpty(sortName) ? "推荐" : sortName;

        this.readLikeName = readLikeNames[readLikeIndex()];
        this.categoryName = TextUtils.isEmpty(categoryName) ? "全部" : categoryName;
    }

    public ShareListParams() {
        this(3, 0, "推荐", "全部");
    }

    /**
     * Maps the stored readLike preference (0 when unset) to an id: 0 gives 98, 2 or 5 gives 79, 3
     * gives 122, and any other value keeps 98.
     */
    public int defaultCategoryId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5204, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int id = 98;
        int readLike = PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);
        switch (readLike) {
            case 0:
                id = 98;
                break;
            case 2:
            case 5:
                id = 79;
                break;
            case 3:
                id = 122;
                break;
        }
        return id;
    }

    /**
     * Covers the same preference cases as defaultCategoryId, so the name and the id stay paired. 0
     * and unlisted values give index 0, 3 gives 1, and 2 or 5 give 2.
     */
    public int readLikeIndex() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5205, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int index = 0;
        int readLike = PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);
        switch (readLike) {
            case 0:
                index = 0;
                break;
            case 2:
            case 5:
                index = 2;
                break;
            case 3:
                index = 1;
                break;
        }
        return index;
    }

    /**
     * TYPE_CATEGORY updates readLike, and TYPE_FILTER_TAB updates categoryId. An unknown type
     * changes nothing.
     */
    public void setValue(int filterType, int id, String name) {
        switch (filterType) {
            case ShareBookListFilterView.TYPE_SORT: //排序
                sortType = id;
                sortName = name;
                break;
            case ShareBookListFilterView.TYPE_CATEGORY: //阅读喜好
                readLike = id;
                readLikeName = name;
                break;
            case ShareBookListFilterView.TYPE_FILTER_TAB:
                categoryId = id;
                categoryName = name;
                break;
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5206, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ShareListParams{sortType=");
        stringBuilder.append(this.sortType);
        stringBuilder.append(", sortName='");
        stringBuilder.append(this.sortName);
        stringBuilder.append('\'');
        // The readLike field is written under the key "readlike" in this text.
        stringBuilder.append(", readlike=");
        stringBuilder.append(this.readLike);
        stringBuilder.append(", readLikeName='");
        stringBuilder.append(this.readLikeName);
        stringBuilder.append('\'');
        stringBuilder.append(", categoryId=");
        stringBuilder.append(this.categoryId);
        stringBuilder.append(", categoryName='");
        stringBuilder.append(this.categoryName);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
