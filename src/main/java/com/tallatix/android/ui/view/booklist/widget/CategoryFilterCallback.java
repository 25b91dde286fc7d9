/*
 * Contract for a host of a category filter. The filter uses it to expand or collapse, toggle its
 * tabs and footer, build and refresh tab views, read label parts, and report a chosen library
 * filter with its ids.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.view.View;

import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.result.MemberLibCatFilterData;

public interface CategoryFilterCallback {
    void setExpanded(boolean expanded);

    void setTabsEnabled(boolean enabled);

    void setFooterVisible(boolean visible);

    View createTabView(CategoryFilterTabBean tabInfo);

    void updateTab(CategoryFilterTabBean memberLibCategories);

    FilterLabelInfo getLabelInfo();

    void onLibFilterSelected(MemberLibCatFilterData resultBean, String libId, String libSubId);
}
