/*
 * Copies the integer intent extra named type into DebugListActivity.type whenever ARouter.inject
 * is called with that activity as the target.
 */
package com.tallatix.android.ui.view.debug;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DebugListActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5848, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DebugListActivity substitute = (DebugListActivity) target;
        // The field's current value serves as the default, so a missing extra leaves type
        // unchanged, which is 0 unless something set it earlier.
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    }
}
