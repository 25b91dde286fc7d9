/*
 * Copies the routing extras "id", "subId", "from" and "dadian" from the target activity's
 * launching intent into its matching public fields. ARouter.inject runs this when
 * MemberLibraryActivity.onCreate calls it.
 */
package com.tallatix.android.ui.view.booklist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MemberLibraryActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When Robust reports a patch for this method, the patch's result stands and the rest of
        // the body is skipped.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4875, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MemberLibraryActivity mMemberLibraryActivity = (MemberLibraryActivity) target;
        // getStringExtra gives null for a missing key, so absent ids arrive as null and are filled
        // in later by initParams.
        mMemberLibraryActivity.categoryId = mMemberLibraryActivity.getIntent().getStringExtra("id");
        mMemberLibraryActivity.subCategoryId = mMemberLibraryActivity.getIntent().getStringExtra("subId");
        // The field's current value is the fallback, so a missing "from" leaves fromType at its
        // default of 0.
        mMemberLibraryActivity.fromType = mMemberLibraryActivity.getIntent().getIntExtra("from", mMemberLibraryActivity.fromType);
        mMemberLibraryActivity.dadian = mMemberLibraryActivity.getIntent().getStringExtra("dadian");
    }
}
