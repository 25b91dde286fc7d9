/*
 * Handles the WeChat SDK's callbacks on a page with no layout of its own. The SDK's parsing of the
 * start intent calls onReq or onResp, and each path through those ends the page, either at once or
 * from the callback of the third-party sign-in call.
 */
package com.tallatix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's callback page: a granted sign-in sends its code to the server (the page closes after); anything else closes it. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent returns false when the intent held no SDK message, and then nothing else
        // would close the page.
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent, not the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The callback closes the page and returns null; the auth response's state is passed
            // along with its code.
            CallBackInterface done = result -> { finish(); return null; };
            new AccountRequest().loginThirdParty(this, "weixin", ((SendAuth.Resp) resp).code, "", "", "", false, done, ((SendAuth.Resp) resp).state);
        } else {
            // Only a denial is shown to the user; cancels and other errors close the page
            // silently.
            if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) AppUtils.showToast("授权被拒绝", false);
            finish();
        }
    }
}
