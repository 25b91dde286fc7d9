/*
 * Fills GameActivity's injected field when ARouter's inject is called on the activity, reading the
 * page address from the launching intent's "url" extra.
 */
package com.tallatix.android.ui.view.browser.gamebrowser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GameActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5779, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        GameActivity substitute = (GameActivity) target;
        // A missing extra leaves url null, and initViews then passes that null to loadPage.
        substitute.url = substitute.getIntent().getStringExtra("url");
    }
}
