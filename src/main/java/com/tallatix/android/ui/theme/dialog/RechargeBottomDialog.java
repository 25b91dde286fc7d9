/*
 * A bottom sheet that lists recharge methods fetched from the server, opened from a BaseActivity
 * for one of the SCENE_ values. onCreate sets the content, anchors the window to the bottom, wires
 * the views in a loading state and then requests the list. The response fills the adapter, and a
 * failed request shows an error state whose retry sends the request again. Picking an item reports
 * an analytics event, then either opens a RechargeDialog or opens the item's URL in a browser. The
 * RechargeDialog's result is passed on to the caller's callBack, and a Boolean true result also
 * closes this sheet.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RechargeMainInfo;
import com.tallatix.android.model.json.RechargeMainInfoList;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.RechargeApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.adapter.RechargeMainAdapter;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.List;

/**
 * <p>充值对话框</p>
 */
public class RechargeBottomDialog extends BaseDialog {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scene codes that describe where the sheet was opened from. reportPayType handles only the
     * first three, so SCENE_OTHER or any other value reports no event.
     */
    public static final int SCENE_SINGLE_CHAPTER = 1;
    public static final int SCENE_BATCH_DOWNLOAD = 2;
    public static final int SCENE_CHAPTERS = 3;
    public static final int SCENE_OTHER = 4;

    private ListView listView;
    private RechargeMainAdapter adapter;
    private BaseActivity activity;
    private CallBackInterface callBack;
    /**
     * At most one RechargeDialog is held at a time. A new pick cancels the previous one, and
     * dismissing this sheet cancels it as well.
     */
    private RechargeDialog payDialog;
    private TDStatusView statusView;
    /**
     * When true, only the server's native list is shown and its web list is not appended.
     */
    private boolean nativeOnly = false;
    /**
     * Passed to RechargeDialog and used by reportPayType to choose the event name.
     */
    private int scene = 0;
    private RelativeLayout backLayout;
    private View floatView;

    /**
     * Same as the four-argument form with nativeOnly false. Unlike the other dialogs here it does
     * not call show(), so onCreate and the network request run on the first show().
     */
    public RechargeBottomDialog(BaseActivity context, int scene, CallBackInterface callBack) {
        super(context);
        this.activity = context;
        this.callBack = callBack;
        this.scene = scene;
        this.nativeOnly = false;
    }

    public RechargeBottomDialog(BaseActivity context, int scene, boolean nativeOnly, CallBackInterface callBack) {
        super(context);
        this.activity = context;
        this.callBack = callBack;
        this.scene = scene;
        this.nativeOnly = nativeOnly;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4248, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The sheet closes on an outside touch and on the back key, as well as through the back
        // row and the float view.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_recharge_main_bottom);
        setupWindow(this, false);
        // initViews must run before loadRechargeList, because the request's callbacks write to
        // statusView and listView.
        initViews();
        loadRechargeList();
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4249, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show without window focus (FLAG_NOT_FOCUSABLE), then restore it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(8);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4250, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // For a BookActivity host, the dialog's system UI follows the reader's isStatebar()
        // setting; other hosts are left unchanged.
        if (activity != null && (activity instanceof BookActivity)) {
            AppUtils.applySystemUiVisibility(getWindow(), ((BookActivity) activity).getBookSettings().isStatebar());
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4251, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        backLayout = findViewById(R.id.back_rl);
        floatView = findViewById(R.id.float_view);
        // Both click targets lead to cancel(), which also fires the dismiss listener set below.
        backLayout.setOnClickListener(RechargeBottomDialog.this::onBackClick);
        floatView.setOnClickListener(RechargeBottomDialog.this::onFloatClick);
        listView = (ListView) findViewById(R.id.dialog_recharge_main_lv);
        statusView = findViewById(R.id.tdsv);
        // loading state
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {

            @Override
            public void onStatusClick(final int type, final boolean isError) {
                if (PatchProxy.proxy(new Object[]{new Integer(type), new Byte(isError ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 4257, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // retry after an error
                if (type == 32) {
                    // The status goes back to loading before the request is sent again; any other
                    // status type is ignored.
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadRechargeList();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                if (PatchProxy.proxy(new Object[]{arg0, arg1, new Integer(position), new Long(arg3)}, this, changeQuickRedirect, false, 4258, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The list has no rows until a successful load sets the adapter, so a click can
                // only happen once adapter is set.
                RechargeMainInfo mainInfo = adapter.getMainInfo(position);
                // The event is reported for every pick, before either branch runs.
                reportPayType(mainInfo.getType());
                // These three pay types open an in-app RechargeDialog. Every other type, including
                // 101, 102 and 2031, which are still reported, opens the item's URL through the
                // activity.
                if (mainInfo.getType() == 6001 || mainInfo.getType() == 6004 || mainInfo.getType() == 3011) {
                    if (payDialog != null) {
                        payDialog.cancel();
                        payDialog = null;
                    }
                    payDialog = new RechargeDialog(activity, mainInfo.getType(), scene, new CallBackInterface() {

                        @Override
                        public Object callBack(final Object o) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4259, new Class[]{Object.class}, Object.class);
                            if (result.isSupported) {
                                return (Object) result.result;
                            }
                            // A Boolean true result closes this sheet, whose dismiss listener then
                            // cancels payDialog. The result is forwarded to the caller's callBack
                            // in every case.
                            if (o != null && (Boolean) o) {
                                RechargeBottomDialog.this.cancel();
                            }
                            callBack.callBack(o);
                            return null;
                        }
                    });
                    payDialog.show();
                } else {
                    activity.openBrowser(mainInfo.getUrl());
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface arg0) {
                if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 4260, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Cancels any open RechargeDialog so it does not stay up after the sheet closes,
                // and clears the reference in every case.
                if (payDialog != null) {
                    payDialog.cancel();
                }
                payDialog = null;
            }
        });
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4256, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        RechargeBottomDialog.this.cancel();
    }

    private void onFloatClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4255, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        RechargeBottomDialog.this.cancel();
    }

    private void loadRechargeList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4252, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The request goes through NetworkTransformers.transformer() and is observed by a
        // ResponseObserver bound to the activity; onSuccess casts the payload to
        // RechargeMainInfoList.
        ApiClient.getInstance().create(RechargeApi.class).getRechargeTypes()
                .compose(NetworkTransformers.transformer()).subscribe(new ResponseObserver(activity) {


            @Override
            public void onSuccess(final Object object) {
                showRechargeList((RechargeMainInfoList) object);
            }

            public void showRechargeList(final RechargeMainInfoList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 4261, new Class[]{RechargeMainInfoList.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The loading status is hidden on success even when the payload is null, in which
                // case the list stays empty.
                statusView.setVisibility(View.GONE);
                if (object != null) {
                    // The native list comes first. Unless nativeOnly is set, the web entries are
                    // added after it; for example, 2 native and 3 web items give 5 rows with the
                    // native ones on top.
                    List<RechargeMainInfo> dataList = object.getNativeList();
                    if (!nativeOnly) {
                        dataList.addAll(object.getWebList());
                    }
                    // A new adapter replaces any earlier one, so a retry does not duplicate rows.
                    adapter = new RechargeMainAdapter(activity, dataList);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4262, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The base observer's error handling runs first, then the status view switches so
                // that a tap can retry.
                super.onError(e);
                // error state
                statusView.setStatus(TDStatusView.STATUS_ERROR);
            }
        });
    }

    /**
     * Chooses the event name by pay type first and scene second; a pay type or scene outside the
     * listed cases reports nothing. For example, type 102 with SCENE_CHAPTERS reports
     * Purchasechapter_chapters_recharge_gamecard, while the same type with SCENE_OTHER reports no
     * event.
     */
    private void reportPayType(final int payType) {
        if (PatchProxy.proxy(new Object[]{new Integer(payType)}, this, changeQuickRedirect, false, 4253, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (payType) {
            case 101:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_prepaidphonecard");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_prepaidphonecard");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_prepaidphonecard");
                        break;
                }
                break;
            case 102:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_gamecard");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_gamecard");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_gamecard");
                        break;
                }
                break;
            case 6004:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_weixin");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_weixin");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_weixin");
                        break;
                }
                break;
            case 6001:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_alipay");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_alipay");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_alipay");
                        break;
                }
                break;
            case 3011:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_qq");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_qq");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_qq");
                        break;
                }
                break;
            case 2031:
                switch (scene) {
                    case SCENE_BATCH_DOWNLOAD:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_bankcard");
                        break;
                    case SCENE_CHAPTERS:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_bankcard");
                        break;
                    case SCENE_SINGLE_CHAPTER:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_bankcard");
                        break;
                }
                break;
        }
    }

    /**
     * Anchors the window to the bottom edge and applies the bottom dialog animation style. When
     * AppUtils.isApiAbove27() is true, the width is set to ScreenUtils' screen width; otherwise
     * the window is laid out full width with wrap-content height. setAttributes runs after both
     * branches, so the width set in the first branch takes effect.
     */
    private void setupWindow(final RechargeBottomDialog dialog, final boolean fullHeight) {
        if (PatchProxy.proxy(new Object[]{dialog, new Byte(fullHeight ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 4254, new Class[]{RechargeBottomDialog.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        if (AppUtils.isApiAbove27()) {
            params.width = ScreenUtils.getScreenWidth();
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(params);
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

}
