/*
 * Sends a WeChat request only after checking that WeChat is installed, that the request's
 * arguments are valid, and that the app registers with a high enough API support level. A toast
 * names the first check that fails. The class also holds a lazily created WeChatPayHelper and a
 * callback until clear() drops them.
 */
package com.tallatix.android.common.account;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.WeChatPayHelper;
import com.tallatix.android.model.CallBackInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Deprecated
public class WxShareHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeChatPayHelper loadingDialog = null;
    private CallBackInterface callback = null;

    /**
     * Creates the WeChatPayHelper on first call and returns that same one until clear() or
     * setLoadingDialog replaces it.
     */
    public WeChatPayHelper getLoadingDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 824, new Class[0], WeChatPayHelper.class);
        if (result.isSupported) {
            return (WeChatPayHelper) result.result;
        } else {
            if (this.loadingDialog == null) {
                this.loadingDialog = new WeChatPayHelper();
            }

            return this.loadingDialog;
        }
    }

    public void setLoadingDialog(WeChatPayHelper loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public CallBackInterface getCallback() {
        return this.callback;
    }

    public void setCallback(CallBackInterface callback) {
        this.callback = callback;
    }

    public void sendToWeChat(Context context, BaseReq req) {
        if (!PatchProxy.proxy(new Object[]{context, req}, this, changeQuickRedirect, false, 825, new Class[]{Context.class, BaseReq.class}, Void.TYPE).isSupported) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (!api.isWXAppInstalled()) {
                AppUtils.showToastRes(R.string.message_noWeChat, false);
            } else if (!req.checkArgs()) {
                AppUtils.showToastRes(R.string.wechat_sendException, false);
            } else if (!api.registerApp("YOUR_WECHAT_APP_ID") || api.getWXAppSupportAPI() < 570425345) {
                AppUtils.showToastRes(R.string.wechatVersion_noMatching, false);
            } else {
                api.sendReq(req);
            }
        }
    }

    /**
     * Drops both references, so the next getLoadingDialog call builds a new helper.
     */
    public void clear() {
        this.callback = null;
        this.loadingDialog = null;
    }

    // Names under which callers reach the members above.
    public WeChatPayHelper getWeChatPay() { return getLoadingDialog(); }
}
