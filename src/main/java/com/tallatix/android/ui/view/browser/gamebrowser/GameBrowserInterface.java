/*
 * Serves as a JavaScript bridge that lets a game page check whether an app is installed, launch
 * it, download and install its APK, and open another browser, and it reports download progress
 * back to the page. Page calls arrive on a WebView thread, and replies are posted to the main
 * thread as javascript: URLs that call CheckInstall_Return or setProgress. The object makes itself
 * GameDownService's single static callback, and it matches download events to the page by the
 * package name last passed to CheckInstall, which InstallAPP also sends as the task tag. So
 * CheckInstall has to run before InstallAPP.
 */
package com.tallatix.android.ui.view.browser.gamebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class GameBrowserInterface implements GameDownService.DownloadCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GameBrowserInterface";
    /**
     * Weak references keep the bridge from holding the activity and its view alive; onDestory
     * clears them and sets them to null.
     */
    private WeakReference<WebView> mWebView;
    private WeakReference<Context> mContext;
    /**
     * The last package name given to CheckInstall. InstallAPP reuses it as the download tag, and
     * progress and onFailed compare each event's tag against it.
     */
    private String packageName;

    public GameBrowserInterface(WebView webview, Context mContext) {
        mWebView = new WeakReference<>(webview);
        this.mContext = new WeakReference<>(mContext);
        // The field is static, so the newest bridge replaces any earlier one as the receiver of
        // download events.
        GameDownService.downloadCallback = this;
    }

    public void onDestory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5785, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mWebView != null) {
            mWebView.clear();
            mWebView = null;
        }
        if (mContext != null) {
            mContext.clear();
            mContext = null;
        }
        // Detaches from the service, whose listener skips forwarding while the callback is null.
        GameDownService.downloadCallback = null;
    }

    @JavascriptInterface
    public void CheckInstall(String packName) {
        if (PatchProxy.proxy(new Object[]{packName}, this, changeQuickRedirect, false, 5786, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored before the context check, so a later InstallAPP still uses it.
        packageName = packName;
        if (mContext.get() == null) return;
        boolean appInstalled = GameAppHelper.isAppInstalled(mContext.get(), packName);
        if (mWebView.get() == null) return;
        GameAppHelper.runOnMainThread(() -> {
            if (PatchProxy.proxy(new Object[]{new Byte(appInstalled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5797, new Class[]{boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            // Example reply: an installed package gives javascript:CheckInstall_Return(1), and a
            // missing one gives (0).
            mWebView.get().loadUrl("javascript:CheckInstall_Return(" + (appInstalled ? "1)" : "0)"));
        });

    }

    @JavascriptInterface
    public void OpenAPP(String packName) {
        if (PatchProxy.proxy(new Object[]{packName}, this, changeQuickRedirect, false, 5787, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mContext.get() == null) return;
        GameAppHelper.launchApp(mContext.get(), packName);
    }

    @JavascriptInterface
    public void InstallAPP(String downloadUrl) {
        if (PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 5788, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mContext.get() == null) return;
        // An empty or null address shows an error toast on the main thread. The check after this
        // block repeats the test so that no download starts.
        GameAppHelper.runOnMainThread(() -> {
            if (PatchProxy.proxy(new Object[]{downloadUrl}, null, changeQuickRedirect, true, 5796, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                AppUtils.showToast("下载地址出错", false);
                return;
            }
        });
        if (TextUtils.isEmpty(downloadUrl)) return;
        // This passes the stored package name, not one from this call. If CheckInstall never ran
        // it is null, and the service then drops the request.
        GameDownService.start(mContext.get(), packageName, downloadUrl);
    }

    @JavascriptInterface
    public void Browser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5789, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mContext.get() == null) return;
        // Only a BaseActivity host can open the browser; with any other context the call does
        // nothing.
        if (mContext.get() instanceof BaseActivity) {
            ((BaseActivity) mContext.get()).openBrowser(url);
        }
    }

    @Override
    public void progress(String downloadUrl, double progress) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, new Double(progress)}, this, changeQuickRedirect, false, 5790, new Class[]{String.class, Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.logArgs(TAG, "progress: ->" + progress + "packName->" + downloadUrl, new Object[0]);
        // The first parameter holds the task tag, which is the package name, despite its name.
        // Events for other packages are ignored.
        if (TextUtils.equals(packageName, downloadUrl)) {
            // Values outside (0, 100] are not forwarded, so a zero start, an infinite ratio or NaN
            // never reach the page.
            if (progress > 0 && progress <= 100 && mWebView.get() != null) {
                GameAppHelper.runOnMainThread(() -> {
                    if (PatchProxy.proxy(new Object[]{downloadUrl, new Double(progress)}, this, changeQuickRedirect, false, 5795, new Class[]{String.class, Double.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (mWebView == null || mWebView.get() == null) return;
                    // Example: tag com.example.game at 42.5 percent becomes
                    // setProgress('com.example.game',42.5), with the number formatted to one
                    // decimal.
                    mWebView.get().loadUrl("javascript:setProgress('" + downloadUrl + "'," + String.format("%.1f", progress) + ")");
                });

            }
        }
    }

    @Override
    public void onFailed(String url, Throwable e) {
        if (PatchProxy.proxy(new Object[]{url, e}, this, changeQuickRedirect, false, 5791, new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.logArgs(TAG, "onFailed: ->" + e.getMessage(), new Object[0]);
        if (TextUtils.equals(packageName, url)) {
            if (mWebView.get() == null) return;
            GameAppHelper.runOnMainThread(() -> {
                if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5794, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (mWebView == null || mWebView.get() == null) return;
                // A progress of -1 tells the page that this download failed.
                mWebView.get().loadUrl("javascript:setProgress('" + url + "',-1)");
                AppUtils.showToast("下载失败", false);
            });
        }
    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 5792, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }
        // Completion is not filtered by package name. Any finished task reports 100 under its own
        // tag and then hands its file to the installer.
        if (task != null) {
            if (mWebView.get() != null) {
                GameAppHelper.runOnMainThread(() -> {
                    if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 5793, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (mWebView == null || mWebView.get() == null) return;
                    mWebView.get().loadUrl("javascript:setProgress('" + task.getTag().toString() + "',100)");
                });
            }
            task.getPath();
            // This is the file the downloader wrote, at the path GameDownService chose for this
            // URL.
            String targetFilePath = task.getTargetFilePath();
            if (mContext.get() == null) return;
            GameAppHelper.installApk(mContext.get(), new File(targetFilePath));
        }
    }
}
