/*
 * Shows a bottom-anchored dialog for buying chapters of a book in bulk, driven by three network
 * requests. On create it lays out the window, binds the views and fetches the dialog data for the
 * book and current chapter. That data fills the balance, the buy-all button, the member hints and
 * a grid of quantity buttons. Picking a grid button, or an automatic pick when there is only one,
 * fetches the price for that choice, which stores purchaseType and countPriceInfo and enables the
 * done button. The done or buy-all button then sends the purchase, opening a recharge dialog first
 * when the price step reports too little balance; success reopens the book at the chapter, and an
 * error with code 500 reloads everything.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.BookBulkBuyButtonInfo;
import com.tallatix.android.model.json.BookBulkBuyCountPriceInfo;
import com.tallatix.android.model.json.BookBulkBuyDialogInfo;
import com.tallatix.android.model.json.BookBulkBuyInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ChapterBuyApi;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.theme.dialog.adapter.BulkBuyAdapter;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.widget.NoScrollGridView;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.List;

/**
 * Every method, including those of the anonymous listeners and observers, first hands its
 * arguments to PatchProxy with its class's changeQuickRedirect and a fixed id. When the result
 * isSupported, the method returns at once, or returns the result's value, without running its own
 * body.
 */
public class BuyChapterDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseActivity activity;
    private CallBackInterface callBack;
    private BookInfo bookInfo;
    /**
     * The book and chapter identify the purchase in all three requests, and the chapter is handed
     * back to the book after a successful buy.
     */
    private ChapterInfo chapterInfo;
    private ImageButton closeButton;
    private View floatView;
    private NoScrollGridView gridView;
    private TextView priceView;
    private TextView priceTextView;
    private TextView originalPriceView;
    private TextView balanceView;
    private TextView titleView;
    private TDStatusView statusView;
    private TDButton doneButton;
    private Button oneFastButton;
    private ImageView vipImage;
    private TextView memberHintView;
    private TextView onefastMemberHint;
    private TextView tadouMemberHint;

    private BulkBuyAdapter adapter;
    /**
     * Result of the latest price request. It is null until a grid button's price arrives and again
     * after resetData, and the done button does nothing while it is null.
     */
    private BookBulkBuyCountPriceInfo countPriceInfo;
    /**
     * Result of the dialog-data request. refreshMemberHint, the price callback and buy(true) read
     * it without a null check, so they need it to be set first.
     */
    private BookBulkBuyDialogInfo dialogInfo;

    /**
     * Order type sent with the purchase. It is set from the chosen button's type when that
     * button's price arrives, or to typePrefix plus the buy-all count (a count of 20 gives
     * "6,,20"). buy refuses to run while it is null or empty.
     */
    private String purchaseType;
    private final String typePrefix = "6,,";
    /**
     * At most one recharge dialog is kept: creating a new one cancels the old one, and resetData
     * skips reloading while it is on screen.
     */
    private RechargeBottomDialog rechargeDialog;

    public BuyChapterDialog(BaseActivity activity, BookInfo book, ChapterInfo chapter, CallBackInterface callBack) {
        super(activity);
        this.activity = activity;
        this.bookInfo = book;
        this.chapterInfo = chapter;
        this.callBack = callBack;
    }

    /**
     * Requests the price for the first grid button as if it had been tapped at position 0. It
     * needs the adapter to exist and hold at least one button, which holds when it is scheduled
     * from the single-button branch of the dialog-data callback.
     */
    private void loadDefaultPrice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        /*
         * 自动加载第一个按钮对应的金额
         */
        loadCountPrice(adapter.getButtonInfo(0).getBuyType(), 0
                , adapter.getButtonInfo(0).getType()
        );
    }

    /**
     * Posted 800 ms after the dialog data arrives when the grid has exactly one button. dismiss
     * removes it from the grid view so it cannot fire for a closed dialog.
     */
    private Runnable defaultPriceTask = () -> {
        loadDefaultPrice();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4138, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_book_bulkbuy);
        // Anchors the window to the bottom at full width before any view is bound.
        applyWindowLayout(this, false);

        // Views must be bound before loadBulkBuyDialog, because the request sets statusView at
        // once and its callback fills the other views.
        initViews();
        loadBulkBuyDialog();
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4139, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The window is added while not focusable and made focusable again right after super.show,
        // so the act of showing does not move input focus to the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4140, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onStart();
        // In the reader, when its settings have the status bar turned off, the dialog window gets
        // the same system UI visibility call, so the dialog follows the reader's setting.
        if (activity != null && activity instanceof BookActivity) {
            if (!((BookActivity)activity).getSettings().isStatebar()) {
                AppUtils.applySystemUiVisibility(getWindow(), false);
            }
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4141, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        closeButton = findViewById(R.id.ibt_close);
        titleView = findViewById(R.id.tv_tilte);
        floatView = findViewById(R.id.float_view);

        closeButton.setOnClickListener(this::onCloseClick);
        floatView.setOnClickListener(this::onFloatClick);
        statusView = findViewById(R.id.tdsv);
        gridView = findViewById(R.id.dialog_book_bulkbuy_num_gv);
        priceView = findViewById(R.id.dialog_book_bulkbuy_price_tv);
        priceTextView = findViewById(R.id.dialog_book_bulkbuy_price_text);
        originalPriceView = findViewById(R.id.dialog_book_bulkbuy_originalprice_tv);
        balanceView = findViewById(R.id.dialog_book_bulkbuy_balance_tv);
        doneButton = findViewById(R.id.dialog_book_bulkbuy_done_btn);
        oneFastButton = findViewById(R.id.dialog_book_bulkbuy_onefast_btn);
        vipImage = findViewById(R.id.dialog_book_bulkbuy_vip_iv);
        memberHintView = findViewById(R.id.dialog_book_bulkbuy_member_hint);
        onefastMemberHint = findViewById(R.id.dialog_book_onefast_member_hint);
        tadouMemberHint = findViewById(R.id.dialog_book_tadu_member_hint);

        titleView.setText(bookInfo.getBookName());
        // Starts in the loading state; loadBulkBuyDialog sets it again, and the success callback
        // hides the view once the data arrives.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int status, boolean click) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(click ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4152, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Only status 32 triggers a reload of the dialog data; any other status reported
                // by the view is ignored.
                if(status == 32) {
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadBulkBuyDialog();
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4153, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Both data sets are needed, and only the price step fills countPriceInfo. The
                // button therefore does nothing before a grid choice has been priced, or after
                // resetData has cleared the fields.
                if(null == dialogInfo || null == countPriceInfo) {
                    return;
                }
                // A user status of 0 opens the login tip screen instead of buying; a null status
                // falls through to the purchase.
                if(null != dialogInfo.getUserStatus()&&dialogInfo.getUserStatus().intValue() == 0){
                    Intent intent = new Intent(activity, LoginTipActivity.class);
                    activity.startActivity(intent);
                    return;
                }

                // isEnoughTadou comes from the last price response. A positive value buys at once
                // with the stored price; zero or less opens a recharge dialog first.
                if(countPriceInfo.getIsEnoughTadou() > 0) {
                    StatisticsEvents.reportEvent("Purchasechapter_chapters_buy");
                    buy(false);
                } else {
                    StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge");
                    if (rechargeDialog != null) {
                        rechargeDialog.cancel();
                        rechargeDialog = null;
                    }
                    // After recharging, the callback buys with the same stored price and
                    // purchaseType. Any result other than a non-null true leaves the dialog as it
                    // is.
                    rechargeDialog = new RechargeBottomDialog(activity, 3, new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object callBack(Object code) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 4154, new Class[]{Object.class}, Object.class);
                            if (result.isSupported) {
                                return result.result;
                            }
                            if (code != null && (Boolean) code) {
                                buy(false);
                            }
                            return null;
                        }
                    });
                    rechargeDialog.show();
                }
            }
        });

        /**
         * 一键购买全部可购买章节
         */
        oneFastButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4155, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Buy-all needs only the dialog data, not a priced grid choice, because buy(true)
                // takes its price and count from dialogInfo.
                if(null == dialogInfo) {
                    return;
                }
                StatisticsEvents.reportEvent("Purchasechapter_chapters_buyall");
                if(null != dialogInfo.getUserStatus()&&dialogInfo.getUserStatus().intValue() == 0){
                    Intent intent = new Intent(activity, LoginTipActivity.class);
                    activity.startActivity(intent);
                    return;
                }
                // Overwrites any type stored by an earlier grid choice; for example, getCanBuyNums
                // of 20 gives "6,,20".
                purchaseType = typePrefix+dialogInfo.getCanBuyNums();
                buy(true);
            }
        });

        /**
         * 加载按钮对应的金额
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(l)}, this, changeQuickRedirect, false, 4156, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // The tapped button is highlighted only when its price arrives, in showCountPrice,
                // so a failed request leaves the previous selection shown.
                loadCountPrice(adapter.getButtonInfo(position).getBuyType(), position
                        , adapter.getButtonInfo(position).getType()
                );
            }
        });
    }

    /**
     * The close button and the float view both cancel the dialog, the same as touching outside,
     * which onCreate allows.
     */
    private void onCloseClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4150, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        cancel();
    }

    private void onFloatClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4149, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        cancel();
    }

    /**
     * 接口1--根据书籍和章节获取批量购买对话框数据
     */
    private void loadBulkBuyDialog() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4142, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Set on every call, including reloads from resetData and from the status view; the
        // success callback hides the view again.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        ApiClient.getInstance().create(ChapterBuyApi.class)
                .getChapterBulkBuyDialog(bookInfo.getBookId(), chapterInfo.getChapterNum())
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        showDialogInfo((BookBulkBuyDialogInfo) object);
                    }

                    // Resets the sheet to a neutral state: the price reads 0 and the done button
                    // stays disabled until a grid choice is priced, since countPriceInfo is not
                    // yet known.
                    public void showDialogInfo(BookBulkBuyDialogInfo dialog) {
                        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 4157, new Class[]{BookBulkBuyDialogInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        dialogInfo = dialog;

                        statusView.setVisibility(View.GONE);
                        doneButton.setEnabled(false);
                        doneButton.setBorderStyle(1);
                        doneButton.setText(AppUtils.getStringById(R.string.wholebookbuy_buy));

                        priceView.setText("0");
                        priceTextView.setText(AppUtils.getStringById(R.string.user_tadou_text));
                        originalPriceView.setVisibility(View.GONE);

                        balanceView.setText(AppUtils.getFormattedString(
                                R.string.user_balance_start_text, dialogInfo.getAccountTadou(),
                                dialogInfo.getAccountTaquan()));

                        // The buy-all button appears only when getCanBuyMostPart is positive. Its
                        // label gets a 12 dp size on every character from index 4 to the end, so
                        // the first four characters keep the button's own size; the formatted text
                        // must therefore be at least four characters long.
                        if (dialogInfo.getCanBuyMostPart() > 0) {
                            oneFastButton.setVisibility(View.VISIBLE);
                            String text= activity.getString(R.string.dialog_book_bulkbuy_fast,
                                    dialogInfo.getCanBuyNums());
                            SpannableString ss = new SpannableString(text);
                            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(AppUtils.dpToPx(12.0F));
                            ss.setSpan(textSize, 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            oneFastButton.setText(ss);
                        } else {
                            oneFastButton.setVisibility(View.GONE);
                        }

                        // Called after the buy-all visibility is set, because the buy-all member
                        // hint copies that visibility.
                        refreshMemberHint();

                        List<BookBulkBuyButtonInfo> items = dialogInfo.getDiscountDataList();

                        adapter = new BulkBuyAdapter(activity, items, dialogInfo.isMember());
                        // A position of -1 leaves every grid button unselected until a price
                        // response selects one.
                        adapter.setSelectedPosition(-1);
                        gridView.setAdapter(adapter);

                        /**
                         * 如果只有一个购买按钮时，进入弹窗自动加载价格
                         */
                        if (null != items && items.size() == 1) {
                            // With exactly one button there is nothing to choose, so its price is
                            // fetched automatically after 800 ms. With zero or several buttons,
                            // the user must tap one.
                            gridView.postDelayed(defaultPriceTask, 800);
                        }

                    }
                });
    }

    public void refreshMemberHint(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4143, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Member hints show only for members with a non-empty discount; a discount of "8" gives
        // 会员8折 on both hints. The hint beside buy-all is shown only while that button is visible.
        if (dialogInfo.isMember() && !TextUtils.isEmpty(dialogInfo.getDiscount())) {
            memberHintView.setVisibility(View.VISIBLE);
            if (oneFastButton.getVisibility() == View.VISIBLE) {
                onefastMemberHint.setVisibility(View.VISIBLE);
            } else {
                onefastMemberHint.setVisibility(View.GONE);
            }
            memberHintView.setText("会员" + dialogInfo.getDiscount() + "折");
            onefastMemberHint.setText("会员" + dialogInfo.getDiscount() + "折");
        } else {
            memberHintView.setVisibility(View.GONE);
            onefastMemberHint.setVisibility(View.GONE);
        }
    }

    /**
     * 接口2--根据购买类型计算当前用户要支付的价格
     * @param buyType -- 订单类型
     * @param position -- 购买按钮位置
     * @param type -- 购买类型
     */
    private void loadCountPrice(int buyType, int position, String type) {

        if (PatchProxy.proxy(new Object[]{new Integer(buyType), new Integer(position), type}, this, changeQuickRedirect, false, 4144, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Fetches the price for one buy type while a progress dialog with the "计算中..." text is
        // shown.
        ApiClient.getInstance().create(ChapterBuyApi.class)
                .getChapterBulkBuyCountPrice(bookInfo.getBookId(), chapterInfo.getChapterNum(), buyType)
                .compose(NetworkTransformers.withDialogCancelable(activity, "计算中...", false))
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        showCountPrice((BookBulkBuyCountPriceInfo) object);
                    }

                    public void showCountPrice(BookBulkBuyCountPriceInfo info) {
                        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 4158, new Class[]{BookBulkBuyCountPriceInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // The type and the response are stored together only on success, so a
                        // failed request keeps the earlier pair that buy would read.
                        purchaseType = type;
                        countPriceInfo = info;

                        priceView.setText(countPriceInfo.getPrice());

                        // When the price is a sale price, the original price is shown struck
                        // through beside it; otherwise the original price is hidden.
                        if (countPriceInfo.getIsSale() > 0) {
                            priceTextView.setText(AppUtils.getStringById(R.string.dialog_book_bulkbuy_tadou));
                            originalPriceView.setVisibility(View.VISIBLE);
                            originalPriceView.setText(countPriceInfo.getOriPrice() + AppUtils.getStringById(R.string.user_tadou_text));
                            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceTextView.setText(AppUtils.getStringById(R.string.user_tadou_text));
                            originalPriceView.setVisibility(View.GONE);
                        }

                        /**
                         * 是否显示VIP图标
                         */
                        if (dialogInfo.isMember()) {
                            // Members see the discount hint beside the price. Non-members see the
                            // VIP icon when isVip is positive. For members, the VIP icon's
                            // visibility is left unchanged.
                            tadouMemberHint.setText("会员" + dialogInfo.getDiscount() + "折");
                            tadouMemberHint.setVisibility(View.VISIBLE);
                        } else {
                            tadouMemberHint.setVisibility(View.GONE);
                            if (countPriceInfo.getIsVip() > 0) {
                                vipImage.setVisibility(View.VISIBLE);
                            } else {
                                vipImage.setVisibility(View.GONE);
                            }
                        }
                        // Once a price is known the button is enabled. A positive isEnoughTadou
                        // gives style 1 with the buy label; otherwise it gets style 2 with the
                        // recharge-and-pay label. This matches the branch the done button takes
                        // when tapped.
                        doneButton.setEnabled(true);
                        memberHintView.setAlpha(1.0f);
                        if (countPriceInfo.getIsEnoughTadou() > 0) {
                            memberHintView.setBackgroundResource(R.drawable.icon_member_discount);
                            doneButton.setBorderStyle(1);
                            doneButton.setText(AppUtils.getStringById(R.string.wholebookbuy_buy));
                        } else {
                            memberHintView.setBackgroundResource(R.drawable.icon_member_reg_discount);
                            doneButton.setBorderStyle(2);
                            doneButton.setText(AppUtils.getStringById(R.string.wholebookbuy_rechrageandpay));
                        }
                        // Moves the grid highlight to the button whose price is now shown.
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 接口3--根据购买按钮对应的类型及数量发起购买请求
     * @param buyAll true 一键购买
     *               false 购买按钮的价格，购买类型，及数量
     */
    private void buy(final boolean buyAll) {
        if (PatchProxy.proxy(new Object[]{new Byte(buyAll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4145, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        Logger.log("CustomBookBulkBuyDialog do buy."
        );
        // 再次检测purchasetype
        if (TextUtils.isEmpty(purchaseType)) {
            return;
        }

        // A partial buy takes its price and order count from the last price response. Buy-all
        // takes the dialog's total price and getCanBuyNums, the same count already placed in
        // purchaseType.
        final BookBulkBuyInfo info = new BookBulkBuyInfo();
        info.setBookId(bookInfo.getBookId());
        info.setPartId(chapterInfo.getChapterId());
        info.setType(purchaseType);
        if (!buyAll) {
            info.setPrice(countPriceInfo.getPrice());
            info.setOrderCount(countPriceInfo.getOrderCount());
        } else {
            info.setPrice(dialogInfo.getPrice());
            info.setOrderCount(dialogInfo.getCanBuyNums());
        }

        // Sent while a progress dialog with the "购买中..." text is shown; each field of info is
        // passed as a separate argument.
        ApiClient.getInstance().create(ChapterBuyApi.class).subscribeChapter(info.getBookId(), info.getPartId(), info.getType(), info.getPrice(), info.getOrderCount())
                .compose(NetworkTransformers.withDialogCancelable(activity, "购买中...", false))
                .subscribe(new ResponseObserver<Object>(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onSuccess(Object object) {
                        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 4159, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // On success the chapter is reset to offset 0 and attached to the book.
                        // The book is then removed through the shelf manager, reopened there with
                        // that chapter, and the dialog is closed.
                        chapterInfo.setChapterOffset(0);
                        bookInfo.setChapterInfo(chapterInfo);
                        BookShelfManager.getInstance().removeBookFromShelf(bookInfo);
                        BookShelfManager.getInstance().openBook(activity, bookInfo);
                        cancel();
                    }

                    public void onError(String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{msg, new Integer(code)}, this, changeQuickRedirect, false, 4160, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }

                        // The base handler runs first. An empty message stops here, code 500
                        // reloads the dialog data through resetData, and any other code shows the
                        // message as a toast.
                        super.onError(msg, code);
                        if (TextUtils.isEmpty(msg)) {
                            return;
                        }

                        /**
                         * 重新加载弹窗数据
                         */
                        if (code == 500) {
                            resetData();
                        } else {
                            AppUtils.showToast(msg, false);
                        }
                    }
                });
    }

    public void resetData(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4146, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Logger.log("CustomBookBulkBuyDialog resetDate.");
        // Reloads only while this dialog is visible and no recharge dialog is on screen; otherwise
        // the current state is kept. Clearing the three fields makes the done and buy-all buttons
        // and buy return early until new data and a new price arrive.
        if (isShowing() && (null == rechargeDialog || !rechargeDialog.isShowing())) {
            if (rechargeDialog != null) {
                rechargeDialog.cancel();
                rechargeDialog = null;
            }
            purchaseType = null;
            countPriceInfo = null;
            dialogInfo = null;
            loadBulkBuyDialog();
        }
    }

    private void applyWindowLayout(BuyChapterDialog dialog, boolean showTitle) {
        if (PatchProxy.proxy(new Object[]{dialog, new Byte(showTitle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4147, new Class[]{BuyChapterDialog.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Places the sheet at the bottom. Above API 27 the width in params is set to the screen
        // width; otherwise setLayout asks for full width and content height. setAttributes then
        // applies params in both cases.
        window.setGravity(Gravity.BOTTOM);

        if (AppUtils.isApiAbove27()) {
            params.width = ScreenUtils.getScreenWidth();
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(params);
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4148, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        /**
         * 关闭弹窗时移除自动加载价格的延时任务
         */
        if (null != gridView) {
            // gridView is still null if the dialog is dismissed before onCreate bound the views.
            // Removing defaultPriceTask stops a pending automatic price request from running after
            // the dialog closes.
            gridView.removeCallbacks(defaultPriceTask);
        }
        super.dismiss();
    }
}
