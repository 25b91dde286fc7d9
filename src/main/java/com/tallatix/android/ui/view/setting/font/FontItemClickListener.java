/*
 * Handles taps on a font row's progress button and moves the row along its download life cycle.
 * Depending on the state stored in the row's holder, a tap pauses a running download, starts one,
 * or installs a finished font. Starting passes through the adapter's price popup or data-usage
 * warning, whose callbacks come back to purchaseOrDownload. That method either starts the
 * FileDownloader task directly or first asks the server to pay for the font, with PurchaseCallback
 * starting the task on success.
 */
package com.tallatix.android.ui.view.setting.font;

import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.api.FontApi;

/**
 * 字体下载列表的 Listener 。
 */
public class FontItemClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final FontSettingAdapter adapter;

    FontItemClickListener(FontSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7731, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tag is the row's FontViewHolder, which getView sets on the action button; a view
        // without one is ignored.
        if (v.getTag() == null) {
            return;
        }
        final FontSettingAdapter.FontViewHolder holder = (FontSettingAdapter.FontViewHolder) v.getTag();
        final SettingFontModel model = FontDownloadManager.getInstance().getModel(holder.position);
        int chargeState = model.getIsCharged();

        // holder.state is 2 after updateDownloading, 1 after updateNotDownloaded and 3 after
        // showCompleted, so the three branches pause, start and install.
        if (holder.state == 2) {
            // Pausing is only allowed while the download is not nearly finished
            float endPoint = holder.totalBytes < 5 * 1024 * 1024 ? 0.96f : 0.98f;
            if (holder.progressRatio < endPoint) {
                FileDownloader.getImpl().pause(holder.taskId);
            }
        } else if (holder.state == 1) {
            if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                // Charge state 3 charges the sale price and 4 the full price, matching what
                // updatePriceView shows. Both go through the price popup, while every other state
                // goes straight to the data-usage warning with a price of 0.
                if (chargeState == 4 || chargeState == 3) {
                    final int price = chargeState == 3 ? model.getSale() : model.getPrice();
                    adapter.showDownloadPopup(new DownloadPopupCallback(this, holder, price, model), price, 1, model.getFileLengthString());
                } else {
                    adapter.showCellularWarning(new DownloadFinishCallback(this, holder, model), model.getFileLengthString());
                }
            } else {
                AppUtils.showToast("网络异常，请检查网络。", true);
            }
        } else if (holder.state == 3) {
            installFont(holder, model);
        }
    }

    /**
     * Creates a FileDownloader task that saves the font's URL to the model's path with 100
     * progress callbacks, routed to the adapter's shared listener. The task is registered with
     * FontDownloadManager and the holder is bound to its task id before the task starts, so the
     * mapping exists before any callback arrives.
     */
    final void startDownload(FontSettingAdapter.FontViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 7732, new Class[]{FontSettingAdapter.FontViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("reader_menu_type_changetype_download");
        SettingFontModel model = FontDownloadManager.getInstance().getModel(holder.position);
        Logger.log(FontSettingAdapter.logTag, model.getUrl());
        BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl()) //
                .setPath(model.getPath()) //
                .setCallbackProgressTimes(100) //
                .setListener(adapter.downloadListener);
        FontDownloadManager.getInstance().addTask(task);
        FontDownloadManager.getInstance().bindHolder(holder.taskId, holder);
        task.start();
    }

    /**
     * If the hashed .ttf is already in the font directory, it is reused; otherwise that single
     * entry is extracted from the downloaded archive at the model's path. Either way the select
     * listener, if one is set, is told the font was selected and installed.
     */
    private void installFont(FontSettingAdapter.FontViewHolder holder, SettingFontModel model) {
        if (PatchProxy.proxy(new Object[]{holder, model}, this, changeQuickRedirect, false, 7733, new Class[]{FontSettingAdapter.FontViewHolder.class, SettingFontModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (FileUtils.fileExists(StoragePaths.getFontDir() + model.getHashFontName() + ".ttf")) {
                if (adapter.selectListener != null) {
                    adapter.selectListener.onFontSelected(false, model.getFontId());
                    adapter.selectListener.onFontInstalled(model.getHashFontName(), model.getName());
                }
            } else {
                FileUtils.unzipEntry(model.getPath(), StoragePaths.getFontDir(), model.getHashFontName() + ".ttf");
                if (adapter.selectListener != null) {
                    adapter.selectListener.onFontSelected(false, model.getFontId());
                    adapter.selectListener.onFontInstalled(model.getHashFontName(), model.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while extracting deletes the download and puts the row back in its
            // download state, so the next tap fetches the file again.
            adapter.resetDownload(holder);
        }
    }

    /**
     * Status -2 (paused) starts the download again without clearing anything, while -1 (error)
     * first deletes the file and resets the row. Any other status sends the payment request;
     * PurchaseCallback starts the download when it succeeds, so free fonts also pass through this
     * request, with a price of 0.
     */
    final void purchaseOrDownload(FontSettingAdapter.FontViewHolder holder, int price, String traffic) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(price), traffic}, this, changeQuickRedirect, false, 7734, new Class[]{FontSettingAdapter.FontViewHolder.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        SettingFontModel model = FontDownloadManager.getInstance().getModel(holder.position);
        int status = FontDownloadManager.getInstance().getStatus(model);
        if (status == -2) {
            startDownload(holder);
        } else if (status == -1) {
            adapter.resetDownload(holder);
            startDownload(holder);
        } else {
            ApiClient.getInstance().create(FontApi.class).payFont(String.valueOf(model.getFontId())).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new PurchaseCallback(this, adapter.context, model, holder, price, traffic));
        }
    }
}
