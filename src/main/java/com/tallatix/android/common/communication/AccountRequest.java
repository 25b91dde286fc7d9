/*
 * Wraps the app's account, bookshelf, reading, update, payment and upload calls to ServerApi in
 * RequestTask objects, plus one plain Thread. In each task, request() does the server and storage
 * work, and the onSuccess or onError overrides hand the outcome to callbacks, toasts, dialogs or
 * EventBus. Most calls share one retry rule: a response status of 152 makes them call
 * checkLoginOrThrow and repeat the same ServerApi call once, and status 100 is the branch that
 * stores results. Logged-in state and user info go to ApplicationData's data manager, flags to
 * PreferenceHelper, and chapters and shelf books to DAO classes. Chapter files are fetched through
 * downloadChapterWithCdn, which falls back through a list of backup CDN hosts until one works or
 * the list is empty. Nearly every method first offers itself to PatchProxy and returns early when
 * the patch handles it.
 */
package com.tallatix.android.common.communication;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ByteFileWriter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.account.AppUpdater;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.common.exception.NetworkUnavailableException;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.common.exception.RetryException;
import com.tallatix.android.common.exception.SimpleException;
import com.tallatix.android.common.exception.WrappedException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.FloatStringComparator;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookInfoList;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.ChapterCanRead;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.GetTextInfo;
import com.tallatix.android.model.LoadingLogoInfos;
import com.tallatix.android.model.Promotions;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.model.SpeakerResponseInfo;
import com.tallatix.android.model.SubscribeInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.UpdateWarnInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.WeChatPayInfo;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.FileUploadBean;
import com.tallatix.android.model.json.UploadBookUpdateInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ChapterErrorReportApi;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.ChangePasswordActivity;
import com.tallatix.android.ui.view.browser.BrowserUtils;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.manager.OfflineDirectoryManager;
import com.tallatix.android.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Each instance builds its own ServerApi in the constructor and hands it to every task it starts.
 * It also keeps the last preload task in chapterRequest. duplicateAddFinished is static, so its
 * toast state is shared by all instances and all threads that add books.
 */
@Deprecated
public class AccountRequest {

    /**
     * Links the toast choice of one addBookInfo call to the next. An add made with isLogin and
     * showToast sets it. The next add without isLogin then shows no toast and clears it again. See
     * addBookInfo.onSuccess for a worked sequence.
     */
    private static boolean duplicateAddFinished = false;

    /**
     * The single ServerApi this instance passes to each RequestTask and calls from every request()
     * body. reset() and isReady() act on it directly, so a reset made by one task affects every
     * other task of this instance.
     */
    private ServerApi serverApi;
    /**
     * Holds only the most recent preloadChapter task, so cancelPreload can stop that one. Starting
     * a new preload overwrites the field, and an earlier preload still running can no longer be
     * reached from here.
     */
    private RequestTask chapterRequest;

    /**
     * PatchProxy hook for the methods of this class. Each anonymous task and callback below
     * declares its own static hook field, which serves its overrides.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public AccountRequest() {
        serverApi = new ServerApi();
    }

    public void reset() {
        // Pattern repeated at the top of nearly every method below. PatchProxy is asked first, and
        // when it reports isSupported the method returns without running its own body. Methods
        // that return a value hand back proxy.result instead.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Delegates to the shared ServerApi. getChapterCanRead also calls this when its
        // three-second timer fires before any answer arrives.
        serverApi.reset();
    }

    public boolean isReady() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 130, new Class[0], Boolean.TYPE);
        // Readiness is whatever ServerApi reports. loadDirectory passes this value, instead of the
        // live connection state, to the getDirectory call it repeats after status 152.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : serverApi.isReady();
    }

    public void loginWithPassword(final Activity activity, final String account, final String password,
            final String rem, final ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, account, password, rem, callback}, this, changeQuickRedirect, false, 131, new Class[]{Activity.class, String.class, String.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The constructor takes the activity, serverApi, a loading message and three flags, which
        // postBean below names showRequesting, cancelable and verbose. Logins pass true, true,
        // false. Only a few callers set the last flag, such as loadChapter with isFinishActivity
        // and loginThirdParty when started from WXEntryActivity.
        new RequestTask<RegisterLoginInfo>(activity, serverApi, "\u767b\u5f55\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public RegisterLoginInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 185, new Class[0], RegisterLoginInfo.class);
                if (proxy.isSupported) {
                    return (RegisterLoginInfo) proxy.result;
                }
                RegisterLoginInfo loginWithPassword = serverApi.loginWithPassword(account, password, rem);
                // Only status 100 stores anything. The push alias is synced to the username, and
                // the plain password is copied into the returned UserInfo, because reLogin later
                // resends getPassword() to loginWithPassword. onLoginSuccess saves the user, and
                // the shelf reload runs after that. Any other status is still returned, so the
                // callback must read getResponseInfo() itself.
                if (loginWithPassword.getResponseInfo().getStatus() == 100) {
                    ActivityDialogs.syncPushAlias(loginWithPassword.getUserInfo().getUsername());
                    loginWithPassword.getUserInfo().setPassword(password);
                    onLoginSuccess(loginWithPassword);
                    reloadBookShelf(activity);
                }
                return loginWithPassword;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 186, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only thrown exceptions reach this override. A login that the server rejects with
                // a non-100 status arrives through onSuccess instead.
                super.onError(exception);
            }

            @Override
            public void onSuccess(RegisterLoginInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 187, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // callback is used without a null check, so every caller must pass one.
                callback.callBack(info);
            }
        }.start();
    }

    public void loginByPhoneCode(final Activity activity, final String phone, final String code,
            final String xdid, final String xpushstate, final String xpushid, final ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, phone, code, xdid, xpushstate, xpushid, callback}, this, changeQuickRedirect, false, 132, new Class[]{Activity.class, String.class, String.class, String.class, String.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<RegisterLoginInfo>(activity, serverApi, "登录中，请稍候...", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public RegisterLoginInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 209, new Class[0], RegisterLoginInfo.class);
                if (proxy.isSupported) {
                    return (RegisterLoginInfo) proxy.result;
                }
                // Same flow as loginWithPassword, except that no password is copied into UserInfo.
                // A later reLogin therefore sends whatever password the saved UserInfo already
                // held.
                RegisterLoginInfo loginByPhoneCode = serverApi.loginByPhoneCode(phone, code, xdid, xpushstate, xpushid);
                if (loginByPhoneCode.getResponseInfo().getStatus() == 100) {
                    ActivityDialogs.syncPushAlias(loginByPhoneCode.getUserInfo().getUsername());
                    onLoginSuccess(loginByPhoneCode);
                    reloadBookShelf(activity);
                }
                return loginByPhoneCode;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 210, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(RegisterLoginInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 211, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                callback.callBack(info);
            }
        }.start();
    }

    public void loginByPhoneToken(final Activity activity, final String phoneToken, final String code,
            final String xdid, final String xpushstate, final String xpushid, final ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, phoneToken, code, xdid, xpushstate, xpushid, callback}, this, changeQuickRedirect, false, 133, new Class[]{Activity.class, String.class, String.class, String.class, String.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<RegisterLoginInfo>(activity, serverApi, "登录中，请稍候...", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public RegisterLoginInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 237, new Class[0], RegisterLoginInfo.class);
                if (proxy.isSupported) {
                    return (RegisterLoginInfo) proxy.result;
                }
                // Same flow as loginByPhoneCode, but the token goes to loginByPhoneToken. The
                // local variable keeps the name loginByPhoneCode.
                RegisterLoginInfo loginByPhoneCode = serverApi.loginByPhoneToken(phoneToken, code, xdid, xpushstate, xpushid);
                if (loginByPhoneCode.getResponseInfo().getStatus() == 100) {
                    ActivityDialogs.syncPushAlias(loginByPhoneCode.getUserInfo().getUsername());
                    onLoginSuccess(loginByPhoneCode);
                    reloadBookShelf(activity);
                }
                return loginByPhoneCode;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 238, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(RegisterLoginInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 239, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                callback.callBack(info);
            }
        }.start();
    }

    public void autoLogin(Activity activity, final ResultCallback result) {
        if (PatchProxy.proxy(new Object[]{activity, result}, this, changeQuickRedirect, false, 134, new Class[]{Activity.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The whole call does nothing, not even the result callback, until the
        // privacy_agreement_is_show flag has been stored as true.
        boolean privacyIsShow = SharedPrefsHelper.instance.getBoolean(
                "privacy_agreement_is_show",
                false
        );
        if (!privacyIsShow) {
            return;
        }
        new RequestTask<Boolean>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 255, new Class[0], Boolean.class);
                if (proxy.isSupported) {
                    return (Boolean) proxy.result;
                }
                // Returning null skips both branches of onSuccess. A user who is already logged in
                // and has a session ID gets no events and no callback.
                if (ApplicationData.instance.getDataManager().isLogin()
                        && !TextUtils.isEmpty(ApplicationData.instance.getDataManager().getSessionId())) {
                    return null;
                }
                RegisterLoginInfo registerLoginInfo = serverApi.getRegisterLoginInfo();
                // A non-100 status throws. That routes to onError, which reports false to result
                // when one is given.
                if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                    throw new ResponseException(registerLoginInfo.getResponseInfo());
                }
                // The login proceeds when either the locally saved session ID or the server's new
                // one is non-empty. If both are empty it returns false, and onSuccess ignores
                // false.
                if (!TextUtils.isEmpty(ApplicationData.instance.getDataManager().getSessionId()) || !TextUtils.isEmpty(registerLoginInfo.getUserInfo().getSessionId())) {
                    ActivityDialogs.syncPushAlias(registerLoginInfo.getUserInfo().getUsername());
                    // handleLoginResult receives false and passes it to setLoggedIn. This path
                    // therefore saves the server's user info while leaving the logged-in flag
                    // false.
                    handleLoginResult(registerLoginInfo, false);
                    // Existing shelf rows are relabelled with the returned username. The app-wide
                    // isReadingPreference value is then copied into the user-scoped readLike key,
                    // so this account starts with the same reading preference.
                    BookShelfDao bookShelfDao = new BookShelfDao();
                    bookShelfDao.updateUsername(registerLoginInfo.getUserInfo().getUsername());
                    PreferenceHelper.setAppFlagInt(
                            PreferenceHelper.userScopedKeyCopy("readLike"),
                            PreferenceHelper.getAppFlagInt("isReadingPreference")
                    );
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 256, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (result != null) {
                    result.callBack(false);
                }
            }

            @Override
            public void onSuccess(Boolean info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 257, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a true result refreshes every activity on the stack and posts the three
                // registration events. result itself is called only from onError, never from this
                // branch.
                if (info != null && info.booleanValue()) {
                    ActivityStackManager.getInstance().refreshAll();
                    EventBus.getDefault().post("event_register_success_upload_readingprefandage");
                    EventBus.getDefault().post("event_td_main_get_pop_message");
                    EventBus.getDefault().post("event_register_success");
                    return;
                }
            }
        }.startQuiet();
    }

    public void reLogin(Activity activity, final ResultCallback result) {
        if (PatchProxy.proxy(new Object[]{activity, result}, this, changeQuickRedirect, false, 135, new Class[]{Activity.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<Boolean>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 258, new Class[0], Boolean.class);
                if (proxy.isSupported) {
                    return (Boolean) proxy.result;
                }
                // Without a logged-in user nothing is sent, and false reaches result through
                // onSuccess.
                if (!ApplicationData.instance.getDataManager().isLogin()) {
                    return false;
                }
                UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
                // Resends the stored username and password with rem "false". This depends on the
                // plain password that loginWithPassword, changePassword and setPasswordAndLogin
                // write into UserInfo.
                RegisterLoginInfo loginWithPassword = serverApi.loginWithPassword(userInfo.getUsername(), userInfo.getPassword(), "false");
                // Unlike the interactive logins, a non-100 status throws here, so result gets
                // false from onError rather than a RegisterLoginInfo.
                if (loginWithPassword.getResponseInfo().getStatus() != 100) {
                    throw new ResponseException(loginWithPassword.getResponseInfo());
                }
                ActivityDialogs.syncPushAlias(loginWithPassword.getUserInfo().getUsername());
                // The password is copied onto the returned UserInfo before onLoginSuccess saves
                // it, so the next reLogin can send it again.
                loginWithPassword.getUserInfo().setPassword(userInfo.getPassword());
                onLoginSuccess(loginWithPassword);
                // Unlike the interactive logins, no shelf reload follows a successful relogin.
                return true;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 259, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (result != null) {
                    result.callBack(false);
                }
            }

            @Override
            public void onSuccess(Boolean info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 260, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (result != null) {
                    result.callBack(info);
                }
            }
        }.start();
    }

    public void checkLoginOrThrow() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 136, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called after a 152 status. When a user is logged in, this throws a ResponseException
        // carrying status -99, which ends the caller's request and goes to its onError. Otherwise
        // it calls autoLogin with no activity and no callback and returns when autoLogin returns.
        // autoLogin only starts a quiet task, or does nothing when the privacy flag is unset, and
        // the caller then repeats its request.
        if (ApplicationData.instance.getDataManager().isLogin()) {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setStatus(-99);
            throw new ResponseException(responseInfo);
        }
        autoLogin(null, null);
    }

    public void changePassword(Activity activity, final String account, final String oldPassword, final String newPassword) {
        if (PatchProxy.proxy(new Object[]{activity, account, oldPassword, newPassword}, this, changeQuickRedirect, false, 137, new Class[]{Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty loading message with showRequesting true. No onError override exists, so every
        // failure, including the ResponseException below, gets RequestTask's default handling.
        new RequestTask<ChangePasswordInfo>(activity, serverApi, "", true, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ChangePasswordInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 261, new Class[0], ChangePasswordInfo.class);
                if (proxy.isSupported) {
                    return (ChangePasswordInfo) proxy.result;
                }
                ChangePasswordInfo changePassword = serverApi.changePassword(oldPassword, newPassword);
                // One retry follows checkLoginOrThrow. If the retry still returns something other
                // than 100, the ResponseException at the end is thrown.
                if (changePassword.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    changePassword = serverApi.changePassword(oldPassword, newPassword);
                }
                // The new password replaces the stored one, so reLogin keeps working with the
                // changed credentials.
                if (changePassword.getResponseInfo().getStatus() == 100) {
                    UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
                    userInfo.setPassword(newPassword);
                    ApplicationData.instance.getDataManager().saveUserInfo(userInfo);
                    return changePassword;
                }
                throw new ResponseException(changePassword.getResponseInfo());
            }

            @Override
            public void onSuccess(ChangePasswordInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 262, new Class[]{ChangePasswordInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // For accounts where getIsBinding() is true, the toast is shown and a
                // ChangePasswordActivity closes itself. Other accounts get the same toast plus the
                // reset-success dialog built from info.
                if (info.getIsBinding()) {
                    AppUtils.showToast(activity.getString(R.string.reset_passwrod_success), false);
                    if (activity instanceof ChangePasswordActivity) {
                        activity.finish();
                        return;
                    }
                    return;
                }
                AppUtils.showToast(activity.getString(R.string.reset_passwrod_success), false);
                ActivityDialogs.showPasswordResetSuccess(activity, info);
            }
        }.start();
    }

    /**
     * Used by autoLogin, and firstLogin goes straight into setLoggedIn. Compared with
     * onLoginSuccess, it also sets isShowRegisterInfo, and it syncs browser cookies before setting
     * isRegister rather than after.
     */
    public void handleLoginResult(RegisterLoginInfo loginInfo, boolean firstLogin) {
        if (PatchProxy.proxy(new Object[]{loginInfo, new Byte(firstLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 138, new Class[]{RegisterLoginInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ApplicationData.instance.getDataManager().setLoggedIn(firstLogin);
        ApplicationData.instance.getDataManager().saveUserInfo(loginInfo.getUserInfo());
        // The new-user-privilege dialog event is posted on every call, including autoLogin's path,
        // which leaves the logged-in flag false.
        EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
        PreferenceHelper.putAppFlagString("versionName", AppUtils2.getVersionTag());
        PreferenceHelper.setAppFlagBoolean("isShowRegisterInfo", true);
        PreferenceHelper.setAppFlagBoolean("isRegister", true);
        BrowserUtils.syncCookies();
    }

    /**
     * Marks the user logged in and saves the server's user info. Every interactive login calls
     * this from inside request(), before onSuccess delivers the result, so the callback already
     * finds the saved user.
     */
    private void onLoginSuccess(RegisterLoginInfo loginInfo) {
        if (PatchProxy.proxy(new Object[]{loginInfo}, this, changeQuickRedirect, false, 139, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        ApplicationData.instance.getDataManager().setLoggedIn(true);
        ApplicationData.instance.getDataManager().saveUserInfo(loginInfo.getUserInfo());
        EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
        PreferenceHelper.putAppFlagString("versionName", AppUtils2.getVersionTag());
        BrowserUtils.syncCookies();
        PreferenceHelper.setAppFlagBoolean("isRegister", true);
    }

    /**
     * The interactive logins call this right after onLoginSuccess, so the shelf manager's reload
     * follows the save of the new account.
     */
    private void reloadBookShelf(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 140, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        BookShelfManager.getInstance().reloadShelf();
    }

    /** What the main screen asks for once at start: the speech speakers and the splash logos of the next start. */
    public void requestStartupInfo(Activity activity) {
        fetchSpeakers(activity);
        fetchLoadingLogos();
    }

    public void fetchLoadingLogos() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A bare Thread rather than a RequestTask, so there is no progress display, no callback
        // and no error display; every failure is only printed. The files and now fields carry the
        // logo listing and the clock reading from run() into isLogoCached.
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;
            private File[] files;
            private long now;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 263, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    LoadingLogoInfos loadingLogos = serverApi.getLoadingLogos();
                    // The usual single retry after 152. If checkLoginOrThrow throws, the catch at
                    // the end swallows it and nothing is cached.
                    if (loadingLogos.getResponseInfo().getStatus() == 152) {
                        checkLoginOrThrow();
                        loadingLogos = serverApi.getLoadingLogos();
                    }
                    if (loadingLogos.getResponseInfo().getStatus() == 100) {
                        now = AppUtils.getNow();
                        File file = new File(StoragePaths.getLogoDir());
                        if (file.exists()) {
                            files = file.listFiles();
                            if (files != null && files.length > 0) {
                                File[] oldFiles = files;
                                for (File oldFile : oldFiles) {
                                    // A logo with no stored stop time defaults to now, so now >=
                                    // stopTime holds and it is deleted as well. Example: stop time
                                    // 1000 and now 1500 remove the file and its three time flags,
                                    // while stop time 2000 keeps them.
                                    long stopTime = PreferenceHelper.getAppFlagLong(oldFile.getName() + "loadingLogoStopTime", now);
                                    if (now >= stopTime) {
                                        oldFile.delete();
                                        PreferenceHelper.removeAppFlag(oldFile.getName() + "loadingLogoStartTime");
                                        PreferenceHelper.removeAppFlag(oldFile.getName() + "loadingLogoStopTime");
                                        PreferenceHelper.removeAppFlag(oldFile.getName() + "loadingLogoDisplayTime");
                                        // The listing is refreshed after each deletion, so
                                        // isLogoCached below only sees files that survived. The
                                        // loop itself keeps walking the snapshot held in oldFiles.
                                        files = file.listFiles();
                                    }
                                }
                            }
                        }
                        // When the logo directory did not exist, files stays null and every logo
                        // is downloaded. The times, visit link and ID are rewritten on every run,
                        // even for logos already on disk, so a changed schedule from the server
                        // replaces the stored one.
                        for (LoadingLogoInfos.LoadingLogoInfo info : loadingLogos.getInfos()) {
                            if (!isLogoCached(info)) {
                                FileUtils.downloadToFile(info.getLogoUrl(), StoragePaths.logoDir, info.getLogoName());
                            }
                            PreferenceHelper.setAppFlagLong(info.getLogoName() + "loadingLogoStartTime", Long.valueOf(info.getLogoStartTime()).longValue());
                            PreferenceHelper.setAppFlagLong(info.getLogoName() + "loadingLogoStopTime", Long.valueOf(info.getLogoStopTime()).longValue());
                            PreferenceHelper.setAppFlagLong(info.getLogoName() + "loadingLogoDisplayTime", Long.valueOf(info.getLogoDisplayTime()).longValue());
                            PreferenceHelper.putAppFlagString(info.getLogoName() + "loadingLogoVisitLink", info.getVisitLink());
                            PreferenceHelper.putAppFlagString(info.getLogoName() + "loadingLogoId", info.getLogoId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private boolean isLogoCached(LoadingLogoInfos.LoadingLogoInfo info) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 264, new Class[]{LoadingLogoInfos.LoadingLogoInfo.class}, Boolean.TYPE);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                String logoName = info.getLogoName();
                // Matches by exact file name. The hash comparison only skips equals() for names
                // that cannot match. A file deleted since the listing fails exists() and counts as
                // not cached, so it is downloaded again.
                if (files != null && files.length > 0) {
                    for (File cache : files) {
                        if (cache.exists()) {
                            String name = cache.getName();
                            if (name.hashCode() == logoName.hashCode() && name.equals(logoName)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }.start();
    }

    /**
     * notifyUser is passed as the silent flag of the overload below. True here means no progress
     * display, no error display, and the rationed dialogs.
     */
    public void checkUpdate(Activity activity, boolean notifyUser) {
        if (PatchProxy.proxy(new Object[]{activity, Byte.valueOf(notifyUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 142, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        checkUpdate(activity, notifyUser, null);
    }

    public void checkUpdate(final Activity activity, final boolean silent, final CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{activity, Byte.valueOf(silent ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 143, new Class[]{Activity.class, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Progress is shown only when there is an activity and the check is not silent.
        new RequestTask<UpdateInfo>(activity, serverApi, AppUtils.getStringById(R.string.bgservice_check_version_update), activity == null ? false : !silent, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public UpdateInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 265, new Class[0], UpdateInfo.class);
                return proxy.isSupported ? (UpdateInfo) proxy.result : serverApi.checkUpdate();
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 266, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Silent checks drop errors without telling the user or the callback.
                if (silent) {
                    return;
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(UpdateInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 267, new Class[]{UpdateInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result and every non-null result reach the callback before any version
                // logic runs, so the callback also sees non-100 results.
                if (info == null) {
                    if (callback != null) {
                        callback.callBack(null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.callBack(info);
                }
                if (info.getResponseInfo().getStatus() == 100) {
                    String updateVersionStr = info.getUpdateVersion();
                    String versionName = AppUtils2.getVersionName();
                    // Needs a non-empty server version that FloatStringComparator ranks above the
                    // installed version name. Otherwise nothing below runs: no event, no download
                    // and no dialog.
                    boolean hasNewVersion = !TextUtils.isEmpty(updateVersionStr) && FloatStringComparator.isGreaterThan(updateVersionStr, versionName);
                    if (hasNewVersion) {
                        // The new version string is posted on EventBus before any download or
                        // dialog decision.
                        EventMessage msg = new EventMessage(12289, info.getUpdateVersion());
                        EventBus.getDefault().post(msg);
                        boolean isAutoDownLoad = PreferenceHelper.getAppFlagBoolean("isautodownload", true);
                        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                        // The URL and MD5 come from static getters on UpdateInfo, not from the
                        // info instance. wifiOnly is set on every download task built here.
                        downloadTaskInfo.setUrl(UpdateInfo.getSrc());
                        downloadTaskInfo.setWifiOnly(true);
                        downloadTaskInfo.setMd5(UpdateInfo.getMD5());
                        // Both "shown today" flags are keyed by the compact current date, so they
                        // reset each day. Both counts are keyed by the update version, so they
                        // keep growing for one version across days.
                        boolean isUpdateDialogShowToday = PreferenceHelper.getAppFlagBoolean("updateDialogshowtoday" + AppUtils.getCurrentDateCompact(), false);
                        boolean isInstallDialogShowToday = PreferenceHelper.getAppFlagBoolean("installShowToday" + AppUtils.getCurrentDateCompact(), false);
                        int installDialogShowCount = PreferenceHelper.getAppFlagInt(info.getUpdateVersion() + "installDialogTime");
                        int updateDialogShowCount = PreferenceHelper.getAppFlagInt(info.getUpdateVersion() + "updateDialogTime");
                        // When isFileValid holds, the task's saved file path goes to the install
                        // dialog. Otherwise a download may start and the update dialog path runs.
                        if (downloadTaskInfo.isFileValid()) {
                            if (silent) {
                                // A silent check shows the install dialog when the update is
                                // forced, or when it was not shown today and fewer than 3 times
                                // for this version, and only while TDMainActivity.isAlive is true.
                                // Example: count 2, not shown today: the dialog is shown, the
                                // count becomes 3, and on later days only a forced update brings
                                // it back.
                                if ((info.isForceUpdate() || !(isInstallDialogShowToday || installDialogShowCount >= 3)) && TDMainActivity.isAlive) {
                                    new AppUpdater().showInstallDialog(activity, info, downloadTaskInfo.getSaveFile().getAbsolutePath());
                                    PreferenceHelper.setAppFlagBoolean("installShowToday" + AppUtils.getCurrentDateCompact(), true);
                                    PreferenceHelper.setAppFlagInt(info.getUpdateVersion() + "installDialogTime", installDialogShowCount + 1);
                                    // Clearing isAlive after the dialog means later silent checks
                                    // show nothing until something sets it true again.
                                    TDMainActivity.isAlive = false;
                                }
                            } else {
                                new AppUpdater().showInstallDialog(activity, info, downloadTaskInfo.getSaveFile().getAbsolutePath());
                                // Non-silent checks skip the rationing and leave the counters
                                // alone, but still clear isAlive.
                                TDMainActivity.isAlive = false;
                            }
                        } else {
                            // The automatic download needs the isautodownload flag (default true)
                            // and a wifi connection, and it runs with two threads. The update
                            // dialog below is decided separately and does not wait for the
                            // download.
                            if (isAutoDownLoad && AppUtils.isWifiConnected()) {
                                downloadTaskInfo.setThreadCount(2);
                                DownloadServiceManager.getInstance().startDownload(downloadTaskInfo);
                            }
                            if (silent) {
                                // Same rationing as the install dialog, but with the update-dialog
                                // daily flag and per-version count. Example: a forced update is
                                // shown even when the count is already 5.
                                if (info.isForceUpdate() || !(isUpdateDialogShowToday || updateDialogShowCount >= 3)) {
                                    if (TDMainActivity.isAlive) {
                                        new AppUpdater().showUpdateDialog(activity, info);
                                        PreferenceHelper.setAppFlagBoolean("updateDialogshowtoday" + AppUtils.getCurrentDateCompact(), true);
                                        PreferenceHelper.setAppFlagInt(info.getUpdateVersion() + "updateDialogTime", updateDialogShowCount + 1);
                                        TDMainActivity.isAlive = false;
                                    }
                                }
                            } else {
                                // Unlike the install path, this non-silent branch leaves isAlive
                                // as it was.
                                new AppUpdater().showUpdateDialog(activity, info);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    public void fetchUpdateInfo(Activity activity, final CallBackInterface callBackInterface) {
        if (PatchProxy.proxy(new Object[]{activity, callBackInterface}, this, changeQuickRedirect, false, 144, new Class[]{Activity.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<UpdateInfo>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public UpdateInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 268, new Class[0], UpdateInfo.class);
                if (proxy.isSupported) {
                    return (UpdateInfo) proxy.result;
                }
                // Exceptions are caught here, so onError never runs; a failed check simply yields
                // null.
                UpdateInfo updateInfo;
                try {
                    updateInfo = serverApi.checkUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateInfo = null;
                }
                return updateInfo;
            }

            @Override
            public void onSuccess(UpdateInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 269, new Class[]{UpdateInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callBackInterface != null) {
                    // Non-100 responses are reported as null too, so the callback sees either an
                    // UpdateInfo with status 100 or null.
                    if (info == null || info.getResponseInfo().getStatus() != 100) {
                        callBackInterface.callBack(null);
                    } else {
                        callBackInterface.callBack(info);
                    }
                }
            }
        }.start();
    }

    public void fetchBookCover(Activity activity, final String bookId, final ResultCallback result) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, result}, this, changeQuickRedirect, false, 145, new Class[]{Activity.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<String>(activity, serverApi, "正在获取封面页地址...", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 188, new Class[0], String.class);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                BookInfo bookCover = serverApi.getBookCover(bookId);
                if (bookCover.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    bookCover = serverApi.getBookCover(bookId);
                }
                // coverPageUrl stays null unless the status is 100. That null is still written to
                // the shelf row, which clears any stored cover page address for this book.
                String coverPageUrl = null;
                if (bookCover.getResponseInfo().getStatus() == 100) {
                    coverPageUrl = bookCover.getBookCoverPageUrl();
                }
                BookShelfDao bookShelfDao = new BookShelfDao();
                bookShelfDao.updateCoverPageUrl(bookId, coverPageUrl);
                return coverPageUrl;
            }

            @Override
            public void onSuccess(String coverPageUrl) {
                if (PatchProxy.proxy(new Object[]{coverPageUrl}, this, changeQuickRedirect, false, 189, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // result is not null-checked and receives null when the server did not answer with
                // 100.
                result.callBack(coverPageUrl);
            }
        }.start();
    }

    /**
     * Stamps the add with the shelf manager's next option time and always asks for a toast.
     */
    public void addBookById(Activity activity, String bookId, boolean isLogin, CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, Byte.valueOf(isLogin ? (byte) 1 : (byte) 0), callBack}, this, changeQuickRedirect, false, 146, new Class[]{Activity.class, String.class, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        addBookByIdWithTime(activity, bookId, Long.valueOf(BookShelfManager.getInstance().nextOptionTime()), isLogin, true, callBack);
    }

    public void addBookByIdWithTime(Activity activity, String bookId, Long optionTime, boolean isLogin, boolean showToast, CallBackInterface callback) {
        // An empty or null bookId ends the call here, after the patch check, before any request.
        if (PatchProxy.proxy(new Object[]{activity, bookId, optionTime, Byte.valueOf(isLogin ? (byte) 1 : (byte) 0), Byte.valueOf(showToast ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 147, new Class[]{Activity.class, String.class, Long.class, Boolean.TYPE, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported || TextUtils.isEmpty(bookId)) {
            return;
        }
        BookInfo bookInfo = new BookInfo();
        bookInfo.setBookId(bookId);
        // This placeholder chapter (ID "0", number 0) is what mergeBookInfo later copies onto the
        // server's BookInfo for adds made through this method.
        ChapterInfo info = new ChapterInfo();
        info.setChapterId("0");
        info.setChapterNum(0);
        bookInfo.setChapterInfo(info);
        bookInfo.setLatestOptionTime(optionTime);
        addBookInfo(activity, bookInfo, isLogin, showToast, callback);
    }

    public void addBookInfo(Activity activity, final BookInfo info, final boolean isLogin, final boolean showToast, final CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{activity, info, Byte.valueOf(isLogin ? (byte) 1 : (byte) 0), Byte.valueOf(showToast ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 148, new Class[]{Activity.class, BookInfo.class, Boolean.TYPE, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // isLogin doubles as the showRequesting flag, so only adds marked isLogin show progress.
        RequestTask<BookInfo> addBookInfoTask = new RequestTask<BookInfo>(activity, serverApi, AppUtils.getStringById(R.string.book_add_bookshelf), isLogin, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BookInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 190, new Class[0], BookInfo.class);
                if (proxy.isSupported) {
                    return (BookInfo) proxy.result;
                }
                BookInfo bookInfo;
                bookInfo = serverApi.addFavorite(info);
                if (bookInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    bookInfo = serverApi.addFavorite(info);
                }
                if (bookInfo != null) {
                    try {
                        String bookCover = bookInfo.getBookCoverPicUrl();
                        // Takes the text after the last slash: "covers/abc.jpg" gives "abc.jpg". A
                        // URL without any slash gives lastIndexOf -1, so the whole string is kept.
                        String coverPicName = bookCover.substring(bookCover.lastIndexOf("/") + 1, bookCover.length());
                        if (!TextUtils.isEmpty(coverPicName)) {
                            String coverName = coverPicName;
                            // The extension is cut only when a dot appears after the first
                            // character: "abc.jpg" becomes "abc", "a.b.jpg" becomes "a.b", and
                            // ".jpg" stays as it is because indexOf returns 0.
                            if (coverPicName.indexOf(".") > 0) {
                                coverName = coverPicName.substring(0, coverPicName.lastIndexOf("."));
                            }
                            // A failed cover download is printed and skipped, so the shelf update
                            // below still runs.
                            try {
                                FileUtils.downloadToFile(bookCover, StoragePaths.coverDir, coverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The server copy receives the local download state and chapter, then goes
                        // to removeNormalBook. Any exception in this block is printed, and the
                        // server BookInfo is still returned.
                        BookInfo concat = mergeBookInfo(bookInfo, info);
                        BookShelfManager.getInstance().removeNormalBook(concat);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return bookInfo;
            }

            @Override
            public void onSuccess(BookInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 191, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (showToast) {
                        // Example sequence, all with showToast: add A with isLogin shows the fixed
                        // success toast and sets the shared flag. Add B without isLogin then shows
                        // no toast and clears it. Add C without isLogin shows C's name followed by
                        // the success text.
                        if (isLogin) {
                            duplicateAddFinished = true;
                            AppUtils.showToastRes(R.string.book_add_bookshelf_success, false);
                        } else if (!duplicateAddFinished) {
                            AppUtils.showToast("" + info.getBookName() + "" + activity.getString(R.string.book_shelf_add_success), false);
                        } else {
                            duplicateAddFinished = false;
                        }
                    }
                    if (callback != null) {
                        callback.callBack(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        addBookInfoTask.start();
    }

    /**
     * Mutates and returns newBookInfo. Fields from the server stay, while the download URL, size,
     * flags, percent, timestamp and chapter are copied from the local oldBookInfo, so adding a
     * book does not reset its local download progress or position.
     */
    private BookInfo mergeBookInfo(BookInfo newBookInfo, BookInfo oldBookInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{newBookInfo, oldBookInfo}, this, changeQuickRedirect, false, 149, new Class[]{BookInfo.class, BookInfo.class}, BookInfo.class);
        if (proxy.isSupported) {
            return (BookInfo) proxy.result;
        }
        newBookInfo.setBookDownloadUrl(oldBookInfo.getBookDownloadUrl());
        newBookInfo.setBookDownloadSize(oldBookInfo.getBookDownloadSize());
        newBookInfo.setDownloadFinishFlag(oldBookInfo.getDownloadFinishFlag());
        newBookInfo.setSerialDownloadFlag(oldBookInfo.getSerialDownloadFlag());
        newBookInfo.setBookDownloadPercent(oldBookInfo.getBookDownloadPercent());
        newBookInfo.setTimeStamp(oldBookInfo.getTimeStamp());
        newBookInfo.setChapterInfo(oldBookInfo.getChapterInfo());
        return newBookInfo;
    }

    public void addBookWithToast(Activity activity, final BookInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, info}, this, changeQuickRedirect, false, 150, new Class[]{Activity.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // No progress display and no onError override, so failures get the default handling. The
        // toast in onSuccess is the only feedback.
        new RequestTask<BookInfo>(activity, serverApi, "", false, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BookInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 192, new Class[0], BookInfo.class);
                if (proxy.isSupported) {
                    return (BookInfo) proxy.result;
                }
                BookInfo bookInfo = serverApi.addFavorite(info);
                if (bookInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    bookInfo = serverApi.addFavorite(info);
                }
                // Unlike addBookInfo, no cover is downloaded before the merged book reaches
                // removeNormalBook.
                if (bookInfo != null) {
                    BookShelfManager.getInstance().removeNormalBook(mergeBookInfo(bookInfo, info));
                }
                return bookInfo;
            }

            @Override
            public void onSuccess(BookInfo info2) {
                if (PatchProxy.proxy(new Object[]{info2}, this, changeQuickRedirect, false, 193, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (info2 != null) {
                    AppUtils.showToast("" + info2.getBookName() + "" + AppUtils.getStringById(R.string.book_shelf_add_success), false);
                }
            }
        }.start();
    }

    public void fetchUpdateCount(Activity activity, final CallBackInterface updateNumberCallBack, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{activity, updateNumberCallBack, callBack}, this, changeQuickRedirect, false, 151, new Class[]{Activity.class, CallBackInterface.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<Integer>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Filled inside request() and read in onSuccess, so the promotions from this task's
            // own request decide whether the second callback runs.
            Promotions promotions = null;

            @Override
            public Integer request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 194, new Class[0], Integer.class);
                if (proxy.isSupported) {
                    return (Integer) proxy.result;
                }
                int i = 0;
                try {
                    BookShelfDao bookShelfDao = new BookShelfDao();
                    List<BookInfo> books = bookShelfDao.queryAllBooks();
                    // Shelf IDs are joined with a trailing bar: IDs 12 and 34 give "12|34|", and
                    // an empty shelf sends "".
                    StringBuffer bookIds = new StringBuffer("");
                    if (books != null && books.size() > 0) {
                        for (int j = 0; j < books.size(); j++) {
                            bookIds.append(books.get(j).getBookId() + "|");
                        }
                    }
                    BookInfoList bookInfoList = serverApi.getBookUpdateInfo(bookIds.toString());
                    if (bookInfoList.getRespInfo().getStatus() == 152) {
                        checkLoginOrThrow();
                        bookInfoList = serverApi.getBookUpdateInfo(bookIds.toString());
                    }
                    if (bookInfoList.getRespInfo().getStatus() == 100) {
                        List<BookInfo> serverInfo = bookInfoList.getList();
                        UpdateWarnInfo updateWarnInfo = ApplicationData.getUpdateWarnInfo();
                        // Fresh synchronized maps replace the shared UpdateWarnInfo's previous
                        // results on each check that gets status 100. A book flagged earlier but
                        // not now therefore drops out of the count.
                        updateWarnInfo.isUpdateList = Collections.synchronizedMap(new HashMap<>());
                        updateWarnInfo.updateBookInfo = Collections.synchronizedMap(new HashMap<>());
                        updateWarnInfo.isUpdate = true;
                        if (serverInfo != null) {
                            // The shelf is queried again rather than reusing books. Each server
                            // entry is compared with every shelf entry of the same ID, so
                            // duplicate shelf rows are each checked.
                            List<BookInfo> shelfBooks = bookShelfDao.queryAllBooks();
                            for (int serverIndex = 0; serverIndex < serverInfo.size(); serverIndex++) {
                                BookInfo bookInfo = serverInfo.get(serverIndex);
                                String bookId = bookInfo.getBookId();
                                for (int shelfIndex = 0; shelfIndex < shelfBooks.size(); shelfIndex++) {
                                    BookInfo shelfBook = shelfBooks.get(shelfIndex);
                                    if (bookId.equals(shelfBook.getBookId())) {
                                        // isUpdate was set true just above on the shared object.
                                        // The inner loop stops for this server entry only if it
                                        // reads false at this point.
                                        if (!updateWarnInfo.isUpdate) {
                                            break;
                                        }
                                        int bookTotalSize = bookInfo.getChapterTotalSize();
                                        if (updateWarnInfo.isUpdateList != null) {
                                            // A book counts as updated only when the server has
                                            // more chapters: 120 against a stored 118 is an
                                            // update, while 118 against 118, or any smaller server
                                            // count, records false.
                                            boolean hasUpdate = bookTotalSize > shelfBook.getChapterTotalSize();
                                            updateWarnInfo.isUpdateList.put(bookId, hasUpdate);
                                            if (hasUpdate) {
                                                updateWarnInfo.setChanged();
                                                updateWarnInfo.notifyObservers(shelfBook.getBookId());
                                                shelfBook.setBookTotalSize(bookInfo.getChapterTotalSize());
                                                updateWarnInfo.updateBookInfo.put(bookId, bookInfo);
                                                // Besides the in-memory maps, a per-book preference
                                                // flag records the update. Observers were already
                                                // told the shelf book's ID just above.
                                                PreferenceHelper.setBookUpdateBoolean(bookId, true);
                                            }
                                        }
                                    }
                                }
                            }
                            Log.v("Update", "attached.isUpdateList=" + updateWarnInfo.isUpdateList);
                        }
                        // With promotions, the three keys are stored together. Without promotions,
                        // they are overwritten with empty strings, so an older promotion does not
                        // remain.
                        promotions = bookInfoList.getPromotions();
                        if (promotions != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("promotionsId", promotions.getId());
                            map.put("promotionsMessage", promotions.getMessage());
                            map.put("promotionsLink", promotions.getPromotionsLink());
                            PreferenceHelper.putAllAppFlagStrings(map);
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("promotionsId", "");
                            map.put("promotionsMessage", "");
                            map.put("promotionsLink", "");
                            PreferenceHelper.putAllAppFlagStrings(map);
                        }
                        // The count is the number of books with more chapters on the server.
                        // Exceptions and non-100 responses fall through to the 0 held in i.
                        return updateWarnInfo.updateBookInfo.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Integer.valueOf(i);
            }

            @Override
            public void onSuccess(Integer updateCount) {
                if (PatchProxy.proxy(new Object[]{updateCount}, this, changeQuickRedirect, false, 195, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The count callback fires only for a positive count, and the promotions callback
                // only when promotions were found. Neither callback is null-checked.
                if (updateCount.intValue() > 0) {
                    updateNumberCallBack.callBack(updateCount);
                }
                if (promotions != null) {
                    callBack.callBack(promotions);
                }
            }
        }.start();
    }

    /**
     * Same as the full overload, with no OfflineDirectoryManager.
     */
    public void loadDirectory(Activity activity, boolean showRequest, String bookId, boolean useCache, ResultCallback result) {
        if (PatchProxy.proxy(new Object[]{activity, Byte.valueOf(showRequest ? (byte) 1 : (byte) 0), bookId, Byte.valueOf(useCache ? (byte) 1 : (byte) 0), result}, this, changeQuickRedirect, false, 152, new Class[]{Activity.class, Boolean.TYPE, String.class, Boolean.TYPE, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        loadDirectory(activity, showRequest, bookId, useCache, result, null);
    }

    public void loadDirectory(final Activity activity, final boolean showRequesting, final String bookId, final boolean useCache, final ResultCallback result, final OfflineDirectoryManager manager) {
        if (PatchProxy.proxy(new Object[]{activity, Byte.valueOf(showRequesting ? (byte) 1 : (byte) 0), bookId, Byte.valueOf(useCache ? (byte) 1 : (byte) 0), result, manager}, this, changeQuickRedirect, false, 153, new Class[]{Activity.class, Boolean.TYPE, String.class, Boolean.TYPE, ResultCallback.class, OfflineDirectoryManager.class}, Void.TYPE).isSupported) {
            return;
        }
        // The loading text is read from the activity only when one is given, so this task can be
        // started without an activity.
        new RequestTask<BookDirectoryList>(activity, serverApi, activity != null ? activity.getString(R.string.menu_book_directory_getting) : "", showRequesting, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BookDirectoryList request() throws NetworkUnavailableException {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 196, new Class[0], BookDirectoryList.class);
                if (proxy.isSupported) {
                    return (BookDirectoryList) proxy.result;
                }
                try {
                    // The first call passes the live network state. The retry after 152 passes
                    // isReady() instead.
                    BookDirectoryList directory = serverApi.getDirectory(bookId, AppUtils.getNetworkInfo().isConnectToNetwork(), useCache);
                    if (directory.getRespInfo().getStatus() == 152) {
                        checkLoginOrThrow();
                        directory = serverApi.getDirectory(bookId, AccountRequest.this.isReady(), useCache);
                    }
                    // Non-100 statuses, empty lists and a NullPointerException while reading the
                    // list all yield null, which onSuccess turns into result.callBack(null).
                    if (directory.getRespInfo().getStatus() != 100) {
                        return null;
                    }
                    try {
                        if (directory.getList() == null || directory.getList().size() <= 0) {
                            return null;
                        }
                        // An open reader receives the fresh directory directly, in addition to the
                        // result callback.
                        if (BookActivity.getInstance() != null) {
                            BookActivity.getInstance().setDirectoryList(directory);
                        }
                        return directory;
                    } catch (NullPointerException e) {
                        return null;
                    }
                } catch (NetworkUnavailableException e2) {
                    // Offline with a cached directory file in the book's folder, the task returns
                    // null, so there is no error display and the callback gets null. Offline
                    // without that file, it rethrows, so onError calls back null and then shows
                    // the default error.
                    if (FileUtils.fileExistsIn(StoragePaths.getBooksDir() + bookId + "/", BookIdUtil.encode("directorys"))) {
                        return null;
                    }
                    throw e2;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 197, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (result != null) {
                    result.callBack(null);
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(BookDirectoryList info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 198, new Class[]{BookDirectoryList.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The offline manager is asked to fetch only when a non-empty directory arrived.
                if (manager != null && info != null && info.getList() != null && info.getList().size() > 0) {
                    manager.fetchDirectory(bookId);
                }
                if (result != null) {
                    if (info == null || info.getList() == null || info.getList().size() <= 0) {
                        result.callBack(null);
                    } else {
                        result.callBack(info);
                    }
                }
            }
        }.start();
    }

    public void addComment(Activity activity, final String bookId, final String comment, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, comment, callBack}, this, changeQuickRedirect, false, 154, new Class[]{Activity.class, String.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // The loading text is read from the activity, so this method needs a non-null activity.
        new RequestTask<BookCommentInfo>(activity, serverApi, activity.getString(R.string.menu_book_comment_ing2), true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BookCommentInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 199, new Class[0], BookCommentInfo.class);
                if (proxy.isSupported) {
                    return (BookCommentInfo) proxy.result;
                }
                BookCommentInfo addComment = serverApi.addComment(bookId, comment);
                if (addComment.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    addComment = serverApi.addComment(bookId, comment);
                }
                // Status 100 returns the comment. Anything else throws with the response and the
                // BookCommentInfo attached, which onError unpacks.
                if (addComment.getResponseInfo().getStatus() == 100) {
                    return addComment;
                }
                throw new ResponseException(addComment.getResponseInfo(), addComment);
            }

            @Override
            public void onSuccess(BookCommentInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 200, new Class[]{BookCommentInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The success callback receives null, not the posted comment.
                AppUtils.showToast(activity.getString(R.string.menu_book_comment_success), false);
                if (callBack != null) {
                    callBack.callBack(null);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 201, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (exception instanceof ResponseException) {
                    ResponseException e = (ResponseException) exception;
                    // Status 142 is handled apart: the server's message is toasted and the
                    // BookCommentInfo carried by the exception goes to the callback. Other
                    // statuses and other exception types get the default error handling.
                    if (142 == e.getResponseInfo().getStatus()) {
                        AppUtils.showToast(e.getResponseInfo().getMessage(), true);
                        BookCommentInfo info = (BookCommentInfo) e.getData();
                        if (callBack != null) {
                            callBack.callBack(info);
                            return;
                        }
                        return;
                    }
                    super.onError(exception);
                    return;
                }
                super.onError(exception);
            }
        }.start();
    }

    /**
     * Same flow as addComment for a reply under commentId. Status 142 likewise hands the carried
     * BookCommentChildInfo to the callback, and success calls back with null.
     */
    public void addChildComment(Activity activity, final String bookId, final String commentId, final String comment, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, commentId, comment, callBack}, this, changeQuickRedirect, false, 155, new Class[]{Activity.class, String.class, String.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BookCommentChildInfo>(activity, serverApi, activity.getString(R.string.menu_book_comment_ing2), true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BookCommentChildInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 202, new Class[0], BookCommentChildInfo.class);
                if (proxy.isSupported) {
                    return (BookCommentChildInfo) proxy.result;
                }
                BookCommentChildInfo addChildComment = serverApi.addChildComment(bookId, commentId, comment);
                if (addChildComment.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    addChildComment = serverApi.addChildComment(bookId, commentId, comment);
                }
                if (addChildComment.getResponseInfo().getStatus() == 100) {
                    return addChildComment;
                }
                throw new ResponseException(addChildComment.getResponseInfo(), addChildComment);
            }

            @Override
            public void onSuccess(BookCommentChildInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 203, new Class[]{BookCommentChildInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(activity.getString(R.string.menu_book_comment_success), false);
                if (callBack != null) {
                    callBack.callBack(null);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 204, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (exception instanceof ResponseException) {
                    ResponseException e = (ResponseException) exception;
                    if (142 == e.getResponseInfo().getStatus()) {
                        AppUtils.showToast(e.getResponseInfo().getMessage(), true);
                        if (callBack != null) {
                            BookCommentChildInfo info = (BookCommentChildInfo) e.getData();
                            callBack.callBack(info);
                            return;
                        }
                        return;
                    }
                    super.onError(exception);
                    return;
                }
                super.onError(exception);
            }
        }.start();
    }

    public void fetchSpeakers(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 156, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // No loading text, no progress and no error display, and onSuccess is empty. The only
        // lasting effect is the speaker table in SpeakerInfoDao.
        new RequestTask<SpeakerResponseInfo>(activity, serverApi, "", false, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public SpeakerResponseInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 205, new Class[0], SpeakerResponseInfo.class);
                if (proxy.isSupported) {
                    return (SpeakerResponseInfo) proxy.result;
                }
                try {
                    SpeakerResponseInfo info = serverApi.getSpeaker();
                    if (info.getResponseInfo().getStatus() == 152) {
                        checkLoginOrThrow();
                        info = serverApi.getSpeaker();
                    }
                    if (info.getResponseInfo().getStatus() == 100) {
                        SpeakerInfoDao speakerDao = new SpeakerInfoDao();
                        List<SpeakerInfo> list = speakerDao.getSpeakers();
                        // With an empty local table, the server list is saved as is. Otherwise the
                        // server list is the base and local state is merged in. Example: local A
                        // (downloaded, 50%), B (not downloaded), C (downloaded); server A, D.
                        // Saved: A downloaded at 50%, D, C, while B is deleted.
                        if (list != null && list.size() != 0) {
                            List<SpeakerInfo> listNew = info.getSpeakerInfoList();
                            for (int i = 0; i < list.size(); i++) {
                                SpeakerInfo userSpeakerInfo = list.get(i);
                                boolean found = false;
                                // Matching is by getID(). The first server entry with the same ID
                                // takes over the local download flag and percent, and the search
                                // stops there.
                                for (int j = 0; j < listNew.size(); j++) {
                                    SpeakerInfo sys = listNew.get(j);
                                    if (userSpeakerInfo.getID().equals(sys.getID())) {
                                        sys.setDownload(userSpeakerInfo.isDownload());
                                        sys.setPercent(userSpeakerInfo.getPercent());
                                        listNew.set(j, sys);
                                        found = true;
                                        break;
                                    }
                                }
                                // a local speaker unknown to the server is dropped unless it was downloaded
                                if (!found) {
                                    if (!userSpeakerInfo.isDownload()) {
                                        speakerDao.deleteSpeaker(userSpeakerInfo.getID());
                                    } else {
                                        listNew.add(userSpeakerInfo);
                                    }
                                }
                            }
                            speakerDao.saveSpeakers(listNew);
                        } else {
                            speakerDao.saveSpeakers(info.getSpeakerInfoList());
                        }
                        return info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(SpeakerResponseInfo speakerResponseInfo) {
            }
        }.start();
    }

    public void loadChapter(final BookActivity bookActivity, final BookInfo bookInfo, final ChapterInfo chapterInfo, final boolean isFinishActivity, final boolean isNextChapter, final boolean composeDir, final boolean freePay) {
        if (PatchProxy.proxy(new Object[]{bookActivity, bookInfo, chapterInfo, Byte.valueOf(isFinishActivity ? (byte) 1 : (byte) 0), Byte.valueOf(isNextChapter ? (byte) 1 : (byte) 0), Byte.valueOf(composeDir ? (byte) 1 : (byte) 0), Byte.valueOf(freePay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 157, new Class[]{BookActivity.class, BookInfo.class, ChapterInfo.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<TextResponseInfo>(bookActivity, serverApi, bookActivity.getString(R.string.book_activity_readding), true, true, isFinishActivity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public TextResponseInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 206, new Class[0], TextResponseInfo.class);
                if (proxy.isSupported) {
                    return (TextResponseInfo) proxy.result;
                }
                // The request parameters are stored on the activity before any network call.
                // subscribeChapter and subscribeZone later replay this load from getTextInfo().
                GetTextInfo info = new GetTextInfo();
                info.setBookInfo(bookInfo);
                info.setChapterInfo(chapterInfo);
                info.setComposeDir(composeDir);
                info.setIsNextChapter(isNextChapter);
                info.setIsFinishActivity(isFinishActivity);
                bookActivity.setTextInfo(info);
                ChapterDirectoryDao dao = new ChapterDirectoryDao();
                // Neighbours are looked up by chapter number in the local directory. Any of the
                // three may be null when the directory has no row for that number.
                ChapterInfo previousChapter = dao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum() - 1);
                ChapterInfo currentChapter = dao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum());
                ChapterInfo nextChapter = dao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum() + 1);
                String chapterIdStr = "";
                // A missing chapter ID is filled in from the local directory. This changes the
                // caller's ChapterInfo object.
                if ((chapterInfo.getChapterId() == null || chapterInfo.getChapterId().length() <= 0) && currentChapter != null) {
                    chapterInfo.setChapterId(currentChapter.getChapterId());
                }
                int chapterNum;
                // The server is told one neighbour: a forward read sends the previous chapter,
                // otherwise the next one; when none is known it sends number 0 and an empty ID.
                // Example: opening chapter 5 forward with local chapter 4 whose ID is "x" sends 4
                // and "x".
                if (isNextChapter) {
                    if (previousChapter != null) {
                        chapterIdStr = previousChapter.getChapterId();
                        chapterNum = previousChapter.getChapterNum();
                    } else {
                        chapterNum = 0;
                    }
                } else if (nextChapter != null) {
                    chapterIdStr = nextChapter.getChapterId();
                    chapterNum = nextChapter.getChapterNum();
                } else {
                    chapterNum = 0;
                }
                TextResponseInfo textResponseInfo = serverApi.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), isNextChapter, chapterNum, chapterIdStr, freePay);
                if (textResponseInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    textResponseInfo = serverApi.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), isNextChapter, chapterNum, chapterIdStr, freePay);
                }
                if (textResponseInfo.getResponseInfo().getStatus() == 100) {
                    // the local directory no longer matches the server's, so the cached book is dropped
                    boolean isDownLoad;
                    // Chapter number 0 skips the check. Otherwise the local copy counts as stale
                    // when the current chapter's number differs from the server's, or when a
                    // non-empty current, previous or next ID differs from the server's IDs.
                    // Example: local chapter 6 has ID "b", but the server names "c" as the next
                    // ID, so the copy is stale.
                    if (chapterInfo.getChapterNum() != 0) {
                        if (currentChapter != null) {
                            String chapterId = currentChapter.getChapterId();
                            // With an empty local ID only the numbers are compared. The else
                            // branch applies the same test to the caller's ChapterInfo when the
                            // directory has no row for this number.
                            if (currentChapter.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum() && (chapterId == null
                                    || chapterId.length() <= 0
                                    || chapterId.equals(textResponseInfo.getChapterInfo().getChapterId()))) {
                                isDownLoad = false;
                            } else {
                                isDownLoad = true;
                            }
                        } else {
                            String chapterId = chapterInfo.getChapterId();
                            if (chapterInfo.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum() && (chapterId == null
                                    || chapterId.length() <= 0
                                    || chapterId.equals(textResponseInfo.getChapterInfo().getChapterId()))) {
                                isDownLoad = false;
                            } else {
                                isDownLoad = true;
                            }
                        }
                        if (!isDownLoad && previousChapter != null) {
                            String chapterId = previousChapter.getChapterId();
                            if (chapterId != null && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getPreChapterID())) {
                                isDownLoad = true;
                            }
                        }
                        if (!isDownLoad && nextChapter != null) {
                            String chapterId = nextChapter.getChapterId();
                            if (chapterId != null && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getNextChapterID())) {
                                isDownLoad = true;
                            }
                        }
                    } else {
                        isDownLoad = false;
                    }
                    // Files under both the external and the data book folders are deleted,
                    // together with this book's chapter rows in the DAO.
                    if (isDownLoad) {
                        FileUtils.deleteRecursive(StoragePaths.externalDir + StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId());
                        FileUtils.deleteRecursive(StoragePaths.dataDir + StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId());
                        new ChapterDirectoryDao().deleteChapters(textResponseInfo.getBookInfo().getBookId());
                    }
                    // The chapter file is fetched before the ad files. If every CDN fails,
                    // downloadChapterWithCdn throws and the rest of request() does not run, so
                    // onError handles it.
                    String downloadUrl = textResponseInfo.getChapterInfo().getChapterUrl();
                    CdnManager.CdnMatch cdnMatch = CdnManager.getInstance().matchCdn(downloadUrl, bookActivity);
                    downloadChapterWithCdn(textResponseInfo, cdnMatch, downloadUrl);
                    try {
                        // Ad downloads are best effort: a failure is printed and loading
                        // continues.
                        String downloadAdUrl = textResponseInfo.getChapterPreAdURL();
                        if (downloadAdUrl != null && downloadAdUrl.length() > 0) {
                            FileUtils.downloadToFile(downloadAdUrl, StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String downloadEndAdUrl = textResponseInfo.getChapterEndAdURL();
                        if (downloadEndAdUrl != null && downloadEndAdUrl.length() > 0) {
                            FileUtils.downloadToFile(downloadEndAdUrl, StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + "");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    ChapterDirectoryDao chapterDao = new ChapterDirectoryDao();
                    List<ChapterInfo> chapterTempList = new ArrayList<>();
                    chapterTempList.add(textResponseInfo.getChapterInfo());
                    chapterDao.saveChapters(chapterTempList, true);
                }
                // For statuses other than 100 and 149, the caller's own book and chapter objects
                // replace whatever the server sent.
                if (100 != textResponseInfo.getResponseInfo().getStatus() && 149 != textResponseInfo.getResponseInfo().getStatus()) {
                    textResponseInfo.setBookInfo(bookInfo);
                    textResponseInfo.setChapterInfo(chapterInfo);
                }
                int status = textResponseInfo.getResponseInfo().getStatus();
                // Statuses 100, 104, 140, 120 and 121 return normally. 149 returns after the book
                // data is patched below. Any other status throws a ResponseException and reaches
                // onError.
                if (status != 100 && status != 104 && status != 140) {
                    if (status != 149) {
                        switch (status) {
                            case 120:
                            case 121:
                                break;
                            default:
                                throw new ResponseException(textResponseInfo.getResponseInfo());
                        }
                    } else {
                        // For 149, composeDir is turned off. The caller's BookInfo keeps its own
                        // name and chapter total unless they are empty or not positive, takes the
                        // server's book type and free type, and then replaces the server copy.
                        info.setComposeDir(false);
                        if (TextUtils.isEmpty(bookInfo.getBookName())) {
                            bookInfo.setBookName(textResponseInfo.getBookInfo().getBookName());
                        }
                        if (bookInfo.getChapterTotalSize() <= 0) {
                            bookInfo.setChapterTotalSize(textResponseInfo.getBookInfo().getChapterTotalSize());
                        }
                        bookInfo.setBookType(textResponseInfo.getBookInfo().getBookType());
                        bookInfo.setBookFreeType(textResponseInfo.getBookInfo().getBookFreeType());
                        textResponseInfo.setBookInfo(bookInfo);
                        textResponseInfo.getChapterInfo().setBookID(bookInfo.getBookId());
                    }
                }
                // The caller's folder ID is copied onto whichever BookInfo is returned.
                textResponseInfo.getBookInfo().setFolderId(bookInfo.getFolderId());
                return textResponseInfo;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 207, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Auto paging is cancelled and speech stopped before any error display.
                EventBus.getDefault().post("event_upanddown_cancleauto");
                if (bookActivity.isSpeaking()) {
                    bookActivity.stopSpeech(true);
                }
                // Offline: a response with no ResponseInfo is built from the caller's book and
                // chapter, with chapter type 3 and the book ID set, and handed to the reader with
                // flip advert off.
                if (exception instanceof NetworkUnavailableException) {
                    TextResponseInfo textResponseInfo = new TextResponseInfo();
                    textResponseInfo.setResponseInfo(null);
                    textResponseInfo.setBookInfo(bookInfo);
                    chapterInfo.setChapterType(3);
                    chapterInfo.setBookID(bookInfo.getBookId());
                    textResponseInfo.setChapterInfo(chapterInfo);
                    bookActivity.handleTextResponse(textResponseInfo, false);
                } else if (bookActivity.pageManager.chapterReady) {
                    bookActivity.getReadController().onChapterLoadFailed(bookInfo);
                    bookActivity.postOutOfDateVisible(true);
                } else {
                    super.onError(exception);
                }
            }

            @Override
            public void onSuccess(TextResponseInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 208, new Class[]{TextResponseInfo.class}, Void.TYPE).isSupported || info == null) {
                    return;
                }
                // Requests for chapter number 0 keep the caller's ChapterInfo instead of the
                // server's.
                if (chapterInfo.getChapterNum() == 0) {
                    info.setChapterInfo(chapterInfo);
                }
                BookActivity activity = bookActivity;
                ChapterInfo currentChapterInfo = chapterInfo;
                // Passes the caller's flip-advert flag to the reader, or false without a chapter.
                activity.handleTextResponse(info, currentChapterInfo != null ? currentChapterInfo.isFlipAdvert() : false);
            }
        }.start();
    }

    /**
     * Tries fileUrl first, then each backup in cdnMatch.cdnList in order, recursing through
     * retryWithCdnBackup. Each retry removes one backup, so the recursion ends at the latest when
     * the list is empty.
     */
    public void downloadChapterWithCdn(TextResponseInfo textResponseInfo, CdnManager.CdnMatch cdnMatch, String downloadUrl) throws Exception {
        if (PatchProxy.proxy(new Object[]{textResponseInfo, cdnMatch, downloadUrl}, this, changeQuickRedirect, false, 158, new Class[]{TextResponseInfo.class, CdnManager.CdnMatch.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            saveChapterFile(textResponseInfo, downloadUrl);
        } catch (CodedException e) {
            throw e;
        } catch (NetworkUnavailableException e2) {
            throw e2;
        } catch (SimpleException e3) {
            throw e3;
        } catch (Exception e4) {
            // With no backup left, the failure is reported with status 1 and rethrown wrapped.
            // With a backup, status 0 is reported and the next host is tried. Example: two backups
            // and every host failing gives reports 0, 0, then 1, and a WrappedException.
            if (cdnMatch.cdnList == null || cdnMatch.cdnList.size() == 0 || cdnMatch.cdnList.get(0) == null) {
                e4.printStackTrace();
                reportChapterError(textResponseInfo, e4, 1);
                throw new WrappedException(e4);
            }
            reportChapterError(textResponseInfo, e4, 0);
            retryWithCdnBackup(cdnMatch, textResponseInfo, downloadUrl);
        }
    }

    private void reportChapterError(TextResponseInfo textResponseInfo, Exception e, int status) {
        if (PatchProxy.proxy(new Object[]{textResponseInfo, e, Integer.valueOf(status)}, this, changeQuickRedirect, false, 159, new Class[]{TextResponseInfo.class, Exception.class, Integer.TYPE}, Void.TYPE).isSupported || (e instanceof RetryException)) {
            return;
        }
        try {
            String errorMessage = e.getMessage();
            // Exceptions without a message are not reported.
            if (!TextUtils.isEmpty(errorMessage)) {
                String bookId = textResponseInfo.getBookInfo().getBookId();
                String chapterId = textResponseInfo.getChapterInfo().getChapterId();
                // The throttle key is bookId_chapterId. Only a final failure (status 1) records
                // the request time, so status 0 reports do not start a new window. Whether
                // anything is sent at all depends on isRequestAllowed.
                boolean allowReport = CdnManager.getInstance().isRequestAllowed(bookId + "_" + chapterId);
                if (status == 1 && allowReport) {
                    CdnManager.getInstance().recordRequestTime(bookId + "_" + chapterId);
                }
                if (allowReport) {
                    // The same message goes to Umeng analytics and to the chapter-error endpoint.
                    // Any exception during reporting is swallowed, so the download error stays the
                    // one the caller sees.
                    MobclickAgent.reportError(ApplicationData.instance, errorMessage + ", status: " + status + ", time: " + AppUtils.getNow());
                    postChapterError(bookId, chapterId, errorMessage, status);
                }
            }
        } catch (Exception e2) {
        }
    }

    private void retryWithCdnBackup(CdnManager.CdnMatch cdnMatch, TextResponseInfo textResponseInfo, String fileUrl) throws Exception {
        if (PatchProxy.proxy(new Object[]{cdnMatch, textResponseInfo, fileUrl}, this, changeQuickRedirect, false, 160, new Class[]{CdnManager.CdnMatch.class, TextResponseInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String backupUrl;
        try {
            CdnBackupModel cdn = cdnMatch.cdnList.get(0);
            // Path example: matchedUrl "H1" with fileUrl "H1/b/7.txt" gives "/b/7.txt", and with
            // backup host "H2" the new URL is "H2/b/7.txt". Without a matched prefix, the URL's
            // path from Uri.parse is used.
            String matchedPath = cdnMatch.matchedUrl != null ? fileUrl.substring(cdnMatch.matchedUrl.length(), fileUrl.length()) : Uri.parse(fileUrl).getPath();
            backupUrl = cdn.getCdnUrl() + matchedPath;
            // The used backup is removed and becomes matchedUrl, so the next retry strips this
            // backup's prefix from backupUrl.
            cdnMatch.cdnList.remove(cdn);
            cdnMatch.matchedUrl = cdn.getCdnUrl();
        } catch (Exception e) {
            // Any failure while building the URL ends the chain with RetryException, which
            // reportChapterError ignores.
            throw new RetryException();
        }
        downloadChapterWithCdn(textResponseInfo, cdnMatch, backupUrl);
    }

    /**
     * The file goes to booksDir/<bookId>/ under the name <bookId>_<chapterNum>. Example: book 88,
     * chapter 3 gives 88/88_3.
     */
    private void saveChapterFile(TextResponseInfo textResponseInfo, String fileUrl) throws Exception {
        if (PatchProxy.proxy(new Object[]{textResponseInfo, fileUrl}, this, changeQuickRedirect, false, 161, new Class[]{TextResponseInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        FileUtils.downloadToFile(fileUrl, StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + "");
    }

    private void postChapterError(String bookId, String chapterId, String errorMessage, int status) {
        if (PatchProxy.proxy(new Object[]{bookId, chapterId, errorMessage, Integer.valueOf(status)}, this, changeQuickRedirect, false, 162, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Network type 1 is labelled wifi, and every other type other.
        String networkType = AppUtils.getNetworkInfo().getType() == 1 ? "wifi" : "other";
        // A one-way report sent through ApiClient with the silent network transformer. The result
        // is ignored, and the empty onSuccess keeps the observer from acting on it.
        ApiClient.getInstance().create(ChapterErrorReportApi.class).reportChapterError(bookId, chapterId, "", networkType, errorMessage, String.valueOf(status)).compose(NetworkTransformers.checkNetworkSilentTransformer()).subscribe(new ResponseObserver<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object ignored) {
            }
        });
    }

    public void preloadChapter(final BookInfo bookInfo, final int orderIndex, final Handler handler, final boolean isRetry, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{bookInfo, Integer.valueOf(orderIndex), handler, Byte.valueOf(isRetry ? (byte) 1 : (byte) 0), callBack}, this, changeQuickRedirect, false, 163, new Class[]{BookInfo.class, Integer.TYPE, Handler.class, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        chapterRequest = new RequestTask<ChapterCanRead>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ChapterCanRead request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 212, new Class[0], ChapterCanRead.class);
                if (proxy.isSupported) {
                    return (ChapterCanRead) proxy.result;
                }
                ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
                ChapterInfo chapterTempInfo = chapterDirectoryDao.getChapter(bookInfo.getBookId(), orderIndex);
                // A chapter not yet in the directory schedules one retry five seconds later, and
                // this attempt still returns null. The retry passes isRetry true, so each call
                // chain makes at most one extra attempt.
                if (chapterTempInfo == null && handler != null && !isRetry) {
                    handler.postDelayed(() -> retryPreload(bookInfo, orderIndex, handler, callBack), 5000L);
                }
                // Only free chapters are queried. Paid or missing chapters, and server answers
                // without ResponseInfo, yield null.
                if (chapterTempInfo != null && chapterTempInfo.isFree()) {
                    ChapterCanRead chapterCanRead = serverApi.getFreeChapterReader(bookInfo, chapterTempInfo);
                    if (chapterCanRead == null || chapterCanRead.getResponseInfo() == null) {
                        return null;
                    }
                    chapterCanRead.setChapterInfo(chapterTempInfo);
                    return chapterCanRead;
                }
                return null;
            }

            private void retryPreload(BookInfo bookInfo, int orderIndex, Handler handler, CallBackInterface callBack) {
                if (PatchProxy.proxy(new Object[]{bookInfo, Integer.valueOf(orderIndex), handler, callBack}, this, changeQuickRedirect, false, 214, new Class[]{BookInfo.class, Integer.TYPE, Handler.class, CallBackInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                preloadChapter(bookInfo, orderIndex, handler, true, callBack);
            }

            @Override
            public void onSuccess(ChapterCanRead info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 213, new Class[]{ChapterCanRead.class}, Void.TYPE).isSupported) {
                    return;
                }
                // callBack is not null-checked, so callers must pass one.
                callBack.callBack(info);
            }
        };
        chapterRequest.start(true);
    }

    public void cancelPreload() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 164, new Class[0], Void.TYPE).isSupported && chapterRequest != null) {
            chapterRequest.cancel();
        }
    }

    public void getChapterCanRead(BookActivity bookActivity, final BookInfo bookInfo, final ChapterInfo chapterInfo, final Handler handler, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{bookActivity, bookInfo, chapterInfo, handler, callBack}, this, changeQuickRedirect, false, 165, new Class[]{BookActivity.class, BookInfo.class, ChapterInfo.class, Handler.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<ChapterCanRead>(bookActivity, serverApi, bookActivity.getString(R.string.book_activity_readding), false, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Shared by the timer, onError and onSuccess. Whichever runs first delivers to
            // callBack and sets done, so callBack is called once per request.
            boolean done = false;

            @Override
            public ChapterCanRead request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 215, new Class[0], ChapterCanRead.class);
                if (proxy.isSupported) {
                    return (ChapterCanRead) proxy.result;
                }
                // give up after three seconds and report no result
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 218, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (!done) {
                            // The timeout also resets the ServerApi, which the other two paths do
                            // not.
                            AccountRequest.this.reset();
                            callBack.callBack(null);
                            done = true;
                        }
                    }
                }, 3000L);
                ChapterCanRead chapterCanRead = serverApi.getFreeChapterReader(bookInfo, chapterInfo);
                // A null answer or one without ResponseInfo returns null before the 152 retry.
                // onSuccess ignores null, so the timer then delivers null.
                if (chapterCanRead == null || chapterCanRead.getResponseInfo() == null) {
                    return null;
                }
                if (chapterCanRead.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    chapterCanRead = serverApi.getFreeChapterReader(bookInfo, chapterInfo);
                }
                if (chapterCanRead.getResponseInfo().getStatus() == 100) {
                    // A changed free end time is written onto the caller's ChapterInfo and saved
                    // back through the DAO.
                    if (chapterCanRead.getFreeEndTime() != chapterInfo.getFreeEndTime()) {
                        chapterInfo.setFreeEndTime(chapterCanRead.getFreeEndTime());
                        List<ChapterInfo> list = new ArrayList<>();
                        list.add(chapterInfo);
                        new ChapterDirectoryDao().saveChapters(list, true);
                    }
                    return chapterCanRead;
                }
                return null;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 216, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!done) {
                    callBack.callBack(null);
                    done = true;
                }
            }

            @Override
            public void onSuccess(ChapterCanRead info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 217, new Class[]{ChapterCanRead.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result is left to the timer or to onError, so callBack never receives
                // null from here.
                if (info != null && !done) {
                    callBack.callBack(info);
                    done = true;
                }
            }
        }.start();
    }

    public void loadBookInfoForChapter(BookActivity bookActivity, final BookInfo bookInfo, final ChapterInfo chapterInfo, final CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{bookActivity, bookInfo, chapterInfo, callback}, this, changeQuickRedirect, false, 166, new Class[]{BookActivity.class, BookInfo.class, ChapterInfo.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<TextResponseInfo>(bookActivity, serverApi, bookActivity.getString(R.string.book_activity_readding), false, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public TextResponseInfo request() {
                String chapterIdStr;
                int chapterNum;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 219, new Class[0], TextResponseInfo.class);
                if (proxy.isSupported) {
                    return (TextResponseInfo) proxy.result;
                }
                // All work happens inside request(), which always returns null, so the empty
                // onSuccess has nothing to do. The callback is called from request() itself, and
                // only on status 100.
                try {
                    ChapterDirectoryDao chapterDao = new ChapterDirectoryDao();
                    ChapterInfo previousChapter = chapterDao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum() - 1);
                    ChapterInfo currentChapter = chapterDao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum());
                    if ((chapterInfo.getChapterId() == null || chapterInfo.getChapterId().length() <= 0) && currentChapter != null) {
                        chapterInfo.setChapterId(currentChapter.getChapterId());
                    }
                    // Always sends the previous chapter as the neighbour, even when the reader is
                    // moving backwards.
                    if (previousChapter != null) {
                        chapterIdStr = previousChapter.getChapterId();
                        chapterNum = previousChapter.getChapterNum();
                    } else {
                        chapterIdStr = "";
                        chapterNum = 0;
                    }
                    // The per-book auto-pay choice, saved by subscribeChapter and the autoOrder
                    // subscribeBook, is sent as freePay.
                    boolean freePay = PreferenceHelper.getAutoPayBoolean(bookInfo.getBookId());
                    TextResponseInfo textResponseInfo = serverApi.getChapterCache(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), chapterNum, chapterIdStr, freePay);
                    if (textResponseInfo.getResponseInfo().getStatus() == 100 && callback != null) {
                        if (textResponseInfo != null) {
                            callback.callBack(textResponseInfo.getBookInfo());
                        } else {
                            callback.callBack(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(TextResponseInfo textResponseInfo) {
            }
        }.start();
    }

    public void loadChapterForReader(final BookActivity bookActivity, final BookInfo bookInfo, final ChapterInfo chapterInfo, final CallBackInterface callBackInterface) {
        // A missing or finishing activity ends the call before any task is built.
        if (PatchProxy.proxy(new Object[]{bookActivity, bookInfo, chapterInfo, callBackInterface}, this, changeQuickRedirect, false, 167, new Class[]{BookActivity.class, BookInfo.class, ChapterInfo.class, CallBackInterface.class}, Void.TYPE).isSupported || bookActivity == null || bookActivity.isFinishing()) {
            return;
        }
        new RequestTask<TextResponseInfo>(bookActivity, serverApi, bookActivity.getString(R.string.book_activity_readding), false, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public TextResponseInfo request() {
                String chapterIdStr = "";
                int chapterNum;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 220, new Class[0], TextResponseInfo.class);
                if (proxy.isSupported) {
                    return (TextResponseInfo) proxy.result;
                }
                boolean flag = false;
                try {
                    ChapterDirectoryDao chapterDao = new ChapterDirectoryDao();
                    ChapterInfo previousChapter = chapterDao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum() - 1);
                    ChapterInfo currentChapter = chapterDao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum());
                    ChapterInfo nextChapter = chapterDao.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum() + 1);
                    if ((chapterInfo.getChapterId() == null || chapterInfo.getChapterId().length() <= 0) && currentChapter != null) {
                        chapterInfo.setChapterId(currentChapter.getChapterId());
                    }
                    if (previousChapter != null) {
                        chapterIdStr = previousChapter.getChapterId();
                        chapterNum = previousChapter.getChapterNum();
                    } else {
                        chapterNum = 0;
                    }
                    boolean freePay = PreferenceHelper.getAutoPayBoolean(bookInfo.getBookId());
                    TextResponseInfo textResponseInfo = serverApi.getChapterCache(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), chapterNum, chapterIdStr, freePay);
                    if (textResponseInfo.getResponseInfo().getStatus() == 152) {
                        checkLoginOrThrow();
                        textResponseInfo = serverApi.getChapterCache(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), chapterNum, chapterIdStr, freePay);
                    }
                    // The same staleness test as loadChapter, but a stale result is only dropped,
                    // so the callback gets null; no files or chapter rows are deleted.
                    if (textResponseInfo.getResponseInfo().getStatus() == 100) {
                        if (currentChapter != null) {
                            String chapterId = currentChapter.getChapterId();
                            if (currentChapter.getChapterNum() != textResponseInfo.getChapterInfo().getChapterNum() || chapterId != null
                                    && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                flag = true;
                            }
                        } else {
                            String chapterId = chapterInfo.getChapterId();
                            if (chapterInfo.getChapterNum() != textResponseInfo.getChapterInfo().getChapterNum() || chapterId != null
                                    && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                flag = true;
                            }
                        }
                        if (!flag && previousChapter != null) {
                            String chapterId = previousChapter.getChapterId();
                            if (chapterId != null && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getPreChapterID())) {
                                flag = true;
                            }
                        }
                        if (!flag && nextChapter != null) {
                            String chapterId = nextChapter.getChapterId();
                            if (chapterId != null && chapterId.length() > 0
                                    && !chapterId.equals(textResponseInfo.getNextChapterID())) {
                                flag = true;
                            }
                        }
                        if (flag) {
                            textResponseInfo = null;
                        } else {
                            String downloadUrl = textResponseInfo.getChapterInfo().getChapterUrl();
                            CdnManager.CdnMatch cdnMatch = CdnManager.getInstance().matchCdn(downloadUrl, bookActivity);
                            // A download failure throws into the outer catch, so the callback gets
                            // null and the ad and DAO steps are skipped.
                            downloadChapterWithCdn(textResponseInfo, cdnMatch, downloadUrl);
                            try {
                                String downloadAdUrl = textResponseInfo.getChapterPreAdURL();
                                if (downloadAdUrl != null && downloadAdUrl.length() > 0) {
                                    FileUtils.downloadToFile(downloadAdUrl, StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String downloadEndAdUrl = textResponseInfo.getChapterEndAdURL();
                                if (downloadEndAdUrl != null && downloadEndAdUrl.length() > 0) {
                                    FileUtils.downloadToFile(downloadEndAdUrl, StoragePaths.booksDir + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + "");
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            ChapterDirectoryDao chapterDao2 = new ChapterDirectoryDao();
                            List<ChapterInfo> chapterTempList = new ArrayList<>();
                            chapterTempList.add(textResponseInfo.getChapterInfo());
                            chapterDao2.saveChapters(chapterTempList, true);
                        }
                    } else {
                        textResponseInfo = null;
                    }
                    // The callback gets the server's BookInfo on success, and null in every other
                    // case, including exceptions.
                    if (callBackInterface != null) {
                        if (textResponseInfo != null) {
                            callBackInterface.callBack(textResponseInfo.getBookInfo());
                        } else {
                            callBackInterface.callBack(null);
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    if (callBackInterface != null) {
                        callBackInterface.callBack(null);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(TextResponseInfo textResponseInfo) {
            }
        }.start();
    }

    public void subscribeChapter(Activity activity, final String bookId, final String chapterId, final boolean freePay, final boolean verbose, final boolean loadChapter, final CallBackInterface callBackInterface) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, chapterId, Byte.valueOf(freePay ? (byte) 1 : (byte) 0), Byte.valueOf(verbose ? (byte) 1 : (byte) 0), Byte.valueOf(loadChapter ? (byte) 1 : (byte) 0), callBackInterface}, this, changeQuickRedirect, false, 168, new Class[]{Activity.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<SubscribeInfo>(activity, serverApi, "", true, true, verbose) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public SubscribeInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 221, new Class[0], SubscribeInfo.class);
                if (proxy.isSupported) {
                    return (SubscribeInfo) proxy.result;
                }
                SubscribeInfo subscribeInfo = serverApi.subscribeChapter(bookId, chapterId, freePay);
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    subscribeInfo = serverApi.subscribeChapter(bookId, chapterId, freePay);
                }
                // Success stores freePay as this book's auto-pay choice. Failure throws with the
                // recharge URL attached, for the default error handling.
                if (subscribeInfo.getResponseInfo().getStatus() == 100) {
                    PreferenceHelper.setAutoPayBoolean(bookId, freePay);
                    return subscribeInfo;
                }
                throw new ResponseException(subscribeInfo.getResponseInfo(), subscribeInfo.getRechargeUrl());
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 222, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(SubscribeInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 223, new Class[]{SubscribeInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(info.getTip(), false);
                if (callBackInterface != null) {
                    // The callback receives the string close_popBrower.
                    callBackInterface.callBack(new String("close_popBrower"));
                }
                BookActivity readingActivity;
                // The open reader replays its last loadChapter with flipAdvert turned off and the
                // auto-pay choice just saved for bookId.
                if (loadChapter && BookActivity.getInstance() != null && !BookActivity.getInstance().isFinishing()) {
                    readingActivity = BookActivity.getInstance();
                    readingActivity.getTextInfo().getChapterInfo().setFlipAdvert(false);
                    loadChapter(readingActivity, readingActivity.getTextInfo().getBookInfo(), readingActivity.getTextInfo().getChapterInfo(), readingActivity.getTextInfo().getIsFinishActivity(), readingActivity.getTextInfo().getIsNextChapter(), readingActivity.getTextInfo().getComposeDir(), PreferenceHelper.getAutoPayBoolean(bookId));
                }
                // Reading progress is saved for bookId only when the reader reports it has not
                // been saved yet.
                if (BookActivity.getInstance() != null && !BookActivity.getInstance().isProgressSaved()) {
                    BookActivity.getInstance().saveProgress(true, true, true, true, bookId);
                }
            }
        }.start();
    }

    public void subscribeZone(Activity activity, final String zoneId, final boolean verbose, final boolean loadChapter, final CallBackInterface callBackInterface) {
        if (PatchProxy.proxy(new Object[]{activity, zoneId, Byte.valueOf(verbose ? (byte) 1 : (byte) 0), Byte.valueOf(loadChapter ? (byte) 1 : (byte) 0), callBackInterface}, this, changeQuickRedirect, false, 169, new Class[]{Activity.class, String.class, Boolean.TYPE, Boolean.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<SubscribeInfo>(activity, serverApi, "", true, true, verbose) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public SubscribeInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 224, new Class[0], SubscribeInfo.class);
                if (proxy.isSupported) {
                    return (SubscribeInfo) proxy.result;
                }
                SubscribeInfo subscribeInfo = serverApi.subscribeZone(zoneId);
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    subscribeInfo = serverApi.subscribeZone(zoneId);
                }
                if (subscribeInfo.getResponseInfo().getStatus() == 100) {
                    return subscribeInfo;
                }
                throw new ResponseException(subscribeInfo.getResponseInfo(), subscribeInfo.getRechargeUrl());
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 225, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(exception);
            }

            @Override
            public void onSuccess(SubscribeInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 226, new Class[]{SubscribeInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                AppUtils.showToast(info.getTip(), false);
                // Unlike subscribeChapter, callBackInterface is not null-checked here.
                callBackInterface.callBack(new String("close_popBrower"));
                BookActivity readingActivity;
                if (loadChapter && BookActivity.getInstance() != null && !BookActivity.getInstance().isFinishing()) {
                    readingActivity = BookActivity.getInstance();
                    // freePay falls back to false when the reader has no controller or no book.
                    boolean freePay = false;
                    if (readingActivity.getReadController() != null) {
                        BookInfo bookInfo = readingActivity.getReadController().getBookInfo();
                        if (bookInfo != null) {
                            freePay = PreferenceHelper.getAutoPayBoolean(bookInfo.getBookId());
                        }
                    }
                    loadChapter(readingActivity, readingActivity.getTextInfo().getBookInfo(), readingActivity.getTextInfo().getChapterInfo(), readingActivity.getTextInfo().getIsFinishActivity(), readingActivity.getTextInfo().getIsNextChapter(), readingActivity.getTextInfo().getComposeDir(), freePay);
                }
            }
        }.start();
    }

    /** Subscribes a whole book from a page (tadu:subscribeMonth); the auto-order choice is kept per book. */
    public void subscribeBook(Activity activity, String bookId, boolean isMonth, boolean autoOrder, CallBackInterface callBack) {
        PreferenceHelper.setAutoPayBoolean(bookId, autoOrder);
        // The callback runs on the main looper with msg.obj, which the overload below fills with
        // the ResponseInfo. Returning true marks the message as handled.
        subscribeBook(activity, bookId, new Handler(android.os.Looper.getMainLooper(), msg -> {
            if (callBack != null) callBack.callBack(msg.obj);
            return true;
        }));
    }

    public void subscribeBook(Activity activity, final String bookId, final Handler handler) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, handler}, this, changeQuickRedirect, false, 170, new Class[]{Activity.class, String.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<SubscribeInfo>(activity, serverApi, "", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public SubscribeInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 227, new Class[0], SubscribeInfo.class);
                if (proxy.isSupported) {
                    return (SubscribeInfo) proxy.result;
                }
                SubscribeInfo subscribeInfo = serverApi.subscribeBook(bookId);
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    subscribeInfo = serverApi.subscribeBook(bookId);
                }
                // The cover file name is cut from the URL the same way as in addBookInfo:
                // "x/abc.jpg" gives "abc".
                if (100 == subscribeInfo.getResponseInfo().getStatus()) {
                    String bookCover = subscribeInfo.getBookInfo().getBookCoverPicUrl();
                    String coverPicName = bookCover.substring(bookCover.lastIndexOf("/") + 1, bookCover.length());
                    if (!TextUtils.isEmpty(coverPicName)) {
                        String coverName = coverPicName;
                        if (coverPicName.indexOf(".") > 0) {
                            coverName = coverPicName.substring(0, coverPicName.lastIndexOf("."));
                        }
                        try {
                            FileUtils.downloadToFile(bookCover, StoragePaths.coverDir, coverName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // These shelf steps sit after the status check, not inside it, so they run for
                // every status the server returns.
                BookInfo bookInfo = BookShelfManager.getInstance().prepareBookInfo(subscribeInfo.getBookInfo());
                BookShelfManager.getInstance().removeNormalBook(bookInfo);
                AppUtils.addBookInfoToShelf(activity, bookInfo);
                return subscribeInfo;
            }

            @Override
            public void onSuccess(SubscribeInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 228, new Class[]{SubscribeInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // No message is sent for a null info or one without ResponseInfo, so the handler's
                // callback never runs in that case.
                if (info == null || info.getResponseInfo() == null) {
                    return;
                }
                Message message = Message.obtain();
                message.obj = info.getResponseInfo();
                handler.sendMessage(message);
            }
        }.start();
    }

    public void payWeChat(final Activity activity, final String productId, final String productName, final String productDesc, final String notifyUrl, final CallBackInterface callBack) {
        if (PatchProxy.proxy(new Object[]{activity, productId, productName, productDesc, notifyUrl, callBack}, this, changeQuickRedirect, false, 171, new Class[]{Activity.class, String.class, String.class, String.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Defaults useOrderId to false, so productDesc becomes the order ID.
        payWeChat(activity, productId, productName, productDesc, notifyUrl, callBack, false);
    }

    public void payWeChat(final Activity activity, final String productId, final String productName, final String productDesc, final String notifyUrl, final CallBackInterface callBack, final boolean useOrderId) {
        if (PatchProxy.proxy(new Object[]{activity, productId, productName, productDesc, notifyUrl, callBack, Byte.valueOf(useOrderId ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 172, new Class[]{Activity.class, String.class, String.class, String.class, String.class, CallBackInterface.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<WeChatPayInfo>(activity, serverApi, AppUtils.getStringById(R.string.recharge_loading), true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public WeChatPayInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 229, new Class[0], WeChatPayInfo.class);
                if (proxy.isSupported) {
                    return (WeChatPayInfo) proxy.result;
                }
                // Only productId and productName are sent. productDesc and notifyUrl are used only
                // on this side, in onSuccess.
                WeChatPayInfo weChatPayInfo = serverApi.payWeChat(productId, productName);
                if (weChatPayInfo.getResponseInfo().getStatus() == 152) {
                    checkLoginOrThrow();
                    weChatPayInfo = serverApi.payWeChat(productId, productName);
                }
                if (weChatPayInfo.getResponseInfo().getStatus() == 100) {
                    return weChatPayInfo;
                }
                throw new ResponseException(weChatPayInfo.getResponseInfo());
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 230, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Offline failures show a no-network toast instead of the default error.
                if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    AppUtils.showToastRes(R.string.book_nonet_toptext, false);
                } else {
                    super.onError(exception);
                }
            }

            @Override
            public void onSuccess(WeChatPayInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 231, new Class[]{WeChatPayInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The callback, order ID and notifyUrl are placed on the shared FileHelper's
                // WeChat pay object before startPay is called.
                ApplicationData.instance.getFileHelper().setCallback(callBack);
                if (useOrderId) {
                    ApplicationData.instance.getFileHelper().getWeChatPay().setOrderId(info.getOrderid());
                } else {
                    ApplicationData.instance.getFileHelper().getWeChatPay().setOrderId(productDesc);
                }
                ApplicationData.instance.getFileHelper().getWeChatPay().setExtra(notifyUrl);
                ApplicationData.instance.getFileHelper().getWeChatPay().startPay(activity, info);
            }
        }.start();
    }

    public void loginThirdParty(Activity activity, final String platformName, final String accessToken, final String openId, final String nickName, final String picUrl, final boolean bindUser, final CallBackInterface callback, final String bindThirdPartyType) {
        if (PatchProxy.proxy(new Object[]{activity, platformName, accessToken, openId, nickName, picUrl, Byte.valueOf(bindUser ? (byte) 1 : (byte) 0), callback, bindThirdPartyType}, this, changeQuickRedirect, false, 173, new Class[]{Activity.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Started from WXEntryActivity, the task gets its last flag true, and that activity is
        // finished in onSuccess.
        boolean shouldFinishActivity = activity instanceof WXEntryActivity;
        // The loading text depends only on whether bindThirdPartyType is "bind".
        new RequestTask<RegisterLoginInfo>(activity, serverApi, "bind".equals(bindThirdPartyType) ? "绑定中，请稍候..." : "登录中，请稍候...", true, true, shouldFinishActivity) {
            public static ChangeQuickRedirect changeQuickRedirect;
            // The token and open ID are copied into task fields, and request() reads these copies.
            String token = accessToken;
            String openIdValue = openId;

            @Override
            public RegisterLoginInfo request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 232, new Class[0], RegisterLoginInfo.class);
                if (proxy.isSupported) {
                    return (RegisterLoginInfo) proxy.result;
                }
                RegisterLoginInfo loginThirdParty = serverApi.loginThirdParty(platformName, token, openIdValue, nickName, picUrl, bindUser, bindThirdPartyType);
                if (loginThirdParty.getResponseInfo().getStatus() == 100) {
                    ActivityDialogs.syncPushAlias(loginThirdParty.getUserInfo().getUsername());
                    onLoginSuccess(loginThirdParty);
                    reloadBookShelf(activity);
                }
                return loginThirdParty;
            }

            @Override
            public void onError(Exception exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 233, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                // TLS handshake failures and JSON errors get their own toasts. Other errors get
                // the default handling.
                if (exception instanceof SSLHandshakeException) {
                    AppUtils.showToast("微信网站证书出错", false);
                } else if (exception instanceof JSONException) {
                    AppUtils.showToast("", true);
                } else {
                    super.onError(exception);
                }
            }

            @Override
            public void onSuccess(RegisterLoginInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 234, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The activity is finished before the result is checked, so it closes even when
                // info is null.
                if (shouldFinishActivity) {
                    activity.finish();
                }
                if (info == null) {
                    if ("bind".equals(bindThirdPartyType)) {
                        AppUtils.showToast("", true);
                        return;
                    } else {
                        AppUtils.showToast("", true);
                        return;
                    }
                }
                if (callback != null) {
                    callback.callBack(info);
                }
            }
        }.start();
    }

    public void verifyPhoneCaptcha(final CallBackInterface callBack, Activity activity, final String loadingMsg, final String phoneNumber, final String code, final String isbind) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, loadingMsg, phoneNumber, code, isbind}, this, changeQuickRedirect, false, 174, new Class[]{CallBackInterface.class, Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BoundPhoneInfo>(activity, serverApi, loadingMsg, true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BoundPhoneInfo request() {
                BoundPhoneInfo boundPhoneInfo = null;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 235, new Class[0], BoundPhoneInfo.class);
                if (proxy.isSupported) {
                    return (BoundPhoneInfo) proxy.result;
                }
                try {
                    // Exceptions go to the base onError from inside request(), and null is
                    // returned, so onSuccess can hand null to the callback.
                    boundPhoneInfo = serverApi.checkPhoneCaptcha(phoneNumber, code, isbind);
                } catch (Exception exception) {
                    super.onError(exception);
                }
                return boundPhoneInfo;
            }

            @Override
            public void onSuccess(BoundPhoneInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 236, new Class[]{BoundPhoneInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.callBack(info);
                }
            }
        }.start();
    }

    public void fetchPhoneCaptcha(final CallBackInterface callBack, Activity activity, final String phoneNumber, final String isbind, final String bindToPhone) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, phoneNumber, isbind, bindToPhone}, this, changeQuickRedirect, false, 175, new Class[]{CallBackInterface.class, Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Defaults isAudio to false.
        fetchPhoneCaptcha(callBack, activity, phoneNumber, isbind, bindToPhone, false);
    }

    public void fetchPhoneCaptcha(final CallBackInterface callBack, Activity activity, final String phoneNumber, final String isbind, final String bindToPhone, final boolean isAudio) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, phoneNumber, isbind, bindToPhone, Byte.valueOf(isAudio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 176, new Class[]{CallBackInterface.class, Activity.class, String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // No loading text and no progress display. Errors are handled inside request() as in
        // verifyPhoneCaptcha, and the callback, which is not null-checked, may receive null.
        new RequestTask<ResponseInfo>(activity, serverApi, "", false, false, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ResponseInfo request() {
                ResponseInfo responseInfo = null;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 240, new Class[0], ResponseInfo.class);
                if (proxy.isSupported) {
                    return (ResponseInfo) proxy.result;
                }
                try {
                    responseInfo = serverApi.getPhoneCaptcha(phoneNumber, isbind, bindToPhone, isAudio);
                } catch (Exception exception) {
                    super.onError(exception);
                }
                return responseInfo;
            }

            @Override
            public void onSuccess(ResponseInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 241, new Class[]{ResponseInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                callBack.callBack(info);
            }
        }.start();
    }

    public void verifyPhoneCaptchaWithCode(final CallBackInterface callBack, Activity activity, final String loadingMsg, final String phoneNumber, final String userName, final String captchaType, final String code) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, loadingMsg, phoneNumber, userName, captchaType, code}, this, changeQuickRedirect, false, 177, new Class[]{CallBackInterface.class, Activity.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BoundPhoneInfo>(activity, serverApi, loadingMsg, true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BoundPhoneInfo request() {
                BoundPhoneInfo boundPhoneInfo = null;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 242, new Class[0], BoundPhoneInfo.class);
                if (proxy.isSupported) {
                    return (BoundPhoneInfo) proxy.result;
                }
                try {
                    // Same error routing as verifyPhoneCaptcha: an exception goes to the base
                    // onError and the callback can receive null.
                    boundPhoneInfo = serverApi.checkPhoneCaptchaWithCode(phoneNumber, userName, captchaType, code);
                } catch (Exception exception) {
                    super.onError(exception);
                }
                return boundPhoneInfo;
            }

            @Override
            public void onSuccess(BoundPhoneInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 243, new Class[]{BoundPhoneInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.callBack(info);
                }
            }
        }.start();
    }

    public void checkPhoneRegistered(final CallBackInterface callBack, Activity activity, final String phoneNumber) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, phoneNumber}, this, changeQuickRedirect, false, 178, new Class[]{CallBackInterface.class, Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<ResponseInfo>(activity, serverApi, "", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ResponseInfo request() throws Exception {
                ResponseInfo responseInfo = null;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 244, new Class[0], ResponseInfo.class);
                if (proxy.isSupported) {
                    return (ResponseInfo) proxy.result;
                }
                try {
                    // Same error routing as verifyPhoneCaptcha. Here callBack is not null-checked
                    // in onSuccess.
                    responseInfo = serverApi.checkPhoneRegistered(phoneNumber);
                } catch (Exception exception) {
                    super.onError(exception);
                }
                return responseInfo;
            }

            @Override
            public void onSuccess(ResponseInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 245, new Class[]{ResponseInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                callBack.callBack(info);
            }
        }.start();
    }

    public void setPasswordAndLogin(final CallBackInterface callBack, Activity activity, final String phonenumber, final String password, final String passwordVerify) {
        if (PatchProxy.proxy(new Object[]{callBack, activity, phonenumber, password, passwordVerify}, this, changeQuickRedirect, false, 179, new Class[]{CallBackInterface.class, Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<RegisterLoginInfo>(activity, serverApi, "", true, true, false) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public RegisterLoginInfo request() throws Exception {
                RegisterLoginInfo registerLoginInfo = null;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 246, new Class[0], RegisterLoginInfo.class);
                if (proxy.isSupported) {
                    return (RegisterLoginInfo) proxy.result;
                }
                try {
                    registerLoginInfo = serverApi.setPassword(phonenumber, password, passwordVerify);
                    // Status 100 logs in as loginWithPassword does, storing the password for
                    // reLogin and reloading the shelf. Exceptions go to the base onError, and the
                    // callback still gets whatever was returned, possibly null.
                    if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                        ActivityDialogs.syncPushAlias(registerLoginInfo.getUserInfo().getUsername());
                        registerLoginInfo.getUserInfo().setPassword(password);
                        onLoginSuccess(registerLoginInfo);
                        reloadBookShelf(activity);
                    }
                    return registerLoginInfo;
                } catch (Exception exception) {
                    super.onError(exception);
                    return registerLoginInfo;
                }
            }

            @Override
            public void onSuccess(RegisterLoginInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 247, new Class[]{RegisterLoginInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                callBack.callBack(info);
            }
        }.start();
    }

    public void postBean(final CallBackInterface callBack, final BaseBeen requestBean, Activity activity, String loadingMsg, boolean showRequesting, boolean cancelable, boolean verbose, boolean isPost) {
        if (PatchProxy.proxy(new Object[]{callBack, requestBean, activity, loadingMsg, Byte.valueOf(showRequesting ? (byte) 1 : (byte) 0), Byte.valueOf(cancelable ? (byte) 1 : (byte) 0), Byte.valueOf(verbose ? (byte) 1 : (byte) 0), Byte.valueOf(isPost ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 180, new Class[]{CallBackInterface.class, BaseBeen.class, Activity.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Defaults ignoreErrorResponse to false.
        postBean(callBack, requestBean, activity, loadingMsg, showRequesting, cancelable, verbose, isPost, false);
    }

    public void postBean(final CallBackInterface callBack, final BaseBeen requestBean, Activity activity, String loadingMsg, boolean showRequesting, boolean cancelable, boolean verbose, final boolean isPost, final boolean ignoreErrorResponse) {
        if (PatchProxy.proxy(new Object[]{callBack, requestBean, activity, loadingMsg, Byte.valueOf(showRequesting ? (byte) 1 : (byte) 0), Byte.valueOf(cancelable ? (byte) 1 : (byte) 0), Byte.valueOf(verbose ? (byte) 1 : (byte) 0), Byte.valueOf(isPost ? (byte) 1 : (byte) 0), Byte.valueOf(ignoreErrorResponse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 181, new Class[]{CallBackInterface.class, BaseBeen.class, Activity.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BaseBeen>(activity, serverApi, loadingMsg, showRequesting, cancelable, verbose) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BaseBeen request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], BaseBeen.class);
                if (proxy.isSupported) {
                    return (BaseBeen) proxy.result;
                }
                // Returned unchanged if the server call throws while errors are ignored.
                BaseBeen baseBeen = new BaseBeen();
                try {
                    if (isPost) {
                        baseBeen = serverApi.postBean(requestBean);
                    } else {
                        baseBeen = serverApi.getBean(requestBean);
                    }
                    // Code 148 fetches bytes from the address held in the message. A non-empty
                    // result is written with ByteFileWriter under dataDir, and any cached
                    // ApplicationData.keyBytes is dropped. Failures in this block are printed and
                    // do not change the result.
                    if (baseBeen.getCode() == 148) {
                        try {
                            byte[] bs = new ServerApi().fetchBytes(baseBeen.getMessage());
                            if (bs != null && bs.length > 0) {
                                ByteFileWriter.write(StoragePaths.dataDir, "", bs);
                            }
                            if (ApplicationData.keyBytes != null && ApplicationData.keyBytes.length > 0) {
                                ApplicationData.keyBytes = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With ignoreErrorResponse, the bean comes back whatever its code, and a
                    // thrown exception is swallowed. Without it, exceptions reach onError, while a
                    // non-100 code still reaches onSuccess.
                    if (ignoreErrorResponse) {
                        return baseBeen;
                    }
                    if (baseBeen.getCode() == 100) {
                        return baseBeen;
                    }
                } catch (Exception e2) {
                    if (!ignoreErrorResponse) {
                        throw e2;
                    }
                }
                return baseBeen;
            }

            @Override
            public void onSuccess(BaseBeen info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 249, new Class[]{BaseBeen.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.callBack(info);
                }
            }
        }.start();
    }

    public void uploadFile(final CallBackInterface callBack, final FileUploadBean requestBean, Activity activity, String loadingMsg, boolean showRequesting, boolean cancelable, boolean verbose) {
        if (PatchProxy.proxy(new Object[]{callBack, requestBean, activity, loadingMsg, Byte.valueOf(showRequesting ? (byte) 1 : (byte) 0), Byte.valueOf(cancelable ? (byte) 1 : (byte) 0), Byte.valueOf(verbose ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 182, new Class[]{CallBackInterface.class, FileUploadBean.class, Activity.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BaseBeen>(activity, serverApi, loadingMsg, showRequesting, cancelable, verbose) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BaseBeen request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 250, new Class[0], BaseBeen.class);
                if (proxy.isSupported) {
                    return (BaseBeen) proxy.result;
                }
                new BaseBeen();
                BaseBeen baseBeen;
                int code;
                try {
                    baseBeen = serverApi.uploadFile(requestBean);
                    // A successful upload also lets the device ID reporter run its interval check.
                    DeviceIdReporter.getInstance().reportAfterInterval();
                    code = baseBeen.getCode();
                } catch (Exception e) {
                    // Any failure yields null, which the callback receives since onSuccess passes
                    // it on unchecked.
                    return null;
                }
                if (code == 100) {
                    return baseBeen;
                }
                return baseBeen;
            }

            @Override
            public void onSuccess(BaseBeen info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 251, new Class[]{BaseBeen.class}, Void.TYPE).isSupported) {
                    return;
                }
                callBack.callBack(info);
            }
        }.start();
    }

    public void uploadFileRaw(final CallBackInterface callBack, final FileUploadBean requestBean, Activity activity, String loadingMsg, boolean showRequesting, boolean cancelable, boolean verbose) {
        if (PatchProxy.proxy(new Object[]{callBack, requestBean, activity, loadingMsg, Byte.valueOf(showRequesting ? (byte) 1 : (byte) 0), Byte.valueOf(cancelable ? (byte) 1 : (byte) 0), Byte.valueOf(verbose ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 183, new Class[]{CallBackInterface.class, FileUploadBean.class, Activity.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        new RequestTask<BaseBeen>(activity, serverApi, loadingMsg, showRequesting, cancelable, verbose) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public BaseBeen request() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 252, new Class[0], BaseBeen.class);
                if (proxy.isSupported) {
                    return (BaseBeen) proxy.result;
                }
                new BaseBeen();
                try {
                    // Same as uploadFile without the device ID report; failures yield null for the
                    // callback.
                    return serverApi.uploadFileRaw(requestBean);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseBeen info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 253, new Class[]{BaseBeen.class}, Void.TYPE).isSupported) {
                    return;
                }
                callBack.callBack(info);
            }
        }.start();
    }

    public void uploadBookUpdateInfo(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 184, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each switch is read with its own default from PreferenceHelper and sent as 1 or 0.
        boolean isPushOn = PreferenceHelper.getAppFlagBoolean("isPushOnKey", PreferenceHelper.isPushOnDefault.booleanValue());
        UploadBookUpdateInfo bookUpdateInfo = new UploadBookUpdateInfo();
        if (isPushOn) {
            boolean isPushBookShelfActivityOn = PreferenceHelper.getAppFlagBoolean("isPushActivityOnKey", PreferenceHelper.isPushActivityOnDefault.booleanValue());
            boolean isPushBookShelfUpdateOn = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey", PreferenceHelper.isPushBookShelfUpdateOnDefault.booleanValue());
            boolean isPushBookShelfUpdateOn8To10 = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey_8_10", PreferenceHelper.isPushBookShelfUpdateOn8To10Default.booleanValue());
            boolean isPushBookShelfUpdateOn12To14 = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey_12_14", PreferenceHelper.isPushBookShelfUpdateOn12To14Default.booleanValue());
            boolean isPushBookShelfUpdateOn18To20 = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey_18_20", PreferenceHelper.isPushBookShelfUpdateOn18To20Default.booleanValue());
            boolean isPushCheckOn = PreferenceHelper.getAppFlagBoolean("isPushCheckInOnKey", PreferenceHelper.isPushCheckInOnDefault.booleanValue());
            boolean isPushTaQuanDueOn = PreferenceHelper.getAppFlagBoolean("isPushTaQuanDueOnKey", PreferenceHelper.isPushTaQuanDueOnDefault.booleanValue());
            if (isPushBookShelfUpdateOn) {
                bookUpdateInfo.setBookUpdateFlag(1);
            } else {
                bookUpdateInfo.setBookUpdateFlag(0);
            }
            if (isPushBookShelfUpdateOn8To10) {
                bookUpdateInfo.setSendAt8(1);
            } else {
                bookUpdateInfo.setSendAt8(0);
            }
            if (isPushBookShelfUpdateOn12To14) {
                bookUpdateInfo.setSendAt12(1);
            } else {
                bookUpdateInfo.setSendAt12(0);
            }
            if (isPushBookShelfUpdateOn18To20) {
                bookUpdateInfo.setSendAt18(1);
            } else {
                bookUpdateInfo.setSendAt18(0);
            }
            if (isPushBookShelfActivityOn) {
                bookUpdateInfo.setActivityFlag(1);
            } else {
                bookUpdateInfo.setActivityFlag(0);
            }
            if (isPushCheckOn) {
                bookUpdateInfo.setAttendanceFlag(1);
            } else {
                bookUpdateInfo.setAttendanceFlag(0);
            }
            if (isPushTaQuanDueOn) {
                bookUpdateInfo.setTaquanExpireFlag(1);
            } else {
                bookUpdateInfo.setTaquanExpireFlag(0);
            }
        } else {
            // With push off, the four main flags are 0, and the three time-slot flags stay at
            // whatever UploadBookUpdateInfo starts with.
            bookUpdateInfo.setBookUpdateFlag(0);
            bookUpdateInfo.setActivityFlag(0);
            bookUpdateInfo.setAttendanceFlag(0);
            bookUpdateInfo.setTaquanExpireFlag(0);
        }
        // Sent as GET (isPost false), with no loading UI and with ignoreErrorResponse true, so the
        // callback runs with whatever came back, even after a failed call.
        postBean(new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 254, new Class[]{Object.class}, Object.class);
                if (proxy.isSupported) {
                    return proxy.result;
                }
                // Only an UploadBookUpdateInfo result with code 100 stores success. Anything else,
                // including the empty BaseBeen from a failed call, stores failed.
                if (!(result instanceof UploadBookUpdateInfo)) {
                    PreferenceHelper.putAppFlagString("uploadBookUpdateInfo", "failed");
                    return null;
                }
                UploadBookUpdateInfo uploadBookUpdateInfo = (UploadBookUpdateInfo) result;
                if (uploadBookUpdateInfo == null || uploadBookUpdateInfo.getCode() != 100) {
                    PreferenceHelper.putAppFlagString("uploadBookUpdateInfo", "failed");
                    return null;
                }
                PreferenceHelper.putAppFlagString("uploadBookUpdateInfo", "success");
                return null;
            }
        }, bookUpdateInfo, activity, null, false, false, false, false, true);
    }
}
