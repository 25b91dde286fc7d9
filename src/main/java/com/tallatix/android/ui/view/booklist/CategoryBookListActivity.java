/*
 * Shows the book list for one category and an optional subcategory, opened through the ARouter
 * route below. ARouter injects the launch values first. When fromType is 0, they are then read
 * again from plain intent extras. The resulting categoryId and subCategoryId feed the request
 * params and the presenter's filter and page loads. The title falls back to title whenever the
 * subtitle or a message is empty. Load-more and refresh reuse the same params and currentPage, and
 * the header and sticky filter views are rebound whenever filter data arrives.
 */
package com.tallatix.android.ui.view.booklist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.result.CategoryFilterData;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

/**
 * 分类书单界面
 */
@Route(path = "/activity/book_category_list")
public class CategoryBookListActivity extends BaseCategoryBookListActivity {
    /**
     * Robust redirect. While it is null, PatchProxy.proxy reports unsupported, so each method
     * below runs its own body instead of returning early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Autowired
    public String title;
    @Autowired
    public String subTitle;
    //id
    @Autowired
    public String categoryId;
    //subId
    @Autowired
    public String subCategoryId;
    //dadian
    @Autowired
    public String trackingCode;
    //from
    @Autowired
    public int fromType;

    @Override
    public void readIntentExtras() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4826, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initCategoryParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4827, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An uninjected int stays 0, so launches with no fromType extra take this branch. It
        // overwrites the injected values with the "id", "mTitle", "subId" and "mSubTitle" extras,
        // and any extra that is absent leaves its field null.
        if (fromType == 0) {
            categoryId = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("mTitle");
            subCategoryId = getIntent().getStringExtra("subId");
            subTitle = getIntent().getStringExtra("mSubTitle");
        }
    }

    @Override
    public void initRequestParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4828, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Must run after initCategoryParams so the fallback ids reach params, which onLoadMore and
        // onRefresh reuse later.
        params = new CategoryListParams(categoryId, subCategoryId);
    }

    @Override
    public void handleMessage(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4829, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty message shows title instead; for example, "" leaves the title text.
        titleView.setText(TextUtils.isEmpty(message) ? title : message);
    }

    @Override
    public void loadFilterTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4830, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleView.setText(TextUtils.isEmpty(subTitle) ? title : subTitle);
    }

    @Override
    public void loadFirstPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4831, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        presenter.loadCategoryFilter(categoryId);
        // The filter and the first page are requested back to back, and the filter result arrives
        // through showFilterData.
        presenter.loadCategoryPage(categoryId, subCategoryId, currentPage);
        // Reports the injected trackingCode on every first-page load.
        StatisticsEvents.trackEvent(trackingCode);
    }

    @Override
    public void showFilterData(Object object) {
        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 4832, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        super.showFilterData(object);
        // Any other payload type is handled only by the base class. Both filter views get the same
        // data and ids.
        if (object instanceof CategoryFilterData) {
            CategoryFilterData data = (CategoryFilterData) object;
            headerFilterView.bindFilterData(data, categoryId, subCategoryId);
            stickyFilterView.bindFilterData(data, categoryId, subCategoryId);
        }
    }

    @Override
    public void reportBookClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4833, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.reportBookClick();
        // The category id is formatted into the event name after the base class has reported the
        // click.
        StatisticsEvents.trackFormatEvent("fenLeiShuKu_%s_bookdetail", categoryId);
    }

    @Override //加载更多
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4834, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Asks for the page after currentPage (page 2 when currentPage is 1) and passes false,
        // whereas refreshes pass true. currentPage itself is not changed here.
        presenter.loadCategoryList(params, currentPage + 1, false);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4835, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRefresh(event);
        // Both branches reload currentPage with true; they differ only in whether the filter is
        // requested again.
        if (headerFilterView.isLoaded()) {
            presenter.loadCategoryList(params, currentPage, true);
        } else {
            // 筛选数据尚未加载时一并重新请求
            presenter.loadCategoryFilter(categoryId);
            presenter.loadCategoryList(params, currentPage, true);
        }
    }
}
