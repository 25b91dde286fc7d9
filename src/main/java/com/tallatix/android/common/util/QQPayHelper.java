package com.tallatix.android.common.util;

import android.content.Context;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/** Holds the QQ wallet API of the app, made on first use. */
public class QQPayHelper {
    private IOpenApi openApi;

    public synchronized IOpenApi getOpenApi(Context context, String appId) {
        if (openApi == null) openApi = OpenApiFactory.getInstance(context, appId);
        return openApi;
    }
}
