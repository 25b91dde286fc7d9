/*
 * Continues a font download once the data-usage warning has been accepted, or skipped, by calling
 * back into FontItemClickListener.purchaseOrDownload with a price of 0. It keeps the listener, row
 * holder and model captured when the warning was raised, so the download is started for the row
 * that was tapped.
 */
package com.tallatix.android.ui.view.setting.font;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.service.DownloadFileServer;

/**
 * 流量提示后继续下载的回调
 */
public class DownloadFinishCallback implements DownloadFileServer.FallbackCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    final FontItemClickListener outer;
    final FontSettingAdapter.FontViewHolder holder;
    final SettingFontModel model;

    DownloadFinishCallback(FontItemClickListener o, FontSettingAdapter.FontViewHolder holder, SettingFontModel model) {
        this.outer = o;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onProceed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        outer.purchaseOrDownload(holder, 0, model.getFileLengthString());
    }
}
