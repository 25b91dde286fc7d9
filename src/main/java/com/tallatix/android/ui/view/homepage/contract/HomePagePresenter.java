/*
 * Runs the home screen's tab switching and its start-up jobs: upgrade migration, missing-chapter
 * downloads, pop-up messages, install guides, device, shelf and reading-time reports, and preset
 * shelf books. Tabs are fragments found by tag in the activity's fragment manager; tagForTab and
 * createFragment map the same index to a tag and a fragment class. Dialog-like work goes through
 * one ActionQueue, and the presenter is each queued action's listener. Network calls run through
 * ApiClient and ResponseObserver, and local jobs run on the RxJava io scheduler with results sent
 * back to the activity. Most methods first offer the call to PatchProxy and return its result when
 * isSupported is true.
 */
package com.tallatix.android.ui.view.homepage.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.account.BookShelfLoader;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ResultCallback;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.common.database.ormlite.dao.PopMessageDao;
import com.tallatix.android.common.database.ormlite.dao.PreDeleteBookDao;
import com.tallatix.android.common.database.ormlite.dao.ReadingTimeDao;
import com.tallatix.android.common.database.ormlite.dao.RequestIntervalStore;
import com.tallatix.android.common.database.ormlite.table.PopMessageModel;
import com.tallatix.android.common.database.ormlite.table.PreDeleteBookModel;
import com.tallatix.android.common.database.ormlite.table.ReadingTimeModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.CollectionUtils;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.common.util.TaskLoader;
import com.tallatix.android.component.actionqueue.ActionQueue;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.actionqueue.action.ApkGuideAction;
import com.tallatix.android.component.actionqueue.action.PopMessageAction;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.PopMassageListModel;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.model.json.result.PresetResult;
import com.tallatix.android.model.json.result.TaskTagResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.BaseResponse;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookshelfUploadApi;
import com.tallatix.android.network.api.PopupApi;
import com.tallatix.android.network.api.PresetBooksApi;
import com.tallatix.android.network.api.ReadTimeApi;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.homepage.fragment.BookStoreFragment;
import com.tallatix.android.ui.view.homepage.fragment.BookshelfFragment;
import com.tallatix.android.ui.view.homepage.fragment.CategoryTabFragment;
import com.tallatix.android.ui.view.homepage.fragment.MemberTabFragment;
import com.tallatix.android.ui.view.homepage.fragment.RankingTabFragment;
import com.tallatix.android.ui.view.reader.manager.ReadingTimeManager;
import com.tallatix.android.ui.widget.PersonalCenterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements QueueAction.Listener so that every action passed to enqueueAction reports
 * cancellation back to onCancel, which drops the queue's current action.
 */
public class HomePagePresenter implements QueueAction.Listener {
    /**
     * Static slot that PatchProxy.proxy reads in each method to decide whether a replacement body
     * handles the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The constructor casts one Activity to both BaseActivity and HomepageCallback, so the
     * activity passed in must be both types or construction throws ClassCastException.
     */
    private BaseActivity activity;
    private HomepageCallback tabView;
    /**
     * A single queue shared by pop messages and install-guide actions, so those dialogs come one
     * at a time in enqueue order.
     */
    private ActionQueue actionQueue;

    /**
     * Counts loadPresetConfig attempts for this presenter's lifetime and is never reset, so the
     * retry limit in its onError covers all calls together.
     */
    private int retryCount = 0;
    private final static int MAX_RETRY = 3;
    /**
     * Local store of pop messages per user; fetchPopMessages writes and prunes it, and
     * checkPopMessage reads the latest position-1 message from it.
     */
    private PopMessageDao popMessageStore;

    /**
     * Three speech files under the read-plugin directory that clearTtsCache deletes on an upgrade.
     */
    private String ttsTextPath = StoragePaths.getReadPlugDir() + "bd_etts_text.dat";
    private String ttsMalePath = StoragePaths.getReadPlugDir() + "bd_etts_speech_male.dat";
    private String ttsFemalePath = StoragePaths.getReadPlugDir() + "bd_etts_speech_female.dat";
    private PersonalCenterView popupHost;
    /**
     * Created on first use in fetchReportObservable; onSyncSuccess relies on that, because a
     * request only happens after fetchReportObservable has run.
     */
    private PreDeleteBookDao reporter;

    /**
     * The queue and message store are created here, while the tag-found fragments and the activity
     * stay owned by the activity.
     */
    public HomePagePresenter(Activity activity, PersonalCenterView center) {
        this.actionQueue = new ActionQueue();
        this.activity = (BaseActivity) activity;
        tabView = (HomepageCallback) activity;
        popupHost = center;
        popMessageStore = new PopMessageDao();
    }

    /**
     * 显示Tab，fragment不存在时创建并添加
     */
    public void showTab(int id)
    {
        // When a loaded patch reports isSupported, the patch has handled the call and the body
        // below is skipped; the same check opens most methods here.
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 6170, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment bookshelfFragment = fm.findFragmentByTag("tag_bookshelf");
        Fragment storeFragment = fm.findFragmentByTag("tag_bookstore");
        Fragment rankingFragment = fm.findFragmentByTag("tag_ranking");
        Fragment categoryFragment = fm.findFragmentByTag("tag_category");
        Fragment memberFragment = fm.findFragmentByTag("tag_member");

        // Every existing tab fragment is hidden first, so after the commit only the chosen tab is
        // visible.
        if (null != bookshelfFragment) {
            transaction.hide(bookshelfFragment);
        }

        if (null != storeFragment) {
            transaction.hide(storeFragment);
        }

        if (null != rankingFragment) {
            transaction.hide(rankingFragment);
        }

        if (null != categoryFragment) {
            transaction.hide(categoryFragment);
        }

        if (null != memberFragment) {
            transaction.hide(memberFragment);
        }

        // Tab ids map to indexes that match tagForTab and createFragment: tab 1 to 0 (shelf), tab
        // 2 to 1 (store), tab 3 to 4 (ranking), tab 4 to 2 (category), tab 5 to 3 (member).
        switch (id) {
            case R.id.main_tab_1:
                addOrShowFragment(transaction, bookshelfFragment, "tag_bookshelf", 0);
                break;
            case R.id.main_tab_2:
                addOrShowFragment(transaction, storeFragment, "tag_bookstore", 1);
                break;
            case R.id.main_tab_3:
                addOrShowFragment(transaction, rankingFragment, "tag_ranking", 4);
                break;
            case R.id.main_tab_4:
                addOrShowFragment(transaction, categoryFragment, "tag_category", 2);
                break;
            case R.id.main_tab_5:
                addOrShowFragment(transaction, memberFragment, "tag_member", 3);
                break;
            // An unknown id never reaches addOrShowFragment, so the transaction is never committed
            // and the hides above have no effect.
            default:
                break;
        }
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment, String tag, int index) {
        if (PatchProxy.proxy(new Object[]{transaction, fragment, tag, Integer.valueOf(index)}, this, changeQuickRedirect, false, 6171, new Class[]{FragmentTransaction.class, Fragment.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A fragment is created only the first time its tab is shown; after that the fragment
        // found by its tag is reused, which keeps its state between tab switches.
        if (fragment == null) {
            fragment = createFragment(index);
            transaction.add(R.id.fragment_root, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // The host is told the index, not the view id, so it receives the same 0 to 4 numbering
        // used by tagForTab.
        tabView.setTabIndex(index);
        // Commits synchronously, so findFragmentByTag sees the new fragment as soon as this
        // returns; allowing state loss lets a tab switch go through even after the activity has
        // saved its state.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 根据下标创建一个fragment
     */
    private Fragment createFragment(int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 6172, new Class[]{Integer.TYPE}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }

        Fragment fragment;
        // Index 3 and any other unlisted index fall to default and produce a MemberTabFragment,
        // while tagForTab sends unlisted indexes to the shelf tag.
        switch (index) {
            case 0:
                fragment = new BookshelfFragment();
                break;
            case 1:
                fragment = new BookStoreFragment();
                break;
            case 4:
                fragment = new RankingTabFragment();
                break;
            case 2:
                fragment = new CategoryTabFragment();
                break;
            default:
                fragment = new MemberTabFragment();
                break;
        }
        return fragment;
    }

    /**
     * 根据tabIndex查找fragment
     */
    public Fragment findFragment(int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 6173, new Class[]{Integer.TYPE}, Fragment.class);
        // Returns null for a tab that has never been shown, because the fragment is only added on
        // its first showTab.
        return proxy.isSupported ? (Fragment) proxy.result : activity.getSupportFragmentManager().findFragmentByTag(tagForTab(index));
    }

    /**
     * 刷新 fragment
     */
    public void refreshAllFragments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6174, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Indexes 0 through 4 cover all five tags. Each fragment found is cast to
        // BaseFragment, and tabs not yet created are skipped.
        for (int i = 0; i < 5; i++) {
            BaseFragment baseFragment = (BaseFragment) manager.findFragmentByTag(tagForTab(i));
            if (null != baseFragment)
                baseFragment.refresh();
        }
    }

    /**
     * 获取定位值
     */
    public int getMainPosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6175, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Example: a stored position of 2 with the enter-shelf flag unset returns 2, and keeps
        // returning 2 on later calls because this branch never sets the flag; a stored 0, or a
        // flag already set, falls through to the shelf.
        if ((PreferenceHelper.getAppFlagIntValue("themainposition", 4) != 0) && !SharedPrefsHelper.instance.getBoolean("setting_is_enter_bookshelf")) {
            return PreferenceHelper.getAppFlagIntValue("themainposition", 4);
        }
        // Once this flag is true, every later call returns 0 whatever position is stored.
        SharedPrefsHelper.instance.put("setting_is_enter_bookshelf", true);
        return 0;
    }

    /**
     * 检查版本
     */
    public void checkAppVersion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6176, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The older key is read only when the current key is empty, so installs that saved the
        // version under either name are treated alike.
        String appVersionName = PreferenceHelper.getAppFlagStringOrEmpty("versionName");
        if (TextUtils.isEmpty(appVersionName)) {
            appVersionName = PreferenceHelper.getAppFlagStringOrEmpty("APPVersionName");
        }
        String localAppVersionName = AppUtils2.getVersionTag();

        // 新用户
        if (localAppVersionName.equals(appVersionName) || TextUtils.isEmpty(appVersionName)) {
            System.out.println("TD新用户");
            // For a new install only an account that is not logged in gets an automatic login; an
            // account that is already logged in is left alone.
            if (!ApplicationData.instance.getDataManager().isLoggedIn()) {
                new AccountRequest().autoLogin(activity, null);
            }
        }
        else {
            // 老用户
            System.out.println("TD老用户");
            // Takes the text between the first dot and the last character and then up to its next
            // dot; for "3.8.5" that is "8." and then "8". With no second dot, indexOf gives -1 and
            // substring throws, outside any try.
            String version = appVersionName.substring(appVersionName.indexOf(".") + 1, appVersionName.length() - 1);
            String update = version.substring(0, version.indexOf("."));
            // The comparison is between strings, character by character, so "8" sorts after "4"
            // and leaves the guide flag alone.
            if (update.compareTo("4") < 0) {
                PreferenceHelper.setAppFlagBoolean("isShowBookBarGuideKey", true);
            }

            // Each upgrade turns the push dialog back on and marks the user as old under a key
            // scoped to the user.
            PreferenceHelper.setAppFlagBoolean("is_show_open_push_dialog", true);
            //设置老用户标识
            PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey("oldUser"), true);
            // The callback casts its result to Boolean: false sends the user to login only when
            // the saved login state says they were logged in, and true refreshes the personal
            // center view.
            new AccountRequest().reLogin(activity, new ResultCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void callBack(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6206, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!((Boolean) result).booleanValue()) {
                        if (PreferenceHelper.getAppFlagBoolean("isLoginState", false)) {
                            ActionRouter.openRoutedUri("/activity/login", activity);
                        }
                    } else {
                        popupHost.refreshNow();
                    }
                }
            });

            // Storing the running version makes the next start see equal versions and take the
            // new-user branch, so the upgrade steps below run once per upgrade.
            PreferenceHelper.putAppFlagString("versionName", localAppVersionName);
            // Task keys are migrated before migrateTotalTime, which then reads and writes through
            // userScopedKey.
            PreferenceHelper.migrateTaskKeys();
            migrateTotalTime();
            try {
                // Joins the second and third parts of the old version: "3.8.5" becomes "3@8@5" and
                // then "8" + "5" = "85", and 85 < 386 wipes the font directory. A version with
                // fewer than three parts throws and lands in the empty catch.
                String firstUpdateVersion = appVersionName.replace(".", "@");
                String cutVersion = firstUpdateVersion.split("@")[1] + firstUpdateVersion.split("@")[2];
                if (Integer.parseInt(cutVersion) < 386) {
                    FileUtils.deleteRecursive(StoragePaths.getFontDir());
                }
            }
            catch (Exception e) {

            }
            // The speech cache is cleared on every upgrade, whatever version it came from.
            clearTtsCache();
        }

        // Records the version for the very first start; when the versions are equal, nothing is
        // written here.
        if (TextUtils.isEmpty(appVersionName)) {
            PreferenceHelper.putAppFlagString("versionName", localAppVersionName);
        }
    }

    /**
     * 清除TTS 缓存
     */
    private void clearTtsCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each file is deleted only if it exists, so a missing file is not an error; the user
        // speaker rows are then removed from the database.
        if (FileUtils.fileExists(ttsTextPath)) {
            FileUtils.deleteRecursive(ttsTextPath);
        }
        if (FileUtils.fileExists(ttsMalePath)) {
            FileUtils.deleteRecursive(ttsMalePath);
        }
        if (FileUtils.fileExists(ttsFemalePath)) {
            FileUtils.deleteRecursive(ttsFemalePath);
        }
        new SpeakerInfoDao().deleteUserSpeakers();
    }

    /**
     * 迁移每周时长的存储键
     */
    private void migrateTotalTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // No old weekly value means nothing to migrate; if reading it throws, the catch is
            // empty and the method falls through and migrates anyway.
            if (TextUtils.isEmpty(PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("totalTimeWeek"), ""))) {
                return;
            }
        }
        catch (Exception e) {
        }
        // The new key gets the current time rather than the old value, and then the old key is
        // removed.
        PreferenceHelper.setTaskLong(PreferenceHelper.userScopedKey("totalTimeWeekNew"), AppUtils.getNow());
        PreferenceHelper.removeTaskKey("totalTimeWeek");
    }

    /**
     * 检查书架中缺失的章节并启动下载
     */
    public void startDownloadPreparation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6179, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The emitter is never signalled; the shelf scan runs on an io thread for its side effects
        // only, so the UI thread is not blocked by database and file checks.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            HomePagePresenter.this.prepareDownloads(emitter);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void prepareDownloads(ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 6205, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty shelf ends the scan with nothing queued.
        List<? extends BookShelfItemInfo> bookShelfItemInfos = new BookShelfDao().queryAllBooks();
        if (bookShelfItemInfos != null && bookShelfItemInfos.size() > 0) {
            ChapterDirectoryDao dao = new ChapterDirectoryDao();

            for (BookShelfItemInfo bookInfo : bookShelfItemInfos) {
                // Folders are opened one level deep and each book inside is checked; any other
                // item type is skipped.
                if (bookInfo instanceof BookShelfFolderInfo) {
                    BookShelfFolderInfo folderInfo = (BookShelfFolderInfo) bookInfo;
                    List<BookInfo> bookInfoList = folderInfo.getBookInfos();
                    for (BookInfo folderBookInfo : bookInfoList) {
                        queueMissingChapters(dao, folderBookInfo);
                    }
                } else if (bookInfo instanceof BookInfo) {
                    queueMissingChapters(dao, (BookInfo) bookInfo);
                }
            }
        }
    }

    private void queueMissingChapters(ChapterDirectoryDao dao, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{dao, bookInfo}, this, changeQuickRedirect, false, 6180, new Class[]{ChapterDirectoryDao.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Chapters come from the locally stored chapter directory, so a book without a stored
        // directory queues nothing.
        List<ChapterInfo> chapterInfos = dao.getChapters(bookInfo.getBookId());
        if (chapterInfos != null && chapterInfos.size() > 0) {
            List<BatchDownloadListResultInfo> list = new ArrayList<>();
            for (ChapterInfo cInfo : chapterInfos) {
                // For book 123 and chapter 7, the check looks in the books directory under "123/"
                // for "123_7.TDZ"; each chapter without that file goes into the batch.
                if (!FileUtils.fileExistsIn(StoragePaths.getBooksDir() + bookInfo.getBookId() + "/", bookInfo.getBookId() + "_" + cInfo.getChapterNum() + ".TDZ")) {
                    BatchDownloadListResultInfo temp = new BatchDownloadListResultInfo();
                    temp.setBookId(cInfo.getBookID());
                    temp.setChapterUrl(cInfo.getChapterUrl());
                    temp.setChapterNum(cInfo.getChapterNum());
                    temp.setResourceType(cInfo.getResourceType());
                    temp.setResourceUrl(cInfo.getResourceUrl());
                    temp.setMd5(cInfo.getMd5());
                    list.add(temp);
                }
            }
            // At most one batch file and one service start per book, and only when at least one
            // chapter is missing.
            if (list.size() > 0) {
                String dir = StoragePaths.getBooksDir();
                // The timestamp in the name keeps batch files from different runs apart, for
                // example "123_1700000000000.data".
                String fileName = bookInfo.getBookId() + "_" + System.currentTimeMillis() + ".data";
                final String tempPath = dir + fileName;
                FileUtils.saveBatchList(list, dir, fileName);
                // The service start is sent to the UI thread, because this code runs on the io
                // thread.
                activity.runOnUiThread(() -> {
                    HomePagePresenter.this.startDownloadService(tempPath);
                });
            }
        }
    }

    private void startDownloadService(String tempPath) {
        if (PatchProxy.proxy(new Object[]{tempPath}, this, changeQuickRedirect, false, 6204, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The service gets only the batch file path; bookId is sent as an empty string.
        Intent intent = new Intent(activity, DownloadServer.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("bookId", "");
        activity.startService(intent);
    }

    /**
     * 拉取弹窗消息
     */
    public void fetchPopMessages(final long timeStamp, final int showTimes) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(timeStamp), Integer.valueOf(showTimes)}, this, changeQuickRedirect, false, 6181, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With no username nothing is fetched, because stored messages are keyed per user.
        final String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        if (TextUtils.isEmpty(username)) {
            return;
        }

        // The request runs on the io transformer and its results are observed on the main thread,
        // because success may enqueue dialogs and load images with the activity.
        ApiClient.getInstance().getBookStoreApi(PopupApi.class)
                .getTableScreens()
                .compose(NetworkTransformers.ioTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PopMassageListModel>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(PopMassageListModel data) {
                        handlePopMessages(data);
                    }

                    public void handlePopMessages(PopMassageListModel massageListModel) {
                        if (PatchProxy.proxy(new Object[]{massageListModel}, this, changeQuickRedirect, false, 6207, new Class[]{PopMassageListModel.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The hour window in checkPopMessage is measured from this stamp, and it
                        // is written only on success, with the time the request started.
                        PreferenceHelper.setAppFlagLong("pop_message_last_update_time_stamp", timeStamp);
                        List<PopMessageModel> list = massageListModel.getTableScreens();
                        if (list != null && !list.isEmpty()) {
                            for (PopMessageModel popMessage : list) {

                                // A message already stored for this user keeps its local shown
                                // count and last show date, so a refetch does not reset how often
                                // it has been shown; a new one starts at 0.
                                PopMessageModel messageModel = popMessageStore.queryByUniqueId(popMessage.getUniqueId(username));
                                boolean isNewMessage = messageModel == null;

                                popMessage.setLocalShownTimes(isNewMessage ? 0 : messageModel.getLocalShownTimes());
                                popMessage.setLocalLatestShowDate(isNewMessage ? 0 : messageModel.getLocalLatestShowDate());

                                popMessageStore.save(popMessage, username);

                                // Position 1 messages are queued as dialogs; position 0 only
                                // preloads the picture, since applyResource does nothing with it;
                                // other positions are just saved.
                                if (popMessage.getShowPosition() == 1) {
                                    enqueueAction(new PopMessageAction(activity, popMessage));
                                } else if (popMessage.getShowPosition() == 0) {
                                    com.bumptech.glide.Glide.with(activity).load(popMessage.getPictureUrl()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        public void applyResource(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> fVar) {
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> fVar) {
                                            applyResource(resource, fVar);
                                        }
                                    });
                                }
                            }
                        }

                        // Runs on the io scheduler after the loop, so the database deletes stay
                        // off the main thread.
                        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                            deleteMissingPositions(massageListModel, username, emitter);
                        }).subscribeOn(Schedulers.io()).subscribe();
                    }

                    private void deleteMissingPositions(PopMassageListModel massageListModel, String username, ObservableEmitter<Object> emitter) throws Exception {
                        if (PatchProxy.proxy(new Object[]{massageListModel, username, emitter}, this, changeQuickRedirect, false, 6209, new Class[]{PopMassageListModel.class, String.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // Stored messages of a position that the server no longer returns are
                        // removed for this user, and an empty response clears both positions.
                        if (!massageListModel.containsPosition(1)) {
                            popMessageStore.deleteByPositionAndUser(1, username);
                        }
                        if (!massageListModel.containsPosition(0)) {
                            popMessageStore.deleteByPositionAndUser(0, username);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 6208, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Puts back the count from before checkPopMessage raised it, so the failed
                        // request does not use up a slot in the hour.
                        super.onError(e);
                        PreferenceHelper.setAppFlagInt("pop_message_show_times_for_hour", showTimes);
                    }
                });
    }

    public void fetchApkGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6182, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The guide is queued only when the response body is not null; the queue shows it after
        // any earlier action.
        ApiClient.getInstance().getBookStoreApi(PopupApi.class)
                .getPackageMoveGuide()
                .compose(NetworkTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<ApkGuideAction.ApkGuideWrapper>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(ApkGuideAction.ApkGuideWrapper response) {
                        showApkGuide(response);
                    }

                    public void showApkGuide(ApkGuideAction.ApkGuideWrapper wrapper) {
                        if (PatchProxy.proxy(new Object[]{wrapper}, this, changeQuickRedirect, false, 6210, new Class[]{ApkGuideAction.ApkGuideWrapper.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (wrapper != null) {
                            enqueueAction(new ApkGuideAction(activity, wrapper));
                        }
                    }
                });
    }

    /**
     * 上传 talking data
     */
    public void reportTalkingData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6183, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reports at most once per calendar day: the stored time is compared by day, not by a
        // 24-hour gap.
        long last = SharedPrefsHelper.instance.getLong2("talking_data_least_report_time");
        long now = System.currentTimeMillis();
        if (!DateUtils.isSameDay(now, last)) {
            // When logged out nothing is stored, so the next call tries again the same day.
            if (ApplicationData.instance.getDataManager().isLoggedIn()) {
                ApiClient.getInstance().getBookStoreApi(PopupApi.class).addDevice()
                        .compose(NetworkTransformers.defaultTransformer())
                        .subscribe(new ResponseObserver<Object>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(Object response) {

                            }
                        });
                Logger.debug("上报 talking data 归因数据");
                // The time is saved as soon as the request is sent, without waiting for a reply,
                // so a failed report is not retried until the next day.
                SharedPrefsHelper.instance.put("talking_data_least_report_time", Long.valueOf(now));
            }
        }
    }

    /**
     * 显示弹窗
     */
    public void checkPopMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6184, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both values default to 0 on first run, so the first check is outside the hour window and
        // fetches.
        long lastTime = PreferenceHelper.getAppFlagLong("pop_message_last_update_time_stamp", 0L);
        int showTimes = PreferenceHelper.getAppFlagIntValue("pop_message_show_times_for_hour", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // All pop-message work is gated by the app update check with argument 1; when it is false,
        // nothing is shown or fetched.
        if (AppUtils.isAppUpdateDue(1)) {
            // Inside one hour of the last successful fetch, at most two fetches start: counter 0
            // fetches and goes to 1, 1 fetches and goes to 2, and at 2 the stored message is shown
            // instead.
            if (currentTimeMillis - lastTime < 3600000) {
                if (showTimes < 2) {
                    // The counter is raised before the request. onError later stores showTimes
                    // again, so a failed fetch gives back only the slot it took.
                    PreferenceHelper.setAppFlagInt("pop_message_show_times_for_hour", showTimes + 1);
                    fetchPopMessages(currentTimeMillis, showTimes);
                } else {
                    // Only a stored message at position 1 is shown from the database; with none
                    // stored, nothing appears.
                    String username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
                    PopMessageModel popMessage = popMessageStore.queryLatestByPositionAndUser(1, username);
                    if (popMessage != null) {
                        enqueueAction(new PopMessageAction(activity, popMessage));
                    }
                }
            } else {
                // A new hour starts with the counter at 1, counting this fetch; the old count is
                // still passed, so a failure puts that old count back.
                PreferenceHelper.setAppFlagInt("pop_message_show_times_for_hour", 1);
                fetchPopMessages(currentTimeMillis, showTimes);
            }
        }
    }

    /**
     * 拼接书籍id
     */
    private static String appendBookId(String ids, PreDeleteBookModel reportItem) throws Exception {
        // Each id is followed by a comma, so two rows "12" and "34" reduce to "12,34,".
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ids, reportItem}, null, changeQuickRedirect, true, 6202, new Class[]{String.class, PreDeleteBookModel.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : ids + reportItem.getBookId() + ",";
    }

    /**
     * The report goes out only on a different calendar day and more than 14400000 ms (four hours)
     * after the last one; the emitted value is ignored.
     */
    private static boolean isReportDue(boolean sameDay, long now, long last, Long aLong) throws Exception {
        return !sameDay && now - last > 14400000;
    }

    private ObservableSource<List<PreDeleteBookModel>> fetchReportObservable(Long aLong) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 6203, new Class[]{Long.class}, ObservableSource.class);
        if (proxy.isSupported) {
            return (ObservableSource<List<PreDeleteBookModel>>) proxy.result;
        }
        // Any number of rows may come back; when there are none the later reduce yields "" and no
        // request is made.
        if (reporter == null) {
            reporter = new PreDeleteBookDao();
        }
        return reporter.observeBatch();
    }

    private static boolean isNonEmpty(String ids) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ids}, null, changeQuickRedirect, true, 6201, new Class[]{String.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !TextUtils.isEmpty(ids);
    }

    private static String trimLastChar(String ids) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ids}, null, changeQuickRedirect, true, 6200, new Class[]{String.class}, String.class);
        // Drops the trailing comma that appendBookId adds, so "12,34," becomes "12,34"; it is
        // reached only after isNonEmpty has passed.
        return proxy.isSupported ? (String) proxy.result : ids.substring(0, ids.length() - 1);
    }

    private static Observable<BaseResponse<TaskTagResult>> requestBookData(String ids) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ids}, null, changeQuickRedirect, true, 6199, new Class[]{String.class}, Observable.class);
        // The whole joined id list goes up in a single shelf upload on the io transformer.
        return proxy.isSupported ? (Observable<BaseResponse<TaskTagResult>>) proxy.result : ApiClient.getInstance().getBookStoreApi(BookshelfUploadApi.class).uploadBookshelf(ids).compose(NetworkTransformers.ioTransformer());
    }

    /**
     * 上传 task tag
     */
    public void syncTaskReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6185, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The last report time defaults to 0, so a first run passes both the day and the four-hour
        // checks.
        long last = PreferenceHelper.getAppFlagLong("least_report_timestamp", 0L);
        long now = System.currentTimeMillis();
        boolean sameDay = DateUtils.isSameDay(last, now);
        // Example: last report at 23:00 and now 01:00 the next day is a different day but only two
        // hours later, so the filter stops the chain and nothing is read or sent.
        Observable.just(Long.valueOf(now))
                .filter(aLong -> isReportDue(sameDay, now, last, aLong))
                .flatMap(aLong -> fetchReportObservable(aLong))
                .flatMap(Observable::fromIterable)  //拆分列表,转为多个单个发送
                .reduce("", (ids, reportItem) -> appendBookId(ids, reportItem))
                .filter(ids -> isNonEmpty(ids))
                .map(ids -> trimLastChar(ids))
                .flatMapObservable(ids -> requestBookData(ids))
                .subscribe(new ResponseObserver<TaskTagResult>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(TaskTagResult response) {
                        onSyncSuccess(response);
                    }

                    public void onSyncSuccess(TaskTagResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6211, new Class[]{TaskTagResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The stored rows are cleared and the time recorded only after the server
                        // accepts the upload; a failure leaves both, so the same ids are sent next
                        // time.
                        reporter.deleteOldest();
                        PreferenceHelper.setAppFlagLong("least_report_timestamp", now);
                    }
                });
    }

    /**
     * 上传 阅读时长
     */
    public void uploadReadingTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6186, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The record list is read at once on the calling thread, before any of the filters below
        // decide whether to upload.
        final long now = System.currentTimeMillis();
        final RequestIntervalStore reqTimeDao = new RequestIntervalStore();
        final ReadingTimeDao dao = new ReadingTimeDao();
        final List<ReadingTimeModel> list = dao.listRecent();
        boolean on = ReadingTimeManager.isReadingTimeSwitchOn();
        // The disposable is handed to the activity, which can dispose of the chain together with
        // its other subscriptions.
        activity.addDisposable(Observable.just(Long.valueOf(now))
                .filter(aLong -> passFlag(on, aLong))
                .filter(aLong -> shouldUploadReadingTime(reqTimeDao, aLong))
                .filter(aLong1 -> hasBookList(list, aLong1))
                .flatMap(aLong3 -> toObservable(list, aLong3))
                .filter(model -> needsUpload(model))
                .subscribe(model2 -> sendReadingTime(now, dao, reqTimeDao, model2)));
    }

    private static boolean passFlag(boolean aBoolean, Long aLong) throws Exception {
        // Lets the chain through only when the reading-time switch was on at call time; the
        // emitted value is ignored.
        return aBoolean;
    }

    private static boolean shouldUploadReadingTime(RequestIntervalStore requestIntervalStore, Long aLong1) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestIntervalStore, aLong1}, null, changeQuickRedirect, true, 6198, new Class[]{RequestIntervalStore.class, Long.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reads the time of the last successful upload stored under the number and type key that
        // onSuccess marks in sendReadingTime.
        long lastTime = requestIntervalStore.getLastRequestTime(Integer.valueOf(9162), "type_upload_reading_time");
        Logger.debug("是否上传阅读时间？-->" + (aLong1.longValue() - lastTime >= 300000));
        // Uploads at most every 300000 ms (five minutes): a mark 4 minutes ago blocks the chain,
        // and one 6 minutes ago lets it through.
        return aLong1.longValue() - lastTime >= 300000;
    }

    private static boolean hasBookList(List list, Long aLong2) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, aLong2}, null, changeQuickRedirect, true, 6197, new Class[]{List.class, Long.class}, Boolean.TYPE);
        // A null or empty record list stops the chain, so no request is made.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : CollectionUtils.isListEmpty(list) ? false : true;
    }

    private static ObservableSource<ReadingTimeModel> toObservable(List<ReadingTimeModel> list, Long aLong3) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, aLong3}, null, changeQuickRedirect, true, 6196, new Class[]{List.class, Long.class}, ObservableSource.class);
        return proxy.isSupported ? (ObservableSource<ReadingTimeModel>) proxy.result : Observable.fromIterable(list);
    }

    private static boolean needsUpload(ReadingTimeModel model) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 6195, new Class[]{ReadingTimeModel.class}, Boolean.TYPE);
        // A record is sent only if it is flagged for upload and its reading time is above 1; a
        // time of exactly 1 is skipped.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : model != null && model.isNeedUpload() && model.getReadingTime() > 1;
    }

    private void sendReadingTime(long now1, ReadingTimeDao dao1, RequestIntervalStore requestIntervalStore, ReadingTimeModel readingTime) throws Exception {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(now1), dao1, requestIntervalStore, readingTime}, this, changeQuickRedirect, false, 6194, new Class[]{Long.TYPE, ReadingTimeDao.class, RequestIntervalStore.class, ReadingTimeModel.class}, Void.TYPE).isSupported) {
            return;
        }

        // Each qualifying record makes its own request with its reading time, its last update time
        // and the time the pass started.
        ApiClient.getInstance().getBookStoreApi(ReadTimeApi.class)
                .updateReadTime(readingTime.getReadingTime(), readingTime.getLeastUpdateTime(), now1)
                .compose(NetworkTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<Object>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6212, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // On success the record is flagged as sent and saved, and the interval
                        // mark is renewed, so later records in the same pass still go out but the
                        // next pass waits five minutes.
                        readingTime.setNeedUpload(false);
                        dao1.saveTime(readingTime);
                        requestIntervalStore.markRequest(9162, "type_upload_reading_time");
                        Logger.debug("阅读时长上传成功 时间>" + readingTime.get_id() + " ---当前阅读时长 > " + readingTime.getReadingTime());
                    }

                    @Override
                    public void onError(String message, int code) {
                        if (PatchProxy.proxy(new Object[]{message, Integer.valueOf(code)}, this, changeQuickRedirect, false, 6213, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(message, code);
                        // Code 234 deletes the local record so it is not sent again; other errors
                        // leave it flagged for the next pass.
                        if (code == 234) {
                            dao1.deleteById(readingTime.get_id());
                            Logger.debug("客户端时间异常，清除本条记录");
                        }
                    }
                });
    }

    public boolean isPushDisabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6187, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Each switch falls back to its default from PreferenceHelper when it has never been set.
        boolean isPushOnKey = PreferenceHelper.getAppFlagBoolean("isPushOnKey", PreferenceHelper.isPushOnDefault.booleanValue());
        boolean isPushBookShelfUpdateOnKey = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey", PreferenceHelper.isPushBookShelfUpdateOnDefault.booleanValue());
        boolean isPushActivityOnKey = PreferenceHelper.getAppFlagBoolean("isPushActivityOnKey", PreferenceHelper.isPushActivityOnDefault.booleanValue());
        boolean isPushCheckInOnKey = PreferenceHelper.getAppFlagBoolean("isPushCheckInOnKey", PreferenceHelper.isPushCheckInOnDefault.booleanValue());
        boolean isPushTaQuanDueOnKey = PreferenceHelper.getAppFlagBoolean("isPushTaQuanDueOnKey", PreferenceHelper.isPushTaQuanDueOnDefault.booleanValue());
        // True when the master switch is off, or when it is on but all four topic switches are
        // off; any topic switch on with the master on gives false.
        return !isPushOnKey || (!isPushBookShelfUpdateOnKey && !isPushActivityOnKey && !isPushCheckInOnKey && !isPushTaQuanDueOnKey);
    }

    public void enqueueAction(QueueAction action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 6188, new Class[]{QueueAction.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener is set before enqueuing, so a cancel raised while the action runs reaches
        // onCancel here.
        action.updateListener(this);
        actionQueue.enqueue(action);
    }

    public int getActionCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6189, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The size reported by the queue; what it includes is decided by ActionQueue.
        return actionQueue.getSize();
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6190, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels only the action the queue is running now; later queued actions are left in the
        // queue.
        actionQueue.cancelCurrent();
    }

    public void loadPresetConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6191, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Counted before the request, so the first call is attempt 1.
        retryCount++;

        // The preset list is requested for the stored reading preference, which defaults to 0.
        ApiClient.getInstance().getBookStoreApi(PresetBooksApi.class)
                .getPresetBooks(PreferenceHelper.getAppFlagIntOrDefault("isReadingPreference", 0))
                .compose(NetworkTransformers.defaultTransformer())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable throwable, String errorMsg, int errorCode, Object data) {
                        onError(throwable, errorMsg, errorCode, (PresetResult) data);
                    }

                    public void onError(Throwable throwable, String errorMsg, int errorCode, PresetResult presetResult) {
                        if (PatchProxy.proxy(new Object[]{throwable, errorMsg, Integer.valueOf(errorCode), presetResult}, this, changeQuickRedirect, false, 6215, new Class[]{Throwable.class, String.class, Integer.TYPE, PresetResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(throwable, errorMsg, errorCode, presetResult);
                        if (retryCount < 3) {
                            // Failures of attempts 1 and 2 schedule another call after 300000 ms
                            // (five minutes) on a Handler tied to the current thread's looper; the
                            // third failure syncs the shelf instead.
                            new Handler().postDelayed(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6216, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    loadPresetConfig();
                                }
                            }, 300000L);
                        } else {
                            BookShelfSyncManager.getInstance().syncIfDue();
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handlePresetResult((PresetResult) obj);
                    }

                    public void handlePresetResult(PresetResult presetResult) {
                        if (PatchProxy.proxy(new Object[]{presetResult}, this, changeQuickRedirect, false, 6214, new Class[]{PresetResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The shelf counts as set up once the server answers, even when the preset
                        // list is empty.
                        PreferenceHelper.setAppFlagBoolean("isInitBookShelf", true);
                        // An empty or null list just syncs the shelf; otherwise the first book
                        // becomes the operation book and the title, and the list is merged.
                        if (presetResult.getBooksInfo() == null || presetResult.getBooksInfo().size() <= 0) {
                            BookShelfSyncManager.getInstance().syncIfDue();
                            return;
                        }
                        SharedPrefsHelper.instance.put("operation_book_id", ((BookInfo) presetResult.getBooksInfo().get(0)).getBookId());
                        HomePagePresenter.this.tabView.setTitle(((BookInfo) presetResult.getBooksInfo().get(0)).getBookId());
                        HomePagePresenter.this.saveShelfBooks(presetResult.getBooksInfo());
                    }
                });
    }

    public void saveShelfBooks(final List<BookInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 6192, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The merge runs in load and the reload in onSuccess, so the shelf is reloaded only after
        // the merge and sync have finished.
        new TaskLoader<Boolean>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean load() throws Exception {
                return mergeAndSync();
            }

            @Override
            public void onSuccess(Boolean bool) {
                refreshBookshelf(bool);
            }

            public Boolean mergeAndSync() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6217, new Class[0], Boolean.class);
                if (proxy.isSupported) {
                    return (Boolean) proxy.result;
                }
                // An empty or null list skips the merge but still runs the due sync, and the
                // method then returns true.
                if (list != null && list.size() > 0) {
                    BookShelfLoader.mergeBookShelf(list);
                }
                BookShelfSyncManager.getInstance().syncIfDue();
                return true;
            }

            public void refreshBookshelf(Boolean bool) {
                if (PatchProxy.proxy(new Object[]{bool}, this, changeQuickRedirect, false, 6218, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The shelf tab may not be made yet (another start tab): then the shared shelf reloads alone.
                BookshelfFragment shelf = (BookshelfFragment) HomePagePresenter.this.findFragment(0);
                if (shelf != null) shelf.getPresenter().reloadShelf();
                else com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager.getInstance().reloadShelf();
            }
        }.execute();
    }

    public void initStatusBarSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6193, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only turns the status-bar setting on; an unsupported device leaves the stored value as
        // it is.
        if (DeviceUtils.isStatusBarSupported()) {
            PreferenceHelper.setStatebarEnabled(true);
        }

    }

    public String tagForTab(int index) {
        // Gives the same tag that showTab uses for each index; 0 and any unknown index give the
        // shelf tag.
        switch (index) {
            case 1:
                return "tag_bookstore";
            case 2:
                return "tag_category";
            case 3:
                return "tag_member";
            case 4:
                return "tag_ranking";
            default:
                return "tag_bookshelf";
        }
    }
}
