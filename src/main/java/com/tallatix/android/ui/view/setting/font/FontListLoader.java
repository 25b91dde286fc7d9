/*
 * Fetches the font list from FontApi through the shared ApiClient, passes the request through the
 * network-check transformer, and reports the outcome to a BookListView. A non-null response goes
 * to showFilterData. A null body or any request error goes to showError with -1. The callback is
 * set once in the constructor and is used only from the observer's callbacks.
 */
package com.tallatix.android.ui.view.setting.font;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.SettingFontListBean;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.FontApi;
import com.tallatix.android.ui.view.booklist.presenter.BookListView;

public class FontListLoader extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives every outcome of loadFontList; neither the success path nor the error path checks
     * it for null, so it must be set.
     */
    private BookListView callback;

    public FontListLoader(BookListView callback) {
        this.callback = callback;
    }

    public void loadFontList(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7748, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // The request starts on subscribe and this method returns at once; results arrive later
        // through the observer, so repeated calls issue independent requests.
        ApiClient.getInstance().create(FontApi.class).getFontList().compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object t) {
                        // The cast assumes the response is a SettingFontListBean; a response of
                        // any other type would throw ClassCastException here.
                        handleFontList((SettingFontListBean) t);
                    }

                    public void handleFontList(SettingFontListBean bean) {
                        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 7749, new Class[]{SettingFontListBean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (bean != null) {
                            callback.showFilterData(bean);
                        } else {
                            // The same code -1 is passed for an empty response and for a failed
                            // request, so the view cannot tell the two apart.
                            callback.showError(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 7750, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer handles the error first; only then is the view told to
                        // show its error state.
                        super.onError(t);
                        FontListLoader.this.callback.showError(-1);
                    }

                });
    }
}
