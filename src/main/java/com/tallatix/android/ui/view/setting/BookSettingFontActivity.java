/*
 * Shows a list of downloadable reader fonts under a fixed header row for the system font, and lets
 * the user switch the reading typeface. On creation it starts FontDownloadManager and reads the
 * stored typeface to find the selected index. It then builds the list and asks FontListLoader for
 * data, which comes back through the BookListView callbacks showFilterData or showError. Choices
 * arrive through the FontSettingAdapter.FontSelectListener callbacks: onFontInstalled saves the
 * typeface to preferences, and onFontSelected moves the highlight and updates the header button.
 * On pause, if the selection differs from the one the screen opened with, the existing
 * BookActivity re-applies its settings and redraws, unless the intent flag isFromMyBookActivity
 * was set.
 */
package com.tallatix.android.ui.view.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FontUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.json.SettingFontListBean;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.presenter.BookListView;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.setting.font.FontSettingAdapter;
import com.tallatix.android.ui.view.setting.font.FontListLoader;
import com.tallatix.android.ui.widget.ProgressButton;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

/**
 * @description 字体设置列表
 */

public class BookSettingFontActivity extends BaseActivity implements View.OnClickListener, BookListView, FontSettingAdapter.FontSelectListener, TDStatusView.OnStatusClickListener, OnRefreshListener {

    /**
     * Passed to every PatchProxy.proxy call; each method first asks PatchProxy whether the call is
     * handled, and returns without running its own body when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View maskView;
    private TDStatusView statusView;
    private FontSettingAdapter fontAdapter;
    private FontListLoader fontPresenter;
    private TDRefreshLayout refreshLayout;
    private ListView fontListView;
    private View headerView;
    private ProgressButton actionButton;
    private MessageDialog dialog;
    /**
     * Taken from BookActivity.getInstance() rather than created; read only when
     * isFromMyBookActivity is false, for the night mode in initData and the redraw in onPause.
     */
    private BookActivity bookActivity;
    private boolean isDayModel;
    private boolean isFromMyBook;
    /**
     * Index at the moment the screen opened; onPause compares it with selectedFontIndex to decide
     * whether the reader must redraw.
     */
    private int originalFontIndex;
    /**
     * -1 stands for the system font, here, in onFontSelected and in the header button handler.
     */
    private int selectedFontIndex = -1;
    /**
     * Used only to set the header button's first state and text.
     */
    private boolean isUsingSystemFont;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7625, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_setting_font);
        // The download manager gets the activity only through a WeakReference, so it does not keep
        // this screen reachable; onDestroy releases the manager.
        FileDownloader.setup(this);
        FontDownloadManager.getInstance().startDownloads(new WeakReference(this));

        // Order matters: initViews passes selectedFontIndex to the adapter and initHeaderView
        // reads isUsingSystemFont, both set by initData.
        initData();
        initViews();
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7626, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bookActivity = BookActivity.getInstance();// 获取BookActivity已有实例
        isFromMyBook = getIntent().getBooleanExtra("isFromMyBookActivity",false);
        // Day mode comes from the intent extra (default false) when opened with
        // isFromMyBookActivity, otherwise it is the inverse of the reader's night mode.
        if (isFromMyBook){
            isDayModel = getIntent().getBooleanExtra("isDayModel", false);
        }else {
            isDayModel = !bookActivity.getReaderSettings().isNightMode();
        }
        // A stored typeface that maps to -1 makes isUsingSystemFont true, so the header shows 使用中
        // as in use.
        selectedFontIndex = FontUtil.getFontIndex(PreferenceHelper.getTypeface());
        originalFontIndex = selectedFontIndex;
        isUsingSystemFont = (originalFontIndex == -1);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7627, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        maskView = findViewById(R.id.mask);
        statusView = (TDStatusView) findViewById(R.id.status_view);
        fontListView = (ListView) findViewById(R.id.font_list_view);
        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);

        fontPresenter = new FontListLoader(this);
        fontAdapter = new FontSettingAdapter(this);
        // The adapter gets the selection before any rows exist, so rows are highlighted as soon as
        // data arrives.
        fontAdapter.setSelectedFontId(selectedFontIndex);

        // The header is added here, before setAdapter; on older Android versions ListView accepts
        // headers only before an adapter is set.
        initHeaderView();

        fontListView.setAdapter(fontAdapter);
        refreshLayout.setOnRefreshListener(this);
        statusView.setOnStatusClickListener(this);
        fontAdapter.setSelectListener(this);
        // The loading state stays until showFilterData hides the view or showError or loadFontList
        // switches it to the error state.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        loadFontList(true);
    }

    private void initHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7628, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        headerView = View.inflate(this, R.layout.item_setting_font, null);
        ImageView taskImage = (ImageView) headerView.findViewById(R.id.task_image);
        actionButton = (ProgressButton) headerView.findViewById(R.id.task_action_btn);
        actionButton.setStateWithText(isUsingSystemFont, isUsingSystemFont ? "使用中" : "使用");
        // Glide decodes the drawable off the main path and delivers it to the target; the raw
        // SimpleTarget hands over an Object, so onResourceReady casts it to Bitmap before setting
        // the image.
        Glide.with(this).asBitmap().load( Integer.valueOf(R.drawable.system_font_version2)).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
               applyBitmap((Bitmap) resource,transition);
            }

            public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 7642, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                    return;
                }
                taskImage.setImageBitmap(resource);
            }
        });
        fontListView.addHeaderView(headerView);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7643, new Class[]{View.class}, Void.TYPE).isSupported){
                    return;
                }
                // Only an unfilled button acts: it stores the path "default" with the system font
                // name, then selects the system font with position -1.
                if (!actionButton.isFilled()) {
                    onFontInstalled("default", getString(R.string.system_font));
                    onFontSelected(true, -1);
                }
            }
        });
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; the null check is repeated
     * inside the runnable because onDestroy clears fontAdapter and the runnable may run after
     * that.
     */
    public void refreshAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7629, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (fontAdapter != null) {
            BookSettingFontActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7644, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    if(fontAdapter!=null){
                        fontAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    private void loadFontList(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7630, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Online, the loader answers through showFilterData or showError. Offline, no callback
        // will come, so this branch stops the refresh spinner itself: rows already shown stay
        // visible (with the dialog only when show is true), and an empty list switches to the
        // error state.
        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
            fontPresenter.loadFontList(this);
        } else {
            if (fontAdapter.getCount() > 0) {
                statusView.setVisibility(View.GONE);
                if (show) showRefreshDialog();
            } else {
                statusView.setStatus(TDStatusView.STATUS_ERROR);
            }
            refreshLayout.finishRefresh();
        }
    }

    private void showRefreshDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7631, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The dialog is created once and reused; both button listeners are set again on every
        // show.
        if (dialog == null) {
            dialog = new MessageDialog(this);
        }
        dialog.setPositiveButton("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7645, new Class[]{View.class}, Void.TYPE).isSupported){
                    return;
                }
                dialog.dismiss();
                // The reload runs 500 ms after dismissal with show set to true, so if the network
                // is still down and rows exist, the dialog appears again.
                statusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7646, new Class[0], Void.TYPE).isSupported){
                            return;
                        }
                        loadFontList(true);
                    }
                }, 500);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7647, new Class[]{View.class}, Void.TYPE).isSupported){
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.setTitleText("提示");
        dialog.setContentText("网络异常，请检查网络后刷新");
        dialog.show();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7632, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Example: opened on index 2 and switched to the system font, selectedFontIndex is -1, not
        // 2, so the reader re-applies settings and calls refreshPage(true); switching back to 2
        // before leaving skips the redraw.
        if (!isFromMyBook && originalFontIndex != selectedFontIndex) {
            bookActivity.applyReaderSettings();
            bookActivity.refreshPage(true);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7633, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Setting fontAdapter to null makes any refreshAdapter runnable still queued skip its
        // work.
        FontDownloadManager.getInstance().release();
        fontAdapter.dismissPopup();
        fontAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7634, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
        //统计事件，返回
        EventTracker.track("reader_menu_type_changetype_return");
    }

    @Override
    public void showData(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7635, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only stops the spinner; the font list is delivered through showFilterData.
        refreshLayout.finishRefresh();

    }

    @Override
    public void showFilterData(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7636, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.finishRefresh();
        // Other data types stop the spinner but leave the status view as it is. The list is handed
        // to FontDownloadManager rather than to the adapter, and the adapter is then notified.
        if (data instanceof SettingFontListBean) {
            SettingFontListBean fontListBean = (SettingFontListBean) data;
            FontDownloadManager.getInstance().setFontList(fontListBean.getFontList());
            refreshAdapter();
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int errorCode) {
        if (PatchProxy.proxy(new Object[]{errorCode}, this, changeQuickRedirect, false, 7637, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.finishRefresh();
        // Existing rows stay visible on a failed reload; the error state appears only when the
        // list is empty.
        if (fontAdapter != null && fontAdapter.getCount() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setStatus(TDStatusView.STATUS_ERROR);
        }
    }


    @Override
    public void onStatusClick(int status, boolean buttonClick) {
        if (PatchProxy.proxy(new Object[]{status, new Byte(buttonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7638, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only taps on the error state retry, with show set to false so no dialog opens; offline,
        // a toast is shown instead.
        if (status == TDStatusView.STATUS_ERROR) {
            if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                loadFontList(false);
            } else {
                AppUtils.showToast("网络异常，请检查网络！", false);
            }
        }
    }


    @Override
    public void onFontInstalled(String fontPath, String fontName) {
        if (PatchProxy.proxy(new Object[]{fontPath, fontName}, this, changeQuickRedirect, false, 7639, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The header button passes "default" as the path for the system font; the adapter passes
        // the downloaded font's path.
        PreferenceHelper.setTypeface(fontPath);
        PreferenceHelper.setFontName(fontName);
        AppUtils.showToast("字体切换成功", false);
        //统计点击使用事件
        EventTracker.track("reader_menu_type_changetype_use");
    }

    @Override
    public void onFontSelected(boolean isSystemFont, int pos) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSystemFont ? (byte) 1 : (byte) 0), pos}, this, changeQuickRedirect, false, 7640, new Class[]{boolean.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The system font branch sets the header to in use with 使用中. A list font sets the header's
        // progress to 100 with text 使用, so it can be tapped to go back.
        if (isSystemFont) {
            selectedFontIndex = -1;
            fontAdapter.setSelectedFontId(selectedFontIndex);
            actionButton.setStateWithText(true, "使用中");
        } else {
            selectedFontIndex = pos;
            fontAdapter.setSelectedFontId(selectedFontIndex);
            actionButton.setProgress(100);
            actionButton.setStateWithText(false, "使用");
        }
        refreshAdapter();
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7641, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Pull-to-refresh passes false, so an offline pull over existing rows ends quietly without
        // the dialog.
        loadFontList(false);
    }
}
