/*
 * Debug dashboard that gathers runtime diagnostics into one screen. It shows the signed-in
 * username and session id, the client request header, the network proxy name, the host cache time,
 * the main and book-bar host lists with status codes, media IP reachability, and the switches that
 * decide whether each ad placement shows. initViews binds every view and then fills the sections.
 * Static values are set directly, while the host lists come from an Observable callback and the
 * media check runs on the app executor. Both hand their results as Messages to one Handler, which
 * makes all late view updates. The toolbar menu captures the root layout to a file and saves it to
 * the gallery on a worker thread, reporting through the same Handler.
 */
package com.tallatix.android.ui.view.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.cdn.CdnIpManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenshotUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.HostBean;
import com.tallatix.android.network.header.RequestHeaders;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.debug.adapter.BookBarHostAdapter;
import com.tallatix.android.ui.view.debug.adapter.MainHostAdapter;
import com.tallatix.android.ui.widget.TDToolbarView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebworkDebugActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDToolbarView toolbar;
    private TextView usernameText;
    private TextView xClientText;
    private TextView webStaticText;
    private TextView cacheTimeText;
    private TextView systemTimeText;
    private ListView mainHostList;
    private ListView bookBarHostList;
    private TextView analysisHostText;
    private TextView mediaIpText;
    private TextView mediaIpConnText;
    private CheckBox tingyunCheckBox;
    private CheckBox mediaCheckBox;
    private TextView splashAdStatusText;
    private TextView bookDetailAdStatusText;
    private TextView bookReaderAdStatusText;
    private View readerChapterLayout;
    private TextView readerChapterAdText;
    private View readerStyleLayout;
    private TextView readerStyleAdText;
    private View loadingView;
    private RelativeLayout rootLayout;

    /**
     * Last lists delivered by the handler; each message replaces its list and rebuilds the
     * matching adapter.
     */
    private List<HostBean> mainHosts;
    private List<HostBean> bookBarHosts;
    private MainHostAdapter mainHostAdapter;
    private BookBarHostAdapter bookBarHostAdapter;

    /**
     * what codes shared between the workers that post results and the handler that applies them.
     */
    private final int MSG_MAIN_HOSTS = 1;
    private final int MSG_BOOKBAR_HOSTS = 2;
    private final int MSG_SAVE_SUCCESS = 3;
    private final int MSG_SAVE_FAIL = 4;
    private final int MSG_MEDIA_STATUS = 5;

    /**
     * Built with the no-arg constructor, so it is tied to the looper of the thread that creates
     * the activity. Messages posted from worker threads are handled there, where touching views is
     * allowed.
     */
    private Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5871, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case MSG_MAIN_HOSTS:
                    if (mainHosts == null) {
                        mainHosts = new ArrayList<>();
                    }

                    // msg.obj carries the list from buildHostList. A null obj returns early and
                    // skips the base call at the end.
                    mainHosts = (List<HostBean>) msg.obj;
                    if (mainHosts == null) {
                        return;
                    }

                    mainHostAdapter = new MainHostAdapter(WebworkDebugActivity.this, mainHosts);
                    mainHostList.setAdapter(mainHostAdapter);
                    // Runs after setAdapter so the height helper measures the new rows.
                    AppUtils.setListViewHeightByChildren(mainHostList);
                    break;
                case MSG_BOOKBAR_HOSTS:
                    // The loading view hides when the book-bar list arrives, which requestHosts
                    // posts after the main list.
                    loadingView.setVisibility(View.GONE);
                    if (bookBarHosts == null) {
                        bookBarHosts = new ArrayList<>();
                    }
                    bookBarHosts = (List<HostBean>) msg.obj;
                    if (bookBarHosts == null) {
                        return;
                    }

                    bookBarHostAdapter = new BookBarHostAdapter(WebworkDebugActivity.this, bookBarHosts);
                    bookBarHostList.setAdapter(bookBarHostAdapter);
                    AppUtils.setListViewHeightByChildren(bookBarHostList);
                    break;
                case MSG_SAVE_SUCCESS:
                    AppUtils.hideLoading();
                    AppUtils.showToast("已成功保存到相册！", false);
                    break;
                case MSG_SAVE_FAIL:
                    AppUtils.hideLoading();
                    AppUtils.showToast("截图失败，请重试或调用系统截图功能！", false);
                    break;
                case MSG_MEDIA_STATUS:
                    // arg1 is 1 when the media IP answered and 0 otherwise, as set in
                    // checkMediaConnection.
                    if (msg.arg1 > 0) {
                        mediaIpConnText.setText("成功");
                    } else {
                        mediaIpConnText.setText("失败");
                    }
                    // Rewrites the IP line so it shows the media IP as read at the moment the
                    // result is applied.
                    mediaIpText.setText("MediaIp :　" + CdnIpManager.getInstance().getMediaIp());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in every method here, a redirect that reports isSupported has replaced this body,
        // which then returns without running.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5860, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webworkdebug_activity);

        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5861, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setMenuText("截图");
        toolbar.setMenuClickListener(this);
        usernameText = findViewById(R.id.tv_webworkdebug_username);
        xClientText = findViewById(R.id.tv_webworkdebug_xclient);
        webStaticText = findViewById(R.id.tv_webworkdebug_webstatic);
        cacheTimeText = findViewById(R.id.tv_webworkdebug_cachetime);
        systemTimeText = findViewById(R.id.tv_webworkdebug_systemtime);
        analysisHostText = findViewById(R.id.tv_webworkdebug_isAnalysisHost);
        mediaIpText = findViewById(R.id.tv_webworkdebug_mediaip);
        mediaIpConnText = findViewById(R.id.tv_webworkdebug_mediaipconn);
        mainHostList = findViewById(R.id.lv_webworkdebug_mainhost);
        bookBarHostList = findViewById(R.id.lv_webworkdebug_bookbarhost);
        rootLayout = findViewById(R.id.webworkdebug_rl);
        loadingView = findViewById(R.id.webworkdebug_loading);
        tingyunCheckBox = findViewById(R.id.cb_webworkdebug_tingyun);
        mediaCheckBox = findViewById(R.id.cb_webworkdebug_media);
        splashAdStatusText = findViewById(R.id.advert_splash_status);
        bookDetailAdStatusText = findViewById(R.id.advert_book_detail_status);
        bookReaderAdStatusText = findViewById(R.id.advert_book_reader_status);
        readerChapterLayout = findViewById(R.id.webworkdebug_reader_chapter_fl);
        readerChapterAdText = findViewById(R.id.advert_reader_chapter_frag);
        readerStyleLayout = findViewById(R.id.webworkdebug_reader_style_fl);
        readerStyleAdText = findViewById(R.id.advert_reader_style);
        // Checked only if both the stored flag (default true) and the build resource are true.
        // Toggling writes only the stored flag, so when the resource is false the box reads
        // unchecked on every open, even after the user ticks it.
        tingyunCheckBox.setChecked(PreferenceHelper.getAppFlagBoolean("is_tingyun_open", true) && getResources().getBoolean(R.bool.isTingyunOpen));
        tingyunCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5872, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                PreferenceHelper.setAppFlagBoolean("is_tingyun_open", isChecked);
            }
        });

        // Same rule as the previous box, using its own stored key and resource flag.
        mediaCheckBox.setChecked(PreferenceHelper.getAppFlagBoolean("is_media_open", true) && getResources().getBoolean(R.bool.isMediaHttpDnsOpen));
        mediaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5873, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                PreferenceHelper.setAppFlagBoolean("is_media_open", isChecked);
            }
        });

        // Shown immediately; the media status message rewrites it once the reachability check
        // finishes.
        mediaIpText.setText("MediaIp :　" + CdnIpManager.getInstance().getMediaIp());

        // Order: synchronous info first, then the host lists and media check, which report later
        // through the handler, then the ad switches.
        showBasicInfo();

        loadHosts();

        checkMediaConnection();

        showAdStatus();
    }


    /**
     * Fills the text rows that need no background work, using a placeholder text wherever a value
     * is missing.
     */
    private void showBasicInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5862, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
        // A null user shows a failure message instead of the name and session id.
        if (userInfo != null) {
            usernameText.setText(userInfo.getUsername() + " = " + userInfo.getSessionId());
        } else {
            usernameText.setText("用户信息获取失败");
        }

        String headerXClient = RequestHeaders.getClientInfo();
        xClientText.setText(headerXClient);

        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        if (networkInfo.isConnectToNetwork()) {
            webStaticText.setText(networkInfo.getProxyName());
        } else {
            webStaticText.setText("无网络链接");
        }

        long updateTime = ApplicationData.instance.getHostConfig().getCacheTime(AppUtils.getDefaultHost());
        // A cache time of zero or less means no cached config for the default host, shown as a
        // not-cached label.
        if (updateTime > 0) {
            cacheTimeText.setText(AppUtils.formatDateTimeMillis(updateTime));
        } else {
            cacheTimeText.setText("未缓存");
        }

        try {
            systemTimeText.setText(AppUtils.getCurrentDateTimeMillis());
            // Boolean.valueOf yields true only for the text true in any letter case; any other
            // resource value reads as off.
            if (Boolean.valueOf(getString(R.string.isAnalysisHost))) {
                analysisHostText.setText("开启");
            } else {
                analysisHostText.setText("关闭");
            }
        } catch (Exception e) {
            // A lookup or formatting failure is shown in the analysis row along with its message,
            // instead of crashing the screen.
            analysisHostText.setText("异常" + e.getMessage());
        }
    }


    private void loadHosts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5863, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Wraps requestHosts in an Observable handed to the base activity's addDisposable; the
        // lists are built only when that Observable is subscribed.
        addDisposable(Observable.create((ObservableOnSubscribe<Object>) e -> requestHosts(e)));
    }

    /**
     * Builds both host lists and posts each as its own Message, main list first, so the loading
     * view is hidden only after both are ready.
     */
    private void requestHosts(ObservableEmitter e) throws Exception {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5870, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // Message.obtain reuses a pooled instance rather than allocating a new one.
        Message message = Message.obtain();
        message.obj = buildHostList(AppUtils.getDefaultHost());
        message.what = MSG_MAIN_HOSTS;
        handler.sendMessage(message);

        Message message1 = Message.obtain();
        // The book-bar address resource is reduced to its host before its backups and code are
        // looked up.
        message1.obj = buildHostList(AppUtils.extractHost(getString(R.string.bookBarAddress)));
        message1.what = MSG_BOOKBAR_HOSTS;
        handler.sendMessage(message1);
    }

    private void checkMediaConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5864, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs the probe on the shared executor so it does not block the thread calling initViews;
        // only the Message carries the result back.
        ApplicationData.instance.getExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5874, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Message message = Message.obtain();
                message.arg1 = CdnIpManager.getInstance().isHostAvailable(CdnIpManager.getInstance().getMediaIp()) ? 1 : 0;
                message.what = MSG_MEDIA_STATUS;
                handler.sendMessage(message);
            }
        });
    }

    // Lists every backup host of the given host, then the host itself, each with its status code.
    private List<HostBean> buildHostList(String host) {
        // The lock on the activity makes concurrent calls build their lists one after another.
        synchronized (this) {
            // Here the proxy can also return a value; when supported, its list is returned instead
            // of building one.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, 5865, new Class[]{String.class}, List.class);
            if (proxyResult.isSupported) {
                return (List<HostBean>) proxyResult.result;
            }
            List<HostBean> HostBeans = new ArrayList<>();

            ArrayList<String> hosts = ApplicationData.instance.getHostConfig().getBackupHosts(host);
            // Null backups are skipped, so for a host h with no backups the result is a one-item
            // list holding h and its code.
            if (hosts != null) {
                for (String h : hosts) {
                    int code = ApplicationData.instance.getHostConfig().getHostCode(h);
                    HostBean hostBean = new HostBean();
                    hostBean.setHost(h);
                    hostBean.setCode(code);
                    Logger.log(h + " : " + code);
                    HostBeans.add(hostBean);
                }
            }

            int code = ApplicationData.instance.getHostConfig().getHostCode(host);
            Logger.log(host + " : " + code);

            HostBean hostBean = new HostBean();
            hostBean.setHost(host);
            hostBean.setCode(code);
            HostBeans.add(hostBean);
            return HostBeans;
        }

    }

    /**
     * Shows whether the splash, book detail and reader ads would appear, and for the reader also
     * the chapter interval and the ad style.
     */
    private void showAdStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5866, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The splash switch counts as on unless the stored value is exactly 0, so a missing
            // key (default -1) reads as on.
            boolean isSplashAdOpen = SharedPrefsHelper.INSTANCE.getInt("splash_ad_switch", -1) != 0;
            boolean isBookDetailOpen = ApplicationData.instance.getDataManager().isBookDetailAdOpen();
            boolean isBookReaderOpen = ApplicationData.instance.getDataManager().isReaderAdOpen();
            boolean isFristDayOpen = AppUtils.isAppUpdateDue(1);
            boolean notMember = !ApplicationData.instance.getDataManager().isMember();

            // Splash passes true for the other two conditions, so only its server switch decides
            // its label.
            setAdStatusText(isSplashAdOpen, true, true, splashAdStatusText);

            setAdStatusText(isBookDetailOpen, isFristDayOpen, notMember, bookDetailAdStatusText);

            setAdStatusText(isBookReaderOpen, isFristDayOpen, notMember, bookReaderAdStatusText);
            // The reader detail rows appear only when all three reader conditions hold; otherwise
            // they keep the visibility set in the layout.
            if (isBookReaderOpen && isFristDayOpen && notMember) {
                readerChapterLayout.setVisibility(View.VISIBLE);
                readerStyleLayout.setVisibility(View.VISIBLE);

                readerChapterAdText.setText(ApplicationData.instance.getDataManager().getChapterAdInterval() + "章");

                // Style 1, which is also the default when unset, is the page-turn ad with a page
                // interval. Any other value is the bottom banner, with an interval in seconds.
                boolean isPageAd = (1 == SharedPrefsHelper.INSTANCE.getInt("read_ad_style", 1));
                if (isPageAd) {
                    readerStyleAdText.setText("翻页广告，频率：" + ApplicationData.instance.getDataManager().getPageAdInterval() + "页");
                } else {
                    readerStyleAdText.setText("底部Banner广告，频率：" + ApplicationData.instance.getDataManager().getBannerAdInterval() + "秒");
                }
            }
        } catch (Exception e) {
            // Any failure while reading the settings is printed, and the remaining rows stay as
            // they were.
            e.printStackTrace();
        }
    }


    /**
     * Labels an ad as open only when all three flags are true. Otherwise it writes the close label
     * followed by one reason per false flag inside parentheses. Example: ad on, first-day check
     * false and a member user gives: close, "( ", the first-day reason with the stored app time,
     * the member reason, then ")".
     */
    private void setAdStatusText(boolean isAdOpen, boolean isFristDayOpen, boolean notMember, TextView textView) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAdOpen ? (byte) 1 : (byte) 0), new Byte(isFristDayOpen ? (byte) 1 : (byte) 0), new Byte(notMember ? (byte) 1 : (byte) 0), textView}, this, changeQuickRedirect, false, 5867, new Class[]{boolean.class, boolean.class, boolean.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        String open = getString(R.string.advert_open);
        String close = getString(R.string.advert_close);

        if (isAdOpen && isFristDayOpen && notMember) {
            textView.setText(open);
        } else {
            textView.setText(close + "( ");
            if (!isAdOpen) {
                textView.append("广告服务器开关为关闭 ");
            }
            if (!isFristDayOpen) {
                textView.append("第一天启动用户:" + AppUtils.formatDateTimeMillis(SharedPrefsHelper.INSTANCE.getLong("app_create_or_update_time")) + " ");
            }
            if (!notMember) {
                textView.append("会员用户 ");
            }
            textView.append(")");
        }
    }

    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5868, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the toolbar menu, registered in initViews, starts a capture. The loading dialog
        // shown here is hidden by the handler on either outcome.
        if (v.getId() == R.id.toolbar_menu) {
            AppUtils.showLoadingDefault(this, "截屏中，请稍后...");
            // Capture and gallery save run on a new thread, leaving the current thread free;
            // results come back as empty messages.
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5875, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    File file = ScreenshotUtils.captureView(WebworkDebugActivity.this, StoragePaths.getScreenshotFile(), rootLayout);
                    // A null or absent file counts as failure, and the gallery save is not
                    // attempted.
                    if (file == null || !file.exists()) {
                        handler.sendEmptyMessage(MSG_SAVE_FAIL);
                        return;
                    }
                    // Success requires both the captured file and a true result from the gallery
                    // save.
                    if (ScreenshotUtils.saveToGallery(WebworkDebugActivity.this, file)) {
                        handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(MSG_SAVE_FAIL);
                    }
                }
            }).start();
        }
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5869, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

        if (handler != null) {
            // A null token clears every pending message and callback, so queued host, media or
            // screenshot results are not applied after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
