package com.tallatix.android.component.router.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.R;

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
     * Routes with no match end here when the caller gave no navigation callback: the user is told
     * that the page does not exist.
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
        if (context != null) {
            Context app = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, R.string.route_not_found, Toast.LENGTH_SHORT).show());
        }
    }
}
