package com.tallatix.android.ui.view.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.network.header.UserAgentUtil;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import java.io.File;
import java.util.List;

/**
 * 意见反馈页Activity
 */
@Route(path = "/activity/feedback")
public class FeedBackTXActivity extends BaseActivity {
    /**
     * Shared by every PatchProxy.proxy call in this class, including those inside the inner
     * WebView clients.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String URL = "https://support.qq.com/product/35850?d-wx-push=1";
    private static final String DEFAULT_AVATAR = "http://media.example/2018/09/06/9/2/c/b/92cbaea60cf644f3b83501c967047c6c.png";
    /**
     * Request code that links the chooser started by each file-chooser method to the matching
     * branch in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 0x5cf;
    /**
     * Pending page callback, raw-typed because it holds a ValueCallback<Uri> from the
     * openFileChooser overloads or a ValueCallback<Uri[]> from onShowFileChooser; onActivityResult
     * picks the argument type by SDK level and clears the field after one answer.
     */
    private ValueCallback mUploadMessage;
    private BookShelfDao mHistoryTable;
    private WebView mWebView;
    private TDToolbarView mToolbarView;
    private TDStatusView mStatusView;
    private UserInfo mUserInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7648,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_tx);
        initDate();
        initView();
        initWebView();
        // Marks the feedback task as done under a key scoped to the current user, each time the
        // page is created.
        PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey("task_feed_back "), true);
    }

    private void initDate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7649, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mUserInfo = ApplicationData.instance.getDataManager().getUserInfo();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7650, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mHistoryTable = new BookShelfDao();
        mToolbarView = (TDToolbarView) findViewById(R.id.toolbar);
        mStatusView = (TDStatusView) findViewById(R.id.status_view);
        // The loading state stays up for at most one second: hideStatusView is posted here, and
        // onPageFinished may hide the view sooner.
        mStatusView.setStatus(TDStatusView.STATUS_LOADING);
        mStatusView.postDelayed(hideStatusView, 1000L);
        mToolbarView.setMenuVisibility(View.GONE);
        mToolbarView.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7656,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            finish();
        });
    }

    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7651, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Cached responses are used even when stale, and the network is used only when nothing is
        // cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(mW);
        mWebView.setWebChromeClient(new FileChooserChromeClient());
        // The first load is a POST, so the page receives the form fields from getPostData instead
        // of a plain GET.
        postUrl(URL);
    }

    private Runnable hideStatusView = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7657, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mStatusView.setVisibility(View.GONE);
    };

    private WebViewClient mW = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false,
                    7658, new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            super.shouldOverrideUrlLoading(webView, url);
            if (url == null) {
                // A null URL is left to the WebView by returning false.
                return false;
            }
            try {
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // Links on the feedback host are reposted with the same form data so the page keeps
            // the user fields, and any other link is loaded as a GET; returning true in both cases
            // tells the WebView that this method has already started the load.
            if (isFeedbackUrl(url)) {
                postUrl(url);
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (PatchProxy.proxy(new Object[]{view, dontResend, resend}, this, changeQuickRedirect, false, 7659,
                    new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // Resends the form at once instead of taking the default of not resending, so
            // reloading a page reached by POST goes ahead without a prompt.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 7660,
                    new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                return;
            }
            // Any certificate error stops the load, with no way to proceed past it.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{webview, url, favicon}, this, changeQuickRedirect, false, 7661,
                    new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPageStarted(webview, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            if (PatchProxy.proxy(new Object[]{webview, url}, this, changeQuickRedirect, false, 7662,
                    new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPageFinished(webview, url);
            // postCount counts finished pages, and the view is hidden early only from the second
            // finish on; for example, if the POST and a redirect finish at 300 ms and 600 ms, the
            // view goes at 600 ms and the pending hideStatusView is removed, while a single early
            // finish leaves the one-second timer in charge.
            postCount++;
            if (mStatusView.getVisibility() == View.VISIBLE && postCount > 1) {
                mStatusView.removeCallbacks(hideStatusView);
                mStatusView.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Starts at 0 with the activity and only grows in onPageFinished.
     */
    private int postCount;

    /**
     * Connects the page's file inputs to the system chooser: the openFileChooser overloads serve
     * older WebViews and onShowFileChooser serves newer ones, and each stores its callback in
     * mUploadMessage for onActivityResult; it also suppresses page alerts.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (PatchProxy.proxy(new Object[]{uploadMsg}, this, changeQuickRedirect, false, 7663,
                    new Class[]{ValueCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            // A request still waiting is answered with null first, because the field holds only
            // one callback and the WebView expects each callback to be completed.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // This overload gets no accept type, so every MIME type is offered.
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (PatchProxy.proxy(new Object[]{uploadMsg, acceptType}, this, changeQuickRedirect, false, 7664,
                    new Class[]{ValueCallback.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (PatchProxy.proxy(new Object[]{uploadMsg, acceptType, capture}, this, changeQuickRedirect, false, 7665,
                    new Class[]{ValueCallback.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // capture is not read; only acceptType shapes the intent.
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }


        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(
                WebView view, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 7666,
                    new Class[]{WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Without storage permission a dialog is shown and false is returned, so this callback
            // is not stored and any earlier one stays in mUploadMessage.
            if (!PermissionDialogs.hasStoragePermissions(FeedBackTXActivity.this)) {
                PermissionDialogs.showPermissionDialog(FeedBackTXActivity.this, 4);
                return false;
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (null != fileChooserParams && null != fileChooserParams.getAcceptTypes() && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
            // Returning true commits to answering filePathCallback, which onActivityResult does.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 7667,
                    new Class[]{WebView.class, String.class, String.class, JsResult.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Page alerts are dismissed at once with no dialog, and returning true tells the
            // WebView that the alert was handled.
            result.cancel();
            return true;
        }
    }

    private void postUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 7652, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The form body is rebuilt on each call, so each POST carries the user and shelf data as
        // they are at that moment.
        mWebView.postUrl(url, getPostData());
    }

    /**
     * Compares only scheme and host with URL; path and query are ignored. An https link on the
     * same host with any path returns true, while the same link over http, or an https link on
     * another host, returns false.
     */
    private boolean isFeedbackUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(URL);
        return "https".equalsIgnoreCase(target.getScheme())
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * Builds the form-encoded key=value body that WebView.postUrl sends.
     */
    private byte[] getPostData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7653, new Class[0], byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // Only the first entry of the named-book list is used, as the book id in customInfo; a
        // null or empty list, or a null first entry, leaves the id empty.
        List<BookInfo> books = mHistoryTable.queryNamedBooks();
        UserInfoModel userInfo = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_info_tag",
                UserInfoModel.class);
        // With no user info, nickname and openid are both the literal "default".
        String nickName = mUserInfo != null ? mUserInfo.getNickname() : "default";
        String openId = mUserInfo != null ? mUserInfo.getUsername() : "default";
        // The avatar comes from the stored user model when that model has a non-empty image, and
        // otherwise falls back to DEFAULT_AVATAR.
        String userImage = DEFAULT_AVATAR;
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUserImage())) {
                userImage = userInfo.getUserImage();
            }
        }
        String bookId = "";
        if (!(books == null || books.isEmpty() || books.get(0) == null)) {
            bookId = books.get(0).getBookId();
        }

        String clientInfo = UserAgentUtil.getUserAgent();
        int netState = DeviceUtils.getNetworkType();
        // Joins the network name with its numeric type; for example, a name N with type 3 gives "N
        // ---type:3".
        String netType = DeviceUtils.getNetworkName(netState) + " ---type:" + netState;
        String clientVersion = "6.68";
        // Takes the form "(channel | device info | bookId)", with an empty last part when no book
        // was found.
        String customInfo = "(" + AppUtils2.getChannelNo() + " | " + DeviceUtils.getDeviceInfo() +
                " | " + bookId + ")";
        // Values are URL-encoded before being joined with & and =, so the body always splits into
        // the same fields.
        String postData = "nickname="
                + Uri.encode(nickName)
                + "&avatar="
                + Uri.encode(userImage)
                + "&openid="
                + Uri.encode(openId)
                + "&clientInfo="
                + Uri.encode(clientInfo)
                + "&netType="
                + Uri.encode(netType)
                + "&clientVersion="
                + Uri.encode(clientVersion)
                + "&customInfo="
                + Uri.encode(customInfo);
        // Uri.encode leaves only ASCII characters, so the default charset of getBytes does not
        // change the body.
        return postData.getBytes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, intent}, this, changeQuickRedirect, false, 7654,
                new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes go only to the base class.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled chooser or a missing intent gives null, which is still passed on so the
            // page stops waiting.
            Uri result = (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
            if (result == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            String filePath = FileUtils.getFilePath(this, result);
            if (TextUtils.isEmpty(filePath)) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            Uri fileUri = Uri.fromFile(new File(filePath));
            // From Lollipop on, the stored callback came from onShowFileChooser and takes a Uri
            // array; before that it came from openFileChooser and takes a single Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage.onReceiveValue(new Uri[]{fileUri});
            } else {
                mUploadMessage.onReceiveValue(fileUri);
            }
            // Cleared after each answer so that a later chooser call does not answer the same
            // callback twice.
            mUploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back steps through the WebView history first, and the toolbar menu is shown when history
        // still remains after the step; the activity's normal back runs only when there is no
        // history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mWebView.canGoBack()) {
                mToolbarView.setMenuVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

}
