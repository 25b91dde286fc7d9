/*
 * Copies launch extras into an AddCommentActivity. inject first fetches the serialization service
 * from the router, then reads the "bookId" extra into bookId and the "fromType" extra into
 * commentType. The target must be an AddCommentActivity with an intent set, since the code casts
 * it and calls getIntent.
 */
package com.tallatix.android.ui.view.books;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddCommentActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5220, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AddCommentActivity substitute = (AddCommentActivity) target;
        substitute.bookId = substitute.getIntent().getStringExtra("bookId");
        // Passing the current commentType as the default means that a missing "fromType" extra
        // leaves the field's existing value in place.
        substitute.commentType = substitute.getIntent().getIntExtra("fromType", substitute.commentType);
    }
}
