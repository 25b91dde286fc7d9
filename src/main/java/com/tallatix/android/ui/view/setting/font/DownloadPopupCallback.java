/*
 * Relays the choice made in the font price dialog back to FontItemClickListener, keeping the
 * tapped row's holder, model and the price that was shown. Only the action that confirms the
 * purchase moves on to purchaseOrDownload.
 */
package com.tallatix.android.ui.view.setting.font;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.ui.theme.dialog.FontSettingDialog;

/**
 * 字体下载弹出选项回调
 */
public class DownloadPopupCallback implements FontSettingDialog.ActionListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final FontItemClickListener outer;
    final FontSettingAdapter.FontViewHolder holder;
    final int price;

    final SettingFontModel model;

    DownloadPopupCallback(FontItemClickListener o, FontSettingAdapter.FontViewHolder holder, int price, SettingFontModel model) {
        this.outer = o;
        this.holder = holder;
        this.price = price;
        this.model = model;
    }

    @Override
    public void onActionCallBack(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 7735, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only action type 2 goes on to purchase or download; any other type does nothing, and the
        // row is left as it was.
        if (type == 2) {
            outer.purchaseOrDownload(holder, price, model.getFileLengthString());
        }
    }
}
