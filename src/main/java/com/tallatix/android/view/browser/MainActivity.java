/*
 * Shows one home page tab in a pull-to-refresh WebView, started by MainTabActivity with the tab's
 * id, local path and server URL in an extras bundle. onCreate loads the saved local HTML file, and
 * loadTabIfNeeded, syncTab and downloadAndReload fetch the page again from tabUrl through
 * DataLoader, or show a no-network dialog whose callback retries. Links clicked in the page reach
 * handleUrl, which records a page-source tag from MainTabActivity's current tab before routing or
 * opening the URL. tabPath and tabUrl are shared state that is replaced only when the tab list
 * reports a different URL.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tallatix.android.HomeTabManager;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.TabCache;
import com.tallatix.android.common.net.DataLoader;
import com.tallatix.android.common.net.UrlInterceptor;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.TabItem;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 主面板中的单个标签页
 * 
 */

public class MainActivity extends Activity {

    /** 最后刷新时间 */
    long lastUpdateTime;

    /** webview容器 */
    TDWebView webView;

    /** 标签的ID */
    int tabId = 0;

    /** 本地文件路径 */
    String tabPath = "";

    /** (html)服务器端的路径 */
    String tabUrl = "";

    /**
     * A null result from HomeTabManager.getLocalPath loads nothing; any exception is printed and
     * swallowed.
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
        // Tabs 0, 1 and 2 map to T1-H1 through T1-H3, and every other index, such as 3, gives
        // T1-H4.
        if (MainTabActivity.instance.getCurrentTab() == 0) {
            ApplicationData.pageSource = "T1-H1";
        } else if (MainTabActivity.instance.getCurrentTab() == 1) {
            ApplicationData.pageSource = "T1-H2";
        } else if (MainTabActivity.instance.getCurrentTab() == 2) {
            ApplicationData.pageSource = "T1-H3";
        } else {
            ApplicationData.pageSource = "T1-H4";
        }
        // The fallback below runs only when UrlRouter.route returns false.
        if (!UrlRouter.route(MainTabActivity.instance, url, new MainUrlRouteCallback(this))) {
            if (url.indexOf("file://") != -1) {
                String relativePath = url.substring(7, url.length());
                url = CommonUtil.getBasePath() + relativePath;
            }
            if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
                // no network
                new DataLoader().showNoNetwork(MainTabActivity.instance, true, new MainOpenUrlCallback(this, url));
            } else {
                TDGroupActivity.getInstance().openUrl(url);
            }
        }
        // Returns true in every path, whether the router, the no-network dialog or the group
        // activity took the URL.
        return true;
    }

    /**
     * 获取上一次更新时间
     * 
     * @param tabId 标签的ID
     * @return 格式化后的时间，没有记录时为null
     */
    static String formatUpdateTime(int tabId) {
        try {
            // Expects the stored time in yyyy-MM-dd HH:mm:ss form; a null or empty value, or a
            // ParseException, ends in the null return.
            String updateTimeStr = new TabCache().getTab(Integer.valueOf(tabId)).getUpdateTime();
            if (updateTimeStr != null && updateTimeStr.length() != 0) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date updateTime = df.parse(updateTimeStr);

                // The result is the span from the parsed update time to the current time, as
                // formatted by CommonUtil.formatElapsedTime.
                return CommonUtil.formatElapsedTime(updateTime.getTime(), CommonUtil.getCurrentTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 需要更新时同步当前标签
     * 
     */
    public final void loadTabIfNeeded() {
        // Syncs only when the cache marks this tab as needing an update.
        if (new TabCache().getTab(Integer.valueOf(tabId)).needsUpdate()) {
            syncTab();
        }
    }

    /**
     * 更新并重新加载一次
     */
    public final void downloadAndReload() {
        if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
            // no network
            new DataLoader().showNoNetwork(MainTabActivity.instance,
                    true, new MainReloadNetworkCallback(this));
        } else {
            // Recorded before the request is sent, so it marks the start of this refresh.
            lastUpdateTime = CommonUtil.getCurrentTime();
            webView.setRefreshing();
            // 从本地路径取出文件名
            new TabCache();
            List tabs = TabCache.getTabs();
            // tabId is used as a position in the tab list, so it must be a valid index there.
            String newPath = ((TabItem) tabs.get(tabId)).getPath();
            String newUrl = ((TabItem) tabs.get(tabId)).getUrl();
            // Path and URL are replaced only when the list's URL differs from tabUrl; otherwise
            // the values from onCreate or an earlier refresh stay.
            if (!newUrl.equals(tabUrl)) {
                tabPath = newPath;
                tabUrl = CommonUtil.buildUrl(newUrl);
            }
            // Takes the text after the last slash, e.g. tabs/home.html gives home.html; a path
            // with no slash is used whole because lastIndexOf returns -1.
            String imageFileName = tabPath.substring(tabPath
                    .lastIndexOf("/") + 1,
                    tabPath.length());
            new DataLoader().downloadAndLoad(MainTabActivity.instance, tabUrl,
                    imageFileName, new MainReloadCallback(this));
        }
    }

    /**
     * 同步当前标签
     */
    public final void syncTab() {
        if (!ApplicationData.application.getNetworkInfo().isNetworkAvailable()) {
            // no network
            new DataLoader().showNoNetwork(MainTabActivity.instance,
                    true, new MainSyncNetworkCallback(this));
        } else {
            // 从本地路径取出文件名
            new TabCache();
            List tabs = TabCache.getTabs();
            String newPath = ((TabItem) tabs.get(tabId)).getPath();
            String newUrl = ((TabItem) tabs.get(tabId)).getUrl();
            if (!newUrl.equals(tabUrl)) {
                tabPath = newPath;
                tabUrl = CommonUtil.buildUrl(newUrl);
            }
            String imageFileName = tabPath.substring(tabPath
                    .lastIndexOf("/") + 1,
                    tabPath.length());

            // Unlike downloadAndReload, this path uses downloadAndSave and sets neither the
            // refreshing indicator nor lastUpdateTime.
            new DataLoader().downloadAndSave(MainTabActivity.instance, tabUrl,
                    imageFileName, new MainSyncCallback(this));
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        CommonUtil.initDisplay(this);

        try {
            setContentView(R.layout.main_layout);
            webView = (TDWebView) findViewById(R.id.main_layout_wb);
            webView.setPullToRefreshListener(new UrlRouter(this));
            ((WebView) this.webView.getRefreshableView()).setWebViewClient(new MainWebViewClient(this));
            ((WebView) this.webView.getRefreshableView()).setWebChromeClient(new MainWebChromeClient());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent starter = getIntent();
        if (starter != null) {
            // The bundle is read under this class's name, the same key MainTabActivity writes;
            // with no bundle the fields keep their defaults and no file is loaded.
            Bundle extras = starter.getBundleExtra(MainActivity.class.getName());
            if (extras != null) {
                tabId = extras.getInt("id");
                tabPath = extras.getString("tabPath");
                tabUrl = CommonUtil.buildUrl(extras.getString("tabUrl"));
                loadLocalFile(tabPath);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false lets the hosting activity handle Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不在此处理
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.initDisplay(this);
    }

}
