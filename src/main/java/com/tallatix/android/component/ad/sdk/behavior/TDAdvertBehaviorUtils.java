/*
 * Static entry point that passes a non-empty advertising behavior string, with an optional order,
 * to TDAdvertBehaviorManager.INSTANCE without forcing a write; buffering and flushing are left to
 * the manager.
 */
package com.tallatix.android.component.ad.sdk.behavior;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.advert.order.AdvertOrder;

public class TDAdvertBehaviorUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 写入本地日志的方法
     *
     * @param url 需要存入的日志地址或日志内容
     */
    public static void postLocalBehavior(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 2416, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null order, the manager leaves the order id, advert id, position and sale type
        // fields empty.
        postLocalBehavior(url, null);
    }
    /**
     * 触发写入本地日志的方法
     *
     * @param url 需要存入的日志地址或日志内容
     */
    public static void postLocalBehavior(String url, AdvertOrder advertOrder) {
        if (PatchProxy.proxy(new Object[]{url, advertOrder}, null, changeQuickRedirect, true, 2417, new Class[]{String.class, AdvertOrder.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty value is dropped before it can reach the manager.
        if (!TextUtils.isEmpty(url)) {
            TDAdvertBehaviorManager.INSTANCE.saveBehavior(url, false, advertOrder);
        }
    }
}
