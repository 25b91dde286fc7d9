/*
 * Handles a click on a Umeng push notification: it shows a fixed layout, reads a route string from
 * the message JSON that the SDK passes to onMessage, maps it through UriRouter, opens
 * SchemeFilterActivity with the resulting URI and closes itself. Each method returns early if
 * PatchProxy reports the call handled.
 */
package com.tallatix.android.ui.view.push;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.SchemeFilterActivity;
import com.tallatix.android.component.router.SchemeRouter;
import com.tallatix.android.component.router.UriRouter;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushActivity extends UmengNotifyClickActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = "UmengPushActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6240, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_push);
    }

    @Override
    public void onMessage(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 6241, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.log(TAG,body);
        String action = null;
        try {

           // Expects the extra to look like {"body":{"custom":"..."}}; a missing key or malformed
           // text throws JSONException, which is only printed, so action stays null for the
           // mapping below.
           action = new JSONObject(body).getJSONObject("body").getString("custom");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        action = UriRouter.mapLegacyAction(action);

        Logger.log(TAG,action);
        Intent actionIntent = new Intent(this, SchemeFilterActivity.class);
        actionIntent.setData(SchemeRouter.INSTANCE.buildUri(action));
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(actionIntent);
        // Closing here keeps this relay activity off the back stack once the routed screen is
        // started.
        finish();
    }

}
