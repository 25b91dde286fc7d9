/*
 * Screens ARouter navigation before the target activity opens. The feedback page needs a network
 * connection and a signed-in user. The reader page gets its extras filled from the shelf record
 * and pending update info. The login and account-binding pages may be replaced by a fast-login
 * flow. process picks the branch by postcard path and runs a helper inside an Observable
 * subscribed on the main thread, since the helpers touch toasts, dialogs and the top activity.
 * Each branch ends the route by calling onContinue or onInterrupt, and any other path continues
 * unchanged.
 */
package com.tallatix.android.component.router.interceptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.router.constants.ParamKeys;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.account.FastLoginManager;
import com.tallatix.android.ui.view.reader.BookActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

/**
 * @Description: 通用的Activity拦截器，用来检查一些一般性的操作。
 */

@Interceptor(priority = 8)
public class CommonInterceptor implements IInterceptor {

    /**
     * Every PatchProxy guard in this class reads this field; when a guard reports the call as
     * supported, the method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void process(final Postcard postcard, final InterceptorCallback callback) {
        if (PatchProxy.proxy(new Object[]{postcard, callback}, this, changeQuickRedirect, false, 3424, new Class[]{Postcard.class, InterceptorCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The path alone selects the branch; the priority of 8 only places this interceptor in
        // ARouter's chain relative to other interceptors.
        final String path = postcard.getPath();

        if (TextUtils.equals(path, "/activity/feedback")) {
            /****************************     意见     *************************/
            try {
                // checkLogin itself decides whether to continue or interrupt, and the emitter is
                // never used, so the Observable only serves to run the check on the main thread.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> CommonInterceptor.checkLogin(callback, postcard, emitter))
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            } catch (Exception e) {
                // Only a failure while building or subscribing lands here; interrupting keeps the
                // route from being left without an answer.
                callback.onInterrupt((Throwable) null);
            }
        } else if (TextUtils.equals(path, "/activity/book_reader")) {
            /****************************     阅读界面     *************************/
            try {
                // Unlike the feedback branch, an exception thrown inside prepareBookReader reaches
                // the error consumer and interrupts the route.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> CommonInterceptor.prepareBookReader(postcard, callback, emitter))
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                        }, e -> callback.onInterrupt((Throwable) null));
            } catch (Exception e) {
                callback.onInterrupt((Throwable) null);
            }
        } else if (TextUtils.equals(path, "/activity/login") || TextUtils.equals(path, "/activity/bound_account")) {
            /****************************     登录界面     *************************/
            // 检测是否启用快捷登录
            try {
                if (ApplicationData.instance.getDataManager().isFastLoginEnabled()) {
                    // 1：登录，2：绑定账号
                    final int loginType = TextUtils.equals(path, "/activity/login") ? 1 : 2;
                    // For example, the path /activity/bound_account gives loginType 2; the
                    // fast-login result, not this method, later continues or interrupts the route.
                    Observable.create((ObservableOnSubscribe<Object>) emitter -> CommonInterceptor.this.loginThenProceed(loginType, callback, postcard, emitter))
                            .subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                } else {
                    // With fast login off, the ordinary login or binding page opens.
                    callback.onContinue(postcard);
                }
            } catch (Exception e) {
                // If reading the flag or starting the flow throws, the normal page still opens
                // instead of navigation being blocked.
                callback.onContinue(postcard);
            }
        } else {
            /****************************     默认逻辑     *************************/
            callback.onContinue(postcard);
        }

    }

    /**
     * Nothing is prepared here; all state comes from singletons read on each call.
     */
    @Override
    public void init(Context context) {
    }

    /*********************************************************************************
     * *************************     here is the helpful function     *****************************
     *********************************************************************************/

    private static void checkLogin(final InterceptorCallback callback, final Postcard postcard, final ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, postcard, emitter}, null, changeQuickRedirect, true, 3427, new Class[]{InterceptorCallback.class, Postcard.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // 网络检测
        if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
            // Offline users get a toast, and the route stops before any login check.
            AppUtils.showToast(AppUtils.getStringById(R.string.network_exception), false);
            callback.onInterrupt((Throwable) null);
        } else {
            // The top activity is needed to host the login prompt; without one the route is
            // interrupted as well.
            final Activity activity = ActivityStackManager.getInstance().getTopActivity();
            // 用户登录检测
            if (TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserInfo().getUsername().trim()) || activity == null) {
                //提示登录
                callback.onInterrupt((Throwable) null);
                // The route is interrupted before the dialog is shown; with no activity on the stack no dialog shows.
                if (activity != null) ActivityDialogs.showLoginPromptDialog(activity, "您还没有登录哦~", "取消", "去登录");
            } else {
                // Only a connected user with a non-blank username reaches the feedback page.
                callback.onContinue(postcard);
            }
        }
    }

    private static void prepareBookReader(final Postcard postcard, final InterceptorCallback callback, ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{postcard, callback, emitter}, null, changeQuickRedirect, true, 3426, new Class[]{Postcard.class, InterceptorCallback.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // The top activity is read before the extras change and decides at the end whether a new
        // reader opens.
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();

        // The shelf lookup, the update map and the stored update flag below all key on this id.
        final String bookId = postcard.getExtras().getString(ParamKeys.BOOK_ID);
        //历史阅读状态检测
        if (postcard.getExtras().getBoolean("isCheckHistory")) {
            // Any failure while reading the shelf record is swallowed, so the reader still opens
            // with the caller's own extras.
            try {
                final BookInfo bookInfo = new BookShelfDao().getBookById(bookId);
                if (null != bookInfo) {
                    final ChapterInfo chapterInfo = bookInfo.getChapterInfo();
                    // The saved chapter number, id and offset let reading resume where the user
                    // stopped; chapterSize may be overwritten further down.
                    postcard.withString(ParamKeys.BOOK_ID, bookId)
                            .withInt("chapterSize", bookInfo.getChapterTotalSize())
                            .withInt("chapterNumber", chapterInfo.getChapterNum())
                            .withString("chapterId", chapterInfo.getChapterId())
                            .withInt("offset", chapterInfo.getChapterOffset());
                }
            } catch (Exception ignore) {
            }
        }
        //更新状态检测
        int updateAmount = -1;
        final Map<String, BookInfo> updateInfoMap = ApplicationData.getUpdateWarnInfo().updateBookInfo;
        // An entry here means new chapters were found for the book. It is consumed once, flagged
        // false in isUpdateList and removed, so the next open does not reapply it; updateAmount
        // stays -1 when there is no entry.
        if (null != updateInfoMap && updateInfoMap.containsKey(bookId)) {
            updateAmount = updateInfoMap.get(bookId).getChapterTotalSize();
            ApplicationData.getUpdateWarnInfo().isUpdateList.put(bookId, false);
            ApplicationData.getUpdateWarnInfo().updateBookInfo.remove(bookId);
        }
        // The stored update flag is cleared on every open, whether or not the map held an entry.
        PreferenceHelper.setBookUpdateBoolean(bookId, false);
        if (updateAmount != -1) {
            // Example: shelf history gave chapterSize 120 and the update info holds 125 chapters,
            // so the reader receives 125.
            postcard.withInt("chapterSize", updateAmount);
        }

        //阅读界面已在栈顶时直接在其中打开
        if (activity instanceof BookActivity) {
            // Opening inside the existing reader avoids stacking a second one. The route is
            // interrupted first, and the extras, including the values put above, go to
            // openBookFromBundle.
            callback.onInterrupt((Throwable) null);
            ((BookActivity) activity).openBookFromBundle(postcard.getExtras());
        } else {
            // With any other activity on top, the route proceeds with the enriched extras.
            callback.onContinue(postcard);
        }
    }

    private void loginThenProceed(int loginType, final InterceptorCallback callback, final Postcard postcard, ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{new Integer(loginType), callback, postcard, emitter}, this, changeQuickRedirect, false, 3425, new Class[]{Integer.TYPE, InterceptorCallback.class, Postcard.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // The route stays pending until one of the two callbacks below runs.
        final FastLoginManager mgr = FastLoginManager.getInstance();
        mgr.init(loginType, new FastLoginManager.LoginCallback() {
            // The anonymous callback has its own guard field, read by the PatchProxy checks in its
            // two methods.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3428, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A failed fast login stops navigation to the login or binding page.
                callback.onInterrupt((Throwable) null);
            }

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3429, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Success lets the originally requested page open with its postcard unchanged.
                callback.onContinue(postcard);
            }
        });
        // The request is made after init, so the login type and callback are already set on the
        // singleton when it begins.
        mgr.requestLoginToken();

    }
}
