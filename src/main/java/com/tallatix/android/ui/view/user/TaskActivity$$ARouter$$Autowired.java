/*
 * Copies the selectedTab int extra from the launching intent into a TaskActivity's selectedTab
 * field, using the field's current value as the default when the extra is absent.
 */
package com.tallatix.android.ui.view.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TaskActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TaskActivity substitute = (TaskActivity)target;
    // TaskActivity's field starts at -1, so a missing extra leaves it at -1.
    substitute.selectedTab = substitute.getIntent().getIntExtra("selectedTab", substitute.selectedTab);

  }
}
