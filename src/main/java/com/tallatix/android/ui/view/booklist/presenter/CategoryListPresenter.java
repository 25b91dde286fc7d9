/*
 * Requests category book lists and filter options from CategoryApi and reports results to the
 * BookListView given at construction. Each loader creates the API, applies a network-check
 * transformer and subscribes a ResponseObserver. The observer casts the response, sends non-null
 * data to showData or showFilterData, and turns null data or any error into showError(-1).
 * loadCategoryPage is a shortcut into loadCategoryList with default filters, while
 * loadCategoryListByUser queries by the user's reading-preference type.
 */
package com.tallatix.android.ui.view.booklist.presenter;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.communication.retrofit.RetrofitActivityRequest;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.result.CategoryFilterData;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.CategoryApi;

public class CategoryListPresenter extends RetrofitActivityRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives every callback from the observers below; it is set once in the constructor.
     */
    private BookListView view;

    public CategoryListPresenter(BookListView view, Activity activity) {
        super(activity);
        this.view = view;
    }

    /**
     * isFilter only chooses which view method receives a successful result; the request itself is
     * the same either way. params is dereferenced before any request is made.
     */
    public void loadCategoryList(CategoryListParams params, int pageIndex, boolean isFilter) {
        if (PatchProxy.proxy(new Object[]{params, new Integer(pageIndex), new Byte(isFilter ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5138, new Class[]{CategoryListParams.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final CategoryApi api = ApiClient.getInstance().create(CategoryApi.class);
        // All arguments are positional strings, so their order must match the CategoryApi
        // signature exactly; a swap would send the wrong filter without any compile error. The
        // book-age value is read from preferences on each call, and an unset flag is sent as "1".
        api.getSecondCategories(params.id,params.thirdcategory,params.activitytype,params.bookstatus,params.sorttype,
                  params.chars,params.publishDate,
                  "" + PreferenceHelper.getAppFlagIntValue("bookAgeParamKey", 1),params.bookType,
                  String.valueOf(pageIndex))
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    @Override
                    public void onSuccess(Object object) {
                        // The cast assumes the response is a CategoryListData; any other type
                        // throws ClassCastException here.
                        handleCategoryList((CategoryListData) object);
                    }

                    public void handleCategoryList(CategoryListData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5142, new Class[]{CategoryListData.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // A null body is reported the same way as a network failure, with code -1.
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
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5143, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer's error handling runs first, and only then is the view
                        // told.
                        super.onError(e);
                        view.showError(-1);
                    }
                });
    }
    public void loadCategoryPage(String categoryId, String rankId, int pageIndex) {
        if (PatchProxy.proxy(new Object[]{categoryId, rankId, new Integer(pageIndex)}, this, changeQuickRedirect, false, 5139, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The remaining filters are filled with "0", 0 or empty defaults, and isFilter is always
        // true, so pages fetched this way arrive at showFilterData, not showData.
        CategoryListParams param = new CategoryListParams(categoryId,rankId,"0","0","0",0,"","0");
        loadCategoryList(param,pageIndex,true);
    }
    public void loadCategoryFilter(String categoryId) {
        if (PatchProxy.proxy(new Object[]{categoryId}, this, changeQuickRedirect, false, 5140, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        final CategoryApi api = ApiClient.getInstance().create(CategoryApi.class);
        // Uses the silent network-check transformer, unlike the list loaders, and delivers results
        // only through showFilterData or showError.
        api.getFilterCategories(categoryId)
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver(activity) {
                    @Override
                    public void onSuccess(Object object) {
                        handleFilterData((CategoryFilterData) object);
                    }

                    public void handleFilterData(CategoryFilterData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5144, new Class[]{CategoryFilterData.class}, Void.TYPE).isSupported) {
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
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5145, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        view.showError(-1);
                    }
                });
    }
    /**
     * isLoadCnt plays the role isFilter plays in loadCategoryList, routing success to
     * showFilterData when true and to showData otherwise.
     */
    public void loadCategoryListByUser(CategoryListParams params, int pageIndex, boolean isLoadCnt) {
        if (PatchProxy.proxy(new Object[]{params, new Integer(pageIndex), new Byte(isLoadCnt ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5141, new Class[]{CategoryListParams.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final CategoryApi api = ApiClient.getInstance().create(CategoryApi.class);
        // The reading-preference type is read fresh and converted to a string on each call, and
        // pageIndex is sent as its decimal string.
        api.getGeneCategories("" + ReadingPreferences.getInstance().getReadLikeType(),
                String.valueOf(params.chars),params.bookstatus,params.activitytype,
                String.valueOf(pageIndex))
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSuccess(Object object) {
                        handleCategoryList((CategoryListData) object);
                    }

                    public void handleCategoryList(CategoryListData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5146, new Class[]{CategoryListData.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (data != null) {
                            if(isLoadCnt){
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
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5147, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Every failure path in this presenter reports the same code -1, so the
                        // view cannot tell network errors from empty responses.
                        view.showError(-1);
                    }
                });
    }

}
