/*
 * Copies the launching Intent's "module", "dadian", "from" and "selectedName" extras into the
 * same-named fields of the RankingListActivity given as target. RankingListActivity.onCreate runs
 * it through ARouter's inject before it reads those fields.
 */
package com.tallatix.android.ui.view.booklist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RankingListActivity$$ARouter$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4897, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RankingListActivity rankingListActivity = (RankingListActivity) target;
        // Int fields keep their current value when the extra is absent, while String fields are
        // set to null.
        rankingListActivity.module = rankingListActivity.getIntent().getIntExtra("module", rankingListActivity.module);
        rankingListActivity.dadian = rankingListActivity.getIntent().getStringExtra("dadian");
        rankingListActivity.from = rankingListActivity.getIntent().getIntExtra("from", rankingListActivity.from);
        rankingListActivity.selectedName = rankingListActivity.getIntent().getStringExtra("selectedName");
    }
}
