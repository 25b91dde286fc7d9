/*
 * Routes custom "tadu:" scheme strings raised by web pages to native screens, reader actions,
 * subscription requests and payment flows. handleScheme is the single entry point: it tests the
 * scheme against a chain of startsWith prefixes, slices its slash-separated arguments, and either
 * opens an activity, calls a request helper, or delegates to one of the private payment and
 * download helpers. Results of asynchronous work reach the page through the caller's
 * CallBackInterface or through EventBus messages. The Alipay path runs the blocking SDK call on a
 * new thread and returns its result through the shared static payHandler, which shows toasts and
 * fires the success callback.
 */
package com.tallatix.android.ui.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ResultCallback;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.PayResultParser;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.QQPayResult;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.ChangePasswordActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.booklist.CategoryActivity;
import com.tallatix.android.ui.view.booklist.CategoryBookListActivity;
import com.tallatix.android.ui.view.booklist.RankingListActivity;
import com.tallatix.android.ui.view.booklist.ShareBookListActivity;
import com.tallatix.android.ui.view.books.MyDirMarkActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.controller.ReadController;
import com.tallatix.android.ui.view.reader.manager.OfflineDirectoryManager;
import com.tallatix.android.ui.view.user.RechargeMainActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.view.yutang.YuTangActivity;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview自定义的交互接口 定义统一的处理逻辑
 */
@SuppressWarnings("deprecation")
public class BrowserUrlHandler {
    /**
     * Shared hot-patch redirect consulted at the top of every static method here; while it is null
     * or does not support a method, the proxy reports unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true when the scheme matched a known prefix and was acted on (even if it only showed
     * a toast), and false for unknown prefixes, for a parse exception caught below, for
     * subscribeChapter without an open reader, for sessionFailRefresh from any other activity, and
     * for downloaddApp without a slash. Many branches call cb.callBack, so callers are expected to
     * pass a non-null callback.
     */
    public static boolean handleScheme(final BaseActivity activity, String scheme, final CallBackInterface cb) {
        // If a patch supplies this method, its boxed Boolean result is returned in place of the
        // logic below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, scheme, cb}, null, changeQuickRedirect, true, 5710, new Class[]{BaseActivity.class, String.class, CallBackInterface.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A repeated tap on the same scheme is reported as handled without doing anything, so the
        // page does not retry or fall back to loading it.
        if (ApplicationData.instance.isDuplicateClick(scheme)) {
            return true;
        }
        try {
            // The prefixes contain no slash, so the first slash ends the command name and the
            // second ends the first argument; for "tadu:bookinfo/123/x" the first argument is
            // "123". Both are -1 when absent, which each branch checks before slicing.
            int slashIndex = scheme.indexOf("/");
            int slashIndex2 = scheme.indexOf("/", slashIndex + 1);
            String bookId = "";
            // Only the bookdirectory branch fills this bundle; other branches put extras straight
            // on their intents.
            Bundle bundle = new Bundle();
            // 书架
            if (scheme.startsWith("tadu:myshelf")) {
                // The shelf is shown by broadcasting an EventMessage instead of starting an
                // activity, so whichever screen subscribes to that event code does the switch.
                EventBus.getDefault().post(new EventMessage(65537, 0));
                return true;
            }

            if (scheme.startsWith("tadu:bookinfo")) {
                // tadu:bookinfo/123456 -> 书籍详情页，参数为 bookId
                Intent intent = new Intent(activity, BookInfoActivity.class);
                // Without a slash the detail screen still opens, just with no bookId extra; with a
                // trailing segment only the text between the two slashes is used, so
                // "tadu:bookinfo/123/abc" yields "123".
                if (slashIndex != -1) {
                    if (slashIndex2 != -1) {
                        bookId = scheme.substring(slashIndex + 1, slashIndex2);
                    } else {
                        bookId = scheme.substring(slashIndex + 1);
                    }
                    intent.putExtra("bookId", bookId);
                }
                activity.startActivity(intent);
                return true;
            } // 开始阅读
            else if (scheme.startsWith("tadu:readbook")) {
                // tadu:readbook/123456 -> 开始阅读 参数：bookId
                // 公用统计
                StatisticsEvents.reportEvent("bookdetail_StartRead");
                // Everything after the first slash is taken as the id, so "tadu:readbook/123"
                // gives "123"; without a slash only a toast is shown but true is still returned.
                if (slashIndex != -1) {
                    String readBookId = scheme.substring(slashIndex + 1);

                    // 阅读全本
                    if (activity instanceof BookActivity) {
                        // When the call comes from inside the reader, the reader is reset before
                        // reopening: the same book resets with all flags false, while another book
                        // resets with a different flag set depending on whether the current book
                        // is on the shelf; a missing controller or position skips the reset.
                        ReadController controller = ((BookActivity) activity).getReadController();
                        if (controller != null && controller.getCurrentPosition() != null
                                && controller.getCurrentPosition().getBookId() != null) {
                            if (readBookId.equals(controller.getCurrentPosition().getBookId())) {
                                // 阅读的是当前的书本，不需要刷新界面
                                ((BookActivity) activity).resetReader(false, false, false, false, "");
                            } else {
                                if (!((BookActivity) activity).isBookInShelf()) {
                                    ((BookActivity) activity).resetReader(true, true, true, false, "");
                                } else {
                                    ((BookActivity) activity).resetReader(true, false, true, false, "");
                                }
                            }
                        }
                    }
                    // Runs whether or not the reset above happened, so the reader is opened on
                    // readBookId from any activity.
                    ActivityDialogs.openBookReader(activity, readBookId);
                } else {
                    AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
                }

                return true;
            } // 特定章节阅读
            else if (scheme.startsWith("tadu:readchapter")) {
                // tadu:readchapter/123456/3/chapterId -> 开始阅读, 参数bookId-123456
                // chapterNum-3 chapterId-chapterId
                if (slashIndex != -1 && slashIndex2 != -1) {
                    // Parses three arguments, for "tadu:readchapter/123456/3/abc" giving bookId
                    // "123456", chapterNumber 3 and chapterId "abc"; a missing third slash makes
                    // substring throw and a non-numeric chapter makes Integer.valueOf throw, both
                    // ending in the outer catch and a false return.
                    bookId = scheme.substring(slashIndex + 1, slashIndex2);
                    int slashIndex3 = scheme.indexOf("/", slashIndex2 + 1);
                    String chapterNum = scheme.substring(slashIndex2 + 1, slashIndex3);
                    int chapterNumber = Integer.valueOf(chapterNum);
                    String chapterId = scheme.substring(slashIndex3 + 1);
                    ActivityDialogs.openBookReaderAt(activity, bookId, chapterNumber, chapterId, 0, -1);
                } else {
                    AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
                }

                return true;
            } // 阅读历史
            else if (scheme.startsWith("tadu:readhistory")) {
                // Reopens the book the shelf database reports as latest at its saved chapter
                // number, chapter id and offset, passing the book's total chapter size as the last
                // argument.
                BookInfo book = new BookShelfDao().getLatestBook();
                if (book != null) {
                    ActivityDialogs.openBookReaderAt(activity, book.getBookId(),
                            book.getChapterInfo().getChapterNum(), book.getChapterInfo().getChapterId(), book
                                    .getChapterInfo().getChapterOffset(), book.getChapterTotalSize());
                } else {
                    AppUtils.showToast(activity.getString(R.string.no_history), false);
                }
                return true;
            } // 添加到收藏夹
            else if (scheme.startsWith("tadu:addfavorites")) {
                // tadu:addfavorites/123456 -> 添加到收藏夹, 参数bookId-123456

                // 公用统计
                StatisticsEvents.reportEvent("bookdetail_AddShelf");
                // The whole remainder after the first slash is the book id, so any extra segments
                // become part of it; the result of the add is delivered through cb.
                if (slashIndex != -1) {
                    String addBookId = scheme.substring(slashIndex + 1);
                    AppUtils.addBookToShelf(activity, addBookId, cb);
                } else {
                    AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
                }
                return true;
            } // 订阅章节
            else if (scheme.startsWith("tadu:subscribeChapter")) {
                // tadu:subscribeChapter/{bookId}/{chapterId}/{autoOrder}/{isAll}
                // 订阅
                if (BookActivity.getInstance() == null) {
                    // Without a live reader the page is told to close its pop-up browser and the
                    // scheme is reported as unhandled.
                    cb.callBack(new String("close_popBrower"));
                    return false;
                } else {
                    boolean isSubAll = false;
                    boolean isCheckAutoOrder = false;
                    // For "tadu:subscribeChapter/12/34/true/false" this yields book "12", chapter
                    // "34", isCheckAutoOrder true and isSubAll false; the fourth segment alone
                    // decides the final isSubAll because it is assigned again below. A missing
                    // third or fourth slash throws in substring and falls to the outer catch.
                    if (slashIndex != -1 && -1 != slashIndex2) {

                        int slashIndex3 = scheme.indexOf("/", slashIndex2 + 1);
                        int slashIndex4 = scheme.indexOf("/", slashIndex3 + 1);

                        String bookIdT = scheme.substring(slashIndex + 1, slashIndex2);
                        String chapterIdT = scheme.substring(slashIndex2 + 1, slashIndex3);
                        String autoOrderStr = scheme.substring(slashIndex3 + 1, slashIndex4);
                        String isSubAllStr = scheme.substring(slashIndex4 + 1);
                        // Boolean.valueOf ignores case and returns false for anything other than
                        // "true", including an empty segment.
                        if (Boolean.valueOf(autoOrderStr)) {
                            isSubAll = true;
                            isCheckAutoOrder = true;
                        } else {
                            isSubAll = false;
                            isCheckAutoOrder = false;
                        }
                        if (Boolean.valueOf(isSubAllStr)) {
                            isSubAll = true;
                        } else {
                            isSubAll = false;
                        }

                        new AccountRequest().subscribeChapter(activity, bookIdT, chapterIdT, isSubAll, false, isCheckAutoOrder, cb);
                    } else {
                        AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
                    }
                }
                return true;
            }// 订阅全本
            else if (scheme.startsWith("tadu:subscribeMonth")) {
                // tadu:subscribeMonth/{bookId}/{autoOrder}
                boolean autoOrder = false;
                if (slashIndex != -1 && -1 != slashIndex2) {

                    String bookIdT = scheme.substring(slashIndex + 1, slashIndex2);
                    String autoOrderStr = scheme.substring(slashIndex2 + 1);

                    // The monthly flag comes from the reader's own subscribe state; from any other
                    // activity it stays false.
                    autoOrder = Boolean.valueOf(autoOrderStr);
                    boolean isMonth = false;
                    if (activity instanceof BookActivity) {
                        isMonth = ((BookActivity) activity).getSubscribeInfo().isMonthly;
                    }
                    new AccountRequest().subscribeBook(activity, bookIdT, isMonth, autoOrder, cb);
                } else {
                    AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
                }
                return true;
            } // 书籍目录
            else if (scheme.startsWith("tadu:bookdirectory")) {
                // 数据库对象
                BookShelfDao bookShelfDao = new BookShelfDao();
                String bookName = "";
                bookId = "";
                int chapterNum;
                if (slashIndex != -1) {
                    // The id ends at the second slash if present, and the rest is URL-decoded as
                    // the book name, so "tadu:bookdirectory/123/My%20Book" gives id "123" and name
                    // "My Book". The directory request is sent before the screen opens.
                    bookId = slashIndex2 != -1 ? scheme.substring(slashIndex + 1, slashIndex2)
                            : scheme.substring(slashIndex + 1);

                    // 发请求取目录
                    new OfflineDirectoryManager().requestDirectory(activity, bookId);
                    try {
                        // A decoding failure is printed and leaves the name empty, so the
                        // directory screen still opens.
                        bookName = slashIndex2 == -1 ? ""
                                : URLDecoder.decode(scheme.substring(slashIndex2 + 1, scheme.length()), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    bookName = "";
                    bookId = "";
                }

                bundle.putString("bookName", bookName);
                bundle.putString("bookId", bookId);

                // A book not found on the shelf makes this throw; the exception is swallowed and
                // the chapterNum extra is simply omitted.
                try {
                    // 取得阅读的章节
                    BookInfo bookinfo = bookShelfDao.getBookById(bookId);
                    chapterNum = bookinfo.getChapterInfo().getChapterNum();
                    bundle.putInt("chapterNum", chapterNum);
                } catch (Exception e) {
                }

                bundle.putBoolean("isFromBookActivity", false);

                Intent intent = new Intent(activity, MyDirMarkActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            } // 打开系统浏览器
            else if (scheme.startsWith("tadu:invokebrowser")) {
                // With no slash, substring(0) passes the whole scheme string to the browser.
                String invokeBrowser = scheme.substring(slashIndex + 1);
                AppUtils.openBrowser(activity, invokeBrowser);
                return true;
            } // 关闭视图
            else if (scheme.startsWith("tadu:finish")) {
                // On first launch the back action is used instead of finish; a plain activity that
                // is neither case stays open, yet cb is notified in every case.
                if (TDMainActivity.isFirstLaunch) {
                    activity.onBackPressed();
                } else if (activity instanceof PopBrowserActivity) {
                    activity.finish();
                }
                cb.callBack(null);
                return true;
            } // 刷新当前页面
            else if (scheme.startsWith("tadu:flushPage")) {
                // Only warns when offline; the callback fires regardless so the page reloads
                // either way.
                if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    AppUtils.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", false);
                }
                cb.callBack(null);
                return true;
            }
            else if (scheme.startsWith("tadu:openDialogBrowser")) {
                // When BrowserUtils.hasWebScheme accepts the scheme, the text after the slash is
                // opened; otherwise the leading slash is kept, so "tadu:openDialogBrowser/page"
                // opens "/page".
                if (BrowserUtils.hasWebScheme(scheme)) {
                    activity.openBrowser(scheme.substring(slashIndex + 1));
                } else {
                    activity.openBrowser(scheme.substring(slashIndex));
                }

                return true;

            } // 修改密码
            else if (scheme.startsWith("tadu:changePassword")) {
                activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
                return true;
            } // 切换用户
            else if (scheme.startsWith("tadu:switchUser")) {
                // switchUser and loginNow both route to the same login path through ActionRouter.
                ActionRouter.openRoutedUri("/activity/login", activity);
                return true;
            } // 登录
            else if (scheme.startsWith("tadu:loginNow")) {
                ActionRouter.openRoutedUri("/activity/login", activity);
                return true;
            } // 手机绑定发送短信
            else if (scheme.startsWith("tadu:sendSMS")) {
                AppUtils.showToast("\u6b64\u7248\u672c\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd", false);
                return true;
            }
            else if (scheme.startsWith("tadu:sendBindPhoneNumSMS")) {
                ActionRouter.openRoutedUri("/activity/bound_account", activity);
                return true;
            } // MM发送短信
            else if (scheme.startsWith("tadu:sendPaySMS2")) {
                AppUtils.showToast("\u6b64\u7248\u672c\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd", false);
                return true;
            }
            else if (scheme.startsWith("tadu:sendLDYSPaySMS2")) {
                AppUtils.showToast("\u6b64\u7248\u672c\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd", false);
                return true;
            }
            else if (scheme.startsWith("tadu:mmPayment")) {
                return true;
            } // 银联微信
            else if (scheme.startsWith("tadu:cupWeChatPayment")) {
                startCupWeChatPay(activity, scheme, slashIndex, slashIndex2, cb);
                return true;
            }
            else if (scheme.startsWith("tadu:alipay")) {
                // 系统版本过低，无法使用支付宝功能
                if (Build.VERSION.SDK_INT >= 11) {
                    // Alipay is only started on API level 11 or newer; older systems get a toast
                    // and still count as handled.
                    startAlipay(activity, scheme, slashIndex, slashIndex2, cb);
                } else {
                    AppUtils.showToast("\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\uff0c\u65e0\u6cd5\u652f\u6301\u6b64\u529f\u80fd", false);
                }
                return true;
            } // QQ钱包
            else if (scheme.startsWith("tadu:qqWalletPayment")) {
                startQqWalletPay(activity, scheme, slashIndex, slashIndex2, cb);
                return true;
            } // sessionId过期
            else if (scheme.startsWith("tadu:sessionFailRefresh")) {
                // Re-logs in with the stored username and password; the follow-up differs by host
                // activity, and a host that is none of the three checked types falls through to
                // the final false return.
                if (activity instanceof TDMainActivity) {
                    final UserInfo user = ApplicationData.instance.getDataManager().getUserInfo();
                    new AccountRequest().loginWithPassword(activity, user.getUsername(), user.getPassword(), "false",
                            new ResultCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void callBack(Object response) {
                                    // Each anonymous callback carries its own redirect field and
                                    // patch id, so it can be replaced independently of the outer
                                    // method.
                                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5715, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) response;
                                    // Only a non-null response whose status is 100 counts as
                                    // success; the main screen then posts a refresh string event,
                                    // with a NullPointerException from posting printed and
                                    // ignored.
                                    if (registerLoginInfo != null
                                            && registerLoginInfo.getResponseInfo().getStatus() == 100) {
                                        AppUtils.showToast(activity.getString(R.string.login_successful), true);
                                        try {
                                            EventBus.getDefault().post("event_td_main_refresh");
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AppUtils.showToast(activity.getString(R.string.login_failed), true);
                                    }
                                }
                            });
                    return true;
                } else if (activity instanceof PopBrowserActivity) {
                    // The remainder after the first slash is the URL to return to after the new
                    // session is established.
                    final String url = scheme.substring(slashIndex + 1);
                    final UserInfo user = ApplicationData.instance.getDataManager().getUserInfo();
                    new AccountRequest().loginWithPassword(activity, user.getUsername(), user.getPassword(), "false",
                            new ResultCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void callBack(Object response) {
                                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5716, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) response;
                                    if (registerLoginInfo != null
                                            && registerLoginInfo.getResponseInfo().getStatus() == 100) {
                                        AppUtils.showToast(activity.getString(R.string.login_successful), true);
                                        // In debug mode the URL goes straight back through cb;
                                        // otherwise it is broadcast as an EventMessage carrying
                                        // the URL for subscribers to reload.
                                        if (AppConstants.DEBUG_MODE) {
                                            cb.callBack(url);
                                        } else {
                                            EventMessage message = new EventMessage(36865, url);
                                            EventBus.getDefault().post(message);
                                        }

                                    } else {
                                        AppUtils.showToast(activity.getString(R.string.login_failed), true);
                                    }
                                }
                            });
                    return true;
                } else if (activity instanceof BookActivity) {
                    final String url = scheme.substring(slashIndex + 1);
                    final UserInfo user = ApplicationData.instance.getDataManager().getUserInfo();
                    new AccountRequest().loginWithPassword(activity, user.getUsername(), user.getPassword(), "false",
                            new ResultCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void callBack(Object response) {
                                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5717, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) response;
                                    if (registerLoginInfo != null
                                            && registerLoginInfo.getResponseInfo().getStatus() == 100) {
                                        AppUtils.showToast(activity.getString(R.string.login_successful), true);
                                        // Inside the reader the callback receives the URL
                                        // directly.
                                        cb.callBack(url);
                                    } else {
                                        AppUtils.showToast(activity.getString(R.string.login_failed), true);
                                    }
                                }
                            });
                    return true;
                }
            } // 任务 打开任务页
            else if (scheme.startsWith("tadu:opentask")) {
                activity.startActivity(new Intent(activity, TaskActivity.class));
                return true;
            }
            else if (scheme.startsWith("tadu:openCredits")) {
                ActionRouter.openRoutedUri("/activity/credits", activity);
                return true;
            }// 下载app
            else if (scheme.startsWith("tadu:downloaddApp")) {
                if (slashIndex != -1) {
                    int urlSlashIndex = scheme.lastIndexOf("/");
                    String url = scheme.substring(slashIndex + 1);
                    String appName = scheme.substring(urlSlashIndex + 1);
                    downloadApp(activity, url, appName);
                    return true;
                }
            }
            // 分类
            else if (scheme.startsWith("tadu:turntocategory")) {
                // With fewer than two slashes nothing is opened, though true is still returned.
                if (slashIndex != -1 && -1 != slashIndex2) {
                    String categoryId = scheme.substring(slashIndex + 1, slashIndex2);
                    String title = scheme.substring(slashIndex2 + 1);
                    // 公用统计
                    StatisticsEvents.reportEvent("category_categorylist");
                    Intent intentCat = new Intent(activity, CategoryBookListActivity.class);
                    // The title is URL-decoded for display while the category id is passed as
                    // given.
                    intentCat.putExtra("mTitle", java.net.URLDecoder.decode(title, "UTF-8"));
                    intentCat.putExtra("id", categoryId);
                    activity.startActivity(intentCat);
                }
                return true;
            }
            // 御堂
            else if (scheme.startsWith("tadu:yutang")) {
                Intent intent = new Intent(activity, YuTangActivity.class);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
                return true;
            }
            // 子分类下的书籍列表
            else if (scheme.startsWith("tadu:turntosubcategory")) {
                if (slashIndex != -1 && -1 != slashIndex2) {
                    // For "tadu:turntosubcategory/5/Title/7/Sub" the split gives id "5", title
                    // "Title", subId "7" and subtitle "Sub"; the sub extras are only added when
                    // those segments exist.
                    String info = scheme.substring(slashIndex + 1);
                    String[] infoArray = info.split("/");
                    // 公用统计
                    StatisticsEvents.reportEvent("category_categorylist");
                    Intent intentCatSub = new Intent(activity, CategoryBookListActivity.class);
                    intentCatSub.putExtra("id", infoArray[0]);
                    intentCatSub.putExtra("mTitle", java.net.URLDecoder.decode(infoArray[1], "UTF-8"));
                    if (infoArray.length > 2) {
                        intentCatSub.putExtra("subId", infoArray[2]);
                    }
                    if (infoArray.length > 3) {
                        intentCatSub.putExtra("mSubTitle", java.net.URLDecoder.decode(infoArray[3], "UTF-8"));
                    }

                    activity.startActivity(intentCatSub);
                }
                return true;
            }
            // 分类下的书籍
            else if (scheme.startsWith("tadu:categorybooks")) {
                activity.startActivity(new Intent(activity, CategoryActivity.class));
                return true;
            }
            // 榜单
            else if (scheme.startsWith("tadu:rankingbooks")) {
                activity.startActivity(new Intent(activity, RankingListActivity.class));
                return true;
            } // 分享的书单
            else if (scheme.startsWith("tadu:sharebooklist")) {
                activity.startActivity(new Intent(activity, ShareBookListActivity.class));
                return true;
            }
            // 充值
            else if (scheme.startsWith("tadu:rechargemain")) {
                activity.startActivity(new Intent(activity, RechargeMainActivity.class));
                return true;
            }
            else if (scheme.startsWith("tadu:titlebarwithoutmenu")) {
                // The two browser variants differ only in the integer mode passed to openBrowser.
                activity.openBrowser(scheme.substring(slashIndex + 1), 8);
                return true;
            } // 没有工具条的Popbrowser
            else if (scheme.startsWith("tadu:popbrowser_without_toolbar")) {
                activity.openBrowser(scheme.substring(slashIndex + 1), 4);
                return true;
            }
        } catch (Exception e) {
            // Any runtime error in parsing or launching is printed and the method falls through to
            // return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * initializes this class, and handleMessage runs there. It receives the Alipay result map
     * posted from the worker thread in startAlipay.
     */
    private static Handler payHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5719, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // msg.obj is expected to be the HashMap built in startAlipay with "result", "cb" and
            // "successUrl" entries.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
            switch (msg.what) {
                case 1:
                    // 支付宝返回
                    PayResultParser result = new PayResultParser((Map<String, String>) hashMap.get("result"));
                    String resultStatus = result.getResultStatus();

                    // The status is read from the SDK result map through PayResultParser before
                    // comparing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.showToastRes(R.string.pay_success, false);
                        // On success all screens are refreshed and the page is sent successUrl,
                        // but only when a callback was supplied; user data is refreshed whenever a
                        // data manager exists.
                        CallBackInterface cb = (CallBackInterface) hashMap.get("cb");
                        if (cb != null) {
                            // 刷新所有界面
                            ActivityStackManager.getInstance().refreshAll();
                            cb.callBack((String) hashMap.get("successUrl"));
                        }
                        if (ApplicationData.instance.getDataManager() != null) {
                            ApplicationData.instance.getDataManager().refreshUserData();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AppUtils.showToastRes(R.string.pay_waitting, false);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            AppUtils.showToastRes(R.string.pay_user_cancel, false);
                        } else {
                            // 其他值判断为支付失败
                            AppUtils.showToastRes(R.string.pay_failed, false);
                        }
                    }
                    break;
                // Shows the "result" entry of the map in a toast.
                case 2:
                    AppUtils.showToast("\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + hashMap.get("result"), false);
                    break;
            }
        }
    };

    /**
     * 银联微信支付
     */
    private static void startCupWeChatPay(Activity activity, String url, int slashIndex, int slashIndex2,
                                          CallBackInterface cb) {
        // Integer arguments are boxed so the patch proxy can receive them in its Object array.
        if (PatchProxy.proxy(new Object[]{activity, url, new Integer(slashIndex), new Integer(slashIndex2), cb}, null, changeQuickRedirect, true, 5711, new Class[]{Activity.class, String.class, Integer.TYPE, Integer.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both argument slashes must be present; otherwise only a toast is shown.
        if (slashIndex == -1 || slashIndex2 == -1) {
            AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
        } else {
            String info = url.substring(slashIndex + 1).replace("$$$[pwd]",
                    ApplicationData.instance.getDataManager().getUserInfo().getPassword());
            // chargeId&notifyUrl&returnUrl
            String[] infos = info.replace("~/", "%@%@%").split("/");
            String chargeId = infos[0];
            // The sentinel is restored before URL-decoding because the "%" in it would otherwise
            // be read as a bad escape; the result is then made absolute.
            String notifyUrl = AppUtils.toAbsoluteUrl(java.net.URLDecoder
                    .decode(infos[1].replaceAll("%@%@%", "/")));
            String returnUrl = AppUtils.toAbsoluteUrl(java.net.URLDecoder.decode(infos[2].replaceAll("%@%@%",
                    "/")));
            // The charge id and both URLs are handed to the WeChat payment request, and its
            // outcome is delivered through cb.
            new AccountRequest().payWeChat(activity, chargeId, "6004", notifyUrl, returnUrl, cb);
        }
    }

    /**
     * qq钱包支付
     */
    private static void startQqWalletPay(Activity activity, String url, int slashIndex, int slashIndex2,
                                         CallBackInterface cb) {
        if (PatchProxy.proxy(new Object[]{activity, url, new Integer(slashIndex), new Integer(slashIndex2), cb}, null, changeQuickRedirect, true, 5712, new Class[]{Activity.class, String.class, Integer.TYPE, Integer.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        if (slashIndex == -1 || slashIndex2 == -1) {
            AppUtils.showToast("\u89e3\u6790\u5931\u8d25\uff01", true);
        } else {
            // Same placeholder and "~/" handling as the WeChat path, here yielding amount, notify
            // URL and return URL.
            String info = url.substring(slashIndex + 1).replace("$$$[pwd]",
                    ApplicationData.instance.getDataManager().getUserInfo().getPassword());
            // money&notify&return
            String[] infos = info.replace("~/", "%@%@%").split("/");
            String money = infos[0];
            final String notifyUrl = AppUtils.toAbsoluteUrl(java.net.URLDecoder
                    .decode(infos[1].replaceAll("%@%@%", "/")));
            final String returnUrl = AppUtils.toAbsoluteUrl(java.net.URLDecoder.decode(infos[2].replaceAll("%@%@%",
                    "/")));
            // A request carrying only the amount is posted first; the actual wallet payment starts
            // from its response.
            QQPayResult payRequest = new QQPayResult();
            payRequest.setMoney(money);
            CallBackInterface cbi = new CallBackInterface() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object callBack(Object data) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5718, new Class[]{Object.class}, Object.class);
                    if (proxyResult.isSupported) {
                        return proxyResult.result;
                    }
                    // Non-matching or empty responses are ignored; the payment runs only when data
                    // is present and the code is 100.
                    if (!(data instanceof QQPayResult)) {
                        return null;
                    }
                    QQPayResult result = (QQPayResult) data;
                    if (result != null && result.getData() != null) {
                        if (result.getCode() == 100) {
                            // The callback and both URLs are stored on the shared QQ pay module
                            // before pay is called, so they are in place when its result comes
                            // back.
                            ApplicationData.instance.getModuleHelper().setPayCallBack(cb);
                            ApplicationData.instance.getModuleHelper().getQqPay().setNotifyUrl(notifyUrl);
                            ApplicationData.instance.getModuleHelper().getQqPay().setReturnUrl(returnUrl);
                            ApplicationData.instance.getModuleHelper().getQqPay()
                                    .pay(activity, result.getData());
                        }
                    }
                    return null;
                }
            };
            new AccountRequest().postBean(cbi, payRequest, activity, "\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, true, false, false,
                    true);
        }
    }

    /**
     * 启动支付宝支付
     */
    private static void startAlipay(final Activity activity, final String url, int slashIndex, int slashIndex2,
                                    final CallBackInterface cb) {
        if (PatchProxy.proxy(new Object[]{activity, url, new Integer(slashIndex), new Integer(slashIndex2), cb}, null, changeQuickRedirect, true, 5713, new Class[]{Activity.class, String.class, Integer.TYPE, Integer.TYPE, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Silently does nothing when either argument slash is missing.
        if (slashIndex == -1 || slashIndex2 == -1) {
            return;
        }

        String info = url.substring(slashIndex + 1);
        try {
            // The first field is the URL-decoded order string; the second becomes successUrl after
            // the "~/" sentinel is restored and made absolute, without URL-decoding.
            String[] infos = info.replace("~/", "%@%@%").split("/");
            if (infos == null) {
                return;
            }

            final String orderInfo = java.net.URLDecoder.decode(infos[0], "UTF-8");
            final String successUrl = AppUtils
                    .toAbsoluteUrl(infos[1].replaceAll("%@%@%", "/"));
            Runnable payRunnable = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5720, new Class[0], Void.TYPE)
                            .isSupported) {
                        return;
                    }
                    // PayTask.payV2 blocks until the user finishes paying, which is why it runs on
                    // the separate thread started below rather than on the caller's thread.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("result", result);
                    map.put("cb", cb);
                    map.put("successUrl", successUrl);
                    // The result, callback and success URL are packed into a map under the keys
                    // payHandler reads, with what set to 1 to select the Alipay case.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = map;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载应用
     */
    private static void downloadApp(Activity activity, String url, String appName) {
        if (PatchProxy.proxy(new Object[]{activity, url, appName}, null, changeQuickRedirect, true, 5714, new Class[]{Activity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds a task with the given URL and title and hands it to the shared download service;
        // no progress or result is reported back to the caller.
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskInfo.setUrl(url);
        downloadTaskInfo.setTitle(appName);
        DownloadServiceManager.getInstance().startDownload(downloadTaskInfo);
    }
}
