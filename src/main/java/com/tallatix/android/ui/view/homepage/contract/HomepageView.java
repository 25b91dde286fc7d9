package com.tallatix.android.ui.view.homepage.contract;

import android.view.View;

import com.tallatix.android.ui.view.TDMainActivity;

/**
 * 首页页面接口
 */
public interface HomepageView {
    /**
     * Toggles the bookshelf edit state.
     */
    void setEditMode(boolean isEditMode);

    void enterEdit();

    void exitEdit();

    void refreshPage();

    /**
     * Returns the header shown above the page content.
     */
    View getHeaderView();

    void showLoading();

    void hideLoading();

    void showEmptyState();

    TDMainActivity getHostActivity();

    boolean isLoggedIn();

    void onPageShown();

    void onPageHidden();

    /** A folder of the shelf is open (its sheet shows) or closed. */
    void setFolderOpened(boolean opened);
}
