/*
 * Builds the app's activity-bound dialogs, posts system notifications for pushes and book updates,
 * opens the reader through a router, and drives third-party login and push-alias binding. Most
 * methods first pass their arguments to PatchProxy and return early when it reports the call
 * supported; otherwise they inflate a layout into a BaseDialog, BottomDialog, MessageDialog or
 * StatebarDialog, wire click listeners and show it. Reward dialogs import gift books into a shelf
 * folder through BookShelfManager and post string events on EventBus so other screens refresh. The
 * three provider logins share one path: status 100 reaches onLoginSuccess, and 171 goes to a
 * switch prompt that may call bindThirdParty.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.account.ThirdPartyLogin;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.syncshelf.badge.SyncBadgeHelper;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.PushBookUpdateInfo;
import com.tallatix.android.model.PushInfo;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.result.ExchangeGiftResult;
import com.tallatix.android.model.json.result.RankGrowthResultInfo;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.theme.dialog.BottomDialog;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.tallatix.android.ui.theme.dialog.StatebarDialog;
import com.tallatix.android.ui.theme.dialog.StatusBarToggleDialog;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.account.LoginActivity;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.CreditNewActivity;
import com.tallatix.android.ui.view.user.RechargeMainActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.widget.span.LinkClickSpan;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 仅限 Activity 使用的对话框，与具体业务逻辑有关
 *
 */
public class ActivityDialogs {
    private static Dialog dialog;
    /**
     * Passed to PatchProxy by every static method below that has a hook; a method skips its own
     * body only when PatchProxy reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * isDialogShowing reports true only while this holds a dialog that is currently showing; it is
     * read in that method and nowhere else in this class.
     */
    private static BaseDialog activeDialog;

    /**
     * Shows one task's name and its trimmed finish condition in a BaseDialog; both the close icon
     * and the back key cancel it. trim() runs on the finish condition directly, so the task must
     * carry a non-null condition string.
     */
    public static void showTaskDesc(TaskActivity mContext, TaskData.Task task) {
        // Hook repeated at the top of the methods here: the arguments, their classes and a number
        // unique to this method are handed to PatchProxy, and when it reports the call supported
        // the method returns at once without running anything below.
        if (PatchProxy.proxy(new Object[]{mContext, task}, null, changeQuickRedirect, true, 1638, new Class[]{TaskActivity.class, TaskData.Task.class}, Void.TYPE).isSupported) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(mContext);
        View customContent = View.inflate(mContext, R.layout.dialog_task_desc, null);
        TextView title = customContent.findViewById(R.id.tv_dialog_task_taskname);
        TextView content = customContent.findViewById(R.id.tv_dialog_task_condition);

        title.setText(task.getTaskName());
        content.setText(task.getFinishCondition().trim());
        ImageView closeImg = customContent.findViewById(R.id.iv_dialog_task_cancel);
        closeImg.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1692, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // For a method with a return value the hook's result replaces the method's own
                // answer, so it is unboxed and returned directly.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 1702, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }

                // Back is consumed (true) after cancelling, so the dialog does not also run its
                // default back handling; every other key returns false and keeps the default
                // behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }

                return false;
            }
        });
        dialog.setCustomView(customContent);
        dialog.show();
    }

    /**
     * 从头打开书籍，并检查阅读记录
     */
    public static void openBookReader(Activity act, String localPath) {

        if (PatchProxy.proxy(new Object[]{act, localPath}, null, changeQuickRedirect, true, 1639, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Opening from the start means chapter 0, an empty chapter id, offset 0, a chapter size of
        // -1 and history checking switched on; all of it goes through openBookReaderAtChecked.
        openBookReaderAtChecked(act, localPath, 0, "", 0, -1, true);

    }

    /**
     * 进入指定章节
     */
    public static void openBookReaderAt(Activity act, String localPath, int chapterNum, String spaceRestring, int paragraphOffset, int charOffset) {
        if (PatchProxy.proxy(new Object[]{act, localPath, new Integer(chapterNum), spaceRestring, new Integer(paragraphOffset), new Integer(charOffset)}, null, changeQuickRedirect, true, 1640, new Class[]{Activity.class, String.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same route as openBookReader but with the caller's chapter and offsets, and with history
        // checking switched off so the given position is what the reader receives.
        openBookReaderAtChecked(act, localPath, chapterNum, spaceRestring, paragraphOffset, charOffset, false);
    }

    /**
     * Parameters map to route extras by position, not by name: offset becomes "chapterId",
     * startPosition becomes "offset" and endPosition becomes "chapterSize", while path is sent as
     * "bookId". Callers must pass values in that order.
     */
    public static void openBookReaderAtChecked(Activity activity, String path, int chapter, String offset, int startPosition, int endPosition, boolean checkHistory) {
        if (PatchProxy.proxy(new Object[]{activity, path, new Integer(chapter), offset, new Integer(startPosition), new Integer(endPosition), new Byte(checkHistory ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1641, new Class[]{Activity.class, String.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With a null activity nothing is routed and the call ends silently; ARouter needs the
        // activity both as the navigation context and for the transition animations.
        if (activity != null) {
            // Extras are attached to the "/activity/book_reader" route, and withTransition applies
            // the enter and exit animations to this navigation.
            ARouter.getInstance().build("/activity/book_reader").withString("bookId", path).withInt("chapterNumber", chapter).withString("chapterId", offset).withInt("offset", startPosition).withInt("chapterSize", endPosition).withBoolean("isCheckHistory", checkHistory).withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left).navigation(activity);
        }
        return;
    }


    public static boolean isDialogShowing() {
        // When the hook handles the call, its boxed Boolean is the answer and the static field
        // below is not read.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1642, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return activeDialog != null && activeDialog.isShowing();
    }

    /**
     * 重置密码成功 请绑定帐号
     */
    public static void showPasswordResetSuccess(final Activity activity, final ChangePasswordInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, info}, null, changeQuickRedirect, true, 1643, new Class[]{Activity.class, ChangePasswordInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Positive button routes to the account-binding screen and then cancels; the negative
        // button only cancels. Routing runs before cancel, so the dialog is still attached while
        // the new screen starts.
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.reset_password_success_title);
        dialog.setContentTextRes(R.string.reset_password_success_msg);
        // Left gravity keeps the longer reset-password message aligned to the start instead of
        // centred.
        dialog.getContentView().setGravity(Gravity.LEFT);
        dialog.setPositiveButton(R.string.reset_password_success_bunding, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1713, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                ActionRouter.openRoutedUri("/activity/bound_account", activity);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.reset_password_success_exit, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1727, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Warns a user who is not logged in; the positive button opens the login route, and the
     * negative button, labelled with the reset-password exit string, just cancels.
     */
    public static void showNotLoggedInWarning(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1644, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText("风险提示！您还未登录云阅账号");
        dialog.setContentText("为避免您的信息和财产损失，建议先登录，登录后可享受更多特权和服务");
        // 0xFFC83A44 is an ARGB int with full alpha, so the title text colour is opaque.
        dialog.setTitleColor(0xFFC83A44);
        dialog.getContentView().setGravity(Gravity.CENTER);
        dialog.setPositiveButton(R.string.login_im, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1739, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                ActionRouter.openRoutedUri("/activity/login", activity);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.reset_password_success_exit, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1750, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Hands the activity to ActivityStackManager.exitAppDelayed; the privacy dialog's deny button
     * reaches this method.
     */
    public static void initCommonService(Activity act) {
        if (PatchProxy.proxy(new Object[]{act}, null, changeQuickRedirect, true, 1645, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        ActivityStackManager.getInstance().exitAppDelayed((Context) act);
    }

    /**
     * Posts one system notification per push entry that has a non-empty push time. Tapping opens
     * either the loading screen or an in-app browser, depending on whether the entry has a URL and
     * whether the main activity is on its first launch.
     */
    public static void showPushNotifications(Context context, PushInfoList serviceInfoList) {
        if (PatchProxy.proxy(new Object[]{context, serviceInfoList}, null, changeQuickRedirect, true, 1646, new Class[]{Context.class, PushInfoList.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list posts nothing; an empty list simply runs the loop zero times.
        if (serviceInfoList.getPushInfoList() != null) {
            for (int i = 0; i < serviceInfoList.getPushInfoList().size(); i++) {
                PushInfo thisPushInfo = (PushInfo) serviceInfoList.getPushInfoList().get(i);
                // Skipped entries still advance i, so request codes and notification ids follow
                // list position, not the number posted. Example: if only entries 0 and 2 qualify,
                // their ids are 1001010 and 1001012.
                if (thisPushInfo.getPushTime() != null && thisPushInfo.getPushTime().length() > 0) {
                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent intent;
                    // Default target: the loading screen with CLEAR_TOP, used when the entry has
                    // no URL.
                    intent = new Intent(context, LoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This bundle is never filled, so "ServiceBundle" always arrives as an empty
                    // Bundle on the chosen intent.
                    final Bundle bundle = new Bundle();

                    String pushUrl = thisPushInfo.getPushUrl();
                    if (pushUrl != null && pushUrl.length() > 0) {
                        // After the first launch a URL opens PopBrowserActivity with a "url"
                        // extra. Because this builds a new Intent, the CLEAR_TOP flag set above is
                        // not carried over. On first launch the loading screen gets the
                        // OPEN_BROWSER action with the URL as its data instead.
                        if (!TDMainActivity.isFirstLaunch) {
                            intent = new Intent(context, PopBrowserActivity.class);
                            Bundle service = new Bundle();
                            service.putString("url", pushUrl);
                            intent.putExtras(service);
                        } else {
                            intent = new Intent(context, LoadingActivity.class);
                            intent.setAction("com.tallatix.android.OPEN_BROWSER");
                            intent.setData(Uri.parse(pushUrl));
                        }
                    }
                    intent.putExtra("ServiceBundle", bundle);
                    // The list index is the request code, so each notification built here has
                    // its own PendingIntent slot and keeps its own extras and URL.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, i, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    String content = thisPushInfo.getPushInfo();
                    String title = thisPushInfo.getPushTitle();
                    // Notification.Builder with only a Context is the pre-O constructor; on O and
                    // later the channel id is set separately below.
                    Notification.Builder noBuilder = new Notification.Builder(context);
                    // On O and later a notification needs a channel. Creating a channel whose id
                    // already exists does not reset the user's settings for it, so repeating this
                    // call for every entry does not change how the channel behaves.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "notifi_channel_id_1002";
                        NotificationChannel channel;
                        channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setDescription(context.getString(R.string.app_name));
                        // The channel is created silent. On O and later the channel decides the
                        // sound, so the DEFAULT_SOUND set on the notification below only takes
                        // effect on older versions.
                        channel.setSound(null, null);
                        mNM.createNotificationChannel(channel);
                        noBuilder.setChannelId(channelId);
                    }
                    Notification note = noBuilder.setTicker(context.getString(R.string.app_name))
                            .setSmallIcon(R.drawable.bg_ic_small)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(contentIntent).getNotification();

                    // Both fields are assigned, not OR-ed: defaults becomes sound only, and flags
                    // becomes auto-cancel only, so tapping the notification removes it and any
                    // flag the builder set is replaced.
                    note.defaults = Notification.DEFAULT_SOUND;
                    note.flags = Notification.FLAG_AUTO_CANCEL;
                    // Ids start at 1001010 and add the list index, so pushes from one batch do not
                    // replace each other. A later batch reuses the same ids and replaces earlier
                    // notifications at the same positions.
                    mNM.notify(1001010 + i, note);
                }
            }
        }
    }

    /**
     * Opens a book from a local URI string. The URI is resolved to a file, any open reader is
     * closed, then the shelf database lookup and the open run on the application executor. Empty
     * input, failed resolution and missing files all return without any message to the user.
     */
    public static void openLocalBook(final Activity activity, String localUriPath) {
        if (PatchProxy.proxy(new Object[]{activity, localUriPath}, null, changeQuickRedirect, true, 1647, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(localUriPath)) {
            return;
        }

        Uri uri = Uri.parse(localUriPath);

        File f;
        // Any exception from URI-to-file conversion ends the call silently, the same as a file
        // that does not exist.
        try {
            f = FileProviderUtils.getFileFromUri(uri);
        } catch (Exception e) {
            return;
        }
        if (f == null || !f.exists()) {
            return;
        }

        // A reader that is already open is told to exit before the new book is opened, so two
        // readers are not stacked.
        if (BookActivity.getInstance() != null) {
            BookActivity.getInstance().exitReader();
        }

        // The anonymous Runnable can only capture effectively final locals, hence this copy of f.
        final File file = f;
        Runnable run = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1751, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A book already on the shelf (matched by file path) is opened as stored. An
                // unknown file is first parsed into a BookInfo and passed to removeNormalBook
                // before openBook runs.
                BookShelfDao bookShelfDao = new BookShelfDao();
                BookInfo bookInfo = bookShelfDao.getBookByPath(file.getPath());
                if (bookInfo == null) {
                    bookInfo = BookShelfManager.parseBookFromFile(file);
                    BookShelfManager.getInstance().removeNormalBook(bookInfo);
                    BookShelfManager.getInstance().openBook(activity, bookInfo);
                } else {
                    BookShelfManager.getInstance().openBook(activity, bookInfo);
                }
            }
        };
        // The lookup and the parsing run on the application's executor rather than on the caller's
        // thread.
        ApplicationData.instance.getExecutor().execute(run);
        return;
    }

    /**
     * Turns a file: or content: URI into a File. Other schemes are logged and give null.
     */
    private static File resolveUriToFile(Activity activity, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, uri}, null, changeQuickRedirect, true, 1648, new Class[]{Activity.class, Uri.class}, File.class);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        File f = null;
        if ("file".equals(uri.getScheme())) {
            String path = null;
            try {
                path = URLDecoder.decode(uri.toString().replace("file://", ""), "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
            if (!TextUtils.isEmpty(path)) {
                f = new File(path);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String file = null;
            // Content URIs are resolved by asking the provider for the MediaStore DATA column,
            // which holds a filesystem path when the provider supplies one.
            final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            // An empty cursor leaves file null; the cursor is closed before the path is decoded.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                file = cursor.getString(columnIndex);
            }
            cursor.close();
            try {
                file = URLDecoder.decode(file, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            f = new File(file);
        } else {
            // Any other scheme leaves f null and only logs the scheme.
            Logger.log("Uri Scheme:" + uri.getScheme());
        }
        return f;
    }

    /**
     * Handles a push whose custom payload is a JSON list of book updates. It keeps only updates
     * for shelf books whose chapter total grew, picks the shelf book with the latest timestamp
     * among them, and posts one notification naming that book and the count. Bad JSON is reported
     * to analytics and ends the call.
     */
    public static void showUpdateNotification(Context context, UMessage msg) {
        if (PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 1649, new Class[]{Context.class, UMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        BookShelfDao dao = new BookShelfDao();
        // Every shelf book is loaded once and matched in memory against each update, so the cost
        // grows with updates times shelf size.
        List<BookInfo> bks = dao.queryAllBooks();
        final String json = msg.custom;
        List<PushBookUpdateInfo> temp = new ArrayList<PushBookUpdateInfo>();
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic List<PushBookUpdateInfo> type at runtime so
        // Gson can build the element objects.
        try {
            Type type = new TypeToken<List<PushBookUpdateInfo>>() {
            }.getType();
            temp = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is sent to Umeng analytics together with the raw payload, then the
            // method stops before any notification is posted.
            MobclickAgent.reportError(ApplicationData.instance,
                    "ToolsLogic.showUmengPushCustomHandler()\n" + json);
            return;
        }
        // An empty or null parsed list posts nothing.
        if (AppUtils.isListEmpty(temp))
            return;

        List<PushBookUpdateInfo> pushbooks = new ArrayList<PushBookUpdateInfo>();
        for (int i = 0; i < temp.size(); i++) {
            String bid = temp.get(i).getBookId();
            int chapterTotal = temp.get(i).getChapterTotalSize();
            for (int j = 0; j < bks.size(); j++) {
                if (bid.equals(bks.get(j).getBookId())) {
                    // An update counts only if its chapter total is strictly greater than the
                    // shelf copy's chapter number. Example: 120 against 118 qualifies, 118 against
                    // 118 does not. An update is added once for each shelf book with the same id.
                    if (chapterTotal > bks.get(j).getChapterInfo().getChapterNum()) {
                        pushbooks.add(temp.get(i));
                    }
                }
            }
        }
        // No qualifying update means no notification.
        if (pushbooks.size() <= 0) {
            return;
        }

        // Shelf timestamps are compared after parsing them with this pattern; a string in another
        // format fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int maxIndex = -1;
        BookInfo maxBookInfo = null;
        for (int m = 0; m < pushbooks.size(); m++) {
            PushBookUpdateInfo pushBookInfo = pushbooks.get(m);

            BookInfo bookInfo = dao.getBookById(pushBookInfo.getBookId());
            String dateStr = bookInfo.getTimeStamp();
            // The first kept update seeds the maximum without any parsing, so maxIndex is 0 after
            // the first pass.
            if (maxBookInfo == null || maxIndex == -1) {
                maxIndex = m;
                maxBookInfo = bookInfo;
                continue;
            }

            long maxTime;
            long curTime;
            // The current maximum's timestamp is parsed again on each pass. If either string fails
            // to parse, this candidate is skipped and the current maximum stays.
            try {
                maxTime = sdf.parse(maxBookInfo.getTimeStamp()).getTime();
                curTime = sdf.parse(dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            // Strictly later wins, so on equal timestamps the earlier list entry is kept.
            if (curTime > maxTime) {
                maxBookInfo = bookInfo;
                maxIndex = m;
            }
        }

        // Tapping opens the loading screen. Request code 0 with FLAG_UPDATE_CURRENT updates that
        // PendingIntent slot rather than creating a new one.
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder noBuilder = new Notification.Builder(context);
        // Uses its own silent channel id, separate from the push channel above, set up the same
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notifi_channel_id_1003";
            NotificationChannel channel;
            channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.app_name));
            channel.setSound(null, null);
            mNM.createNotificationChannel(channel);
            noBuilder.setChannelId(channelId);
        }
        noBuilder.setSmallIcon(R.drawable.bg_ic_small)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent);

        // The first loop pass always sets maxIndex once pushbooks is non-empty, so this condition
        // holds whenever the code gets here.
        if (maxIndex != -1) {
            // Title carries the number of updated books and the text names the newest one.
            // Example: three qualifying updates with book "X" newest, chapter "C" give
            // "3本书有更新啦，快去看看吧~" and "<<X>> C".
            String title = pushbooks.size() + "本书有更新啦，快去看看吧~";
            String content = "<<" + pushbooks.get(maxIndex).getBookName() + ">> "
                    + pushbooks.get(maxIndex).getChapterName();
            Notification note = noBuilder.setContentTitle(title)
                    .setContentText(content).getNotification();
            note.defaults = Notification.DEFAULT_SOUND;
            note.flags = Notification.FLAG_AUTO_CANCEL;

            // Id 1001010 is also the id showPushNotifications uses for list index 0, so either
            // notification replaces the other.
            mNM.notify(1001010, note);
        }
    }

    /**
     * Sets up a prompt with the server's message: "切换" calls back with true, "取消" with false, and
     * both cancel the dialog. The provider logins use it for status 171.
     */
    public static void showSwitchAccountDialog(Activity activity, String message, final CallBackInterface back) {
        if (PatchProxy.proxy(new Object[]{activity, message, back}, null, changeQuickRedirect, true, 1650, new Class[]{Activity.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(message);
        dialog.setPositiveButton("切换", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1752, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                back.callBack(true);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1693, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                back.callBack(false);
                dialog.cancel();
            }
        });
    }

    /**
     * Bottom confirmation sheet: the confirm button shows repForbid and calls back true; the
     * cancel button shows repCont and calls back false. Each button cancels the sheet after the
     * callback.
     */
    public static void showConfirmDialog(Activity activity, String content, String repCont, String repForbid,
                                         final CallBackInterface back) {
        if (PatchProxy.proxy(new Object[]{activity, content, repCont, repForbid, back}, null, changeQuickRedirect, true, 1651, new Class[]{Activity.class, String.class, String.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        View viewDialog = View.inflate(activity, R.layout.dialog_exit_layout, null);
        Button btcertainbtn = viewDialog.findViewById(R.id.button_confirm);
        Button btCanclebtn = viewDialog.findViewById(R.id.button_cancel);
        TextView contentTX = viewDialog.findViewById(R.id.content);
        final BottomDialog dialog = new BottomDialog(activity, viewDialog, true, true, false);
        dialog.show();
        contentTX.setText(content);
        btcertainbtn.setText(repForbid);
        btCanclebtn.setText(repCont);

        // The dismiss listener is empty, so closing the sheet without a button (back or an outside
        // tap) reaches neither callback value.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onDismiss(DialogInterface dialog) {
            }
        });
        btcertainbtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1694, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                back.callBack(true);
                dialog.cancel();
            }
        });
        btCanclebtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1695, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                back.callBack(false);
                dialog.cancel();
            }
        });
    }

    /**
     * Bottom sheet with a back button and a phone line. Tapping the phone text opens the dialer
     * with the number taken from that text.
     */
    public static void showCustomerServiceDialog(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1652, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        View viewDialog = View.inflate(activity, R.layout.dialog_codecancle_layout, null);
        final BottomDialog dialog = new BottomDialog(activity, viewDialog, true, true, false);
        dialog.show();

        // 按钮返回
        View btnBack = viewDialog.findViewById(R.id.dialog_codecancel_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1696, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        TextView tvPhone = viewDialog.findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1697, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The label prefix "客服电话 " is removed before building the tel: URI. Example: "客服电话
                // 4001234" becomes "tel:4001234". The number only comes from whatever text the
                // view shows.
                Uri data = Uri.parse("tel:" + tvPhone.getText().toString().replace("客服电话 ", ""));
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call and needs no call permission.
                Intent intent = new Intent("android.intent.action.DIAL", data);
                activity.startActivity(intent);
                dialog.cancel();
            }
        });
    }

    /**
     * Level-up reward entry point: null amounts from the server result become 0 before being
     * handed to showGrowthGiftDialog.
     */
    public static void showGrowthRewardDialog(final Activity act, RankGrowthResultInfo growthResultInfo, List<BookInfo> books, String folderName) {
        if (PatchProxy.proxy(new Object[]{act, growthResultInfo, books, folderName}, null, changeQuickRedirect, true, 1653, new Class[]{Activity.class, RankGrowthResultInfo.class, List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Integer coupon = growthResultInfo.getTadou();
        if (coupon == null) {
            coupon = 0;
        }
        Integer score = growthResultInfo.getPoint();
        if (score == null) {
            score = 0;
        }
        Integer grade = growthResultInfo.getGrowthLevel();
        if (grade == null) {
            grade = 0;
        }
        showGrowthGiftDialog(act, books, folderName, coupon, score, grade);
    }

    /**
     * Shows a level-gift dialog with optional coupon, points and book rows. Gift books are
     * imported into folderName when the dialog is built. A gift made only of books goes to the
     * simpler book dialog instead.
     */
    public static void showGrowthGiftDialog(final Activity act, final List<BookInfo> books, String folderName, int coupon, int score, int grade) {
        if (PatchProxy.proxy(new Object[]{act, books, folderName, new Integer(coupon), new Integer(score), new Integer(grade)}, null, changeQuickRedirect, true, 1654, new Class[]{Activity.class, List.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        boolean isBooks = !AppUtils.isListEmpty(books);
        // Coupon and score both 0 with books present is treated as a book-only gift. With no books
        // and no amounts, the full dialog below is still shown with every row hidden.
        if (coupon == 0 && score == 0 && isBooks) {
            showGrowthBookDialog(act, books, "恭喜您获得Lv." + grade + "级礼包", folderName, "神秘书包");
            return;
        }
        final BaseDialog dialog = new BaseDialog(act, R.style.TANUNCStyle);
        View customContent = View.inflate(act, R.layout.rank_fragment_growth_itemclick_dialog, null);
        TextView title = customContent.findViewById(R.id.rank_growth_gift_title);
        title.setText("恭喜您获得Lv." + grade + "级礼包");
        LinearLayout couponLl = customContent.findViewById(R.id.rank_growth_gift_tadou);
        ImageView couponIv = customContent.findViewById(R.id.rank_growth_gift_tadou_iv);
        couponIv.setImageResource(R.drawable.checkin_checkfull_gift);
        View couponScoreDiv = customContent.findViewById(R.id.rank_growth_gift_area);
        LinearLayout scoreLl = customContent.findViewById(R.id.rank_growth_gift_integral);
        LinearLayout bookoLl = customContent.findViewById(R.id.rank_growth_gift_book_ll);
        View bookDiv = customContent.findViewById(R.id.rank_growth_gift_divider);
        TextView couponTxt = customContent.findViewById(R.id.rank_growth_gift_tadouNum);
        TextView scoreTxt = customContent.findViewById(R.id.rank_growth_gift_integralNum);
        TextView bookTxt = customContent.findViewById(R.id.rank_growth_gift_book);
        Button button = customContent.findViewById(R.id.rank_growth_gift_goBookShelf);

        // Every row and divider starts hidden, and the checks below reveal only what this gift
        // contains.
        couponLl.setVisibility(View.GONE);
        scoreLl.setVisibility(View.GONE);
        couponScoreDiv.setVisibility(View.GONE);
        bookDiv.setVisibility(View.GONE);
        bookoLl.setVisibility(View.GONE);

        if (coupon != 0) {
            couponLl.setVisibility(View.VISIBLE);
            // A coupon gift posts the personal-centre refresh event so balances elsewhere can
            // update.
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        }

        if (score != 0) {
            // The coupon/score divider appears only when both rows are visible.
            if (coupon != 0) {
                couponScoreDiv.setVisibility(View.VISIBLE);
            }
            scoreLl.setVisibility(View.VISIBLE);
        }

        if (isBooks) {
            bookDiv.setVisibility(View.VISIBLE);
            bookoLl.setVisibility(View.VISIBLE);
            // Books are imported into the folder as soon as the dialog is built, not when the
            // button is pressed, so closing with the X still keeps them.
            BookShelfManager.getInstance().importBooksToFolder(books, folderName);
        }

        // Texts are set even on hidden rows; only visibility decides what the user sees.
        couponTxt.setText(coupon + "塔券");
        scoreTxt.setText(score + "积分");
        bookTxt.setText("神秘书包");

        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1698, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1699, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("grade_lv_get_bookshelf");
                dialog.dismiss();
                // The main activity is kept; any other host activity is finished after the dialog
                // closes. The EventMessage posted afterwards is the same one the other gift
                // dialogs post.
                if (!(act instanceof TDMainActivity)) {
                    act.finish();
                }
                EventBus.getDefault().post(new EventMessage(65537, 0));
            }
        });
        // Window animations are set before show() so the opening uses them too.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.show();
        // Size is applied after show(). Books plus any amount give 270×324 dp, no books give
        // 270×180 dp, and the remaining case keeps the window's existing height; books alone never
        // reaches here because of the early redirect.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = AppUtils.dpToPx(270);
        if (isBooks && (coupon != 0 || score != 0))
            attributes.height = AppUtils.dpToPx(324);
        else if (!isBooks)
            attributes.height = AppUtils.dpToPx(180);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Gift dialog that shows only a single book row with a title, and imports the books into
     * folderName as soon as it is built. The button closes it, finishes a host that is not the
     * main activity and posts the shared EventMessage.
     */
    public static void showGrowthBookDialog(final Activity act, List<BookInfo> books, String titleText, String folderName, String bookName) {
        if (PatchProxy.proxy(new Object[]{act, books, titleText, folderName, bookName}, null, changeQuickRedirect, true, 1655, new Class[]{Activity.class, List.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(act, R.style.TANUNCStyle);
        View customContent = View.inflate(act, R.layout.rank_fragment_growth_itemclick_book_dialog, null);
        TextView title = customContent.findViewById(R.id.rank_growth_book_dialog_title);
        TextView bookNam = customContent.findViewById(R.id.rank_growth_book_dialog_book);
        Button button = customContent.findViewById(R.id.rank_growth_book_dialog_goBookShelf);
        ImageView bookIv = customContent.findViewById(R.id.rank_growth_gift_book_logo);
        bookIv.setImageResource(R.drawable.rank_growth_dialog_book);
        bookNam.setText(bookName);
        title.setText(titleText);
        BookShelfManager.getInstance().importBooksToFolder(books, folderName);

        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1700, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1701, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("grade_lv_get_bookshelf");
                dialog.dismiss();
                if (!(act instanceof TDMainActivity)) {
                    act.finish();
                }
                EventBus.getDefault().post(new EventMessage(65537, 0));
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = AppUtils.dpToPx(270);
        // Fixed 270×243 dp, applied after show().
        attributes.height = AppUtils.dpToPx(243);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Bottom sheet telling the user the gift could not be claimed; its close text dismisses it.
     */
    public static void showGiftFailedDialog(Activity act) {
        if (PatchProxy.proxy(new Object[]{act}, null, changeQuickRedirect, true, 1656, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        View dlgGiftFaild = View.inflate(act, R.layout.rank_fragment_growth_gift_getfailed, null);
        final BottomDialog dialog = new BottomDialog(act, dlgGiftFaild, true, true, false);
        TextView txtClose = dlgGiftFaild.findViewById(R.id.rank_fragment_growth_gift_getfailed_close);
        txtClose.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1703, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gift-exchange result dialog. Each non-null amount (coupon, taquan, member time, points) gets
     * a visible row, and a non-null book list gets a book row and is imported into the result's
     * folder. Row count decides the width of the reward area.
     */
    public static void showExchangeGiftDialog(final Activity act, ExchangeGiftResult result) {
        if (PatchProxy.proxy(new Object[]{act, result}, null, changeQuickRedirect, true, 1657, new Class[]{Activity.class, ExchangeGiftResult.class}, Void.TYPE).isSupported) {
            return;
        }
        final Integer coupon = result.getTadou();
        final Integer taquan = result.getTaquan();
        final Integer memberDays = result.getMemberDays();
        Integer score = result.getScore();
        final List<BookInfo> books = result.getBooks();
        String folderName = result.getName();
        // Any non-null list counts, including an empty one, unlike the growth dialog, which also
        // needs the list to be non-empty.
        boolean isBooks = books != null;
        // Four null amounts with a book list go to the book-only dialog titled for an exchange.
        if (coupon == null && score == null && taquan == null && memberDays == null && isBooks) {
            showGrowthBookDialog(act, books, "礼包兑换成功", folderName, "神秘书包");
            return;
        }
        final BaseDialog dialog = new BaseDialog(act, R.style.TANUNCStyle);
        View customContent = View.inflate(act, R.layout.credits_dialog, null);
        LinearLayout dlgRoot = customContent.findViewById(R.id.rank_growth_layout);
        TextView title = customContent.findViewById(R.id.rank_growth_gift_title);
        title.setText("礼包兑换成功");
        LinearLayout couponLl = customContent.findViewById(R.id.rank_growth_gift_tadou);
        LinearLayout taquanLl = customContent.findViewById(R.id.rank_growth_gift_taquan);
        View bookDiv = customContent.findViewById(R.id.rank_growth_gift_divider);
        LinearLayout scoreLl = customContent.findViewById(R.id.rank_growth_gift_integral);
        LinearLayout bookoLl = customContent.findViewById(R.id.rank_growth_gift_book_ll);
        TextView couponTxt = customContent.findViewById(R.id.rank_growth_gift_tadouNum);
        TextView taquanTxt = customContent.findViewById(R.id.rank_growth_gift_taquanNum);
        TextView scoreTxt = customContent.findViewById(R.id.rank_growth_gift_integralNum);
        TextView bookTxt = customContent.findViewById(R.id.rank_growth_gift_book);
        Button button = customContent.findViewById(R.id.rank_growth_gift_goBookShelf);
        LinearLayout memberLl = customContent.findViewById(R.id.rank_growth_member);
        TextView memberTxt = customContent.findViewById(R.id.rank_growth_memberNum);

        couponLl.setVisibility(View.GONE);
        taquanLl.setVisibility(View.GONE);
        bookDiv.setVisibility(View.GONE);
        scoreLl.setVisibility(View.GONE);
        bookoLl.setVisibility(View.GONE);
        memberLl.setVisibility(View.GONE);

        // Counts the visible reward rows: coupon, taquan, member time and points. The book row is
        // not counted.
        int visbleNum = 0;
        if (coupon != null) {
            couponLl.setVisibility(View.VISIBLE);
            visbleNum++;
        }
        if (taquan != null) {
            taquanLl.setVisibility(View.VISIBLE);
            visbleNum++;
        }
        if (memberDays != null) {
            memberLl.setVisibility(View.VISIBLE);
            visbleNum++;
        }
        // Coupon or taquan changes the balance, so the personal-centre refresh event is posted for
        // either one.
        if (coupon != null || taquan != null)
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        if (score != null) {
            scoreLl.setVisibility(View.VISIBLE);
            visbleNum++;
        }
        if (isBooks) {
            bookDiv.setVisibility(View.VISIBLE);
            bookoLl.setVisibility(View.VISIBLE);
            BookShelfManager.getInstance().importBooksToFolder(books, folderName);
        }

        // Texts are set on all rows; a null amount yields "null…" text, but only in a row that
        // stays hidden.
        couponTxt.setText(coupon + "塔豆");
        taquanTxt.setText(taquan + "塔券");
        scoreTxt.setText(score + "积分");
        memberTxt.setText(memberDays + "小时会员");
        bookTxt.setText("神秘书包");
        // Two visible rows narrow the reward area to 200 dp and three to 250 dp, both centred with
        // a 24 dp top margin. One or four rows keep the layout's own parameters.
        if (visbleNum == 2) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(200), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = AppUtils.dpToPx(24);
            dlgRoot.setLayoutParams(lp);
        } else if (visbleNum == 3) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(250),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = AppUtils.dpToPx(24);
            dlgRoot.setLayoutParams(lp);
        }
        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1704, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1705, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("grade_lv_get_bookshelf");
                // Only the credits screen is finished here, and it is finished before dismissing;
                // other hosts stay open.
                if (act instanceof CreditNewActivity) {
                    act.finish();
                }
                dialog.dismiss();
                EventBus.getDefault().post(new EventMessage(65537, 0));
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = AppUtils.dpToPx(270);
        // Books plus a coupon, points or taquan give 324 dp; no books give 180 dp. Books with only
        // member time fall through and keep the window's existing height.
        if (isBooks && (coupon != null || score != null || taquan != null))
            attributes.height = AppUtils.dpToPx(324);
        else if (!isBooks)
            attributes.height = AppUtils.dpToPx(180);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Asks the user not to give up a task. Any dismissal finishes the host activity and, when
     * autoFinishReader is set, the open reader too. "Go to task" also opens the task screen.
     */
    public static void showGiveUpTaskDialog(final Activity act, final boolean autoFinishReader) {
        if (PatchProxy.proxy(new Object[]{act, new Byte(autoFinishReader ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1658, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Posts the event that cancels automatic page turning before the dialog appears.
        EventBus.getDefault().post("event_upanddown_cancleauto");
        StatisticsEvents.reportEvent("task_give_up_dialog");
        // True means the user closed the dialog; the "go to task" button clears it so that
        // dismissal is not reported as a close.
        final AtomicBoolean menuFinish = new AtomicBoolean(true);
        final BaseDialog dialog = new BaseDialog(act, R.style.TANUNCStyle) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void dismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1706, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The closed event is reported only while the flag is still true.
                if (menuFinish.get()) {
                    StatisticsEvents.reportEvent("task_give_up_dialog_closed");
                }
                // Finishing happens on every dismissal, whichever button caused it.
                act.finish();
                if (autoFinishReader && BookActivity.getInstance() != null)
                    BookActivity.getInstance().finish();
                super.dismiss();
            }
        };
        View customContent = View.inflate(act, R.layout.dialog_close_order, null);
        ImageView backBtn = customContent.findViewById(R.id.novice_gift_cancel);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1707, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The close icon goes through cancel(); on a plain Dialog that ends in dismiss(),
                // so the override above runs, reports the close and finishes the activity.
                dialog.cancel();
            }
        });

        customContent.findViewById(R.id.btn_goto_task).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1708, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The flag must be cleared before dismiss() because the override reads it there;
                // reversing the order would report a close.
                menuFinish.set(false);
                dialog.dismiss();
                StatisticsEvents.reportEvent("task_give_up_dialog_help");
                act.startActivity(new Intent(act, TaskActivity.class));
            }
        });

        dialog.setCustomView(customContent);
        dialog.show();
    }

    /**
     * Bottom sheet with caller-supplied texts: confirm dismisses and then opens the login route,
     * cancel only dismisses.
     */
    public static void showLoginPromptDialog(Activity activity, String messageContent, String btCanclebtnTxt, String btcertainbtnTXT) {
        if (PatchProxy.proxy(new Object[]{activity, messageContent, btCanclebtnTxt, btcertainbtnTXT}, null, changeQuickRedirect, true, 1659, new Class[]{Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        View viewDialog = View.inflate(activity, R.layout.dialog_exit_layout, null);
        Button btcertainbtn = viewDialog.findViewById(R.id.button_confirm);
        Button btCanclebtn = viewDialog.findViewById(R.id.button_cancel);
        TextView contentTX = viewDialog.findViewById(R.id.content);
        final BottomDialog dialog = new BottomDialog(activity, viewDialog, true, true, false);
        dialog.show();
        contentTX.setText(messageContent);
        btcertainbtn.setText(btcertainbtnTXT);
        btCanclebtn.setText(btCanclebtnTxt);
        btcertainbtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1709, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
                ActionRouter.openRoutedUri("/activity/login", activity);

            }
        });
        btCanclebtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1710, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    public static void showTopUpDialog(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1660, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reuses the task-reward dialog with task id "3" and its title.
        showTaskRewardDialog(activity, "3", "任意充值");
    }

    public static void showReadingRewardDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1661, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the popup event, then shows the task-reward dialog with task id "6".
        StatisticsEvents.reportEvent("reader_Reading30M_dialog");
        showTaskRewardDialog(activity, "6", "阅读30分钟");
    }

    /**
     * Check-in reward dialog. Each non-zero amount fills a row inside ll_topgift, and books, if
     * any, are imported into folderName and shown under a divider.
     */
    public static void showCheckinRewardDialog(final Activity activity, int coupon, int score, int grade, List<BookInfo> books, String folderName) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(coupon), new Integer(score), new Integer(grade), books, folderName}, null, changeQuickRedirect, true, 1662, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final boolean isBooks = books != null && books.size() != 0;
        final BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);
        View customContent = View.inflate(activity, R.layout.checkin_checkfull_gift_coupons_dialog, null);
        TextView title = customContent.findViewById(R.id.rank_growth_gift_title);
        title.setText("恭喜您获得奖励礼包");
        LinearLayout couponLl = customContent.findViewById(R.id.ll_topgift);
        // Depends on the layout: ll_topgift's children 0, 1 and 2 are the coupon, points and
        // growth rows, each a LinearLayout whose child 1 is the amount TextView. Reordering the
        // XML breaks these casts.
        if (coupon == 0) {
            couponLl.getChildAt(0).setVisibility(View.GONE);
        } else {
            LinearLayout coupon1 = (LinearLayout) couponLl.getChildAt(0);
            coupon1.setVisibility(View.VISIBLE);
            TextView couponNum = (TextView) coupon1.getChildAt(1);
            couponNum.setText(coupon + "塔券");
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        }

        if (score == 0) {
            couponLl.getChildAt(1).setVisibility(View.GONE);
        } else {
            LinearLayout score1 = (LinearLayout) couponLl.getChildAt(1);
            score1.setVisibility(View.VISIBLE);
            TextView scoreNum = (TextView) score1.getChildAt(1);
            scoreNum.setText(score + "积分");
        }

        if (grade == 0) {
            couponLl.getChildAt(2).setVisibility(View.GONE);
        } else {
            LinearLayout grade1 = (LinearLayout) couponLl.getChildAt(2);
            grade1.setVisibility(View.VISIBLE);
            TextView gradeNum = (TextView) grade1.getChildAt(1);
            gradeNum.setText(grade + "成长值");
        }

        LinearLayout bookoLl = customContent.findViewById(R.id.rank_growth_gift_book_ll);
        View bookDiv = customContent.findViewById(R.id.rank_growth_gift_divider);
        TextView bookTxt = customContent.findViewById(R.id.rank_growth_gift_book);

        bookDiv.setVisibility(View.GONE);
        bookoLl.setVisibility(View.GONE);

        // Posted whether or not any amount is non-zero, so a coupon reward posts this refresh
        // event twice.
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
        if (isBooks) {
            // Divider shows only when there are amounts above the book row to separate.
            if (coupon == 0 && score == 0 && grade == 0)
                bookDiv.setVisibility(View.GONE);
            else {
                bookDiv.setVisibility(View.VISIBLE);
            }
            bookoLl.setVisibility(View.VISIBLE);
            BookShelfManager.getInstance().importBooksToFolder(books, folderName);
        }

        bookTxt.setText("神秘书包");

        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1711, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = AppUtils.dpToPx(270);
        // Books plus any amount give 290 dp; no books give 180 dp; books alone keep the window's
        // existing height.
        if (isBooks && (coupon != 0 || score != 0 || grade != 0))
            attributes.height = AppUtils.dpToPx(290);
        else if (!isBooks)
            attributes.height = AppUtils.dpToPx(180);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Shows a claim dialog for one task. The claim button's RewardClaimListener receives the task
     * id, the views it updates (content, progress, get area, failure text, message), the dialog
     * and the activity.
     */
    private static void showTaskRewardDialog(final Activity activity, final String taskId, final String taskTitle) {
        if (PatchProxy.proxy(new Object[]{activity, taskId, taskTitle}, null, changeQuickRedirect, true, 1663, new Class[]{Activity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        View customContent = View.inflate(activity, R.layout.dialog_over_first_rechange, null);
        // The status-bar flag is true only when the host is the reader and its settings have the
        // status bar enabled; any other host passes false.
        final boolean statebar = activity != null && activity instanceof BookActivity && ((BookActivity) activity).getBookSettings().isStatebar();
        final StatebarDialog dialog = new StatebarDialog(activity, R.style.TANUNCStyle, statebar);

        dialog.setCustomView(customContent);

        TextView title = customContent.findViewById(R.id.over_task_title);
        title.setText(taskTitle);
        TextView tvContent = customContent.findViewById(R.id.tv_content);
        TextView tvMassage = customContent.findViewById(R.id.tv_message);
        ProgressBar progress = customContent.findViewById(R.id.progress);
        Button button = customContent.findViewById(R.id.bt_get);
        View rlGet = customContent.findViewById(R.id.rl_get);
        View tvGetFail = customContent.findViewById(R.id.tv_getfaile);
        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1712, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new RewardClaimListener(taskId, tvContent, progress, rlGet, tvGetFail, tvMassage, dialog, activity, taskTitle));
        dialog.show();
    }

    /**
     * Shows earned amounts with a caller-given title; each positive amount turns its row visible.
     */
    public static void showRewardDialog(final Activity activity, int coupon, int score, int grade, String walletDetail) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(coupon), new Integer(score), new Integer(grade), walletDetail}, null, changeQuickRedirect, true, 1664, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // A zero sum shows nothing. Because the check is on the sum, coupon 5 with score -5 also
        // returns; a negative amount never shows a row.
        if (coupon + score + grade == 0) {
            return;
        }

        View customContent = View.inflate(activity, R.layout.dialog_get_reward, null);
        final boolean statebar = activity != null && activity instanceof BookActivity && ((BookActivity) activity).getBookSettings().isStatebar();
        final StatusBarToggleDialog dialog = new StatusBarToggleDialog(activity, R.style.TANUNCStyle, statebar);

        View llCoupon = customContent.findViewById(R.id.task_growth_gift_tadou);
        View llScore = customContent.findViewById(R.id.task_growth_gift_integral);
        View llGrade = customContent.findViewById(R.id.ll_task_growup);
        TextView title = customContent.findViewById(R.id.rank_growth_gift_title);
        TextView tvCoupon = customContent.findViewById(R.id.task_growth_gift_tadouNum);
        TextView tvScore = customContent.findViewById(R.id.task_growth_gift_integralNum);
        TextView tvGrade = customContent.findViewById(R.id.tv_task_growup);
        title.setText(walletDetail);

        // Rows are only turned visible here; their starting visibility comes from the layout.
        if (coupon > 0) {
            llCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(coupon + "塔券");
        }
        if (score > 0) {
            llScore.setVisibility(View.VISIBLE);
            tvScore.setText(score + "积分");
        }
        if (grade > 0) {
            llGrade.setVisibility(View.VISIBLE);
            tvGrade.setText(grade + "成长值");
        }
        customContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1716, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.setCustomView(customContent);
        dialog.show();
    }

    /**
     * Bottom sheet offering a top-up. msg can carry a title and a body separated by "tadu";
     * confirm opens the recharge screen and cancel only dismisses.
     */
    public static void showChargeDialog(final Activity activity, String msg, String btCanclebtnTxt, String btcertainbtnTXT, String txtTitle) {
        if (PatchProxy.proxy(new Object[]{activity, msg, btCanclebtnTxt, btcertainbtnTXT, txtTitle}, null, changeQuickRedirect, true, 1665, new Class[]{Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        View viewDialog = View.inflate(activity, R.layout.dialog_bottom_layout, null);
        // Example: "余额不足tadu请充值" splits into title "余额不足" and body "请充值", which is shown after two
        // ideographic spaces. With no "tadu", the whole msg is the title and the body stays as the
        // layout leaves it; parts after a second "tadu" are not shown.
        String[] split = msg.split("tadu");
        Button btcertainbtn = viewDialog.findViewById(R.id.dialog_bottom_certain_btn);
        Button btCanclebtn = viewDialog.findViewById(R.id.dialog_bottom_cancel_btn);
        TextView title = viewDialog.findViewById(R.id.dialog_exit_layout_tv);
        // "#ff6a66" is RRGGBB without alpha, which Color.parseColor reads as fully opaque.
        title.setTextColor(Color.parseColor("#ff6a66"));
        TextView contentTX = viewDialog.findViewById(R.id.dialog_exit_layout_cotent_txt);
        final BottomDialog dialog = new BottomDialog(activity, viewDialog, true, true, false);
        dialog.show();
        StatisticsEvents.reportEvent("Signin-buqian_ChargeDialog");
        if (split.length >= 2) {
            title.setText(split[0]);
            contentTX.setVisibility(View.VISIBLE);
            contentTX.setText("\u3000\u3000" + split[1]);
        } else {
            title.setText(msg);
        }
        btcertainbtn.setText(btcertainbtnTXT);
        btCanclebtn.setText(btCanclebtnTxt);
        btcertainbtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1717, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("Signin-buqian_ChargeDialog_Charge");
                activity.startActivity(new Intent(activity, RechargeMainActivity.class));
                dialog.dismiss();
            }
        });

        btCanclebtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1718, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets a task-screen user bind a WeChat, QQ or Weibo account. Each choice starts that
     * provider's flow in "bind" mode and dismisses the dialog right away, without waiting for the
     * result.
     */
    public static void showThirdPartyLoginDialog(final TaskActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1666, new Class[]{TaskActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        View customContent = View.inflate(activity, R.layout.dialog_third_login, null);
        final BaseDialog dialog = new BaseDialog(activity, R.style.TANUNCStyle);

        customContent.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1719, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                loginWithWechat(activity, "bind");
                dialog.dismiss();
            }
        });
        customContent.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1720, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                loginWithQQ(activity, "bind");
                dialog.dismiss();
            }
        });
        customContent.findViewById(R.id.tv_xl).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1721, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                loginWithWeibo(activity, "bind");
                dialog.dismiss();
            }
        });
        customContent.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1722, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.setCustomView(customContent);
        dialog.show();
    }

    /**
     * Starts QQ login through the API helper. A null result does nothing, status 100 completes
     * login, 171 opens the switch prompt, and any other status shows a failure toast.
     */
    public static void loginWithQQ(final Activity activity, final String bindOption) {
        if (PatchProxy.proxy(new Object[]{activity, bindOption}, null, changeQuickRedirect, true, 1667, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The username before login is captured here so onLoginSuccess can hand it to the shelf
        // sync manager along with the new login.
        final String oldName = SyncBadgeHelper.getLoginUsername();
        ApplicationData.instance.getApiHelper().qqLogin(activity, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Object callBack(Object data) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1723, new Class[]{Object.class}, Object.class);
                if (proxy.isSupported) {
                    return proxy.result;
                }

                RegisterLoginInfo info = (RegisterLoginInfo) data;
                if (info == null) {
                    return null;
                }
                switch (info.getResponseInfo().getStatus()) {
                    case 100:
                        onLoginSuccess(activity, bindOption, oldName, info);
                        break;
                    case 171:
                        // On a confirmed switch the identity already fetched from QQ is reused
                        // through bindThirdParty; either choice is reported to analytics.
                        showSwitchAccountDialog(activity, info.getResponseInfo().getMessage(), new CallBackInterface() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public Object callBack(Object data) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1724, new Class[]{Object.class}, Object.class);
                                if (proxy.isSupported) {
                                    return proxy.result;
                                }

                                // The switch prompt calls back with a Boolean, so data is unboxed
                                // directly.
                                if ((Boolean) data) {
                                    bindThirdParty("tecent_qq", activity, bindOption);
                                    StatisticsEvents.reportEvent("login_QQ_continue");
                                } else {
                                    StatisticsEvents.reportEvent("login_QQ_cancel");
                                }
                                return null;
                            }
                        });
                        break;
                    default:
                        AppUtils.showToast("登录失败，请重试", true);
                }
                return null;
            }
        }, bindOption);
    }

    /**
     * Weibo counterpart of loginWithQQ with the same status handling; a confirmed switch binds as
     * "sina_weibo".
     */
    public static void loginWithWeibo(final Activity activity, final String bindOption) {
        if (PatchProxy.proxy(new Object[]{activity, bindOption}, null, changeQuickRedirect, true, 1668, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final String oldName = SyncBadgeHelper.getLoginUsername();
        ApplicationData.instance.getApiHelper().weiboLogin(activity, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Object callBack(Object data) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1725, new Class[]{Object.class}, Object.class);
                if (proxy.isSupported) {
                    return proxy.result;
                }

                RegisterLoginInfo info = (RegisterLoginInfo) data;
                if (info == null) {
                    return null;
                }
                switch (info.getResponseInfo().getStatus()) {
                    case 100: {
                        onLoginSuccess(activity, bindOption, oldName, info);
                        break;
                    }
                    case 171: {
                        showSwitchAccountDialog(activity, info.getResponseInfo().getMessage(), new CallBackInterface() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public Object callBack(Object data) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1726, new Class[]{Object.class}, Object.class);
                                if (proxy.isSupported) {
                                    return proxy.result;
                                }

                                if ((Boolean) data) {
                                    bindThirdParty("sina_weibo", activity, bindOption);
                                    StatisticsEvents.reportEvent("login_microblog_continue");
                                } else {
                                    StatisticsEvents.reportEvent("login_microblog_cancel");
                                }
                                return null;
                            }
                        });
                        break;
                    }
                    default:
                        AppUtils.showToast("登录失败，请重试", true);
                }
                return null;
            }
        }, bindOption);
    }

    /**
     * WeChat counterpart of loginWithQQ with the same status handling; a confirmed switch binds as
     * "tecent_wx".
     */
    public static void loginWithWechat(final Activity activity, final String bindOption) {
        if (PatchProxy.proxy(new Object[]{activity, bindOption}, null, changeQuickRedirect, true, 1669, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final String oldName = SyncBadgeHelper.getLoginUsername();
        ApplicationData.instance.getApiHelper().wechatLogin((Context) activity, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Object callBack(Object data) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1728, new Class[]{Object.class}, Object.class);
                if (proxy.isSupported) {
                    return proxy.result;
                }

                RegisterLoginInfo info = (RegisterLoginInfo) data;
                if (info == null) {
                    return null;
                }
                switch (info.getResponseInfo().getStatus()) {
                    case 100:
                        onLoginSuccess(activity, bindOption, oldName, info);
                        break;
                    case 171:
                        showSwitchAccountDialog(activity, info.getResponseInfo().getMessage(), new CallBackInterface() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public Object callBack(Object data) {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1729, new Class[]{Object.class}, Object.class);
                                if (proxy.isSupported) {
                                    return proxy.result;
                                }

                                if ((Boolean) data) {
                                    bindThirdParty("tecent_wx", activity, bindOption);
                                    StatisticsEvents.reportEvent("login_wechat_continue");
                                } else {
                                    StatisticsEvents.reportEvent("login_wechat_cancel");
                                }
                                return null;
                            }
                        });
                        break;
                    default:
                        AppUtils.showToast("登录失败，请重试", true);
                }
                return null;
            }
        }, bindOption);
    }

    /**
     * Repeats the login with the identity held in ThirdPartyLogin's static fields and the given
     * type string. Status 100 completes login; anything else shows the failure toast.
     */
    private static void bindThirdParty(String type, final Activity activity, final String bindOption) {
        if (PatchProxy.proxy(new Object[]{type, activity, bindOption}, null, changeQuickRedirect, true, 1670, new Class[]{String.class, Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Captured again here because this request starts a new login whose result onLoginSuccess
        // compares against the previous user.
        final String oldName = SyncBadgeHelper.getLoginUsername();
        new AccountRequest().loginThirdParty(activity, type, ThirdPartyLogin.userId, ThirdPartyLogin.authParams,
                ThirdPartyLogin.nickname, ThirdPartyLogin.avatarUrl, false, new CallBackInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public Object callBack(Object info) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 1730, new Class[]{Object.class}, Object.class);
                        if (proxy.isSupported) {
                            return proxy.result;
                        }

                        RegisterLoginInfo data = (RegisterLoginInfo) info;
                        if (data == null)
                            return null;
                        switch (data.getResponseInfo().getStatus()) {
                            case 100:
                                onLoginSuccess(activity, bindOption, oldName, data);
                                break;
                            default:
                                AppUtils.showToast("登录失败，请重试", true);
                        }
                        return null;
                    }
                }, bindOption);
    }

    /**
     * Shared completion for every successful login: toast, events that close the binding tip and
     * refresh tasks, preference carry-over, screen refresh, shelf sync, and the logged-in flag.
     * Login screens are then finished.
     */
    private static void onLoginSuccess(final Activity activity, String bindOption, String oldName,
                                       RegisterLoginInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, bindOption, oldName, info}, null, changeQuickRedirect, true, 1671, new Class[]{Activity.class, String.class, String.class, RegisterLoginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // "bind" mode shows the binding toast; any other option, including null, shows the login
        // toast.
        if ("bind".equals(bindOption)) {
            AppUtils.showToast("绑定成功", true);
        } else {
            AppUtils.showToast("登录成功", true);
        }
        EventBus.getDefault().post("event_close_bound_tip_activity");
        if (activity instanceof TaskActivity || activity instanceof LoginTipActivity) {
            // Task data is refreshed only when the host is the task screen or the login tip
            // screen.
            EventBus.getDefault().post("event_refresh_task_data");
        }
        // A NullPointerException in these three steps is printed and swallowed, so the logged-in
        // flag below is still set.
        try {
            // -1 marks a user with no stored reading preference; the app-wide
            // "isReadingPreference" value (default 0) is copied in for that user.
            if (PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKey("readLike"), -1) == -1) {
                ReadingPreferences.getInstance().setReadLikeType(PreferenceHelper.getAppFlagIntValue("isReadingPreference", 0));
            }
            ActivityStackManager.getInstance().refreshAll();
            BookShelfSyncManager.getInstance().onLoginSuccess(oldName, info);
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        ApplicationData.instance.getDataManager().setLoggedIn(true);
        // Login screens close themselves after success; other hosts stay on screen.
        if (activity instanceof LoginActivity || activity instanceof LoginTipActivity) {
            activity.finish();
        }
    }

    private static void onAliasDeleted(boolean isSuccess, String message) {

    }

    /**
     * Keeps the Umeng push alias of type "TADU_TDACCOUNT" in step with the account. Nothing
     * happens without both an alias and a device token.
     */
    public static void syncPushAlias(final String alias) {
        if (PatchProxy.proxy(new Object[]{alias}, null, changeQuickRedirect, true, 1672, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(ApplicationData.instance);
        String deviceToken = pushAgent.getRegistrationId();
        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(deviceToken)) {
            // "null" is the stored default. Example: stored "null", alias "u1" adds "u1" and
            // deletes nothing; stored "u1" with "u1" does nothing; stored "u1" with "u2" deletes
            // "u1" and adds "u2".
            String lastAlias = PreferenceHelper.getAppFlagString("lastaliasname", "null");
            if (!TextUtils.isEmpty(lastAlias) && !lastAlias.equals(alias)) {
                if (!lastAlias.equals("null"))
                    pushAgent.deleteAlias(lastAlias, "TADU_TDACCOUNT", (isSuccess, message) -> onAliasDeleted(isSuccess, message));
                pushAgent.addAlias(alias, "TADU_TDACCOUNT", (isSuccess, message) -> saveAliasOnSuccess(alias, isSuccess, message));
            }
        }
    }

    /**
     * The new alias is saved only after a successful add, so a failed add leaves the old value
     * stored and the next call tries again.
     */
    private static void saveAliasOnSuccess(String alias, boolean isSuccess, String message) {
        if (PatchProxy.proxy(new Object[]{alias, new Byte(isSuccess ? (byte) 1 : (byte) 0), message}, null, changeQuickRedirect, true, 1691, new Class[]{String.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isSuccess)
            PreferenceHelper.putAppFlagString("lastaliasname", alias);
    }

    /**
     * Single shared new-user dialog; it is cleared by its cancel listener so the next showing
     * builds a fresh one.
     */
    private static BaseDialog newUserDialog;

    /**
     * Shows the new-user free-reading prompt with the free-day count and login options. The
     * application's ready flag gates it: once shown, the flag is set and later calls return at the
     * guard.
     */
    public static void showNewUserPrelogin(final BaseActivity activity, int mFreeDays) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(mFreeDays)}, null, changeQuickRedirect, true, 1673, new Class[]{BaseActivity.class, Integer.TYPE}, Void.TYPE).isSupported
                || ApplicationData.instance.isReady() || activity == null) {
            return;
        }
        StatisticsEvents.reportEvent("NewUserFreeReading_popup");
        // An existing instance is reused and keeps the activity it was first created with.
        if (newUserDialog == null)
            newUserDialog = new BaseDialog(activity);
        // Not cancelable, so back does not close it; the close and give-up buttons call cancel()
        // in code.
        newUserDialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_newuserprelogin, null);
        ImageButton closeIb = view.findViewById(R.id.newuserprelogin_close_ib);
        Button giveupBtn = view.findViewById(R.id.newuserprelogin_giveup_btn);
        RelativeLayout qqRl = view.findViewById(R.id.newuserprelogin_qq_rl);
        RelativeLayout wechatRl = view.findViewById(R.id.newuserprelogin_wechat_rl);
        RelativeLayout sinaRl = view.findViewById(R.id.newuserprelogin_sina_rl);
        RelativeLayout phoneRl = view.findViewById(R.id.newuserprelogin_phone_rl);
        TextView textTv = view.findViewById(R.id.newuserprelogin_text_tv);
        textTv.setText(mFreeDays + "天免费");

        closeIb.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1731, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_close");
                if (newUserDialog != null)
                    newUserDialog.cancel();
            }
        });
        giveupBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1732, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_PaidtoRead");
                if (newUserDialog != null)
                    newUserDialog.cancel();
            }
        });
        // Login choices leave the dialog open; it closes only through close, give-up or
        // dismissNewUserDialog.
        qqRl.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1733, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_QQ");
                loginWithQQ(activity, "bind");
            }
        });
        wechatRl.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1734, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_wechat");
                loginWithWechat(activity, "bind");
            }
        });
        sinaRl.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1735, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_weibo");
                loginWithWeibo(activity, "bind");
            }
        });
        phoneRl.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1736, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("NewUserFreeReading_phonenum");
                ActionRouter.openRoutedUri("/activity/bound_account", activity);
            }
        });

        newUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onCancel(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1737, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Dropping the reference lets isNewUserDialogShowing return false and lets the
                // next call build a new dialog.
                newUserDialog = null;
            }
        });
        newUserDialog.setCustomView(view);
        newUserDialog.show();
        // Set after show(), so a second call during the same run returns at the guard.
        ApplicationData.instance.setReady(true);
    }

    public static boolean isNewUserDialogShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1674, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        return newUserDialog != null && newUserDialog.isShowing();
    }

    public static void dismissNewUserDialog() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1675, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels, which runs the cancel listener that clears the field.
        if (newUserDialog != null)
            newUserDialog.cancel();
    }

    /**
     * Plain centred notice with a title, body and one button that cancels it; a null activity
     * shows nothing.
     */
    public static void showCenterDialog(final BaseActivity activity, String title, String content, String btnText) {
        if (PatchProxy.proxy(new Object[]{activity, title, content, btnText}, null, changeQuickRedirect, true, 1676, new Class[]{BaseActivity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity == null)
            return;
        final BaseDialog centerDialog = new BaseDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_center_layout, null);
        TextView titleTv = contentView.findViewById(R.id.dialog_center_title_tv);
        TextView contentTv = contentView.findViewById(R.id.dialog_center_content_txt);
        TextView button = contentView.findViewById(R.id.dialog_center_ok_tv);
        titleTv.setText(title);
        contentTv.setText(content);
        button.setText(btnText);
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1738, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                centerDialog.cancel();
            }
        });
        centerDialog.setCustomView(contentView);
        centerDialog.show();
    }

    /**
     * Sets up a notice that commenting needs a bound phone number. The bind button sends a
     * logged-in user to account binding and anyone else to login.
     */
    public static void showCommentPublishDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1677, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText("应监管部门要求，发表评论需要先进行实名认证，请绑定手机号码后再进行交流互动。成功绑定后还可以到每日任务中领取奖励哦！");
        dialog.setPositiveButton("立即绑定", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1740, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
                // Login state comes from the user info saved under "user_info_tag" in the data
                // directory; a missing file counts as not logged in.
                UserInfoModel userInfo = (UserInfoModel) FileUtils.loadObject(StoragePaths.dataDir, "user_info_tag",
                        UserInfoModel.class);
                if (userInfo != null && userInfo.isLogin()) {
                    ActionRouter.openRoutedUri("/activity/bound_account", activity);
                } else {
                    ActionRouter.openRoutedUri("/activity/login", activity);
                }
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 1741, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Sets up a notice that the user's level is too low to comment; the upgrade button opens the
     * task screen after cancelling.
     */
    public static void showLevelNotEnoughDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1678, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText("您的等级未达到4级，暂时无法发表评论，快去做任务升级吧。");
        dialog.setPositiveButton("去升级", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1742, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
                activity.startActivity(new Intent(activity, TaskActivity.class));
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 1743, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Sets up a confirm-to-leave notice: "继续评论" only cancels, while "确定离开" cancels and finishes
     * the activity, dropping the draft.
     */
    public static void showLeaveCommentDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1679, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText("离开后，未发布的内容将会丢失哦");
        dialog.setPositiveButton("继续评论", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1744, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("确定离开", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 1745, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
                activity.finish();
            }
        });
    }

    /**
     * Sets up a one-button notice; the negative button is hidden and the positive button only
     * cancels.
     */
    public static void showBannedDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1680, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(true);
        dialog.setNegativeVisible(false);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText("您已被禁言，如有疑问，请联系客服。");
        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1746, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Sets up the member-download notice: "继续" just cancels, while "取消" cancels and finishes the
     * activity.
     */
    public static void showDownloadMemberDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1681, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentTextRes(R.string.book_info_member_download);
        dialog.setPositiveButton("继续", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1747, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 1748, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.cancel();
                activity.finish();
            }
        });
    }

    /**
     * Bottom sheet with the code-limit message and one confirm button that dismisses it.
     */
    public static void showCodeMaxDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1682, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        View viewDialog = View.inflate(activity, R.layout.dialog_getcode_max_layout, null);
        TextView button = viewDialog.findViewById(R.id.dialog_center_ok_tv);
        TextView messageTV = viewDialog.findViewById(R.id.dialog_center_content_txt);
        final BottomDialog dialog = new BottomDialog(activity, viewDialog, true, true, false);
        messageTV.setText(R.string.get_code_max);
        button.setText(R.string.get_code_max_certain);
        button.setOnClickListener((View v) -> {
            dismissViewDialog(dialog, v);
        });
        dialog.show();
    }

    private static void dismissViewDialog(BottomDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 1690, new Class[]{BottomDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Shows the VIP payment result; confirming dismisses it, finishes the activity and refreshes
     * the stacked screens.
     */
    public static void showVipResponseDialog(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1683, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(activity);
        View customContent = View.inflate(activity, R.layout.pay_vip_response, null);
        // Animations are set on the window before show() so the opening uses them.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.show();
        customContent.findViewById(R.id.pay_vip_cer).setOnClickListener((View view) -> {
            onVipConfirm(dialog, activity, view);
        });
    }

    private static void onVipConfirm(BaseDialog dialog, Activity activity, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, activity, view}, null, changeQuickRedirect, true, 1689, new Class[]{BaseDialog.class, Activity.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Dismiss first so the window is gone before the host activity finishes.
        dialog.dismiss();
        activity.finish();
        ActivityStackManager.getInstance().refreshAll();
    }

    /**
     * Shows the privacy agreement, which can be closed only by accepting; tapping outside or
     * pressing back does nothing. Declining leaves the dialog up and asks ActivityStackManager to
     * exit the app.
     */
    public static void showPrivacyDialog(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1684, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }

        final BaseDialog dialog = new BaseDialog(activity);
        View customContent = View.inflate(activity, R.layout.privacy_agreement_dialog, null);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(customContent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView privacyContent = customContent.findViewById(R.id.privacy_content);
        String application = activity.getResources().getString(R.string.app_name);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The agreement string is formatted with the app name, so the link ranges below move with
        // its length. With a 4-character name the first link covers characters 16 to 26 and the
        // second 27 to 39, end exclusive.
        spannableStringBuilder.append(activity.getResources().getString(R.string.privacy_agreement_content, application));
        // 链接位置按协议文案中应用名之后的固定偏移计算
        spannableStringBuilder.setSpan(
                new LinkClickSpan("file:///android_asset/pages/privacy_agreement.html", activity), application.length() + 12, application.length() + 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new LinkClickSpan("file:///android_asset/pages/user_agreement.html", activity), application.length() + 23, application.length() + 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Alpha 00 makes the highlight transparent, so a tapped link shows no background flash.
        privacyContent.setHighlightColor(Color.parseColor("#00ffffff"));
        // Without LinkMovementMethod the LinkClickSpan click handlers never receive touch
        // events, and the links would be inert.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setText(spannableStringBuilder);

        customContent.findViewById(R.id.i_know_bt).setOnClickListener((View view) -> {
            onPrivacyAccepted(dialog, view);
        });

        // Deny does not dismiss the dialog; it starts the delayed app exit instead.
        customContent.findViewById(R.id.denied).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1749, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                initCommonService(activity);
            }
        });
    }

    private static void onPrivacyAccepted(BaseDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 1688, new Class[]{BaseDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The shown flag is saved before the enter-app event is posted, so whatever handles that
        // event can already read it.
        SharedPrefsHelper.instance.put("privacy_agreement_is_show", Boolean.valueOf(true));
        EventBus.getDefault().post("event_enter_app");
        dialog.dismiss();
    }

    /**
     * Small themed dialog with two actions: report opens the report route for this comment, cancel
     * closes it.
     */
    public static void showCommentReportDialog(final Activity activity, String bookId, String commentId, String commentType) {
        if (PatchProxy.proxy(new Object[]{activity, bookId, commentId, commentType}, null, changeQuickRedirect, true, 1685, new Class[]{Activity.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final View reportView = View.inflate(activity, R.layout.dialog_comment_report_layout, null);
        final ThemeDialog dialog = new ThemeDialog(activity);
        dialog.setContentView(reportView);
        dialog.show();

        reportView.findViewById(R.id.comment_report).setOnClickListener((View view) -> {
            reportComment(bookId, commentId, commentType, activity, dialog, view);
        });

        reportView.findViewById(R.id.cancel_report).setOnClickListener((View view) -> {
            dismissReportDialog(dialog, view);
        });
    }

    private static void reportComment(String bookId, String commentId, String commentType, Activity activity, ThemeDialog dialog,
                                      View view) {
        if (PatchProxy.proxy(new Object[]{bookId, commentId, commentType, activity, dialog, view}, null, changeQuickRedirect, true, 1687, new Class[]{String.class, String.class, String.class, Activity.class, ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds the route's query by plain concatenation in the order bookId, commentId,
        // commentType, then dismisses the dialog.
        ActionRouter.openRoutedUri("/activity/comment_report?" + "bookId=" + bookId + "&" + "commentId=" + commentId + "&" + "commentType=" + commentType, activity);
        dialog.dismiss();
    }

    private static void dismissReportDialog(ThemeDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 1686, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }

        dialog.dismiss();
    }

    // Other names of the dialogs above, for the callers that use them.
    public static void bindUser(String username) { syncPushAlias(username); }

    /**
     * Same as loginWithQQ.
     */
    public static void loginByQQ(Activity activity, String bindOption) { loginWithQQ(activity, bindOption); }

    /**
     * Same as loginWithWeibo.
     */
    public static void loginBySina(Activity activity, String bindOption) { loginWithWeibo(activity, bindOption); }

    /**
     * Same as loginWithWechat.
     */
    public static void loginByWechat(Activity activity, String bindOption) { loginWithWechat(activity, bindOption); }

    /**
     * Same as openBookReaderAtChecked, with the same position-based mapping of its arguments to
     * route extras.
     */
    public static void openReader(Activity activity, String path, int chapter, String offset, int start, int end, boolean checkHistory) {
        openBookReaderAtChecked(activity, path, chapter, offset, start, end, checkHistory);
    }

    /**
     * Same as showGrowthGiftDialog, including its book-only redirect.
     */
    public static void showLevelUpRewardDialog(Activity act, List<BookInfo> books, String folderName, int coupon, int score, int grade) {
        showGrowthGiftDialog(act, books, folderName, coupon, score, grade);
    }

    /**
     * Same as showDownloadMemberDialog.
     */
    public static void showMemberTip(Activity activity) { showDownloadMemberDialog(activity); }

    /** Too many code requests today: the limit notice. */
    public static void showSecuritySettings(Activity activity) { showCodeMaxDialog(activity); }

    /**
     * Same as showTaskDesc.
     */
    public static void showTaskDetail(TaskActivity activity, TaskData.Task task) { showTaskDesc(activity, task); }

    /**
     * Same as showThirdPartyLoginDialog, the provider-binding choice dialog.
     */
    public static void showTaskDialog(TaskActivity activity) { showThirdPartyLoginDialog(activity); }
}
