/*
 * Copies the launch intent extras "mTitle", "id" and "dadian" into title, categoryId and
 * analyticsKey as strings. It reads "from" as an int that keeps the field's current value when
 * absent. The activity's onCreate runs this before building views, which read categoryId and
 * title.
 */
package com.tallatix.android.view.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CategoryGeneBookListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CategoryGeneBookListActivity substitute = (CategoryGeneBookListActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("mTitle");
    substitute.categoryId = substitute.getIntent().getStringExtra("id");
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
    substitute.analyticsKey = substitute.getIntent().getStringExtra("dadian");
  }
}
