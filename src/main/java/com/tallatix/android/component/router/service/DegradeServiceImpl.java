package com.tallatix.android.component.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * @Description: 全局降级服务，当路由没有找到时会走到此处
 */
@Route(path = "/service/degrade")
public class DegradeServiceImpl implements DegradeService {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void init(Context context) {
    }

    /**
     * Routes with no match end here with no feedback to the user; the router then does not invoke
     * the caller's lost callback.
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
    }
}
