/*
 * Hosts a two-page bookshelf in a ViewPager, with recent history at index 0 and favorites at index
 * 1, and keeps it in step with a tab widget and a sliding scroll bar. The field currentTab decides
 * whether each edit, count and refresh call reaches HistoryManager or FavoriteManager, so it must
 * change only after the old tab has been dealt with. Edit mode is not stored in this class:
 * getSelectedCount reads the current manager's edit state, where 1 means editing. enterEditMode
 * and exitEditMode write 1 or 0 through deleteItem and show or dismiss a bottom popup with a
 * clear-all button. Pause, destroy and Back all leave edit mode first, and onResume shows a
 * setting guide only once.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.net.DataLoader;
import com.tallatix.android.common.stat.StatLogger;
import com.tallatix.android.common.util.ActivityUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.Promotion;
import com.tallatix.android.view.TDActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.customControls.TabButton;
import com.tallatix.android.view.customControls.TabPagerAdapter;
import com.tallatix.android.view.customControls.TabScrollView;
import com.tallatix.android.view.customControls.TabWidget;
import com.tallatix.android.view.dialog.TDDialog;

import java.util.ArrayList;

/**
 * 书架TabActivity
 *
 */

public class BookShelfTabActivity extends TDActivity {

    /** TabActivity当前实例 */
    public static BookShelfTabActivity instance = null;

    /** 当前所在的Tab的Index */
    int currentTab = 0;

    /** 清空按钮的背景图表 */
    int[][] cleanIcons = {
            { R.drawable.bookshelf_cleanhistory, R.drawable.bookshelf_cleanhistory_h },
            { R.drawable.bookshelf_cleanfavorite, R.drawable.bookshelf_cleanfavorite_h } };

    /**
     * ViewPager对象绑定
     */
    ViewPager viewPager;

    /**
     * 滚动条对象绑定
     */
    private TabScrollView scrollView;

    /**
     * viewPager的Adapter对象
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * TabWidget容器
     */
    private TabWidget tabWidget;

    /**
     * Per-activity manager instances built in onCreate; applyPromotion uses these, while the edit,
     * count, refresh and reload calls go through HistoryManager.getInstance() and
     * FavoriteManager.getInstance().
     */
    private FavoriteManager favoriteManager;
    private HistoryManager historyManager;

    /** 编辑按钮 */
    Button editButton;

    /** 编辑模式下的弹出框 */
    PopupWindow editPopup;

    /** 最近阅读页面表 */
    private View historyPage = null;

    /** 我的收藏页面 */
    private View favoritePage = null;

    /** 页面表 */
    private ArrayList pages = new ArrayList();

    /** tab按钮背景图表 */
    private int[] tabIcons = { R.drawable.btn_bookshelf_history,
            R.drawable.btn_bookshelf_favorite };

    /** 选中的tab按钮背景图表 */
    private int[] tabIconsSelected = {
            R.drawable.btn_bookshelf_history,
            R.drawable.btn_bookshelf_favorite };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 选中某Tab
     *
     * @param index
     */
    private void selectTab(int index) {
        scrollView.setTargetRow(index);
        tabWidget.setCurrentTab(index);

        // Leaves edit mode before currentTab changes, so exitEditMode resets the state of the tab
        // being left and dismisses its popup; doing it after the switch would reset the newly
        // chosen tab instead.
        if (1 == getSelectedCount()) {
            exitEditMode();
        }

        // Only indices 0 and 1 update currentTab; any other index moves the widgets but keeps the
        // previous tab as the target of edit calls.
        if (index == 0) {
            currentTab = 0;
        } else if (index == 1) {
            currentTab = 1;
        }
    }

    /**
     * Writes an edit state to the current tab's manager: enterEditMode passes 1 and exitEditMode
     * passes 0. A currentTab other than 0 or 1 writes nothing.
     */
    final void deleteItem(int type) {
        if (currentTab == 0) {
            HistoryManager.getInstance().setEditState(type);
        } else if (currentTab == 1) {
            FavoriteManager.getInstance().setEditState(type);
        }
    }

    /**
     * 进入编辑模式并弹出清空按钮
     */
    void enterEditMode() {
        // Runs only when not already editing, so a second call does not stack a second popup over
        // the first.
        if (1 != getSelectedCount()) {
            deleteItem(1);
            editButton.setText(R.string.complete);
            View view = View.inflate(this, R.layout.dialog_bookshelf_editor_layout, null);
            // Width -1 and height -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, giving a
            // full-width popup as tall as its content; the final false makes it non-focusable.
            editPopup = new PopupWindow(view, -1, -2, false);
            Button deleteAllButton = (Button) view.findViewById(R.id.dialog_bookshelf_editor_layout_bt_delete_all);
            // cleanIcons is indexed by currentTab, so row 0 gives the history clear icons and row
            // 1 the favorite ones, each as a normal and pressed pair.
            deleteAllButton.setBackgroundDrawable(CommonUtil.getSelectorDrawable(this, cleanIcons[currentTab]));
            deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
            editPopup.setAnimationStyle(R.style.setting_anim);
            // Gravity value 80 is Gravity.BOTTOM, so the popup sits at the bottom edge with zero
            // offset.
            editPopup.showAtLocation(view, 80, 0, 0);
            editPopup.update();
        }
    }

    /**
     * 确认清空当前Tab的对话框
     */
    void showClearDialog() {
        TDDialog dialog = new TDDialog(this);
        dialog.setTitle(R.string.connect_message);
        // Any tab other than 0 gets the favorites message text.
        if (currentTab == 0) {
            dialog.setMessage(R.string.ensureDeleteAllHistory);
        } else {
            dialog.setMessage(R.string.ensureDeleteAllFavorite);
        }
        dialog.setPositiveButton(R.string.certain, new ClearConfirmListener(this, dialog));
        dialog.setNegativeButton(R.string.cancel, new ClearCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * 清除缓存文件
     */
    public static void clearData() {
        ApplicationData.getInstance().clearCache();
    }

    /**
     * Uses the fields set in onCreate, so calling it before onCreate throws NullPointerException;
     * a null target is handed to both managers as is.
     */
    public final void applyPromotion(Promotion target) {
        this.historyManager.setPromotion(target);
        this.favoriteManager.setPromotion(target);
    }

    public final void loadPromotion() {
        Promotion promotion = null;
        String id = PreferenceUtil.getString("promotionsId", "");
        String message = PreferenceUtil.getString("promotionsMessage", "");
        String link = PreferenceUtil.getString("promotionsLink", "");
        // A promotion is built only when all three stored values are non-empty; for example, an id
        // and a message with an empty link give null, which is still applied to both managers.
        if (!"".equals(id) && !"".equals(message) && !"".equals(link)) {
            promotion = new Promotion();
            promotion.setId(id);
            promotion.setMessage(message);
            promotion.setLink(link);
        }
        this.applyPromotion(promotion);
        // Only the visible tab's manager is refreshed after the promotion has been set on both.
        if (currentTab == 0) {
            HistoryManager.getInstance().refresh();
        } else if (currentTab == 1) {
            FavoriteManager.getInstance().refresh();
        }
    }

    /**
     * 退出编辑模式
     */

    public final void exitEditMode() {
        // Any non-zero edit state counts here, while the callers test for exactly 1.
        if (getSelectedCount() != 0) {
            deleteItem(0);
            editButton.setText(R.string.edit);

            // A popup that exists but is not showing is left in place and not nulled.
            boolean toExpire = false;
            if (editPopup != null && editPopup.isShowing()) {
                toExpire = true;
            }

            if (toExpire == true) {
                editPopup.dismiss();
                editPopup = null;
            }
        }
    }

    /**
     * 处理注册信息异步接口
     */
    public final void checkRegister() {
        // 如果已注册，则调用异步接口
        if (PreferenceUtil.getBoolean("isRegister", false)) {
            // With no stored isRegister value the default false skips the request; otherwise
            // RegisterRequestListener and RegisterCallback receive the result.
            new DataLoader().requestRegisterInfo(this, new RegisterRequestListener(),
                    new RegisterCallback(this));
        }
    }

    /**
     * Returns the current manager's edit state rather than a count of items; callers treat 1 as
     * edit mode and 0 as normal, and a tab index other than 0 or 1 gives 0.
     */
    public final int getSelectedCount() {
        if (currentTab == 0)
            return HistoryManager.getInstance().getEditState();
        if (currentTab == 1)
            return FavoriteManager.getInstance().getEditState();
        return 0;
    }

    /**
     * Calls reload on the current tab's manager only; the other page is not reloaded.
     */
    public final void refreshCurrent() {
        if (currentTab == 0)
            HistoryManager.getInstance().reload();
        else if (currentTab == 1)
            FavoriteManager.getInstance().reload();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity through the static instance before any view is bound.
        instance = this;
        setContentView(R.layout.custom_tab_activity_layout);
        viewPager = (ViewPager) findViewById(R.id.bookshelf_tab_layout_vp);
        this.historyManager = new HistoryManager(this);
        this.favoriteManager = new FavoriteManager(this);

        this.historyPage = historyManager.getView();
        this.favoritePage = favoriteManager.getView();

        // The order of pages fixes the index mapping, history at 0 and favorites at 1, which
        // currentTab, cleanIcons and the tab buttons all rely on.
        this.pages.add(this.historyPage);
        this.pages.add(this.favoritePage);
        pagerAdapter = new TabPagerAdapter(this.pages, (byte) 0);
        // A limit equal to the page count, here 2, keeps both pages attached while the other one
        // is shown.
        viewPager.setOffscreenPageLimit(this.pages.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.clearAnimation();
        viewPager.setOnPageChangeListener(new BookShelfPageChangeListener(this));

        // 顶部滚动条
        scrollView = (TabScrollView) findViewById(R.id.bookshelf_tab_activity_layout_scrollview);
        scrollView.setData(tabIcons.length, 111,
                R.drawable.bookshelf_tab_select_bg);

        // Tab按钮
        tabWidget = (TabWidget) findViewById(R.id.bookshelf_tab_activity_layout_tabwidget);
        tabWidget.setTabSelectionListener(new BookShelfTabSelectionListener(this));

        // One TabButton is added per tabIcons entry, so the button count matches the two pages.
        for (int i = 0; i < tabIcons.length; i++) {
            TabButton newTab = new TabButton(this);
            newTab.setTabIcon(tabIcons[i], tabIconsSelected[i]);
            tabWidget.addView(newTab);

        }

        editButton = (Button) findViewById(R.id.bookshelf_tab_activity_layout_btn_tabwidget_editor);
        editButton.setOnClickListener(new EditButtonClickListener(this));

        // Comes last because selectTab uses scrollView and tabWidget, which are bound only above.
        selectTab(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending edit mode here dismisses the popup as the activity is torn down.
        if (1 == getSelectedCount()) {
            exitEditMode();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onKeyDown(int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so Back and Search are reported as handled; only other keys take the
        // superclass result.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag becomes true once onResume has shown the guide, so dismissGuide runs only
            // after that first showing.
            if (PreferenceUtil.getBoolean("isTaduSettingGuideKey",
                    PreferenceUtil.DEFAULT_BOOLEAN.booleanValue())) {

                ActivityUtil.dismissGuide();
            }

            // 处于编辑模式
            if (1 == getSelectedCount()) {
                // Back in edit mode only leaves edit mode and stays on this screen.
                exitEditMode();
            } else {
                // Outside edit mode, new-user mode logs an exit event and quits the app; otherwise
                // it logs a T1 event and returns to the main tab.
                if (TDGroupActivity.getInstance().isNewUserMode()) {
                    StatLogger.INSTANCE.log("[EXIT]", false);
                    ActivityUtil.exitApp(this);
                } else {
                    StatLogger.INSTANCE.log("[T1]", false);
                    TDGroupActivity.getInstance().showMainTab();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // 不处理
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends edit mode on every pause, so returning to the screen shows the normal state with no
        // popup.
        if (1 == getSelectedCount()) {
            exitEditMode();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tallatix.android.view.TDActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 如果没有从SharedPreference中读到”isTaduSettingGuideKey“值，则判断为首次登陆
        if (!PreferenceUtil.getBoolean("isTaduSettingGuideKey",
                PreferenceUtil.DEFAULT_BOOLEAN.booleanValue())) {

            // Writing the flag right after showing the guide means later resumes skip it.
            ActivityUtil.showSettingGuide(this);
            PreferenceUtil.putBoolean("isTaduSettingGuideKey",
                    true);
        }
    }
}
