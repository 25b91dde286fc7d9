// Stand-in for the Umeng share SDK (not served by any registry). It takes the content as the SDK
// would and reports the share through the listener; the last share is kept for inspection.
// WeChat shares go to the served WeChat SDK (which fails when WeChat is not installed).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static volatile ShareAction lastShared;
    public static String weixinAppId = "YOUR_WECHAT_APP_ID";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public void share() {
        lastShared = this;
        // Without a listener nothing is sent at all, not even to WeChat; Umeng's share goes ahead
        // without a callback.
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (platform == null || (text == null && media == null)) {
                listener.onError(platform, new IllegalArgumentException("nothing to share"));
            } else if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) && !sendToWeixin()) {
                listener.onError(platform, new IllegalStateException("WeChat did not take the share"));
            } else {
                // Platforms other than WeChat get onResult at once although nothing was shared,
                // where Umeng reports the platform's own answer.
                listener.onResult(platform);
            }
        });
    }

    private boolean sendToWeixin() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppId, true);
            WXMediaMessage message;
            if (media instanceof UMWeb) {
                message = new WXMediaMessage(new WXWebpageObject(((UMWeb) media).toUrl()));
                message.title = media.getTitle();
                message.description = media.getDescription();
            } else {
                WXTextObject textObject = new WXTextObject();
                // An image goes to WeChat as its URL in a text message, where Umeng sends the
                // picture itself.
                textObject.text = text != null ? text : (media instanceof UMImage ? ((UMImage) media).toUrl() : "");
                message = new WXMediaMessage(textObject);
                message.description = textObject.text;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share" + System.currentTimeMillis();
            req.message = message;
            req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            return api.isWXAppInstalled() && api.sendReq(req);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
