/*
 * Fills a CategoryActivity's fields from its launching intent. The "from" and "module" int extras
 * fall back to the fields' current values when absent, which is zero for fields nothing has set
 * yet. The "dadian" extra is read as a string and becomes null when missing.
 */
package com.tallatix.android.view.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CategoryActivity substitute = (CategoryActivity)target;
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
    substitute.module = substitute.getIntent().getIntExtra("module", substitute.module);
    substitute.analyticsKey = substitute.getIntent().getStringExtra("dadian");
  }
}
