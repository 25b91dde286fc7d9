/*
 * Dispatches app URIs: router URIs become ARouter navigation, and action URIs are handled in place
 * by a path-by-path branch in handleActionUri. That branch shows dialogs, reports statistics,
 * posts EventBus strings, and starts pay, share, download or reply flows. openUri,
 * openUriInActivity and openRoutedUri all end in ARouter navigation. openUriAsync is the only way
 * into action handling, and it runs that handling inside an RxJava Observable subscribed on the
 * Android main thread. Some action branches call back into openUriInActivity or into
 * UriRouter.routeUri, so the two routers can re-enter each other. Each static method first asks
 * the Robust PatchProxy whether a redirect replaces it, and returns early if one does.
 */
package com.tallatix.android.component.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.patch.SdkInitializer;
import com.tallatix.android.component.pay.PayManager;
import com.tallatix.android.component.reply.ReplyManager;
import com.tallatix.android.component.share.ShareContent;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.result.BookInfoDetail;
import com.tallatix.android.ui.theme.dialog.TipDialog;
import com.tallatix.android.ui.theme.dialog.VipRewardDialog;
import com.tallatix.android.ui.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActionRouter {
    /**
     * Static redirect slot passed to every PatchProxy.proxy call in this class. When such a call
     * reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ActionRouter() {
    }

    /**
     * Navigates without an Activity, so the postcard is sent with no context and no transition
     * animation.
     */
    public static void openUri(String uri) {
        if (PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 3402, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        openUriInActivity(uri, null);
    }

    /**
     * Builds an ARouter postcard from the URI string and navigates. A null or empty uri does
     * nothing, and any exception from parsing, building or navigation is printed and swallowed.
     */
    public static void openUriInActivity(String uri, Activity activity) {
        if (PatchProxy.proxy(new Object[]{uri, activity}, null, changeQuickRedirect, true, 3403, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri realUri = Uri.parse(uri);
                ARouter arouter = ARouter.getInstance();
                Postcard postcard;
                // Without a query string, only the path is given to ARouter, so the scheme and
                // host are dropped. With a query, the whole Uri is passed so its parameters travel
                // with the postcard. Example: a router URI ending in /activity/login builds from
                // "/activity/login", while one ending in /activity/book_details?bookId=7 builds
                // from the full Uri.
                if (TextUtils.isEmpty(realUri.getQuery())) {
                    postcard = arouter.build(realUri.getPath());
                } else {
                    postcard = arouter.build(realUri);
                }

                // A null Activity navigates plainly. Otherwise the given Activity starts the
                // target with the popup-down enter animation and the slide-out-left exit
                // animation.
                if (activity == null) {
                    postcard.navigation();
                } else {
                    postcard.withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left).navigation(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Lets callers on any thread trigger an action: the Observable body calls handleActionUri when
     * it is subscribed, and subscribeOn(mainThread) makes that subscription happen on the main
     * thread. The emitter is never used, so nothing is emitted; the work is purely the side effect
     * of subscribing.
     */
    public static void openUriAsync(String uri, Activity activity) {
        if (PatchProxy.proxy(new Object[]{uri, activity}, null, changeQuickRedirect, true, 3404, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // 切到主线程处理 tdaction 事件
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            handleActionUri(uri, activity);
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Accepts either a full router URI or a bare path. Anything not already starting with the
     * router base URI is prefixed with it, so "/activity/search" becomes ROUTER_BASE_URI +
     * "/activity/search" before navigation.
     */
    public static void openRoutedUri(String uri, Activity activity) {
        if (PatchProxy.proxy(new Object[]{uri, activity}, null, changeQuickRedirect, true, 3405, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!RouterUris.isRouterUri(uri)) {
            uri = RouterUris.toRouterUri(uri);
        }
        openUriInActivity(uri, activity);
    }

    /**
     * Compares the URI path with fixed "/action/..." literals that equal the ActionUris constants,
     * and runs the one branch that matches; a path with no branch runs nothing. Because these are
     * literals, changing a constant in ActionUris does not change matching here. Parameters arrive
     * as query strings. Any exception thrown inside a branch is printed and ends processing, which
     * also skips the final dadian report.
     */
    private static void handleActionUri(String uri, Activity activity) {
        if (PatchProxy.proxy(new Object[]{uri, activity}, null, changeQuickRedirect, true, 3406, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri realUri = Uri.parse(uri);
                // Read before branching so the report at the end can use it whatever the path was.
                String dadian = realUri.getQueryParameter("dadian");
                if (TextUtils.equals(realUri.getPath(), "/action/close")) {
                    activity.finish();
                } else if (TextUtils.equals(realUri.getPath(), "/action/user_behavior")) {
                    String behaviorName = realUri.getQueryParameter("behaviorName");
                    String behaviorType = realUri.getQueryParameter("behaviorType");
                    // behaviorType chooses the reporters. Missing or empty sends behaviorName to
                    // both reportEvent and reportEventDefault; "1" sends it only to reportEvent;
                    // "2" only to reportEventDefault; any other value reports nothing.
                    if (TextUtils.isEmpty(behaviorType)) {
                        StatisticsEvents.reportEvent(behaviorName);
                        StatisticsEvents.reportEventDefault(behaviorName);
                    } else if (TextUtils.equals(behaviorType, "1")) {//behaviorType　1:只运营上报,2:只默认上报
                        StatisticsEvents.reportEvent(behaviorName);
                    } else if (TextUtils.equals(behaviorType, "2")) {
                        StatisticsEvents.reportEventDefault(behaviorName);
                    }
                } else if (TextUtils.equals(realUri.getPath(), "/action/certification_dialog")) {
                    ActivityDialogs.showCommentPublishDialog(activity);
                } else if (TextUtils.equals(realUri.getPath(), "/action/comment_limit_dialog")) {
                    ActivityDialogs.showLevelNotEnoughDialog(activity);
                } else if (TextUtils.equals(realUri.getPath(), "/action/saveReadHistory")) {
                    saveReadHistory(realUri);
                } else if (TextUtils.equals(realUri.getPath(), "/action/show_book_store_guide")) {
                    // The event is a bare String posted to the default EventBus, not a dedicated
                    // event object.
                    EventBus.getDefault().post("event_show_book_store_guide");
                } else if (TextUtils.equals(realUri.getPath(), "/action/showTipDialog")) {
                    showTipDialog(activity, realUri.getQueryParameter("title"), realUri.getQueryParameter("content"), realUri.getQueryParameter("confirmText"));
                } else if (TextUtils.equals(realUri.getPath(), "/action/openBookActivity")) {
                    openBook(realUri.getQueryParameter("bookId"), activity);
                } else if (TextUtils.equals(realUri.getPath(), "/action/downloadApk")) {
                    downloadApk(realUri.getQueryParameter("url"));
                } else if (TextUtils.equals(realUri.getPath(), "/action/replayComment")) {
                    // The query keys shift by one role: commentId fills floorId and parentId fills
                    // commentId, and they are passed in that order to replyComment.
                    String bookId = realUri.getQueryParameter("bookId");
                    String floorId = realUri.getQueryParameter("commentId");
                    String commentId = realUri.getQueryParameter("parentId");
                    String userName = realUri.getQueryParameter("userName");
                    ReplyManager.getInstance().replyComment(activity, bookId, floorId, commentId, userName);
                } else if (TextUtils.equals(realUri.getPath(), "/action/resetReplayComment")) {
                    // Uses the same key shift as the reply branch, but the reset call takes no
                    // Activity.
                    String bookId = realUri.getQueryParameter("bookId");
                    String floorId = realUri.getQueryParameter("commentId");
                    String commentId = realUri.getQueryParameter("parentId");
                    String userName = realUri.getQueryParameter("userName");
                    ReplyManager.getInstance().resetReplyComment(bookId, floorId, commentId, userName);
                } else if (TextUtils.equals(realUri.getPath(), "/action/topicReplayComment")) {
                    String id = realUri.getQueryParameter("id");
                    ReplyManager.getInstance().replyTopicComment(activity, id);
                } else {
                    // The remaining paths sit in a nested else. index is reused as scratch storage
                    // for the tab index and for the type query value.
                    String index;
                    if (TextUtils.equals(realUri.getPath(), "/action/switchMainTab")) {
                        index = realUri.getQueryParameter("index");
                        // A missing index defaults to "1". A value StringUtils.isDigits rejects is
                        // ignored, so no tab switch happens.
                        if (TextUtils.isEmpty(index)) {
                            index = "1";
                        }

                        if (StringUtils.isDigits(index)) {
                            ActivityStackManager.getInstance().switchMainTab(Integer.parseInt(index));
                        }
                    } else if (TextUtils.equals(realUri.getPath(), "/action/verify")) {
                        // Opens successUrl in the browser when isReadingTimeReached(type, param1)
                        // is true, and failureUrl otherwise.
                        index = realUri.getQueryParameter("type");
                        String onSuccess = realUri.getQueryParameter("successUrl");
                        String onFailure = realUri.getQueryParameter("failureUrl");
                        String requiredTime = realUri.getQueryParameter("param1");
                        ((BaseActivity) activity).openBrowser(!isReadingTimeReached(index, requiredTime) ? onFailure : onSuccess);
                    } else if (TextUtils.equals(realUri.getPath(), "/action/localChecking")) {
                        index = realUri.getQueryParameter("type");
                        String onSuccess = realUri.getQueryParameter("successUrl");
                        String onFailure = realUri.getQueryParameter("failureUrl");
                        // This branch acts only for a BaseActivity; any other Activity type leaves
                        // it a no-op.
                        if (activity instanceof BaseActivity) {
                            handleLocalCheck(index, onSuccess, onFailure, (BaseActivity) activity);
                        }
                    } else if (TextUtils.equals(realUri.getPath(), "/action/pay")) {
                        String money = realUri.getQueryParameter("money");
                        String model = realUri.getQueryParameter("model");
                        String type = realUri.getQueryParameter("type");
                        String typeId = realUri.getQueryParameter("typeId");
                        String nextAmount = realUri.getQueryParameter("nextAmount");
                        // model and type are checked as one concatenated string before each is
                        // parsed to int. money, typeId and nextAmount are passed on as strings.
                        if (StringUtils.isDigits(model + type)) {
                            PayManager.getInstance().startPay(activity, money, Integer.parseInt(model), Integer.parseInt(type), typeId, nextAmount);
                        }
                    } else if (TextUtils.equals(realUri.getPath(), "/action/showVipRewardDialog")) {
                        String result = realUri.getQueryParameter("content");
                        VipRewardDialog vipRewardDialog = new VipRewardDialog(activity);
                        vipRewardDialog.show();
                        vipRewardDialog.setContent(result);
                    } else if (TextUtils.equals(realUri.getPath(), "/action/refreshAllPage")) {
                        ActivityStackManager.getInstance().refreshAll();
                    } else if (TextUtils.equals(realUri.getPath(), "/action/openOutsideBook")) {
                        ActivityDialogs.openLocalBook(activity, realUri.getQueryParameter("url"));
                    } else if (TextUtils.equals(realUri.getPath(), "/action/share")) {
                        String title = realUri.getQueryParameter("title");
                        String content = realUri.getQueryParameter("content");
                        String thumb = realUri.getQueryParameter("thumb");
                        String shareUrl = realUri.getQueryParameter("url");
                        String param = realUri.getQueryParameter("param");
                        // options, from and mediaType go through ConvertUtils.parseIntSafe.
                        // options becomes the index argument of ShareDialogs.showDialog.
                        int finalIndex = ConvertUtils.parseIntSafe(realUri.getQueryParameter("options"));
                        int from = ConvertUtils.parseIntSafe(realUri.getQueryParameter("from"));
                        int mediaType = ConvertUtils.parseIntSafe(realUri.getQueryParameter("mediaType"));
                        ShareContent shareContent = new ShareContent();
                        // The fields cross over: the title query sets the custom text, the content
                        // query sets the share title, from sets the share type, and param and
                        // mediaType fill the extra text and extra int.
                        shareContent.setCustomText(title);
                        shareContent.setTitle(content);
                        shareContent.setShareUrl(shareUrl);
                        shareContent.setCoverUrl(thumb);
                        shareContent.setShareType(from);//分享来源
                        shareContent.setExtraText(param);
                        shareContent.setExtraInt(mediaType);
                        ShareDialogs.INSTANCE.showDialog(activity, shareContent, finalIndex);
                    } else if (TextUtils.equals(realUri.getPath(), "/action/openShortcuts")) {
                        String url = realUri.getQueryParameter("url");
                        // A missing url does nothing. Otherwise the main tab is reset first; then
                        // a tdrouter: URL goes through ARouter and anything else opens in the
                        // Activity's browser with the parsed options value.
                        if (url != null) {
                            ActivityStackManager.getInstance().resetMainTab();
                            if (url.startsWith(RouterUris.ROUTER_SCHEME)) {
                                openUriInActivity(url, activity);
                            } else {
                                String options = realUri.getQueryParameter("options");
                                ((BaseActivity) activity).openBrowser(url, ConvertUtils.parseIntSafe(options));
                            }
                        }
                    } else if (TextUtils.equals(realUri.getPath(), "/action/refreshUserInfo")) {
                        EventBus.getDefault().post("event_refresh_user_info");
                    } else if (TextUtils.equals(realUri.getPath(), "/action/reportComment")) {
                        String bookId = realUri.getQueryParameter("bookId");
                        String type = realUri.getQueryParameter("commentType");
                        String commontId = realUri.getQueryParameter("commentId");
                        ActivityDialogs.showCommentReportDialog(activity, bookId, commontId, type);
                    } else if (TextUtils.equals(realUri.getPath(), "/action/getPatchList")) {
                        // Creates a new SdkInitializer only to request the patch list.
                        new SdkInitializer().requestPatchList();
                    }
                }

                // Runs after every parsed action, whether or not a branch matched; a null dadian
                // is passed straight to reportEvent.
                StatisticsEvents.reportEvent(dadian);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a BookInfoDetail from the bookId, bookName, bookImg and author query values and saves
     * it through ReadingHistoryDao. The values are logged before any check. Nothing is saved
     * unless bookId, bookName and author are all non-empty; bookImg may be empty.
     */
    private static void saveReadHistory(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 3407, new Class[]{Uri.class}, Void.TYPE).isSupported) {
            return;
        }
        final String bookId = uri.getQueryParameter("bookId");
        String bookName = uri.getQueryParameter("bookName");
        String bookImg = uri.getQueryParameter("bookImg");
        String author = uri.getQueryParameter("author");
        String logMessage = "---------bookId--" + bookId + "--------bookName----" + bookName + "-----bookImg--" + bookImg + "--author-----" + author + "--------";
        Logger.info(logMessage, new Object[0]);
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(author)) {
            final BookInfoDetail bookDetail = new BookInfoDetail();
            bookDetail.setId(bookId);
            bookDetail.setAuthors(author);
            bookDetail.setTitle(bookName);
            bookDetail.setCoverImage(bookImg);
            final ReadingHistoryDao readingHistoryDao = new ReadingHistoryDao();
            (new Thread(new Runnable() {
                // Redirect slot of the anonymous Runnable, checked by run with this instance as
                // the target.
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3414, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    readingHistoryDao.recordBookDetail(bookDetail);
                }
            })).start();
        }
    }

    /**
     * Shows a TipDialog only when content is non-empty. title and confirmText are set as given,
     * even when null.
     */
    private static void showTipDialog(Activity activity, String title, String content, String confirmText) {
        if (PatchProxy.proxy(new Object[]{activity, title, content, confirmText}, null, changeQuickRedirect, true, 3408, new Class[]{Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.setTitleText(title);
            tipDialog.setContentText(content);
            tipDialog.setButtonText(confirmText);
            tipDialog.show();
        }
    }

    /**
     * An empty or missing bookId opens nothing.
     */
    private static void openBook(String bookId, Activity activity) {
        if (PatchProxy.proxy(new Object[]{bookId, activity}, null, changeQuickRedirect, true, 3409, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(bookId)) {
            ActivityDialogs.openBookReader(activity, bookId);
        }
    }

    /**
     * Wraps a non-empty url in a DownloadTaskInfo and hands it to the DownloadServiceManager
     * singleton; an empty url is ignored.
     */
    private static void downloadApk(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 3410, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setUrl(url);
            DownloadServiceManager.getInstance().download(downloadTaskInfo);
        }
    }

    /**
     * Only type "1" can pass. The weekly total counts only if the week stamp stored under
     * totalTimeWeekNew is in the current week, as AppUtils.isInSameWeek decides. The total under
     * totalForWeek is divided by 60 and truncated, then compared with requiredTime. Example: a
     * stored total of 1830 gives 30, so "30" passes and "31" fails. Any other type, a stale week,
     * or an unparsable requiredTime returns false.
     */
    private static boolean isReadingTimeReached(String type, String requiredTime) {
        Object[] parms = new Object[]{type, requiredTime};
        PatchProxyResult result = PatchProxy.proxy(parms, null, changeQuickRedirect, true, 3411, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            try {
                if (TextUtils.equals(type, "1")) {
                    if (AppUtils.isInSameWeek(PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalTimeWeekNew"), 0L))) {
                        long totalTime = PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForWeek"), 0L);
                        int minutes = (int) (totalTime / 60L);
                        // A null or non-numeric requiredTime makes parseInt throw; the empty catch
                        // swallows it and the method falls through to false.
                        return minutes >= Integer.parseInt(requiredTime);
                    }
                }
            } catch (Exception e) {
            }

            return false;
        }
    }

    /**
     * Loads the saved UserInfoModel from StoragePaths.dataDir under user_info_tag, then routes
     * success or failure through UriRouter.routeUri. Type "1002" tests isBind and "1003" tests
     * isLogin. A missing saved model counts as not bound and not logged in, and any other type
     * routes nowhere.
     */
    private static void handleLocalCheck(String type, String success, String failure, BaseActivity activity) {
        Object[] parms = new Object[]{type, success, failure, activity};
        if (PatchProxy.proxy(parms, null, changeQuickRedirect, true, 3412, new Class[]{String.class, String.class, String.class, BaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        UserInfoModel userInfo = FileUtils.loadObject(StoragePaths.dataDir, "user_info_tag", UserInfoModel.class);
        if (TextUtils.equals(type, "1002")) {
            boolean bind = userInfo != null && userInfo.isBind();
            UriRouter.routeUri(!bind ? failure : success, activity);
        } else if (TextUtils.equals(type, "1003")) {
            boolean login = userInfo != null && userInfo.isLogin();
            UriRouter.routeUri(!login ? failure : success, activity);
        }
    }
}
