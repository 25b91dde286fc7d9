/*
 * Fills a BookInfoActivity's routed fields from its launching Intent when ARouter injects it.
 * After the PatchProxy check, it looks up the SerializationService, casts the target, then copies
 * the bookId and dadian strings and the from and module ints. The int reads pass each field's
 * current value as the default, so a missing extra keeps it.
 */
package com.tallatix.android.ui.view.booklist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BookInfoActivity$$ARouter$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4807, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BookInfoActivity substitute = (BookInfoActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("bookId");
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
    substitute.module = substitute.getIntent().getIntExtra("module", substitute.module);
    substitute.dadian = substitute.getIntent().getStringExtra("dadian");
  }
}
