/*
 * Copies the "from" int extra of the launching Intent into YuTangActivity.from when ARouter
 * injects it, keeping the field's current value as the default when the extra is absent.
 */
package com.tallatix.android.view.bookstore.yutang;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class YuTangActivity$$ARouter$$Autowired implements ISyringe{

    private SerializationService serializationService;
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        YuTangActivity substitute = (YuTangActivity)target;
        substitute.from = substitute.getIntent().getIntExtra("from",substitute.from);

    }
}
