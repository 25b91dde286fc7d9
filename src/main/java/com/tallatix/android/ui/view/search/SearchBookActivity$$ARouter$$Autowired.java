/*
 * ARouter injector that copies the route's intent extras into SearchBookActivity's autowired
 * fields; SearchBookActivity calls it through ARouter.getInstance().inject in onCreate, before its
 * views read those fields.
 */
package com.tallatix.android.ui.view.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SearchBookActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 7516, new Class[]{Object.class}, Void.TYPE).isSupported) {
            this.serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
            SearchBookActivity searchBookActivity = (SearchBookActivity) obj;
            searchBookActivity.searchKeyword = searchBookActivity.getIntent().getStringExtra("keyWord");
            // A missing "from" extra leaves sourceFrom at its current value, which is 0 for a new
            // activity; a missing "keyWord" extra gives null.
            searchBookActivity.sourceFrom = searchBookActivity.getIntent().getIntExtra("from", searchBookActivity.sourceFrom);
        }
    }
}
