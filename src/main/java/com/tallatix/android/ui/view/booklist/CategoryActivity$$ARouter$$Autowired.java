/*
 * Copies routed launch extras into a CategoryActivity when ARouter injects it. The ints "from" and
 * "module" keep the field's current value when the extra is absent, and statPoint comes from the
 * "dadian" extra, becoming null when that extra is missing. The target must be a CategoryActivity,
 * or the cast fails.
 */
package com.tallatix.android.ui.view.booklist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CategoryActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4824, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CategoryActivity substitute = (CategoryActivity) target;
        substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
        substitute.module = substitute.getIntent().getIntExtra("module", substitute.module);
        substitute.statPoint = substitute.getIntent().getStringExtra("dadian");
    }
}
