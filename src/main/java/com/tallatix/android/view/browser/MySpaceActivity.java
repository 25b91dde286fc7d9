/*
 * Shows the personal space page from SpaceCache in a pull-to-refresh WebView with a title and a
 * settings button, and exposes the last created instance through getInstance. onCreate loads the
 * saved local file, while refreshSpace, downloadAndReload and syncSpace fetch the page again from
 * tabUrl through DataLoader, or show a no-network dialog whose callback retries. Clicked links go
 * through handleUrl, which tags the source as T3 before routing. Back is handled here directly
 * instead of being left to a host.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.HomeTabManager;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.SpaceCache;
import com.tallatix.android.common.net.DataLoader;
import com.tallatix.android.common.net.UrlInterceptor;
import com.tallatix.android.common.stat.StatLogger;
import com.tallatix.android.common.util.ActivityUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.TabItem;
import com.tallatix.android.view.TDActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的空间
 * 
 */
public class MySpaceActivity extends TDActivity {

    /** 单例实例 */
    private static MySpaceActivity instance;

    TDWebView webView;

    /** 本地文件路径 */
    String tabPath = "";

    /** (html)服务器端的路径 */
    private String tabUrl = "";

    /**
     * A null local path from HomeTabManager loads nothing; exceptions are printed and swallowed.
     */
    final void loadLocalFile(String path) {
        try {
            String localUrl = HomeTabManager.getLocalPath(path);
            if (localUrl != null) {
                ((WebView) webView.getRefreshableView()).loadUrl("file://" + localUrl,
                        UrlInterceptor.getHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理页面中点击的链接
     */
    boolean handleUrl(String url) {
        ApplicationData.pageSource = "T3";
        if (!UrlRouter.route(this, url, new SpaceUrlRouteCallback(this))) {
            if (url.indexOf("file://") != -1) {
                String relativePath = url.substring(7, url.length());
                url = CommonUtil.getBasePath() + relativePath;
            }
            if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
                // no network
                new DataLoader().showNoNetwork(this, true, new SpaceOpenUrlCallback(this, url));
            } else {
                TDGroupActivity.getInstance().openSpaceUrl(url);
            }
        }
        // Returns true regardless of which path handled the URL.
        return true;
    }

    /** 获得单例 */
    public static MySpaceActivity getInstance() {
        // Returns the instance set in onCreate, or null before any has been created.
        return instance;
    }

    /**
     * 获取上一次更新时间
     * 
     * @return 格式化后的时间，没有记录时为null
     */
    static String formatUpdateTime() {
        try {
            // Expects yyyy-MM-dd HH:mm:ss; null or empty text, or a ParseException, ends in the
            // null return.
            String updateTimeStr = new SpaceCache().getSpaceTab().getUpdateTime();
            if (updateTimeStr != null && updateTimeStr.length() != 0) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date updateTime = df.parse(updateTimeStr);
                return CommonUtil.formatElapsedTime(updateTime.getTime(), CommonUtil.getCurrentTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 处理我的空间
     */
    public final void refreshSpace() {
        ActivityUtil.refreshGroupActivity(TDGroupActivity
                .getInstance());
        // Either the cache or the group activity's refresh flag triggers a download, and the flag
        // is cleared first so one request serves both.
        if (new SpaceCache().getSpaceTab().needsUpdate() || TDGroupActivity.getInstance().needsSpaceRefresh()) {
            TDGroupActivity.getInstance().clearSpaceRefresh();
            downloadAndReload();
        }
    }

    /** 重新下载并加载 */
    public final void downloadAndReload() {
        // The no-network dialog is shown on MainTabActivity.instance, not on this activity.
        if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
            // no network
            new DataLoader().showNoNetwork(MainTabActivity.instance,
                    true, new SpaceReloadNetworkCallback(this));
        } else {
            TabItem spaceTab = new SpaceCache().getSpaceTab();
            String newPath = spaceTab.getPath();
            String newUrl = spaceTab.getUrl();
            // Path and URL change only when SpaceCache reports a URL different from tabUrl.
            if (!newUrl.equals(tabUrl)) {
                tabPath = newPath;
                tabUrl = CommonUtil.buildUrl(newUrl);
            }
            // The file name is the part after the last slash of tabPath, or the whole path when it
            // has none.
            String imageFileName = tabPath.substring(tabPath
                    .lastIndexOf("/") + 1,
                    tabPath.length());
            new DataLoader().downloadAndSave(this, tabUrl, imageFileName,
                    new SpaceReloadCallback(this));
        }
    }

    /**
     * 重新加载并同步
     */
    public final void syncSpace() {
        if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
            // no network
            new DataLoader().showNoNetwork(MainTabActivity.instance,
                    true, new SpaceSyncNetworkCallback(this));
        } else {
            // Unlike downloadAndReload, this method shows the refreshing indicator and uses
            // downloadAndLoad.
            webView.setRefreshing();
            // 从本地路径取出文件名
            TabItem spaceTab = new SpaceCache().getSpaceTab();
            String newPath = spaceTab.getPath();
            String newUrl = spaceTab.getUrl();
            if (!newUrl.equals(tabUrl)) {
                tabPath = newPath;
                tabUrl = CommonUtil.buildUrl(newUrl);
            }
            String imageFileName = tabPath.substring(tabPath
                    .lastIndexOf("/") + 1,
                    tabPath.length());

            new DataLoader().downloadAndLoad(this, tabUrl, imageFileName,
                    new SpaceSyncCallback(this));
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set before the views so getInstance works even if the layout setup below throws.
        instance = this;
        try {
            setContentView(R.layout.mytadu_layout);
            webView = (TDWebView) findViewById(R.id.mytadu_layout_wb);
            TextView titleTV = (TextView) findViewById(R.id.mytadu_layout_tv_title);
            titleTV.setText("\u6211\u7684\u7a7a\u95f4");

            Button rightBtn = (Button) findViewById(R.id.mytadu_layout_btn);
            rightBtn.setText("\u8bbe\u7f6e");
            rightBtn.setOnClickListener(new SettingButtonClickListener(this));

            webView.setPullToRefreshListener(new SpacePullToRefreshListener(this));
            ((WebView) this.webView.getRefreshableView()).setWebViewClient(new SpaceWebViewClient(this));
            ((WebView) this.webView.getRefreshableView()).setWebChromeClient(new SpaceWebChromeClient());
            // Path and built URL come from SpaceCache, and the saved local copy is shown at once.
            TabItem spaceTab = new SpaceCache().getSpaceTab();
            this.tabPath = spaceTab.getPath();
            this.tabUrl = CommonUtil.buildUrl(spaceTab.getUrl());
            loadLocalFile(this.tabPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReady = false;
        // Only the event's own key code is checked here, not the keyCode parameter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            StatLogger.INSTANCE.log("[T1]", false);
            // 主页返回
            if (TDGroupActivity.getInstance().isNewUserMode()) {
                // New-user mode quits the group activity; otherwise the main tab is shown.
                TDGroupActivity.getInstance()
                        .quit();
            } else {
                TDGroupActivity.getInstance().showMainTab();
            }
            isReady = true;
        }
        // Back returns true; every other key returns false without reaching super.onKeyDown.
        return isReady;
    }
}
