/*
 * Wraps a ThemeDialog around an inflated font-download layout and reports the user's choice to an
 * ActionListener as a result code. setMode picks which buttons are shown, showPriceTip writes the
 * price into the title, and setTrafficText supplies text for the data-usage prompt. Tapping buy
 * goes through confirmDownload, which either proceeds at once or first opens a reusable
 * MessageDialog; the listener gets RESULT_BUY only on proceed. Each button click reports a
 * statistics event and then closes the main dialog, while dismissAll also closes the confirm
 * dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.service.DownloadFileServer;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;

/**
 * 类摘要：字体设置弹窗
 */
public class FontSettingDialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int MODE_BUY = 1;
    public static final int MODE_TOP_UP = 2;
    public static final int RESULT_CANCEL = 0x01;
    /**
     * Each result is the mode plus RESULT_CANCEL, giving cancel 1, buy 1+1 = 2 and top-up 2+1 = 3,
     * so the three codes are distinct.
     */
    public static final int RESULT_BUY = MODE_BUY + RESULT_CANCEL;
    public static final int RESULT_TOP_UP = MODE_TOP_UP + RESULT_CANCEL;
    private String trafficText;
    private Context context;
    private ThemeDialog baseDialog;
    /**
     * This is created on the first buy tap that needs confirmation and reused after that.
     */
    private MessageDialog confirmDialog;
    private TextView titleView;
    private TextView tipView;
    private Button cancelButton, buyButton, topUpButton;
    private ActionListener callback;

    public FontSettingDialog(Context context) {
        // All views exist once the constructor returns, so setMode, showPriceTip and setCallback
        // may be called before show.
        initViews(context);
    }

    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4127, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        this.context = context;
        // The view is inflated with a null parent; the layout must contain title, tip, cancel,
        // action_buy and action_top_up, or the setOnClickListener calls below receive null.
        View dialogView = View.inflate(context, R.layout.dialog_book_setting_font, null);
        titleView = dialogView.findViewById(R.id.title);
        tipView = dialogView.findViewById(R.id.tip);
        cancelButton = dialogView.findViewById(R.id.cancel);
        buyButton = dialogView.findViewById(R.id.action_buy);
        topUpButton = dialogView.findViewById(R.id.action_top_up);

        baseDialog = new ThemeDialog(context);
        baseDialog.setContentView(dialogView);

        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        topUpButton.setOnClickListener(this);
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4128, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (baseDialog != null) {
            baseDialog.show();
        }
    }

    public void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4129, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Only a dialog that is showing gets dismissed, so a second call, as when onClick is
        // followed by dismissAll, does nothing.
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
    }

    public void dismissAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4130, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        dismissDialog();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public void setMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 4131, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Any mode other than MODE_BUY or MODE_TOP_UP leaves the three buttons as they are, which
        // is the inflated layout's own visibility if setMode was never called.
        if (mode == MODE_BUY) {
            cancelButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            topUpButton.setVisibility(View.GONE);
        } else if (mode == MODE_TOP_UP) {
            cancelButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            topUpButton.setVisibility(View.VISIBLE);
        }
    }

    public void showPriceTip(int price) {
        if (PatchProxy.proxy(new Object[]{new Integer(price)}, this, changeQuickRedirect, false, 4132, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        String unit = "塔豆";
        String content = "下载本字体需支付" + price + unit;
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FD890A"));
        // The fixed prefix is 8 characters, so a span starting at 8 colours only the price and the
        // unit. For price 30 the text is 12 characters, and indices 8 to 12 cover the digits and
        // the unit.
        spannableString.setSpan(colorSpan, 8, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
    }

    public void setTrafficText(String tips) {
        this.trafficText = tips;
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    private void confirmDownload(DownloadFileServer.FallbackCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 4133, new Class[]{DownloadFileServer.FallbackCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        // 网络类型为1时直接下载，否则先提示流量消耗
        if (AppUtils.getNetworkInfo().getType() == 1) {
            callback.onProceed();
        } else {
            if (null == confirmDialog) {
                confirmDialog = new MessageDialog(context);
            }
            // The buttons and texts are set again on every call, with the callback passed in this
            // time.
            confirmDialog.setPositiveButton("继续下载", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4135, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // onProceed runs before dismiss, so the buy result reaches the listener while
                    // the confirm dialog is still showing.
                    callback.onProceed();
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4136, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setTitleText("提示");
            // trafficText is read at this moment, so setTrafficText must be called before the buy
            // tap for the message to include it.
            confirmDialog.setContentText("您当前数据网络流量，下载字体会消耗" + trafficText + "流量，是否继续下载？");
            confirmDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4134, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // Ids other than the three buttons match no case but still reach dismissDialog below.
        switch (v.getId()) {
            case R.id.action_buy:
                StatisticsEvents.reportEvent("reader_menu_type_changetype_download_popup_buy");
                if (callback != null) {
                    // Without a callback, a buy tap skips the network check and only closes the
                    // dialog. With one, RESULT_BUY is sent only from onProceed, which may come
                    // later from the confirm dialog.
                    confirmDownload(new DownloadFileServer.FallbackCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onProceed() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4137, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }

                            callback.onActionCallBack(RESULT_BUY);
                        }
                    });
                }
                break;
            case R.id.action_top_up:
                StatisticsEvents.reportEvent("reader_menu_type_changetype_download_popup_recharge");
                if (callback != null) {
                    callback.onActionCallBack(RESULT_TOP_UP);
                }
                break;
            case R.id.cancel:
                StatisticsEvents.reportEvent("reader_menu_type_changetype_download_popup_cancel");
                if (callback != null) {
                    callback.onActionCallBack(RESULT_CANCEL);
                }
                break;
        }
        // This runs for every click, including buy, so the main dialog closes while the confirm
        // dialog may stay open; dismissAll closes both.
        dismissDialog();
    }


    public interface ActionListener {
        /**
         * result is one of RESULT_CANCEL, RESULT_BUY or RESULT_TOP_UP, sent from onClick or from
         * the buy path's onProceed.
         */
        void onActionCallBack(int result);
    }
}
