/*
 * Bridges JavaScript in a WebView to native app actions: page script calls the
 * @JavascriptInterface methods, which turn calls into toasts, dialogs, event bus posts, share
 * sheets, bookshelf changes or activity launches on the activity held by the TDNativeInterface
 * superclass. Methods that build dialogs or touch the reader hop to the main thread with
 * runOnUiThread, because WebView invokes bridge methods on a background thread. Several entry
 * points are overload chains that fill in default arguments and delegate to the widest form. The
 * int results returned to script use 1 and -1 as yes and no codes.
 */
package com.tallatix.android.ui.view.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.share.ShareContent;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.component.share.ShareFlags;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.Bookbag;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.ui.theme.dialog.RewardCommentDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.books.WholeBookBuyActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.RechargeMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 此类为h5 native交互类，已不再使用
 */
@Deprecated
public class TaduNativeInterface extends TDNativeInterface {
    /**
     * 构造函数
     *
     * @param activity 传入baseActivity
     */
    public TaduNativeInterface(BaseActivity activity) {
        // The activity is handed to TDNativeInterface; every method below works through the
        // inherited activity field.
        super(activity);
    }

    @JavascriptInterface
    @Deprecated
    public void doSendMessage(String msisdn, String validateCode, int sendOrder) {
        AppUtils.showToast("此版本暂不支持此功能", false);
    }

    @JavascriptInterface
    public void setNewTadou(int tadou) {
        // The tadou value is not passed on; only this string event is posted on the default
        // EventBus.
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
    }

    @JavascriptInterface
    public void subscribeChapter(String bookId, String chpaterNum) {
        // Passing -1 as the flag means the success toast is always shown for this overload.
        subscribeChapter(bookId, chpaterNum, -1);
    }

    @JavascriptInterface
    public void subscribeChapter(final String bookId, final String chapterNum, int isTadouDownPayFlag) {
        // The reader is refreshed only while a BookActivity instance exists; without one, only the
        // toast below can happen.
        if (BookActivity.getInstance() != null) {
            // The bridge thread cannot open dialogs or touch views, so the reader work is posted
            // to the reader's main thread.
            BookActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reopens the reader at the purchased chapter; chapterNum must be a decimal
                    // integer string because Integer.valueOf parses it.
                    ActivityDialogs.openBookReaderAt(activity, bookId,
                            Integer.valueOf(chapterNum).intValue(), "", 0, -1);
                    // A book read from outside the shelf gets its progress saved, and shelf
                    // listeners are notified so the shelf reflects the change.
                    if (!BookActivity.getInstance().isBookInShelf()) {
                        BookActivity.getInstance().saveProgress(true, true, true, true, bookId);
                        BookShelfManager.getInstance().notifyShelfChanged();
                    }
                }
            });
        }
        // The toast is decided on the calling thread, independent of the reader branch: a flag of
        // -1 or 0 shows it, a flag of 1 or more suppresses it.
        if (isTadouDownPayFlag < 1) {
            AppUtils.showToast("章节订购成功", true);
        }
    }

    @JavascriptInterface
    public void callPhoneNumber(String contact) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call, so
        // no call permission is needed.
        Uri uri = Uri.parse("tel:" + contact);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showCodeCanotReceive() {
        ActivityDialogs.showCustomerServiceDialog(activity);
    }

    @JavascriptInterface
    public void showRewardComment(int bookTokenNumber, String toBookId, String templateId) {
        // The dialog is built on the main thread; note that its constructor takes the book id and
        // template first and the token count last, unlike the script's argument order.
        activity.runOnUiThread(() -> new RewardCommentDialog(activity, toBookId, templateId, bookTokenNumber).show());
    }

    @JavascriptInterface
    public void showRewardRecharge(String param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ActivityDialogs.showConfirmDialog(activity, "很抱歉!您的余额不足,请先充值",
                        "取消", "立即充值", new CallBackInterface() {
                            @Override
                            public Object callBack(Object result) {
                                // The callback result is unboxed as a Boolean; only a non-null
                                // true opens the recharge screen, and any other result just closes
                                // the dialog.
                                if (result != null && (boolean) result) {
                                    Intent intent = new Intent(activity, RechargeMainActivity.class);
                                    Bundle callback = new Bundle();
                                    // The extras carry the current time from AppUtils.getNow under
                                    // "callbackkey".
                                    callback.putLong("callbackkey", AppUtils.getNow());
                                    intent.putExtras(callback);
                                    activity.startActivity(intent);

                                }
                                return null;
                            }
                        });

            }
        });
    }

    @JavascriptInterface
    public void showBatchDownload(String bookId) {
        // The statistics event is reported before the batch download screen opens.
        StatisticsEvents.reportEvent("bookdetail_BatchDownload");
        Intent intent = new Intent(activity, BatchDownloadActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showToast(String info) {
        AppUtils.showToast(info, true);
    }

    @JavascriptInterface
    public String getPhoneNumber() {
        return "";
    }

    @JavascriptInterface
    @Deprecated
    public String getSms(String targetTime, String timeFormat, String smsRegex) {
        AppUtils.showToast("此版本暂不支持此功能", false);
        return "";
    }

    @JavascriptInterface
    public void showFirstRechangeDialog() {
        ActivityDialogs.showTopUpDialog(activity);
    }

    @JavascriptInterface
    public void showImportBooks(String bookJson) {
        BookInfo bookInfo = new BookInfo();
        ChapterInfo chapter = new ChapterInfo();
        try {
            // Every key read below is required: a missing key or a value of the wrong type makes
            // getInt, getString or getBoolean throw JSONException, which lands in the failure
            // toast.
            JSONObject jsonObject = new JSONObject(bookJson);
            // The numeric id becomes a string by concatenation, so a bookId of 1234 is stored as
            // "1234".
            bookInfo.setBookId(""
                    + jsonObject.getInt("bookId"));
            bookInfo.setBookName(jsonObject
                    .getString("bookName"));
            bookInfo.setBookAuthor(jsonObject
                    .getString("bookAuthor"));
            bookInfo.setBookTotalSize(jsonObject
                    .getInt("bookTotalSize"));
            // The detail and cover addresses from the page may be relative; AppUtils.toAbsoluteUrl
            // resolves them before storing.
            bookInfo.setBookCoverPageUrl(AppUtils
                    .toAbsoluteUrl(jsonObject.getString("bookDetailUrl")));
            bookInfo.setBookCoverPicUrl(AppUtils
                    .toAbsoluteUrl(jsonObject.getString("bookCoverUrl")));
            bookInfo.setSerial(jsonObject.getBoolean("serial"));
            bookInfo.setClassify(jsonObject.getString("categoryName"));
            bookInfo.setChapterTotalSize(jsonObject
                    .getInt("chapterTotalSize"));

            // The chapter repeats the same bookId so it can be matched to its book.
            chapter.setBookID(""
                    + jsonObject.getInt("bookId"));
            chapter.setChapterName(jsonObject
                    .getString("chapterName"));
            chapter.setChapterId(jsonObject
                    .getString("chapterId"));
            chapter.setSize(jsonObject.getInt("size"));
            chapter.setBookOffset(jsonObject
                    .getInt("bookOffset"));
            chapter.setChapterNum(jsonObject
                    .getInt("chapterNum"));
            bookInfo.setChapterInfo(chapter);
            // The assembled book, with its chapter attached, goes to
            // BookShelfManager.removeNormalBook; the success toast appears only if parsing got
            // this far without an exception.
            BookShelfManager.getInstance().removeNormalBook(bookInfo);
            AppUtils.showToastRes(R.string.bookshelf_import_succes, false);
        } catch (JSONException e) {
            AppUtils.showToastRes(R.string.bookshelf_import_failure, false);
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void showRiskDialog() {
        // The cached user model is read from the app data path under "user_info_tag".
        UserInfoModel bean = (UserInfoModel) FileUtils.loadObject(
                StoragePaths.APP_DATA_PATH,
                "user_info_tag",
                UserInfoModel.class);

        // When a cached model exists, its own login flag decides whether the warning appears.
        if (bean != null) {
            if (!bean.isLogin()) {
                ActivityDialogs.showNotLoggedInWarning(activity);
            }
        } else {
            // With no cached model, the "isLoginState" preference decides, defaulting to false, so
            // a device with neither record shows the warning.
            if (!PreferenceHelper.getAppFlagBoolean("isLoginState",
                    false)) {
                ActivityDialogs.showNotLoggedInWarning(activity);
            }
        }
    }

    @JavascriptInterface
    public void changeTitle(String title) {
    }

    @JavascriptInterface
    public void showBackDialog(String url) {
    }

    @JavascriptInterface
    public void cancelBackDialog() {
    }

    @JavascriptInterface
    public void showNetworkAnomaly() {
    }

    @JavascriptInterface
    public void isVerifyPage() {
    }

    @JavascriptInterface
    @Deprecated
    public void doShareBook(String url, String pageurl, String imgurl, String filename, String Description) {
        // Defaults fill the missing arguments: Type 0, shareType -1, subType 0, reached through
        // the chain of overloads.
        doShareBook(url, pageurl, imgurl, filename, Description, 0, -1);
    }

    @JavascriptInterface
    @Deprecated
    public void doShareBook(String url, String pageurl, String imgurl, String filename, String Description, int Type) {
        doShareBook(url, pageurl, imgurl, filename, Description, Type, -1);
    }

    @JavascriptInterface
    @Deprecated
    public void doShareBook(String url, String pageurl, String imgurl, String filename, String Description, int Type, int shareType) {
        doShareBook(url, pageurl, imgurl, filename, Description, Type, shareType, 0);
    }

    @JavascriptInterface
    @Deprecated
    public void doShareBook(String url, String pageurl, String imgurl, String filename, String Description, int Type, int shareType, int subType) {
        // Type must be a key of the ShareFlags mask map, because the looked-up Integer is unboxed
        // into flag; the mask then limits which share targets the dialog offers.
        int flag = (Integer) ShareFlags.INSTANCE.getMaskByType().get(Type);
        ShareContent content = new ShareContent();
        content.setCustomText(url);
        content.setShareUrl(pageurl);
        content.setTitle(filename);
        content.setCoverUrl(imgurl);
        content.setShareType(shareType);
        content.setExtraText(Description);
        content.setExtraInt(subType);
        ShareDialogs.INSTANCE.showDialog(activity, content, flag);

    }

    @JavascriptInterface
    public void doShare(String url, String pageurl, String imgurl, String filename, String Description, int shareFlag, int shareType, int subType) {
        // Builds the same ShareContent as doShareBook, but the caller passes the share mask
        // directly instead of a type to look up.
        ShareContent content = new ShareContent();
        content.setCustomText(url);
        content.setShareUrl(pageurl);
        content.setTitle(filename);
        content.setCoverUrl(imgurl);
        content.setShareType(shareType);
        content.setExtraText(Description);
        content.setExtraInt(subType);

        ShareDialogs.INSTANCE.showDialog(activity, content, shareFlag);

    }

    @JavascriptInterface
    public void addBookBag(String json) {
        try {
            // The raw JSON is logged at debug level before parsing.
            Logger.debug("json", "" + json);
            Gson gson = new Gson();
            // Any failure, whether malformed JSON or a null result from Gson, is caught by the
            // broad catch and only printed, so the page receives no signal.
            Bookbag bookbag = gson.fromJson(json, Bookbag.class);
            BookShelfManager.getInstance().importBooksToFolder(bookbag.getBooks(), bookbag.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public int verifyBookInBookrack(String bookId) {
        int result = -1;
        try {
            // containsBook's return value is kept as is; an exception leaves the initial -1.
            result = BookShelfManager.getInstance().containsBook(bookId);
        } catch (Exception ignored) {
        }
        // The result is collapsed to two codes: for example, a return of 3 becomes 1, while -1
        // stays -1.
        return result == -1 ? -1 : 1;
    }

    @JavascriptInterface
    public void doCopy(String activationCode) {
        AppUtils.copyToClipboard(activationCode);

    }

    @JavascriptInterface
    @Deprecated
    public void openAndSearch(String keyWord, String fromWhere) {
        // A null activity or an empty keyword makes the call do nothing.
        if (activity != null && !TextUtils.isEmpty(keyWord)) {
            ARouter.getInstance().build("/activity/search")
                    .withString("keyWord", keyWord)
                    .withString("from", fromWhere)
                    .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                    .navigation(activity);
        }
    }

    @JavascriptInterface
    @Deprecated
    public void openAndSearch(String searchKeyWord) {
        if (activity != null && !TextUtils.isEmpty(searchKeyWord)) {
            ARouter.getInstance().build("/activity/search")
                    .withString("keyWord", searchKeyWord)
                    .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                    .navigation(activity);
        }
    }

    @JavascriptInterface
    public void openActivity(String activityName) {
        try {
            if (activity != null && !TextUtils.isEmpty(activityName)) {
                Intent intent = new Intent();
                // Page-facing names are first resolved through BrowserConfig's activity map; when
                // there is no entry, the given string itself is used as the fully qualified class
                // name.
                String className = (String) BrowserConfig.INSTANCE.getActivityClassMap().get(activityName);
                if (TextUtils.isEmpty(className)) {
                    className = activityName;
                }
                // The class is resolved against the activity's own package; a bad name makes
                // startActivity throw, which is caught and printed.
                intent.setClassName(activity, className);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openActivity(String activityName, String fromWhere) {
        try {
            if (activity != null && !TextUtils.isEmpty(activityName)) {
                Intent intent = new Intent();
                // This overload skips the alias map, so activityName must already be a full class
                // name; fromWhere travels as the "activity_behavior" extra.
                intent.putExtra("activity_behavior", fromWhere);
                intent.setClassName(activity, activityName);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public int showNewUserPrivilegeDialog(int flag) {
        // When the application data is not ready, the pre-login privilege dialog is shown and 1 is
        // returned; otherwise the method returns -1 without showing anything.
        if (!ApplicationData.instance.isReady()) {
            ActivityDialogs.showNewUserPrelogin(activity, flag);
            return 1;
        } else {
            return -1;
        }
    }

    @JavascriptInterface
    public void showCenterTipDialog(String errorInfo) {
        // The title and OK text come from string resources; only the body text comes from the
        // page.
        ActivityDialogs.showCenterDialog(activity, AppUtils.getStringById(R.string.center_tip_dialog_title), errorInfo, AppUtils.getStringById(R.string.center_tip_dialog_oktext));
    }

    @JavascriptInterface
    public void openBookInfoPage(String bookId, String typeValue) {
        if (activity != null) {
            Intent intent = new Intent(activity, BookInfoActivity.class);
            intent.putExtra("bookId", bookId);
            // typeValue travels as the "dadian" extra; the one-argument overload sends an empty
            // string.
            intent.putExtra("dadian", typeValue);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void openBookInfoPage(String bookId) {
        openBookInfoPage(bookId, "");
    }

    @JavascriptInterface
    public void openRechargeMain() {
        activity.startActivity(new Intent(activity, RechargeMainActivity.class));
    }

    @JavascriptInterface
    public void rechargeFinishH5() {
        // The finish event is posted before the personal center refresh event, so subscribers
        // receive them in that order.
        EventBus.getDefault().post("event_recharge_finish_h5");
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
    }

    @JavascriptInterface
    public void openWholeBookBuyActivity(String bookId) {
        Intent intent = new Intent(activity, WholeBookBuyActivity.class);
        // The book id is passed under the "wholebookbuy_id" key.
        intent.putExtra("wholebookbuy_id", bookId);
        activity.startActivity(intent);
    }
}
