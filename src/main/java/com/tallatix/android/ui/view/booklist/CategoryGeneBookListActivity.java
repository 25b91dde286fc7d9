/*
 * Shows a book list selected by a gene id, which is carried in categoryId and opened through the
 * ARouter route below. Launch values are handled as on the plain category screen: ARouter
 * injection first, then intent extras when fromType is 0. Here params are built with initByGene,
 * the filter views load themselves from the id, and every list request goes through
 * loadCategoryListByUser.
 */
package com.tallatix.android.ui.view.booklist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

/**
 * 按基因筛选的分类书单界面
 */
@Route(path = "/activity/gene_book_category_list")
public class CategoryGeneBookListActivity extends BaseCategoryBookListActivity {
    /**
     * Robust redirect. While it is null, PatchProxy.proxy reports unsupported and each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Autowired
    public String title;
    @Autowired
    public String subTitle;

    @Autowired
    public String categoryId;
    @Autowired
    public String subCategoryId;
    @Autowired
    public int fromType;
    @Autowired
    public String trackingCode;

    @Override
    public void readIntentExtras() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4837, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initCategoryParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4838, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no fromType extra the int stays 0, so the plain "id", "mTitle", "subId" and
        // "mSubTitle" extras overwrite the injected values, and absent ones become null.
        if (fromType == 0) {
            categoryId = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("mTitle");
            subCategoryId = getIntent().getStringExtra("subId");
            subTitle = getIntent().getStringExtra("mSubTitle");
        }
    }

    @Override
    public void initRequestParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4839, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Built empty and then filled from categoryId alone; subCategoryId is not passed into the
        // request.
        params = new CategoryListParams();
        params.initByGene(categoryId);
    }

    @Override
    public void loadFirstPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4840, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The first page is requested with true, the same flag refreshes use. No separate filter
        // request is made, because loadFilterTabs makes both filter views load from the id.
        presenter.loadCategoryListByUser(params, currentPage, true);
    }

    @Override
    public void loadFilterTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4841, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleView.setText(TextUtils.isEmpty(subTitle) ? title : subTitle);
        // Both filter views get the same gene id.
        headerFilterView.loadFromGene(categoryId);
        stickyFilterView.loadFromGene(categoryId);
    }

    @Override
    public void handleMessage(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4842, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty message falls back to title.
        titleView.setText(TextUtils.isEmpty(message) ? title : message);
    }

    @Override //加载更多
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4843, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Requests the page after currentPage (page 3 when currentPage is 2) with false.
        // currentPage is not advanced here.
        presenter.loadCategoryListByUser(params, currentPage + 1, false);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4844, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base class handles the refresh first, then the current page is requested again with
        // true.
        super.onRefresh(event);
        if (headerFilterView.isLoaded()) {
            presenter.loadCategoryListByUser(params, currentPage, true);
        } else {
            presenter.loadCategoryListByUser(params, currentPage, true);
        }
    }

}
