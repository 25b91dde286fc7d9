/*
 * Loads member-library book lists and the member-library category filter from MemberLibApi and
 * reports them to a BookListView. The structure mirrors the category presenter: a loader creates
 * the API, applies a network-check transformer and subscribes a ResponseObserver bound to the
 * inherited activity. Non-null data goes to showData or showFilterData, and null data or an error
 * becomes showError(-1). loadMemberLibCategoryPage is a shortcut into the list loader with fixed
 * defaults.
 */
package com.tallatix.android.ui.view.booklist.presenter;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.communication.retrofit.RetrofitActivityRequest;
import com.tallatix.android.model.json.MemberLibCatListParams;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.model.json.result.MemberLibCatFilterData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.MemberLibApi;

public class MemberLibCatPresenter extends RetrofitActivityRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once in the constructor and used by every observer callback.
     */
    private BookListView view;

    public MemberLibCatPresenter(BookListView view, Activity activity) {
        super(activity);
        this.view = view;
    }
    /**
     * isFilter only picks the view method for a successful result. pageIndex is sent as its
     * decimal string, for example page 2 as "2".
     */
    public void loadMemberLibCategoryList(MemberLibCatListParams params, int pageIndex, boolean isFilter) {
        if (PatchProxy.proxy(new Object[]{params, new Integer(pageIndex), new Byte(isFilter ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5148, new Class[]{MemberLibCatListParams.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final MemberLibApi api = ApiClient.getInstance().create(MemberLibApi.class);
        // Argument order must match MemberLibApi, since the fields are passed positionally.
        api.getMemberLibBooks(params.firstCategoryid, params.secondCategory, params.chars, params.bookstatus ,String.valueOf(pageIndex))
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    @Override
                    public void onSuccess(Object object) {
                        handleCategoryList((CategoryListData) object);
                    }

                    public void handleCategoryList(CategoryListData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5151, new Class[]{CategoryListData.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // Null data is not shown as an empty list; it is reported as error -1.
                        if (data != null) {
                            if(isFilter){
                                view.showFilterData(data);
                            }else {
                                view.showData(data);
                            }
                        } else {
                            view.showError(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5152, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Lets the base observer handle the error before the view is notified.
                        super.onError(e);
                        view.showError(-1);
                    }
                });
    }
    public void loadMemberLibCategoryPage(String categoryId, String rankId, int pageIndex) {
        if (PatchProxy.proxy(new Object[]{categoryId, rankId, new Integer(pageIndex)}, this, changeQuickRedirect, false, 5149, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Fills the remaining filters with 0 and "0", and passes isFilter true, so results go to
        // showFilterData.
        MemberLibCatListParams param = new MemberLibCatListParams(categoryId,rankId,0,"0");
        loadMemberLibCategoryList(param,pageIndex,true);
    }
    /**
     * Takes no category id; the whole member-library category set is requested at once.
     */
    public void loadMemberLibFilter() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5150, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        final MemberLibApi api = ApiClient.getInstance().create(MemberLibApi.class);
        // Uses the silent transformer variant, as the category filter loader does.
        api.getMemberLibCategories()
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver(activity) {
                    @Override
                    public void onSuccess(Object object) {
                        handleFilterData((MemberLibCatFilterData) object);
                    }

                    // The response must be a MemberLibCatFilterData, unlike the list loader's
                    // CategoryListData.
                    public void handleFilterData(MemberLibCatFilterData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5153, new Class[]{MemberLibCatFilterData.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (data != null) {
                            view.showFilterData(data);
                        } else {
                            view.showError(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5154, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // As elsewhere, the view receives -1 regardless of what the throwable was.
                        super.onError(e);
                        view.showError(-1);
                    }
                });
    }

}
