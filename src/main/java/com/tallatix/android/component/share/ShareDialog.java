/*
 * Shows a panel of share channels for one ShareContent and sends the chosen share through the
 * socialize ShareAction API. The constructor fixes the host activity, the hidden-channel bitmask
 * and the source type; onCreate then builds the panel, hiding flagged channels and widening the
 * rest when one to three remain. A tap runs onClick, shareTo and doShare in turn, and shareTo
 * first asks the server for a title when the content has a book id but no title. The listener
 * reports each outcome to the page script, and on success onShareFinished records the date and
 * posts follow-up requests.
 */
package com.tallatix.android.component.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ExceptionCallback;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookShareApi;
import com.tallatix.android.network.api.TaskApi;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.JsReplyHelper;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 说明：分享面板
 */
public class ShareDialog extends ThemeDialog implements View.OnClickListener, ExceptionCallback {
    /**
     * Robust hook read by this class's PatchProxy checks; when a loaded patch handles a method,
     * isSupported is true and the original body returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host screen, cast from the constructor's context; ShareAction, the page-script
     * notifications, the permission check and refresh all go through it.
     */
    private BaseActivity activity;
    private FlexboxLayout shareLayout;
    private ShareContent shareParams;
    /**
     * Bitmask of channels to hide, tested with ShareFlags.hasFlag; initViews may OR in the Qzone
     * flag, and that change stays on the field.
     */
    private int flags;
    /**
     * Copied once from shareParams at construction, so later changes to the share type are not
     * seen; it picks the stat key, the dates recorded on success and the return event on dismiss.
     */
    private int sourceType;

    /**
     * doShare dismisses the panel right after starting the share, so these callbacks touch only
     * activity and shareParams, not the dialog's views.
     */
    private UMShareListener shareListener = new UMShareListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (PatchProxy.proxy(new Object[]{platform}, this, changeQuickRedirect, false, 3457, new Class[]{SHARE_MEDIA.class}, Void.TYPE).isSupported) {
                return;
            }
            AppUtils.showToastRes(R.string.share_succeed, false);
            // The page script hears 1 on success and 0 on error or cancel.
            JsReplyHelper.notifyShareFinish(activity, 1);
            onShareFinished();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (PatchProxy.proxy(new Object[]{platform, t}, this, changeQuickRedirect, false, 3458, new Class[]{SHARE_MEDIA.class, Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            JsReplyHelper.notifyShareFinish(activity, 0);
            // With storage permission granted the generic failure text shows; without it the toast
            // asks the user to check that permission.
            if (PermissionDialogs.hasStoragePermissions(activity)){
                AppUtils.showToastRes(R.string.share_failure, false);
            } else {
                AppUtils.showToast("分享失败,请检查是否有存储权限", false);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (PatchProxy.proxy(new Object[]{platform}, this, changeQuickRedirect, false, 3459, new Class[]{SHARE_MEDIA.class}, Void.TYPE).isSupported) {
                return;
            }
            JsReplyHelper.notifyShareFinish(activity, 0);
            AppUtils.showToastRes(R.string.share_cancel, false);
        }
    };

    /**
     * @param flags           用来配置隐藏哪些分享渠道
     * @param shareParams 分享的参数
     */
    public ShareDialog(Context context, int flags, ShareContent shareParams) {
        super(context);
        // Throws ClassCastException unless context is a BaseActivity; shareParams must be
        // non-null, as the next line reads it.
        this.activity = (BaseActivity) context;
        this.flags = flags;
        this.shareParams = shareParams;
        this.sourceType = shareParams.getShareType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3447, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onCreate asks for window features, so the content view comes after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_view);
        // Back and outside touches both cancel, and Dialog.cancel ends in dismiss, so they also
        // report the return event.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3448, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        shareLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        int i;
        ShareFlags sf = ShareFlags.INSTANCE;

        if (shareParams.getExtraInt() == 2) {
            // 纯文本分享时额外隐藏一个渠道
            flags |= ShareFlags.FLAG_QQ_ZONE;
        }
        int visiable = 0;
        for (i = 0; i < shareLayout.getChildCount(); i++) {
            // The i-th child is paired with the i-th flag, so the layout's button order must match
            // the order of getFlagByType.
            int flag = sf.getFlagByType().get(i);
            View child = shareLayout.getChildAt(i);
            // A flagged channel is GONE and gets no click listener, so it can never reach onClick;
            // visiable counts the rest.
            if (sf.hasFlag(flags, flag)) {
                child.setVisibility(View.GONE);
            } else {
                visiable++;
                child.setVisibility(View.VISIBLE);
                child.setOnClickListener(this);
            }
        }
        // With fewer than four channels shown, each child gets an equal share of the row, so three
        // visible channels get 1/3 each. With every channel hidden there is nothing to share out.
        if (visiable > 0 && visiable < 4) {
            // The float cast keeps the division from truncating: integer 1 / 3 would give 0, while
            // this gives about 0.333. Hidden children get the basis too, but GONE views take no
            // room; with four or more visible the layout's own basis stays.
            float percent = (float) 1 / visiable;

            for (int j = 0; j < shareLayout.getChildCount(); j++) {
                View child = shareLayout.getChildAt(j);
                FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams)child.getLayoutParams();
                params.setFlexBasisPercent(percent);
                child.setLayoutParams(params);
            }
        }
        ApplicationData.instance.onAppForeground(this);
    }

    /**
     * 通过友盟执行分享操作
     *
     * @param shareMedia 平台常量, 请参考 {@link SHARE_MEDIA}
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        if (PatchProxy.proxy(new Object[]{shareMedia}, this, changeQuickRedirect, false, 3449, new Class[]{SHARE_MEDIA.class}, Void.TYPE).isSupported) {
            return;
        }
        // Offline, only a toast shows; the panel stays open and no stat event is sent.
        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
            // Stored on shareParams because doShare reads the platform later, possibly after the
            // title request returns.
            shareParams.setPlatform(shareMedia);
            // The stat event fires on each attempt, before the share is known to succeed.
            StatisticsEvents.reportEvent(ShareDialogs.INSTANCE.getStatKey(sourceType, shareMedia));
            // A title is fetched only when there is a book id but no title; with a book id and an
            // empty title the share waits on requestShareContent, while a set title shares at
            // once.
            if (!TextUtils.isEmpty(shareParams.getBookId()) && TextUtils.isEmpty(shareParams.getTitle())) {
                requestShareContent(message -> onUrlResolved(message));
                return;
            }
            doShare();
        } else {
            AppUtils.showToast("网络异常，请检查网络", false);
        }
    }

    private void onUrlResolved(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3456, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty reply leaves the title as it was, and the share still goes ahead.
        if (!TextUtils.isEmpty(message)) {
            shareParams.setTitle(message);
        }
        doShare();
    }

    private void doShare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3450, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // extraInt picks the media: 0 a web card with link, title, thumb and description, 1 an
        // image of the cover with text, 2 text alone; any other value shares nothing yet still
        // closes the panel.
        if (shareParams.getExtraInt() == 0) {
            UMWeb umWeb = new UMWeb(shareParams.getShareLink());
            umWeb.setTitle(shareParams.getShareText());
            umWeb.setThumb(shareParams.getShareImage(activity));
            umWeb.setDescription(shareParams.getShareContent());
            new ShareAction(activity)
                    .setPlatform(shareParams.getPlatform())
                    .setCallback(shareListener)
                    .withMedia(umWeb)
                    .share();
        } else {
            if (shareParams.getExtraInt() == 1) {
                UMImage image = new UMImage(activity, shareParams.getCoverUrl());
                //缩略图
                UMImage thumb =  new UMImage(activity, R.drawable.bookshelf_bookcover_def);
                image.setThumb(thumb);
                new ShareAction(activity)
                        .setPlatform(shareParams.getPlatform())
                        .setCallback(shareListener)
                        .withText(shareParams.getShareContent())
                        .withMedia(image)
                        .share();
            } else {
                if (shareParams.getExtraInt() == 2) {
                    new ShareAction(activity)
                            .setPlatform(shareParams.getPlatform())
                            .setCallback(shareListener)
                            .withText(shareParams.getShareContent())
                            .share();
                }
            }
        }

        // Runs right after share() starts, before any listener callback, so the panel closes
        // whatever the outcome.
        dismiss();
    }

    private void requestShareContent(MessageCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 3451, new Class[]{MessageCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        // Observed on the main thread because both outcomes can dismiss the dialog and show
        // toasts.
        ApiClient.getInstance().create(BookShareApi.class)
                .shareBookInfo(shareParams.getBookId())
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3460, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ShareDialog.this.dismiss();
                        AppUtils.showToast("获取数据失败，请重试", false);
                    }

                    @Override
                    public void onError(Throwable e, String msg, int errorCode, Object data) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(errorCode), data}, this, changeQuickRedirect, false, 3461, new Class[]{Throwable.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, msg, errorCode, data);
                        // Only an error report with non-null data and code 200 passes msg on as
                        // the title; any other error closes the panel with a retry toast, and
                        // doShare never runs.
                        if (data == null || errorCode != 200) {
                            ShareDialog.this.dismiss();
                            AppUtils.showToast("获取数据失败，请重试", false);
                        } else {
                            callback.onReceiveMessage(msg);
                        }
                    }
                });
    }

    /**
     * 处理分享成功后的事情
     */
    private void onShareFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3452, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Records today's compact date under a per-user key: source -2 uses the book-bar key,
        // sources 1, 3 and -3 the general one, and any other source records nothing.
        if (sourceType == -2) {
            PreferenceHelper.setTaskString(PreferenceHelper.userScopedKey("shareFinishBookBar"), AppUtils.getCurrentDateCompact());
        }

        if (sourceType == 1 || sourceType == 3
                || sourceType == -3) {
            PreferenceHelper.setTaskString(PreferenceHelper.userScopedKey("shareFinish"), AppUtils.getCurrentDateCompact());
        }

        // The growth-task request is sent only for shares with a book id; its result is ignored.
        if (!TextUtils.isEmpty(shareParams.getBookId())) {
            ApiClient.getInstance().create(TaskApi.class)
                    .takeGrowthTask(String.valueOf(8))
                    .compose(NetworkTransformers.checkNetworkTransformer())
                    .subscribe();
        }


        // A null extra text is sent as an empty string; this activity report goes out for every
        // successful share.
        String extraText = shareParams.getExtraText() == null ? "" : shareParams.getExtraText();
        ApiClient.getInstance().create(BookShareApi.class)
                .addUserActivity(String.valueOf(8), extraText)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe();

        // Only a PopBrowserActivity host is refreshed after a successful share.
        if (activity instanceof PopBrowserActivity) {
            activity.refresh();
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3453, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The panel closes first; the return event is reported only for sources 1, 4 and -3, each
        // under its own key.
        super.dismiss();
        if (sourceType == 1) {
            StatisticsEvents.reportEvent("bookshelf_holddown_share_return");
        } else  if (sourceType == 4) {
            StatisticsEvents.reportEvent("reader_holddown_share_return");
        } else  if (sourceType == -3) {
            StatisticsEvents.reportEvent("bookdetail_share_return");
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3454, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reached through the ExceptionCallback interface; it only shows a toast and leaves the
        // panel as it is.
        AppUtils.showToast("分享失败", false);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3455, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int vId = v.getId();
        // Unknown ids fall through to default and do nothing; each known id maps to one platform
        // constant passed to shareTo.
        switch (vId) {
            //新浪微博
            case R.id.share_sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
            //QQ
            case R.id.share_qq_friend:
                shareTo(SHARE_MEDIA.QQ);
                break;
            //QQ空间
            case R.id.share_qq_zone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            //微信好友
            case R.id.share_wx_friend:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            //微信朋友圈
            case R.id.hare_wx_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            default:
                break;
        }
    }

    /**
     * Hands the text fetched by requestShareContent to onUrlResolved.
     */
    public interface MessageCallback {
        void onReceiveMessage(String msg);
    }
}
