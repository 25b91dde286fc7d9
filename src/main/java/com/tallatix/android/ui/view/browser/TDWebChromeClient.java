/*
 * Handles file pickers and script alerts for a WebView. Both chooser entry points store the page's
 * callback in filePathCallback, build an ACTION_GET_CONTENT intent and pass it to launchChooser.
 * handleFileResult later answers that stored callback once and then clears it. The order is
 * therefore: open a chooser, then call handleFileResult with the activity result.
 */
package com.tallatix.android.ui.view.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.permission.PermissionDialogs;

import java.io.File;

/**
 * 处理webview的弹框事件
 */
public class TDWebChromeClient extends WebChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This callback is still waiting for an answer. Depending on the entry point, it expects
     * either a single Uri or a Uri array.
     */
    private ValueCallback filePathCallback;

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        // When PatchProxy reports the call as supported, the redirected implementation has handled
        // it and the body is skipped. Every guarded method here follows the same rule.
        if (PatchProxy.proxy(new Object[]{uploadMsg, acceptType, capture}, this, changeQuickRedirect, false, 5738, new Class[]{ValueCallback.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // An earlier request still waiting is answered with null before it is replaced, so its
        // page is not left hanging.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        launchChooser(intent);
    }

    @Override
    @SuppressLint("NewApi")
    @Keep
    public boolean onShowFileChooser(WebView view,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 5739, new Class[]{WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // Without storage permission, a permission dialog is shown and false is returned. The new
        // callback is not kept, and nothing here will answer it.
        if (!PermissionDialogs.hasStoragePermissions((Activity) view.getContext())) {
            PermissionDialogs.showPermissionDialog((Activity) view.getContext(), 4);
            return false;
        }
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0 && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
            intent.setType(fileChooserParams.getAcceptTypes()[0]);
        } else {
            intent.setType("*/*");
        }
        launchChooser(intent);
        // Returning true commits this client to answering the callback later through
        // handleFileResult.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 5740, new Class[]{WebView.class, String.class, String.class, JsResult.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // The message is shown through AppUtils instead of a WebView dialog. The result is
        // cancelled so the script's alert() returns, and returning true marks the alert as
        // handled.
        AppUtils.showMessage(message, false);
        result.cancel();
        return true;
    }

    void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 5741, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }

        // With no pending chooser, the activity result is ignored.
        if (filePathCallback == null)
            return;

        Uri uri = null;
        // A cancelled pick or a missing intent leaves uri null, and the page then receives null.
        if (data != null && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
        }

        if (uri == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        // The content Uri is turned into a filesystem path and then into a file Uri. If no path
        // can be resolved, the page receives null.
        String filepath = FileUtils.getFilePath(ApplicationData.instance, uri);
        if (!TextUtils.isEmpty(filepath)) {
            uri = Uri.fromFile(new File(filepath));
            // The answer is given as an array from Lollipop (API 21) onward and as a single Uri
            // below that. On every path the callback is cleared afterward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            } else {
                filePathCallback.onReceiveValue(uri);
            }
            filePathCallback = null;
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Both chooser methods call this after storing the callback. The picked file comes back
     * through handleFileResult.
     */
    public void launchChooser(Intent intent) {
    }
}
