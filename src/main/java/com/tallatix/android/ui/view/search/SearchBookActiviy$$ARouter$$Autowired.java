/*
 * Copies the "from", "module" and "dadian" intent extras into a SearchBookActiviy's fields when
 * ARouter injects it. If "from" or "module" is missing, that field keeps its current value.
 */
package com.tallatix.android.ui.view.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchBookActiviy$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchBookActiviy substitute = (SearchBookActiviy)target;
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
    substitute.module = substitute.getIntent().getIntExtra("module", substitute.module);
    // trackingKey has no default and becomes null when the "dadian" extra is missing.
    substitute.trackingKey = substitute.getIntent().getStringExtra("dadian");
  }
}
