/*
 * Fills CheckInActivity's route parameters: inject casts the target to CheckInActivity and copies
 * its integer "from" intent extra into fromSource. When a patch registered in changeQuickRedirect
 * reports that it supports inject, the method returns before touching the target.
 */
package com.tallatix.android.ui.view.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CheckInActivity$$ARouter$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 7781, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    CheckInActivity checkInActivity = (CheckInActivity) target;
    // The field's current value is the fallback, so a missing "from" extra leaves fromSource as it
    // was (0 on a new activity).
    checkInActivity.fromSource = checkInActivity.getIntent().getIntExtra("from", checkInActivity.fromSource);
  }
}
