/*
 * Handles the server's reply to the font payment request sent from purchaseOrDownload. On success
 * it marks the font as already charged and starts the download through the click listener that
 * created it. On error code 141 it reopens the price dialog in mode 2, whose action type 3 opens
 * the recharge screen; any other error is shown as a toast.
 */
package com.tallatix.android.ui.view.setting.font;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.SettingFontListBean;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.RechargeMainActivity;

/**
 * 字体下载购买回调
 */
public class PurchaseCallback extends ResponseObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    final FontItemClickListener outer;
    final SettingFontModel model;
    final FontSettingAdapter.FontViewHolder holder;
    final int price;
    final String traffic;

    PurchaseCallback(FontItemClickListener o, Context context, SettingFontModel model, FontSettingAdapter.FontViewHolder holder, int price, String traffic) {
        super(context);
        this.outer = o;
        this.model = model;
        this.holder = holder;
        this.price = price;
        this.traffic = traffic;
    }

    @Override
    public void onSuccess(Object object) {
        onPurchaseSuccess((SettingFontListBean) object);
    }

    public void onPurchaseSuccess(SettingFontListBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 7737, new Class[]{SettingFontListBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Free fonts also pass through the payment request, but the success toast is shown only
        // for paid ones.
        if (!model.isFree()) {
            AppUtils.showToast("购买成功", false);
        }
        // Setting charge state 0 on the shared model makes later taps skip the price popup, and
        // updatePriceView shows no price for it.
        FontDownloadManager.getInstance().getModel(holder.position).setIsCharged(0);
        outer.startDownload(holder);
    }

    @Override
    public void onError(String message, int errorCode) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(errorCode)}, this, changeQuickRedirect, false, 7738, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The base observer's error handling runs before this code decides between the recharge
        // dialog and a toast.
        super.onError(message, errorCode);
        if (errorCode == 141) {
            // The dialog reopens with the same price and traffic, and this callback replaces the
            // one it held before.
            outer.adapter.showDownloadPopup(this::handleRechargeAction, price, 2, traffic);
        } else {
            AppUtils.showToast(message, true);
        }
    }

    private void handleRechargeAction(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 7739, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only action type 3 opens the recharge screen, and the adapter's context must be a
        // BaseActivity for this cast to succeed.
        if (type == 3) {
            ((BaseActivity) outer.adapter.context).startActivity(new Intent(outer.adapter.context, RechargeMainActivity.class));
        }
    }
}
