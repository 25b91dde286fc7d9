/*
 * Builds the app's main settings list and routes each row to an action. onCreate creates the
 * loading dialog and group view; initItems then creates every row, sets the two switch rows from
 * stored preferences and registers all rows with click or toggle handlers in one section, and
 * refresh fills in the update badge and the cache size. Each handler goes through a thin wrapper
 * to an action method that reports a statistics event and opens a screen, writes a preference,
 * checks for an update or clears the cache. The IS_SHOW_SETTING_NEW_VERSION_ICON flag is read by
 * refresh and set to false by both the update check and onDestroy.
 */
package com.tallatix.android.ui.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.AppUpdater;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.CacheUtils;
import com.tallatix.android.common.util.FloatStringComparator;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.ReadLikeActivity;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under a router path string so the screen can be opened by that path, the same way
 * this class opens the feedback and privacy screens through ActionRouter.
 */
@Route(path = "/activity/app_setting")
public class TDSettingActivity extends BaseActivity {
    /**
     * Hot-patch hook: every method, including the static handleUpdateResult, first passes its
     * arguments to PatchProxy and skips its own body when the proxy reports the call as handled.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Container for all rows; it is assigned in initViews and used by initItems, so initViews must
     * run first.
     */
    private TDGroupView groupView;
    private TDGroupItemView geneItem;
    private TDGroupItemView pushSettingItem;
    private TDGroupItemView startBookshelfItem;
    private TDGroupItemView checkUpdateItem;
    private TDGroupItemView wifiAutoUpdateItem;
    private TDGroupItemView clearCacheItem;
    private TDGroupItemView feedbackItem;
    private TDGroupItemView shareItem;
    private TDGroupItemView userAgreementItem;
    private TDGroupItemView privacyItem;
    private TDGroupItemView privacySettingItem;
    private TDGroupItemView aboutItem;

    /**
     * Shown while the cache is cleared and dismissed by onCacheCleared after a fixed delay; it is
     * built once in initViews with the clearing message.
     */
    private ProgressMessageDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7685, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set before super.onCreate, so any read of this inherited field inside the base onCreate
        // already sees false.
        isCheckTDMainValid = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        initViews();
        initItems();
        refresh();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7686, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Posts a plain string event on the default EventBus each time the screen resumes, for any
        // subscriber that listens for that string.
        EventBus.getDefault().post("event_share_closspd");
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7687, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadingDialog = new ProgressMessageDialog(this,
                getResources().getString(R.string.setting_cache_clearing), true, false);
        groupView = findViewById(R.id.group_view);
    }

    private void initItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7688, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Rows are created first and join the list only through the section built below, where the
        // order of the addItem calls sets their order on screen.
        geneItem = groupView.createItem("我的基因");
        pushSettingItem = groupView.createItem("消息推送设置");
        // Type 2 gives a row with a switch, as used for both toggles here. The bookshelf switch is
        // on only when themainposition is 0; because the default is 4, an unset value shows it
        // off.
        startBookshelfItem = groupView.createTypedItem("启动应用进入书架", 2);
        startBookshelfItem.getSwitchButton().setChecked(PreferenceHelper.getAppFlagIntValue("themainposition", 4) == 0);
        TDGroupItemView space1 = groupView.createSpacer();
        checkUpdateItem = groupView.createItem("检查更新");
        wifiAutoUpdateItem = groupView.createTypedItem("WiFi下自动下载更新包", 2);
        // Auto-download defaults to true when the flag was never stored.
        wifiAutoUpdateItem.getSwitchButton().setChecked(PreferenceHelper.getAppFlagBoolean("isautodownload", true));
        clearCacheItem = groupView.createItem("清除缓存");
        TDGroupItemView space2 = groupView.createSpacer();
        feedbackItem = groupView.createItem("意见反馈");
        shareItem = groupView.createItem("分享应用");
        userAgreementItem = groupView.createItem("用户协议");
        privacyItem = groupView.createItem("隐私协议");
        privacySettingItem = groupView.createItem("隐私设置");
        aboutItem = groupView.createItem("关于" + getString(R.string.app_name));

        // When AppUtils.isPushEnabled() is false, null is passed in place of the push row, and its
        // handler is still given. Switch rows get a (button, isChecked) handler and plain rows a
        // View handler, all bound to this activity through method references.
        TDGroupView.newSection(this)
                .addItem(geneItem, this::onGeneClick)
                .addItem(AppUtils.isPushEnabled() ? pushSettingItem : null, this::onPushClick)
                .addSwitchItem(startBookshelfItem, this::onStartBookshelfToggled)
                .addSpacer(space1)
                .addItem(checkUpdateItem, this::onCheckUpdateClick)
                .addSwitchItem(wifiAutoUpdateItem, this::onAutoDownloadToggled)
                .addItem(clearCacheItem, this::onClearCacheClick)
                .addSpacer(space2)
                .addItem(feedbackItem, this::onFeedbackClick)
                .addItem(shareItem, this::onShareClick)
                .addItem(userAgreementItem, this::onUserAgreementClick)
                .addItem(privacyItem, this::onPrivacyClick)
                .addItem(privacySettingItem, this::onPrivacySettingClick)
                .addItem(aboutItem, this::onAboutClick)
                .addTo(groupView);
    }

    /**
     * Each row handler below only delegates to its matching action method, which keeps the
     * listener signature apart from the action.
     */
    private void onGeneClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7714, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openMyGene();
    }

    private void onPushClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7713, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openPushSettings();
    }

    private void onStartBookshelfToggled(CompoundButton button, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{button, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7712, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        setStartBookshelf(isChecked);
    }

    private void onCheckUpdateClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7711, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        checkForUpdate();
    }

    private void onAutoDownloadToggled(CompoundButton button, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{button, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7710, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        setAutoDownload(isChecked);
    }

    private void onClearCacheClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7709, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        clearCache();
    }

    private void onFeedbackClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7708, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openFeedback();
    }

    private void onShareClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7707, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openRecommend();
    }

    private void onUserAgreementClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7706, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both agreement rows open a fixed page through openBrowser and differ only in the
        // address.
        openBrowser("http://m.reader.example/topic/7786");
    }

    private void onPrivacyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7705, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openBrowser("http://m.reader.example/topic/7145");
    }

    private void onPrivacySettingClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7704, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openPrivacy();
    }

    private void onAboutClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7703, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openAbout();
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7689, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        // The badge follows the stored flag, which checkForUpdate and onDestroy set to false.
        boolean showNewVersionIcon = SharedPrefsHelper.instance.getBoolean("IS_SHOW_SETTING_NEW_VERSION_ICON");
        checkUpdateItem.setNewIconVisible(showNewVersionIcon);
        clearCacheItem.setDetailTextColor(R.color.comm_text_tip_color);
        // Cache size text is recomputed on every refresh; clearCache relies on this text being
        // non-empty to decide whether there is anything to clear.
        clearCacheItem.setDetailText(CacheUtils.getCacheSize());
    }

    private void setStartBookshelf(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7690, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The start-on-bookshelf choice is stored in two forms: the boolean under
        // setting_is_enter_bookshelf, and themainposition, which is 0 when checked and 4 when not.
        // themainposition is what initItems reads back to set the switch.
        SharedPrefsHelper.instance.put("setting_is_enter_bookshelf", Boolean.valueOf(checked));
        if (checked) {
            StatisticsEvents.reportEvent("setting_start_bookshelf");
            SharedPrefsHelper.instance.put("setting_is_enter_bookshelf", Boolean.valueOf(true));
            PreferenceHelper.setAppFlagInt("themainposition", 0);
        } else {
            PreferenceHelper.setAppFlagInt("themainposition", 4);
        }
    }

    private void openMyGene() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7691, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserManager userManager = new UserManager();
        // A new UserManager is built on each tap; an empty username is treated as not logged in,
        // and only a login prompt toast is shown.
        if (TextUtils.isEmpty(userManager.getUserInfo().getUsername())) {
            AppUtils.showToast("请登录后选择基因", true);
        } else {
            StatisticsEvents.reportEvent("Personalcenter_gene");
            startActivity(new Intent(this, ReadLikeActivity.class));
        }
    }

    private void openPushSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_pushset");
        startActivity(new Intent(this, PushSettingActivity.class));
    }

    private void checkForUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7693, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_checknew");
        // The badge is hidden and its flag cleared before the check starts, so it stays off even
        // if the request fails.
        checkUpdateItem.setNewIconVisible(false);
        SharedPrefsHelper.instance.put("IS_SHOW_SETTING_NEW_VERSION_ICON", Boolean.valueOf(false));
        // While AppUpdater reports an update in progress, no new request is made and only the
        // downloading toast is shown.
        if (AppUpdater.isUpdating()) {
            AppUtils.showToastRes(R.string.user_info_update_downloading, false);
        } else {
            // Each result object the checkUpdate callback receives is handed to
            // handleUpdateResult.
            new AccountRequest().checkUpdate(this,
                    false, object -> handleUpdateResult(object));
        }
    }

    /**
     * Being static, this method holds no reference to the activity and can only show toasts. It
     * returns null unless a patch supplies a result.
     */
    private static Object handleUpdateResult(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 7702, new Class[]{Object.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        try {
            if (data instanceof UpdateInfo) {
                UpdateInfo updateInfo = (UpdateInfo) data;
                // Any status other than 100 shows the server's message; with 100, the versions are
                // compared.
                if (updateInfo.getResponseInfo().getStatus() != 100) {
                    AppUtils.showToast(updateInfo.getResponseInfo().getMessage(), false);
                } else {
                    String newVersion = updateInfo.getUpdateVersion();
                    String currentVersion = AppUtils2.getVersionName();
                    // An empty update version counts as not newer, and otherwise the comparator
                    // decides. For example, an empty newVersion gives false and the latest-version
                    // toast; when the comparison says newer, this method shows nothing.
                    boolean isVersionGreater = !TextUtils.isEmpty(newVersion) && FloatStringComparator.isGreaterThan(newVersion, currentVersion);
                    if (!isVersionGreater) {
                        AppUtils.showToast("您已经是最新版本了", false);
                    }
                }
            } else {
                // Unexpected result types end as the "already latest" toast instead of an error.
                AppUtils.showToast("您已经是最新版本了", false);
            }
        } catch (Exception e) {
            // Any exception while reading the result, such as a null response info, shows the
            // failure toast instead of escaping the callback.
            AppUtils.showToast("检查更新失败，请稍后重试", false);
        }
        return null;
    }

    private void setAutoDownload(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7694, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // This is the flag initItems reads to set the switch, with a default of true.
        PreferenceHelper.setAppFlagBoolean("isautodownload", checked);
        StatisticsEvents.reportEvent(checked ? "setting_autoupdate_open"
                : "setting_autoupdate_close");
    }

    private void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_ClearCache");
        // An empty detail text, as left by onCacheCleared, means there is nothing to clear, so a
        // second tap does nothing until refresh recomputes the size.
        if (!TextUtils.isEmpty(clearCacheItem.getDetailText())) {
            CacheUtils.clearWebCache();
            loadingDialog.show();
            // The dialog stays up for a fixed 500 ms, however long clearWebCache takes; the
            // callback is posted on the row view.
            clearCacheItem.postDelayed(this::onCacheCleared, 500L);
        }
    }

    private void onCacheCleared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7701, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadingDialog.dismiss();
        // Empties the size text instead of recomputing it, which is what blocks a repeat clear in
        // clearCache.
        clearCacheItem.setDetailText("");
    }

    private void openFeedback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7696, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_feedback");
        ActionRouter.openRoutedUri("/activity/feedback", this);
    }

    private void openRecommend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7697, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_recommend");
        ShareDialogs.INSTANCE.shareApp(this, 2);
    }

    private void openPrivacy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ActionRouter.openRoutedUri("/activity/privacy", this);
    }

    private void openAbout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("setting_about");
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the new-version badge flag on leaving, so the next visit shows no badge unless
        // the flag is set to true again.
        SharedPrefsHelper.instance.put("IS_SHOW_SETTING_NEW_VERSION_ICON", Boolean.valueOf(false));
        super.onDestroy();
    }
}
