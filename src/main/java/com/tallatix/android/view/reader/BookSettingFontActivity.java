/*
 * Shows the reader's font picker: a header row for the system font above a list of online fonts,
 * which a presenter loads and reports back through the load callbacks. initData sets the starting
 * state from the intent or the reader and from the stored font name, where index -1 means the
 * system font. initViews must run after it because the header and adapter read that state.
 * Selections reported by the adapter update currentFontIndex, and onPause compares it with
 * originalFontIndex to decide whether the reader reloads. The downloaded list lives in
 * FontManager, which this activity attaches to in onCreate and detaches from in onDestroy.
 */
package com.tallatix.android.view.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.m;
import com.tallatix.android.R;
import com.tallatix.android.common.manager.FontManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.FontUtils;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.json.SettingFontListBean;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.CommonDialog;
import com.tallatix.android.view.bookstore.callback.LoadCallback;
import com.tallatix.android.view.customControls.ProgressButton;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.reader.presenter.FontPresenter;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.lang.ref.WeakReference;

/**
 * ClassName BookSettingFontActivity
 * <p>
 * 书籍设置页中更多字体选择
 */
public class BookSettingFontActivity extends BaseActivity implements View.OnClickListener, LoadCallback,
        TDStatusView.OnStatusClickListener, PullRefreshHandler, FontListAdapter.OnFontChangeListener {

    TDStatusView statusView;
    ProgressButton actionButton;
    FontListAdapter fontAdapter;
    CommonDialog refreshDialog;

    private View maskView;
    private View headerView;
    private ListView fontListView;
    private PtrClassicFrameLayout refreshLayout;
    private FontPresenter presenter;
    private BookActivity bookActivity;
    private boolean isFromMyBookActivity;
    private boolean isDayModel;
    private int currentFontIndex = -1;      // 当前字体的位置
    /**
     * Font index the reader last loaded; onPause compares against it to decide whether the
     * reader must reload its font.
     */
    private int originalFontIndex;
    private boolean isDefaultFont;      // 是否使用系统字体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setComeFromFullscreenTheme();
        setContentView(R.layout.activity_book_setting_font);
        com.liulishuo.filedownloader.af.a(this);
        // The weak reference means FontManager holding it does not by itself keep this activity
        // alive; the matching detach is in onDestroy.
        FontManager.getInstance().attach(new WeakReference<BookSettingFontActivity>(this));
        // initData must run first, because initViews reads currentFontIndex and isDefaultFont.
        initData();
        initViews();
    }

    /**
     * 初始化数据
     * 从上个页面获取数据
     */
    private void initData() {
        bookActivity = BookActivity.getInstance();
        isFromMyBookActivity = this.getIntent().getBooleanExtra("isFromMyBookActivity", false);
        // From the bookshelf the day flag comes in the intent; otherwise it comes from
        // BookActivity.getInstance(), which must be non-null on this path and is used again by
        // onPause.
        if (isFromMyBookActivity) {
            isDayModel = getIntent().getBooleanExtra("isDayModel", false);
        } else {
            isDayModel = !bookActivity.getReaderSettings().isNightMode();
        }
        currentFontIndex = FontUtils.getFontIndex(NightModeUtils.getFontName());
        originalFontIndex = currentFontIndex;
        // An index of -1 is treated as the system font here, in the header button and in
        // onFontSelected.
        isDefaultFont = (currentFontIndex == -1);
    }

    private void initViews() {
        maskView = findViewById(R.id.mask);
        statusView = findViewById(R.id.status_view);
        fontListView = findViewById(R.id.font_list_view);
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        presenter = new FontPresenter(this);
        fontAdapter = new FontListAdapter(this);
        fontAdapter.setSelectedPosition(currentFontIndex);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        initHeader();
        fontListView.setAdapter(fontAdapter);
        refreshLayout.setPtrHandler(this);
        statusView.setOnStatusClickListener(this);
        fontAdapter.setOnFontChangeListener(this);
        // Status 48 shows until loading settles; passing true lets an offline start that already
        // has fonts offer the refresh dialog.
        statusView.setStatus(48);
        loadFonts(true);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        headerView = View.inflate(this, R.layout.item_setting_font, null);
        ImageView taskImage = headerView.findViewById(R.id.task_image);
        actionButton = headerView.findViewById(R.id.task_action_btn);
        // The header button gets isDefaultFont plus the matching label, 使用中 when the system font
        // is active and 使用 otherwise.
        actionButton.setState(isDefaultFont, isDefaultFont ? "使用中" : "使用");
        m.a(this)
                .a(Integer.valueOf(R.drawable.system_font_version2))
                .j()
                .b(new FontImageLoadCallback(this, taskImage));
        fontListView.addHeaderView(headerView);
        actionButton.setOnClickListener(new FontActionClickListener(this));
    }

    /**
     * 刷新字体列表
     */
    public void refreshFontAdapter() {
        if (fontAdapter != null) {
            // The null check covers calls after onDestroy has dropped the adapter, and
            // runOnUiThread lets callers on any thread ask for a redraw.
            runOnUiThread(new FontUiRunnable(this));
        }
    }

    /**
     * 加载在线字体列表
     *
     * @param isLoadCache 无网络且已有字体时是否显示刷新提示
     */
    private void loadFonts(boolean isLoadCache) {
        // Online, the presenter's callbacks end the pull-to-refresh; offline, this branch ends it
        // itself. For example, offline with 12 cached fonts and isLoadCache true, the status view
        // hides and the dialog shows; with 0 fonts, status 32 appears, which onStatusClick treats
        // as retryable.
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            presenter.loadFontList();
        } else {
            if (fontAdapter.getCount() > 0) {
                statusView.setVisibility(View.GONE);
                if (isLoadCache) {
                    showRefreshDialog();
                }
            } else {
                statusView.setStatus(32);
            }
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 显示刷新提示
     */
    private void showRefreshDialog() {
        // One dialog is kept per activity, and its buttons and texts are set again on every show.
        if (refreshDialog == null) {
            refreshDialog = new CommonDialog(this);
        }
        refreshDialog.setPositiveButton("刷新", new FontRefreshDialogListener(this));
        refreshDialog.setNegativeButton("取消", new FontCancelDialogListener(this));
        refreshDialog.setTitleText("提示");
        refreshDialog.setMessage((CharSequence) "网络异常，请检查网络后刷新");
        refreshDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isFromMyBookActivity) {
            // The reader is reloaded only when the selection differs from the one it last loaded;
            // opening from the bookshelf skips this entirely.
            if (originalFontIndex != currentFontIndex) {
                bookActivity.reloadFont();
                bookActivity.refreshReader(true);
                // This resets the baseline so later pauses do nothing until the choice changes
                // again. For example, with original 2 the user picks 5, the pause reloads and
                // stores 5, and a second pause without a change skips the reload.
                originalFontIndex = currentFontIndex;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The detach happens before the adapter is released; nulling the field makes
        // refreshFontAdapter and onFailure skip it if a callback arrives late.
        FontManager.getInstance().detach();
        fontAdapter.release();
        fontAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.track("reader_menu_type_changetype_return");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The decision uses the font list itself rather than the content view passed in.
        return PtrHelper.checkContentCanBePulledDown(frame, fontListView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Passing false means a manual pull while offline never pops the refresh dialog.
        loadFonts(false);
    }

    @Override
    public void onLoading(Object viewTransfer) {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onSuccess(Object viewTransfer) {
        refreshLayout.refreshComplete();
        // Other payload types end the refresh and change nothing else.
        if (viewTransfer instanceof SettingFontListBean) {
            final SettingFontListBean settingFontListBean = (SettingFontListBean) viewTransfer;
            FontManager.getInstance().setFontList(settingFontListBean.getFontList());
            refreshFontAdapter();
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int errorCode) {
        refreshLayout.refreshComplete();
        // A list already on screen stays visible; only an empty adapter shows status 32.
        if (fontAdapter != null && fontAdapter.getCount() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setStatus(32);
        }
    }

    @Override
    public void onStatusClick(int errorCode, boolean isFromCache) {
        // Only status 32 is retryable, and the retry passes false so no dialog appears.
        if (errorCode == 32) {
            if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                loadFonts(false);
            } else {
                CommonUtil.showToast("网络异常，请检查网络！", false);
            }
        }
    }

    @Override
    public void onFontSwitched(String fontName, String downloadName) {
        // These stored names are what initData reads through NightModeUtils.getFontName the next
        // time the screen opens.
        NightModeUtils.setFontName(fontName);
        NightModeUtils.setFontDownloadName(downloadName);
        CommonUtil.showToast("字体切换成功", false);
        EventTracker.track("reader_menu_type_changetype_use");
    }

    @Override
    public void onFontSelected(boolean isDefaultFont, int position) {
        if (isDefaultFont) {
            // The assignment inside the argument also updates currentFontIndex. For example,
            // picking row 3 sets it to 3, and the system font sets it to -1, so onPause sees a
            // change from the original index.
            fontAdapter.setSelectedPosition(currentFontIndex = -1);
            actionButton.setState(true, "使用中");
        } else {
            fontAdapter.setSelectedPosition(currentFontIndex = position);
            actionButton.setProgress(100);
            actionButton.setState(false, "使用");
        }
        refreshFontAdapter();
    }
}
