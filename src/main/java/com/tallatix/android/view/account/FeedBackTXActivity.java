/*
 * Shows a feedback web page in a WebView, opened with a POST whose form body carries the user's
 * identity, avatar and device and network details. A WebChromeClient answers file-upload requests
 * from the page by launching a system content picker. The pending callback waits in mUploadMessage
 * until onActivityResult answers it with a file URI, or with null if the pick is canceled or no
 * path can be resolved. Back presses step through the WebView history before leaving the activity.
 */
package com.tallatix.android.view.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tallatix.android.R;
import com.tallatix.android.config.AppConstants;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.NetworkUtils;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.common.util.StorageUtils;
import com.tallatix.android.common.util.UriUtils;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.network.client.ClientInfoProvider;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TDToolbarView;

import java.io.File;

public class FeedBackTXActivity extends BaseActivity {
    /**
     * Links the picker launched by the chrome client to the branch in onActivityResult; both sides
     * must use this same value.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1487;
    /**
     * Avatar that is sent when the stored profile has no image.
     */
    private static final String DEFAULT_AVATAR = "http://media.example/default_avatar.png";
    private static final String URL = "https://support.qq.com/product/PRODUCT_ID?d-wx-push=1";

    private TDToolbarView mToolbarView;

    private WebView mWebView;

    private UserInfo mUserInfo;

    /**
     * Kept as a raw type because it holds either a ValueCallback<Uri[]> from onShowFileChooser or
     * a ValueCallback<Uri> from the openFileChooser overloads; onActivityResult chooses the value
     * shape by SDK level. At most one callback is pending, because a new request first answers the
     * old one with null.
     */
    private ValueCallback mUploadMessage;
    TDStatusView mStatusView;
    int postCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_tx);
        // Must run before initWebView, because getPostData reads mUserInfo when the first page is
        // posted.
        initDate();
        initView();
        initWebView();
        NightModeUtils.putBoolean(NightModeUtils.getKey("task_feed_back "), true);
    }

    private void initDate() {
        mUserInfo = ApplicationData.instance.getUserManager().getUserInfo();
    }

    private void initView() {
        mToolbarView = (TDToolbarView) findViewById(R.id.toolbar);
        mStatusView = (TDStatusView) findViewById(R.id.status_view);
        mStatusView.setState(48);
        // The status view is hidden one second later by hideStatusView, whether or not the page
        // has finished loading.
        mStatusView.postDelayed(hideStatusView, 1000);
        mToolbarView.setActionVisibility(View.GONE);
        mToolbarView.setOnClickListener(v -> finish());
    }

    Runnable hideStatusView = () -> mStatusView.setVisibility(View.GONE);

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the feedback page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new FeedBackWebViewClient(this));
        mWebView.setWebChromeClient(new FeedBackChromeClient());
        postUrl(URL);
    }

    /**
     * The body is rebuilt on every call, so it reflects the user info as it is at that moment.
     */
    final void postUrl(String url) {
        byte[] data = getPostData();
        mWebView.postUrl(url, data);
    }

    private byte[] getPostData() {
        String customerUserId = "default";
        String openId = "default";
        String userImage = "";
        // The stored profile is used only for the avatar; nickname and openid come from mUserInfo.
        UserInfoModel userInfoModel = (UserInfoModel) StorageUtils.readObject(AppConstants.USER_INFO_STORE,
                "user_info_tag", UserInfoModel.class);
        // With no logged-in user, nickname and openid are both sent as "default".
        if (mUserInfo != null) {
            customerUserId = mUserInfo.getNickname();
            openId = mUserInfo.getUsername();
        }
        // Example: if there is no stored model, or its image is empty, the avatar is
        // DEFAULT_AVATAR.
        if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getUserImage())) {
            userImage = userInfoModel.getUserImage();
        } else {
            userImage = DEFAULT_AVATAR;
        }
        String clientInfo = ClientInfoProvider.getClientInfo();
        int netType = NetworkUtils.getNetType();
        // Nickname, openid and avatar are URL-encoded, but clientInfo, netType and customInfo are
        // sent as they are. The body uses the platform default charset.
        String postData = "nickname=" + Uri.encode(customerUserId)
                + "&avatar=" + Uri.encode(userImage)
                + "&openid=" + Uri.encode(openId)
                + "&clientInfo=" + clientInfo
                + "&netType="+NetworkUtils.getNetTypeName(netType) +" ---type:"+netType
                + "&clientVersion=5.52"
                + "&customInfo=(" + getString(R.string.channelsNo) + " | " + NetworkUtils.getNetworkDescription(this)+ " | " + CommonUtil.getDeviceInfo() + ")";
        return postData.getBytes();
    }

    public class FeedBackChromeClient extends WebChromeClient {

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Cancels any earlier request still waiting, so it is not left pending when the field
            // is replaced.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = filePathCallback;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                contentSelectionIntent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                contentSelectionIntent.setType("*/*");
            }
            FeedBackTXActivity.this.startActivityForResult(
                    Intent.createChooser(contentSelectionIntent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
            // Returning true tells the WebView that the app handles the chooser and will call
            // filePathCallback itself.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMessage;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(
                    Intent.createChooser(contentSelectionIntent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            FeedBackTXActivity.this.startActivityForResult(
                    Intent.createChooser(contentSelectionIntent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // This overload gets no type information, so any file type is allowed.
            contentSelectionIntent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(contentSelectionIntent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are dismissed without being shown; returning true marks them handled, so the
            // page's alert() returns at once.
            result.cancel();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-chooser request code is handled; other codes get nothing beyond the super
        // call.
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // Without a pending callback, the result has no one to deliver it to and is
                // dropped.
                if (null == mUploadMessage) {
                    return;
                }
                // A canceled pick or a missing Intent both become null.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    // The picked content URI is resolved to a filesystem path; if that fails, the
                    // page gets null, as it does for a cancel.
                    String path = UriUtils.getPath(this, result);
                    if (TextUtils.isEmpty(path)) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else {
                        Uri uri = Uri.fromFile(new File(path));
                        // From Lollipop on, the callback came from onShowFileChooser and expects
                        // Uri[]; before that it came from openFileChooser and expects a single
                        // Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mUploadMessage.onReceiveValue(new Uri[]{uri});
                        } else {
                            mUploadMessage.onReceiveValue(uri);
                        }
                        // Cleared so the next chooser request starts without a pending callback.
                        mUploadMessage = null;
                    }
                }

                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes through the page history first. The toolbar action, hidden in initView, is
        // shown while further history remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mWebView.canGoBack()) {
                mToolbarView.setActionVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }
}
