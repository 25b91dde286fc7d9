/*
 * Shows a full-screen guide dialog whose picture comes from the wrapper's image URL and which
 * offers a download of the wrapper's link. execute builds the view and the dialog and keeps them
 * in the dialog and topicImage fields, then starts the image load. The dialog appears only in the
 * load callback; a failed load ends the action through getListener().onCancel() without showing
 * anything. Tapping the picture starts the download when a link is present and closes the dialog,
 * the close button just closes it, and every dismissal is reported through the same listener call.
 */
package com.tallatix.android.component.actionqueue.action;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.ad.sdk.utils.TDDeviceInfoUtil;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class ApkGuideAction extends QueueAction<ApkGuideAction.ApkGuideWrapper> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Keep
    public static class ApkGuideWrapper {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String imgUrl;
        public String downloadLink;

        public String getDownloadLink() {
            return downloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    private BaseDialog dialog;
    private ImageView topicImage;

    public ApkGuideAction(Context context, ApkGuideWrapper target) {
        super(context, target);
    }

    @Override
    public void execute() {
        // When PatchProxy.proxy reports the call as supported, the method returns at once and none
        // of the body below runs; the same guard opens the other methods in these actions.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1889, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final ApkGuideWrapper wrapper = getTarget();
        View dialogView = View.inflate(getContext(), R.layout.dialog_apk_guide_page, null);
        ImageView closeBtn = dialogView.findViewById(R.id.btn_close);
        topicImage = dialogView.findViewById(R.id.img_app_topic);
        topicImage.setOnClickListener(v -> onTopicClick(wrapper, v));
        // The close button is pushed down by the status bar height plus 20 dp because the dialog
        // uses a full-screen style; if getStatusBarHeight returns 72 and dpToPx(20.0F) returns 60,
        // topMargin becomes 132 and rightMargin 60.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
        lp.topMargin = AppUtils.getStatusBarHeight(getContext()) + AppUtils.dpToPx(20.0F);
        lp.rightMargin = AppUtils.dpToPx(20.0F);
        closeBtn.setLayoutParams(lp);
        closeBtn.setOnClickListener(v -> onCloseClick(v));
        dialog = new BaseDialog(getContext(), R.style.dialog_full_screen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1895, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Runs however the dialog closes, whether from the close button, a tap on the
                // picture or onCancel below, so each of these paths reports the end of the action.
                getListener().onCancel();
            }
        });
        dialog.setCustomView(dialogView);
        // The dialog is shown only once the topic image has loaded
        loadImage(wrapper);
    }

    private void onTopicClick(final ApkGuideWrapper wrapper, View view) {
        if (PatchProxy.proxy(new Object[]{wrapper, view}, this, changeQuickRedirect, false, 1894, new Class[]{ApkGuideWrapper.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null wrapper or an empty link no download starts, yet the dialog is still
        // dismissed.
        if (wrapper != null && !TextUtils.isEmpty(wrapper.downloadLink)) {
            startDownload(wrapper.downloadLink);
        }
        dialog.dismiss();
    }

    private void onCloseClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1893, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    private void startDownload(String link) {
        if (PatchProxy.proxy(new Object[]{link}, this, changeQuickRedirect, false, 1890, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The task carries only the URL; the download itself is handed to the
        // DownloadServiceManager singleton.
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setUrl(link);
        DownloadServiceManager.getInstance().download(taskInfo);
    }

    private void loadImage(ApkGuideWrapper wrapper) {
        if (PatchProxy.proxy(new Object[]{wrapper}, this, changeQuickRedirect, false, 1891, new Class[]{ApkGuideWrapper.class}, Void.TYPE).isSupported) {
            return;
        }
        // Glide is asked for an image sized to the full screen width and height, and the result
        // goes to a SimpleTarget rather than straight into the ImageView, so the dialog can be
        // shown at the moment the picture arrives.
        Glide.with(getContext())
                .load(AppUtils.toAbsoluteUrlWithHost(wrapper.imgUrl))
                .override(TDDeviceInfoUtil.getScreenWidth(), TDDeviceInfoUtil.getScreenHeight())
                .into(new SimpleTarget<Drawable>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 1896, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onLoadFailed(errorDrawable);
                        // On failure the dialog is never shown, so the listener is told directly;
                        // no dismissal would otherwise report the action as finished.
                        getListener().onCancel();
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 1897, new Class[]{Drawable.class, Transition.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (resource != null) {
                            // topicImage and dialog were set in execute, so this callback relies
                            // on execute having run first.
                            topicImage.setImageDrawable(resource);
                            dialog.show();
                        }
                    }
                });
    }



    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1892, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only a showing dialog is dismissed; that dismissal in turn calls
        // getListener().onCancel() through the dismiss listener set in execute.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int createId() {
        // A fixed id for this action type, the same on every call.
        return 69632;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }
}
