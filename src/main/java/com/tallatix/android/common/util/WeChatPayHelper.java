package com.tallatix.android.common.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Holds the app's WeChat API, made and registered on first use. */
public class WeChatPayHelper {
    private IWXAPI api;

    public synchronized IWXAPI getApi(Context context, String appId) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
            api.registerApp(appId);
        }
        return api;
    }
}
