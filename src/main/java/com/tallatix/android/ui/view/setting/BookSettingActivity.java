/*
 * Runs the reader's settings screen: page-flip effect, screen-off time, chapter pre-download
 * count, Wi-Fi-only download, status bar, volume-key and left-hand flipping, auto-buy, and a reset
 * button. Opened from the reader, it reads and writes the live BookSettingInfo of the current
 * BookActivity. Opened with EXTRA_FROM_MY_BOOK set to true, it hides the chapter-cache and
 * flip-mode options, and the handlers that check that flag leave the reader alone. Every change
 * sets settingsChanged, which onBackPressed turns into a reader reload or a repaint event.
 * Screen-off choices need WRITE_SETTINGS, so the radio listener only records the minutes and the
 * click path applies them once the permission flow allows.
 */
package com.tallatix.android.ui.view.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.AppContext;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.widget.TDCheckableImageView;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 阅读器设置类
 */
@RuntimePermissions
public class BookSettingActivity extends BaseActivity implements View.OnClickListener, TDCheckableImageView.OnCheckedListener {
    /**
     * Intent extra read in initIndexMaps; when true the screen works without the reader's per-book
     * data.
     */
    public static final String EXTRA_FROM_MY_BOOK = "isFromMyBookActivity";
    /**
     * Each method first hands its arguments and a numeric id to PatchProxy.proxy with this field;
     * when the result reports itself as supported, the method returns at once and its own body
     * does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed for the activity's life; it picks between the reader path and the
     * shared-preferences-only path in most handlers.
     */
    private boolean isFromMyBook;

    private View chapterCacheLayout;
    private View flipModeLayout;
    private View volumeFlipDivider;
    private View chapterCacheTopSpace;
    private TextView flipModeText;
    private RadioGroup flipModeGroup;
    private RadioGroup screenOffTimeGroup;
    private RadioGroup chapterCacheGroup;
    private TDCheckableImageView wifiOnlyToggle;
    private TDCheckableImageView statusBarToggle;
    private TDCheckableImageView volumeFlipToggle;
    private TDCheckableImageView flipModeToggle;
    private TDCheckableImageView autoBuyToggle;
    private Button resetButton;

    /**
     * Taken from BookActivity.getInstance() in onCreate, and both the source and the target of the
     * per-book settings shown here.
     */
    private BookActivity readerActivity;
    private BookSettingInfo bookSettingInfo;
    private BookInfo bookInfo;

    private SparseIntArray flipModeIndexMap; // <flipModel, radioIndex>
    private SparseIntArray chapterCacheIndexMap; // <chapterCacheNum, radioIndex>
    /**
     * <screenOffMinutes, radioIndex>, with 0 minutes meaning the screen always stays on.
     */
    private SparseIntArray screenOffIndexMap;

    /**
     * Only the two volume keys are rebound here, by the volume toggle and by reset.
     */
    private ZLKeyBindings keyBindings = new ZLKeyBindings();
    private final AppContext readSettings = (AppContext) AppContext.Instance();
    private ViewOptions viewOptions = new ViewOptions();
    /**
     * Set by every listener and by reset, and cleared in onBackPressed after the changes are
     * pushed out, so leaving twice does not push them twice.
     */
    private boolean settingsChanged = false;
    /**
     * Minutes last chosen on the screen-off radios; the group listener writes it and
     * applyScreenOffTime persists it.
     */
    private int screenOffTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7601, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.book_setting_activity);
        // This must run before initViews, which reads the book and its settings through
        // readerActivity on the reader path.
        readerActivity = BookActivity.getInstance();
        // initIndexMaps must come first because it reads isFromMyBook and builds the maps that
        // initViews uses to check the starting radios.
        initIndexMaps();
        initViews();
    }

    /**
     * 初始化SparesIntArrays，条目索引和时间/模式的映射
     */
    private void initIndexMaps() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Read here rather than in initViews because initViews branches on it.
        isFromMyBook = getIntent().getBooleanExtra(EXTRA_FROM_MY_BOOK, false);
        // Flip mode values map to radio positions one to one, so mode 2 checks the third child of
        // flipModeGroup.
        flipModeIndexMap = new SparseIntArray();
        flipModeIndexMap.put(0, 0);//0模拟翻盖模式
        flipModeIndexMap.put(1, 1);//1从右向左平移模式
        flipModeIndexMap.put(2, 2);//2上下滚动模式
        flipModeIndexMap.put(3, 3); //3无翻页效果模式

        // SparseIntArray.get returns 0 for a key that is missing, so an unlisted time such as 3
        // minutes falls onto index 0, the 2-minute radio.
        screenOffIndexMap = new SparseIntArray();
        screenOffIndexMap.put(0, 3);//始终处于开启状态
        screenOffIndexMap.put(2, 0);//2分钟
        screenOffIndexMap.put(5, 1);//5分钟
        screenOffIndexMap.put(10, 2); //10分钟

        // A cache count other than 0, 5 or 10 likewise maps to index 0, the "no pre-download"
        // radio.
        chapterCacheIndexMap = new SparseIntArray();
        chapterCacheIndexMap.put(0, 0); //预先不下载后续章节
        chapterCacheIndexMap.put(5, 1); //预先下载5章节
        chapterCacheIndexMap.put(10, 2); //预先下载10章节
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Needed for onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        chapterCacheTopSpace = findViewById(R.id.chapter_cache_top_space);
        flipModeText = (TextView) findViewById(R.id.flip_mode_text);
        volumeFlipDivider = findViewById(R.id.volume_flip_top_divider);

        chapterCacheLayout = findViewById(R.id.chapter_cache_option_layout);
        flipModeLayout = findViewById(R.id.flip_mode_option_layout);

        flipModeGroup = findViewById(R.id.flip_mode_group);
        screenOffTimeGroup = findViewById(R.id.screen_off_time_group);
        chapterCacheGroup = findViewById(R.id.chapter_cache_group);
        wifiOnlyToggle = findViewById(R.id.toggle_only_wifi_download);
        statusBarToggle = findViewById(R.id.toggle_show_status_bar);
        volumeFlipToggle = findViewById(R.id.toggle_volume_flip);
        flipModeToggle = findViewById(R.id.toggle_flip_mode);
        autoBuyToggle = findViewById(R.id.toggle_auto_buy_next);
        resetButton = findViewById(R.id.button_reset_setting);
        wifiOnlyToggle.setOnCheckedListener(this);
        statusBarToggle.setOnCheckedListener(this);
        volumeFlipToggle.setOnCheckedListener(this);
        flipModeToggle.setOnCheckedListener(this);
        autoBuyToggle.setOnCheckedListener(this);
        resetButton.setOnClickListener(this);

        // The screen-off radios also get click listeners, because only a click starts the
        // WRITE_SETTINGS check; the group listener below only records the minutes.
        findViewById(R.id.screen_off_time_radio_0).setOnClickListener(this);
        findViewById(R.id.screen_off_time_radio_1).setOnClickListener(this);
        findViewById(R.id.screen_off_time_radio_2).setOnClickListener(this);
        findViewById(R.id.screen_off_time_radio_3).setOnClickListener(this);

        if (isFromMyBook) {
            chapterCacheLayout.setVisibility(View.GONE);
            chapterCacheTopSpace.setVisibility(View.GONE);
            flipModeLayout.setVisibility(View.GONE);
            volumeFlipDivider.setVisibility(View.GONE);
            flipModeText.setVisibility(View.GONE);
        } else {
            // Fallbacks used when reading the book or its settings from the reader throws:
            // simulation off (mode 1), 5 chapters, Wi-Fi-only off.
            int currentChapterCacheNum = 5;
            boolean checkWifi = false;
            int currentFlipMode = 1;
            try {
                bookInfo = readerActivity.getBookController().getBookInfo();
                bookSettingInfo = readerActivity.getBookSettingInfo();
                currentFlipMode = bookSettingInfo.getFlipPageModel();
                currentChapterCacheNum = bookSettingInfo.getCachingChapterNum();
                checkWifi = bookSettingInfo.isWifiSaveChapters();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The starting state is set before the group listeners are attached further down, so
            // these checks fire no statistics and leave settingsChanged false.
            checkFlipModeRadio(currentFlipMode);
            wifiOnlyToggle.setCheckedState(checkWifi, true);
            autoBuyToggle.setCheckedState(PreferenceHelper.isAutoBuy(bookInfo.getBookId()), true);
            checkChapterCacheRadio(currentChapterCacheNum);
        }
        if (DeviceUtils.isStatusBarSwitchUnsupported()) {
            findViewById(R.id.status_bar_switch_item).setVisibility(View.GONE);
            findViewById(R.id.status_bar_switch_item_divider).setVisibility(View.GONE);
        }
        statusBarToggle.setCheckedState(PreferenceHelper.isShowStatusBar(), true);
        volumeFlipToggle.setCheckedState(PreferenceHelper.isVolumeFlip(), true);
        // For example, a saved time of 10 looks up index 2 and checks the third radio.
        setScreenOffTime(PreferenceHelper.getScreenOffTime());
        flipModeToggle.setCheckedState(PreferenceHelper.isLeftFlipMode(), true);
        flipModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, this, changeQuickRedirect, false, 7618, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                settingsChanged = true;
                // Starts at 2 because the vertical-scroll case assigns nothing and relies on this
                // value; any unknown id falls back to 1.
                int flipMode = 2;
                switch (checkedId) {
                    case R.id.flip_mode_simulation: //模拟翻盖
                        StatisticsEvents.reportEvent("reader_menu_setting_flipeffect_simulation");
                        flipMode = 0;
                        break;
                    case R.id.flip_mode_horizontal://从右向左
                        StatisticsEvents.reportEvent("reader_menu_setting_flipeffect_smooth");
                        flipMode = 1;
                        break;
                    case R.id.flip_mode_vertical:
                        StatisticsEvents.reportEvent("reader_menu_setting_flipeffect_scroll");
                        break;
                    case R.id.flip_mode_normal:
                        StatisticsEvents.reportEvent("reader_menu_setting_flipeffect_none");
                        flipMode = 3;
                        break;
                    default:
                        flipMode = 1;
                        break;
                }

                // Only the reader path stores the flip mode; from the book list the choice is
                // shown but not saved.
                if (!isFromMyBook) {
                    readerActivity.getBookSettingInfo().setFlipPageModel(flipMode);
                }
            }
        });

        screenOffTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, this, changeQuickRedirect, false, 7619, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                settingsChanged = true;
                // The group's tag marks who checked radio_0: null or -1 means the user did, so 2
                // minutes is recorded; any other tag, such as the -2 set by refreshScreenOffRadio,
                // means a programmatic check.
                if (checkedId == R.id.screen_off_time_radio_0) {
                    if (radioGroup.getTag() == null || (Integer) radioGroup.getTag() == -1) {
                        //2分钟屏幕
                        StatisticsEvents.reportEvent("reader_menu_setting_dimscreen_2min");
                        screenOffTime = 2;
                    } else {
                        // For a programmatic check the tag is set to 0 and the method returns, so
                        // no 2-minute event is reported; setScreenOffTime has already stored the
                        // time.
                        radioGroup.setTag(0);
                        return;
                    }
                } else if (checkedId == R.id.screen_off_time_radio_1) {
                    //5分钟屏幕
                    StatisticsEvents.reportEvent("reader_menu_setting_dimscreen_5min");
                    screenOffTime = 5;
                } else if (checkedId == R.id.screen_off_time_radio_2) {
                    //10分钟屏幕
                    StatisticsEvents.reportEvent("reader_menu_setting_dimscreen_10min");
                    screenOffTime = 10;
                } else if (checkedId == R.id.screen_off_time_radio_3) {
                    StatisticsEvents.reportEvent("reader_menu_setting_dimscreen_alwayslight");
                    screenOffTime = 0;
                }
            }
        });
        chapterCacheGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, this, changeQuickRedirect, false, 7620, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                settingsChanged = true;
                // Ids other than the three radios leave the count unchanged.
                switch (checkedId) {
                    case R.id.chapter_cache_radio_0:
                        StatisticsEvents.reportEvent("reader_menu_setting_prestorechapter_0");
                        readerActivity.getBookSettingInfo().setCachingChapterNum(0);
                        break;
                    case R.id.chapter_cache_radio_1:
                        StatisticsEvents.reportEvent("reader_menu_setting_prestorechapter_5");
                        readerActivity.getBookSettingInfo().setCachingChapterNum(5);
                        break;
                    case R.id.chapter_cache_radio_2:
                        StatisticsEvents.reportEvent("reader_menu_setting_prestorechapter_10");
                        readerActivity.getBookSettingInfo().setCachingChapterNum(10);
                        break;
                }
            }
        });
    }

    private void setScreenOffTime(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 7604, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        screenOffTime = time;
        // The stored minutes are translated to a child position through screenOffIndexMap, such as
        // 0 to index 3, the always-on radio.
        RadioButton button = (RadioButton) screenOffTimeGroup.getChildAt(screenOffIndexMap.get(screenOffTime));
        button.setChecked(true);
    }

    private void checkChapterCacheRadio(int chapterCacheNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(chapterCacheNum)}, this, changeQuickRedirect, false, 7605, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The count becomes a child position, and the radio is checked through the group by its
        // view id.
        View itemView = chapterCacheGroup.getChildAt(chapterCacheIndexMap.get(chapterCacheNum));
        chapterCacheGroup.check(itemView.getId());
    }

    private void checkFlipModeRadio(int flipMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(flipMode)}, this, changeQuickRedirect, false, 7606, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        View itemView = flipModeGroup.getChildAt(flipModeIndexMap.get(flipMode));
        flipModeGroup.check(itemView.getId());
    }

    @Override
    public void onClickBack(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7607, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7608, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The back navigation runs first; statistics and the push-out of changes follow only when
        // something changed.
        super.onBackPressed();
        StatisticsEvents.reportEvent("reader_menu_setting_return");
        if (settingsChanged) {
            // Records that the read-setting task was done, under a key from
            // PreferenceHelper.getTaskKey.
            PreferenceHelper.saveValue(PreferenceHelper.getTaskKey("task_readsetting"), true);
            settingsChanged = false;
            // Without a reader, a repaint event and a toast stand in for the reader's
            // reloadSettings call.
            if (isFromMyBook) {
                EventBus.getDefault().post("event_fbreader_repaint_Page");
                AppUtils.showToast(getString(R.string.menu_book_setting_change_successful), false);
            } else {
                readerActivity.reloadSettings();
            }
        }
    }

    @Override
    public void onCheckedChanged(@NotNull View view, boolean isChecked) {
        // The boolean is passed to the proxy as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{view, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7609, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        settingsChanged = true;
        switch (view.getId()) {
            case R.id.toggle_only_wifi_download:
                if (isChecked) {
                    StatisticsEvents.reportEvent("reader_menu_setting_cacheinwifi_on");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_setting_cacheinwifi_off");
                }
                readerActivity.getBookSettingInfo().setWifiSaveChapters(isChecked);
                break;
            case R.id.toggle_show_status_bar:
                //状态栏显示设置
                if (isChecked) {
                    StatisticsEvents.reportEvent("reader_menu_setting_statuson");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_setting_statusoff");
                }
                // The status bar value goes to the shared option, the preference and, on the
                // reader path, the book settings, so every reader of it sees the same value.
                readSettings.showStatusBarOption.setValue(isChecked);
                PreferenceHelper.saveShowStatusBar(isChecked);
                if (!isFromMyBook) {
                    readerActivity.getBookSettingInfo().setStatebar(isChecked);
                }
                break;
            case R.id.toggle_volume_flip:
                //音量键翻页
                if (isChecked) {
                    StatisticsEvents.reportEvent("reader_menu_setting_volumekeyon");
                    // On, volume-down moves forward and volume-up moves back; off binds both keys
                    // to "none".
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_setting_volumekeyoff");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "none");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "none");
                }
                PreferenceHelper.saveVolumeFlip(isChecked); //默认是使用音量键翻页
                if (!isFromMyBook) {
                    readerActivity.getBookSettingInfo().setFilpVolume(isChecked);
                }
                break;
            case R.id.toggle_flip_mode:
                //左手翻页
                if (!isFromMyBook) {
                    readerActivity.getBookSettingInfo().setLeftFlipPageMode(isChecked);
                }
                if (isChecked) {
                    StatisticsEvents.reportEvent("reader_menu_setting_leftflipon");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_setting_leftflipoff");
                }
                PreferenceHelper.saveLeftFlipMode(isChecked);
                break;
            case R.id.toggle_auto_buy_next:
                //自动购买
                if (isChecked) {
                    StatisticsEvents.reportEvent("reader_menu_setting_AutoOrderingOn");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_setting_AutoOrderingOff");
                }
                // Auto-buy is stored per book, keyed by the current book id.
                PreferenceHelper.saveAutoBuy(bookInfo.getBookId(), isChecked);
                break;

        }
    }

    @Override
    public void onClick(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7610, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Screen-off radio clicks share one branch; the reset button has its own.
        switch (view.getId()) {
            case R.id.button_reset_setting:
                settingsChanged = true;
                StatisticsEvents.reportEvent("reader_menu_setting_resetting");
                if (isFromMyBook) {
                    // From the book list only the three shared toggles are set back on screen; the
                    // preference writes below cover both paths.
                    volumeFlipToggle.setChecked(true);
                    flipModeToggle.setChecked(false);
                    statusBarToggle.setChecked(false);
                } else {
                    // The reader's book settings go back to their defaults first so the toggles
                    // below can copy them.
                    readerActivity.reloadBookSettings();
                    String bookId = "";
                    try {
                        bookId = readerActivity.getBookController().getBookInfo().getBookId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceHelper.saveAutoBuy(bookId, false); //默认不自动购买
                    // The flip listener is attached by now, so this check reports an event and
                    // writes mode 0 into the reader's book settings.
                    checkFlipModeRadio(0);
                    // 5 chapters maps to index 1; checking it fires the cache listener, which
                    // stores 5.
                    View itemView = chapterCacheGroup.getChildAt(chapterCacheIndexMap.get(5));
                    chapterCacheGroup.check(itemView.getId());
                    // These toggles copy the values restored by reloadBookSettings above, so that
                    // call must come first.
                    wifiOnlyToggle.setChecked(readerActivity.getBookSettingInfo().isWifiSaveChapters());
                    statusBarToggle.setChecked(readerActivity.getBookSettingInfo().isStatebar());
                    volumeFlipToggle.setChecked(readerActivity.getBookSettingInfo().isFilpVolume());
                    flipModeToggle.setChecked(readerActivity.getBookSettingInfo().isLeftFlipPageMode());
                    autoBuyToggle.setChecked(PreferenceHelper.isAutoBuy(bookId));
                }
                //音量键翻页
                keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
                PreferenceHelper.saveVolumeFlip(true);//重置成使用音量键翻页
                //左手翻页
                PreferenceHelper.saveLeftFlipMode(false);//重置成不使用左手翻页
                //状态栏显示设置
                readSettings.showStatusBarOption.setValue(false);
                // The status bar option is set to false while the preference takes
                // PreferenceHelper's default value.
                PreferenceHelper.saveShowStatusBar(PreferenceHelper.DEFAULT_SHOW_STATUS_BAR);
                //屏幕熄灭时间
                readSettings.screenOffTimeOption.setValue(5);//默认5min
                PreferenceHelper.saveScreenOffTime(5);
                // Index 1 is the 5-minute radio; its check makes the group listener set
                // screenOffTime to 5, while the values were already saved just above.
                screenOffTimeGroup.check(screenOffTimeGroup.getChildAt(1).getId());
                PreferenceHelper.saveBrightness(20);

                PreferenceHelper.saveThemeName("default");
                PreferenceHelper.saveBackgroundName("default");
                ActivityStackManager.getInstance().updateDayNightMode();
                PreferenceHelper.saveNightMode(false);
                viewOptions.ColorProfileName.setValue("defaultLight");
                PreferenceHelper.saveLayoutStyle(1);
                PreferenceHelper.saveFontType(0);
                PreferenceHelper.saveFollowSystemBrightness(true);
                PreferenceHelper.saveCustomBackgroundColor(-1);
                PreferenceHelper.saveTypefaceId("1");

                PreferenceHelper.saveLineSpacing(5);
                break;
            case R.id.screen_off_time_radio_0:
            case R.id.screen_off_time_radio_1:
            case R.id.screen_off_time_radio_2:
            case R.id.screen_off_time_radio_3:
                //需要WRITE_SETTINGS权限
                if (AppUtils.isMarshmallowOrLater() && !Settings.System.canWrite(this)) {
                    // Only a click on the dialog continues to the permission check; a dismissed
                    // dialog changes nothing.
                    PermissionDialogs.showPermissionDialog(this, (di, which) -> onWriteSettingsDialogClick(di, which));
                } else {
                    // A RadioButton click checks the button before its click listener runs, so
                    // screenOffTime already holds the new minutes when this asks for
                    // WRITE_SETTINGS and, if granted, calls applyScreenOffTime.
                    BookSettingActivityPermissionsDispatcher.applyScreenOffTimeWithPermissionCheck(this);
                }
                break;
        }
    }

    private void onWriteSettingsDialogClick(DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7617, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Runs the same permission check as a direct radio click.
        BookSettingActivityPermissionsDispatcher.applyScreenOffTimeWithPermissionCheck(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7611, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionsDispatcher resolves WRITE_SETTINGS through the system settings screen and
        // learns the outcome here, calling applyScreenOffTime or onWriteSettingsDenied.
        BookSettingActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    /**
     * Reached only with WRITE_SETTINGS granted; it persists the minutes recorded by the group
     * listener, and on the reader path also stores them in the book settings.
     */
    @NeedsPermission(Manifest.permission.WRITE_SETTINGS)
    public void applyScreenOffTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7612, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isFromMyBook) {
            readSettings.screenOffTimeOption.setValue(screenOffTime);
            PreferenceHelper.saveScreenOffTime(screenOffTime);
        } else {
            readerActivity.getBookSettingInfo().setKeepScreenOnTime(screenOffTime);
            PreferenceHelper.saveScreenOffTime(screenOffTime);
            readSettings.screenOffTimeOption.setValue(screenOffTime);
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_SETTINGS)
    public void showWriteSettingsRationale(PermissionRequest request) {

    }

    /**
     * On denial the radios are moved back to the saved time, so the screen does not show a choice
     * that was never applied.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_SETTINGS)
    public void onWriteSettingsDenied() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7613, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshScreenOffRadio();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7614, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Other string events posted on the bus are ignored.
        if (TextUtils.equals("event_booksetting_savescreenontime", event)) {
            refreshScreenOffRadio();
        }
    }

    /**
     * Re-checks the radio that matches the saved screen-off time when the checked one differs; for
     * example, saved 5 with the 10-minute radio checked moves the check to index 1.
     */
    public void refreshScreenOffRadio() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7615, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int currentTime = PreferenceHelper.getScreenOffTime();
        // Compares view ids, so nothing is re-checked, and no event fires, when the right radio is
        // already checked.
        boolean checked = screenOffTimeGroup.getChildAt(screenOffIndexMap.get(currentTime)).getId() == screenOffTimeGroup.getCheckedRadioButtonId();
        if (!checked) {
            // Tag -2 marks the check as programmatic for the listener, and -1 afterwards lets
            // later radio_0 taps count as user choices.
            screenOffTimeGroup.setTag(-2);
            setScreenOffTime(currentTime);
            screenOffTimeGroup.setTag(-1);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7616, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Matches the register call in initViews, so the destroyed activity no longer receives bus
        // events.
        EventBus.getDefault().unregister(this);
    }
}
