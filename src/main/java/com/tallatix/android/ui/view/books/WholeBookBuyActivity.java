/*
 * Shows the order confirmation for buying a whole book and carries out the purchase. onCreate
 * reads the book id, registers for EventBus events and calls loadBookInfo, which fetches the order
 * details and fills the views; a failure leaves a state in the status view whose click reloads.
 * Tapping the buy button either calls buyBook directly or, when the balance is short, opens a
 * recharge dialog whose callback calls buyBook. The purchase result returns through the handler,
 * which closes the page, reloads or shows a toast, and recharge or refresh events also reload.
 * bookInfo is the shared state, set only by a successful load.
 */
package com.tallatix.android.ui.view.books;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.json.WholeBookBuyInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.WholeBookBuyApi;
import com.tallatix.android.ui.theme.dialog.RechargeBottomDialog;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.manager.OfflineDirectoryManager;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 整本购买书籍页
 */
public class WholeBookBuyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the id of the book to buy; onCreate finishes the page when it is
     * missing or empty.
     */
    public static final String EXTRA_BOOK_ID = "wholebookbuy_id";
    /**
     * Checked at the start of every method: when the proxy call reports isSupported, the method
     * returns at once, using the proxy's result where a value is expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDToolbarView toolbar;
    private TextView bookNameTv;
    private TextView sizeTv;
    private TextView balanceTv;
    private TextView priceTv;
    private TextView oriPriceTv;
    private TextView tadouTv;
    private Button doneBtn;
    private TextView bottomTv;
    private LinearLayout repeatLayout;
    private Button readBtn;
    private TDStatusView statusView;
    private String bookId;
    /**
     * Last successfully loaded order details; null until the first load succeeds, and read by the
     * click handler.
     */
    private WholeBookBuyInfo bookInfo;
    /**
     * Recharge dialog currently held, if any; it is cancelled and cleared before each reload and
     * before a new one is made, so at most one is held.
     */
    private RechargeBottomDialog payDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5342,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wholebookbuy_activity);

        // Any exception while reading the extra closes the page, as does an empty id below, so
        // loadBookInfo never runs without a book id.
        try {
            bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        } catch (Exception e) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        // Registration comes before the first load so recharge and refresh events reach
        // onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initViews();
        loadBookInfo();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5343, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        toolbar = findViewById(R.id.toolbar);
        bookNameTv = findViewById(R.id.wholebookbuy_bookname_tv);
        sizeTv = findViewById(R.id.wholebookbuy_size_tv);
        balanceTv = findViewById(R.id.wholebookbuy_balance_tv);
        priceTv = findViewById(R.id.wholebookbuy_price_tv);
        oriPriceTv = findViewById(R.id.wholebookbuy_oriPrice_tv);
        tadouTv = findViewById(R.id.wholebookbuy_tadou_tv);
        doneBtn = findViewById(R.id.wholebookbuy_done_btn);
        bottomTv = findViewById(R.id.wholebookbuy_bottom_tv);
        repeatLayout = findViewById(R.id.wholebookbuy_repeat);
        readBtn = findViewById(R.id.wholebookbuy_read_btn);

        doneBtn.setOnClickListener(this);
        readBtn.setOnClickListener(this);

        statusView = findViewById(R.id.tdsv);
        // The status view starts in state 48, which loadBookInfo also sets and a successful load
        // hides.
        statusView.setStatus(48);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int status, boolean on) {
                if (PatchProxy.proxy(new Object[]{status, on ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5350,
                        new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only state 32, the one the error callback sets, retries by switching back to 48
                // and reloading; clicks in other states are ignored.
                if (status == 32) {
                    statusView.setStatus(48);
                    loadBookInfo();
                }
            }
        });

        String bottomText = getString(R.string.wholebookbuy_bottom_text);
        SpannableString spStr = new SpannableString(bottomText);
        // Colours from character 53 up to but not including the last character, so the string
        // resource must have at least 54 characters; with 53, the end would be 52, before the
        // start, and setSpan would throw.
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comm_warning_color)), 53, bottomText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTv.setText(spStr);
    }

    private void loadBookInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5344, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Each reload cancels and clears any open recharge dialog, so a later buy tap always
        // builds a fresh one.
        if (payDialog != null) {
            payDialog.cancel();
            payDialog = null;
        }
        statusView.setStatus(48);
        // Requests the order confirmation for bookId; results are observed on the main thread, so
        // the callbacks below may touch views directly.
        ApiClient.getInstance().create(WholeBookBuyApi.class)
                .getWholeBookOrderConfirm(bookId)
                .compose(NetworkTransformers.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<WholeBookBuyInfo>(this) {
                    @Override
                    public void onSuccess(WholeBookBuyInfo info) {
                        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 5351,
                                new Class[]{WholeBookBuyInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        statusView.setVisibility(View.GONE);
                        // Stored before the views are filled, so the buy button click sees these
                        // same details.
                        bookInfo = info;
                        bookNameTv.setText(bookInfo.getBookTitle());
                        // The character count is shown with the 万 suffix, so a value of 12 reads
                        // 12万.
                        sizeTv.setText(bookInfo.getNumOfChars() + "万");
                        balanceTv.setText(bookInfo.getAccountTadou() + "塔豆+" + bookInfo.getAccountTaquan() + "塔券");
                        priceTv.setText(bookInfo.getPrice());
                        // With no original price only the current price shows; otherwise the
                        // original price is shown struck through and the unit label text changes.
                        if (TextUtils.isEmpty(bookInfo.getOriPrice())) {
                            tadouTv.setText(AppUtils.getStringById(R.string.user_tadou_text));
                            oriPriceTv.setVisibility(View.GONE);
                        } else {
                            tadouTv.setText(AppUtils.getStringById(R.string.dialog_book_bulkbuy_tadou));
                            oriPriceTv.setVisibility(View.VISIBLE);
                            oriPriceTv.setText(bookInfo.getOriPrice() + AppUtils.getStringById(R.string.user_tadou_text));
                            oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        // Any positive value means the balance covers the price and the button
                        // reads buy; zero or less switches it to recharge-and-pay, and
                        // onClickNoCombo makes the same test.
                        if (bookInfo.getIsEnoughTadou() > 0) {
                            doneBtn.setText(getString(R.string.wholebookbuy_buy));
                            doneBtn.setBackgroundResource(R.drawable.comm_selector_button_style1);
                        } else {
                            doneBtn.setText(getString(R.string.wholebookbuy_rechrageandpay));
                            doneBtn.setBackgroundResource(R.drawable.comm_selector_button_rechargeandpay);
                        }
                        //0或null不弹免费书周期窗口，1弹窗口
                        if (bookInfo.getIsShowFreePeriodDialog() > 0) {
                            AppUtils.fetchRemoteVersion(WholeBookBuyActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message, int errCode, WholeBookBuyInfo info) {
                        if (PatchProxy.proxy(new Object[]{e, message, errCode, info}, this, changeQuickRedirect,
                                false, 5352, new Class[]{Throwable.class, String.class, int.class, WholeBookBuyInfo.class},
                                Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer handles the error first; with no response body the
                        // retry state 32 is then shown.
                        super.onError(e, message, errCode, info);
                        if (info == null) {
                            statusView.setStatus(32);
                        } else {
                            // 143: the whole book has already been bought
                            if (errCode == 143) {
                                // The page switches to the already-bought layout, whose read
                                // button opens the reader; the status view is left as it was.
                                toolbar.setTitle(getString(R.string.wholebookbuy_repeat_title));
                                repeatLayout.setVisibility(View.VISIBLE);
                            } else {
                                statusView.setStatus(32);
                            }
                        }
                    }
                });
    }

    /**
     * Passed to subscribeBook in buyBook; each message it handles must carry a ResponseInfo in
     * obj, or the cast fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5349, new Class[]{Message.class},
                    Void.TYPE).isSupported) {
                return;
            }
            ResponseInfo rsp = (ResponseInfo) msg.obj;
            switch (rsp.getStatus()) {
                // Status 100 shows the success toast, asks OfflineDirectoryManager for this book's
                // directory and closes the page.
                case 100:
                    AppUtils.showToast(AppUtils.getStringById(R.string.serial_book_buy_sucess_message), false);
                    new OfflineDirectoryManager().requestDirectory(WholeBookBuyActivity.this, bookId);
                    finish();
                    break;
                // Status 141 reloads the order details instead of showing a message; any other
                // status shows the server message as a toast.
                case 141:
                    loadBookInfo();
                    break;
                default:
                    AppUtils.showToast(rsp.getMessage(), false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void buyBook() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5345, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        AccountRequest accountRequest = new AccountRequest();
        // Starts the purchase; the outcome arrives later on the handler, not as a return value.
        accountRequest.subscribeBook(this, bookId, handler);
    }

    @Override
    public void onClickNoCombo(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5346, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.wholebookbuy_done_btn:
                // A userStatus of exactly 0 sends the user to the login tip page and stops; null
                // or any other value goes on to the purchase. The null check matters because
                // comparing a null Integer with 0 would unbox it and throw.
                if (bookInfo.getUserStatus() != null && bookInfo.getUserStatus() == 0) {
                    startActivity(new Intent(this, LoginTipActivity.class));
                    return;
                }
                if (bookInfo.getIsEnoughTadou() > 0) {
                    buyBook();
                } else {
                    // 续费
                    if (payDialog != null) {
                        payDialog.cancel();
                        payDialog = null;
                    }
                    // The dialog is created with the value 4; its callback buys the book only when
                    // it receives Boolean true, while null or false leaves the page as it is.
                    payDialog = new RechargeBottomDialog(WholeBookBuyActivity.this,
                            4, new CallBackInterface() {
                        @Override
                        public Object callBack(Object obj) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false,
                                    5353, new Class[]{Object.class}, Object.class);
                            if (result.isSupported) {
                                return (Object) result.result;
                            }
                            if (null != obj && (Boolean) obj) {
                                buyBook();
                            }
                            return null;
                        }
                    });
                    payDialog.show();
                }
                break;
            case R.id.wholebookbuy_read_btn:
                // Button of the already-bought layout; it opens the reader for the same book id.
                ActivityDialogs.openBookReader(WholeBookBuyActivity.this, bookId);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5347, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Either the recharge-finished or the refresh string triggers a reload, so balance, prices
        // and button text are filled again; other strings are ignored.
        if ((TextUtils.equals("event_recharge_finish_h5", msg) || TextUtils.equals("event_refresh_wholebookbuy", msg))) {
            loadBookInfo();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5348, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().unregister(this);
        // Clears messages already queued on the handler, so queued purchase results are dropped
        // rather than handled after the page is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
