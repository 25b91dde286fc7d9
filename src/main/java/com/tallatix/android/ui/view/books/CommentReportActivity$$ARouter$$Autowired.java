/*
 * Copies the bookId, commentId and commentType string extras of the launching intent into the
 * fields of the same names on a CommentReportActivity. ARouter runs inject when that activity
 * calls ARouter.getInstance().inject(this).
 */
package com.tallatix.android.ui.view.books;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommentReportActivity$$ARouter$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  private SerializationService serializationService;

  @Override public void inject(Object target) {
    // When PatchProxy reports the call as supported, inject returns at once and no field is
    // written.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5320, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CommentReportActivity, or the cast throws ClassCastException. An extra
    // that is absent from the intent leaves its field null.
    CommentReportActivity substitute = (CommentReportActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("bookId");
    substitute.commentId = substitute.getIntent().getStringExtra("commentId");
    substitute.commentType = substitute.getIntent().getStringExtra("commentType");
  }}
