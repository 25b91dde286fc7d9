/*
 * Copies the route's intent extras into a BookInfoActivity when the router injects it. The string
 * fields bookId and dadian become null when their extra is absent. The ints from and module keep
 * their current values, because those values are passed as the defaults.
 */
package com.tallatix.android.view.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BookInfoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BookInfoActivity substitute = (BookInfoActivity) target;
        substitute.bookId = substitute.getIntent().getStringExtra("bookId");
        substitute.from = substitute.getIntent().getIntExtra("from", substitute.from) ;
        substitute.module = substitute.getIntent().getIntExtra("module", substitute.module) ;
        substitute.dadian = substitute.getIntent().getStringExtra("dadian");
    }
}
