/*
 * Copies the "bookId" string extra from the launching intent into an AddCommentActivity's bookId
 * field, after looking up ARouter's SerializationService; the activity runs this by calling
 * ARouter's inject on itself.
 */
package com.tallatix.android.view.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddCommentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddCommentActivity substitute = (AddCommentActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("bookId");
  }
}
