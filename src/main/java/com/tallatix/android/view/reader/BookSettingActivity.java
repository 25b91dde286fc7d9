/*
 * Shows the reader settings screen and writes the user's choices into the book settings of one of
 * two host screens: the open reader (BookActivity) or the bookshelf (MyBookActivity), picked by
 * the "isFromMyBookActivity" intent extra. onCreate reads the host's theme, then initViews fills
 * every control from that host's settings before it attaches the listeners, so that only real user
 * edits set settingChanged. The click and check handlers flip values on the host settings and
 * redraw the toggle images, while the two theme fields decide whether day or night drawables and
 * colors are used. On back or close, a pending change sets the "task_readsetting" preference and
 * tells the host either to save and reapply (bookshelf) or to reload (reader).
 */
package com.tallatix.android.view.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 书籍设置页面
 */
public class BookSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cache-ahead choices of 0, 5 and 10 chapters inside cacheChapterGroup; they are only
     * initialised from settings on the reader path, since the bookshelf path hides the center
     * section.
     */
    RadioButton cache0Button;
    RadioButton cache5Button;
    RadioButton cache10Button;
    private RadioGroup cacheChapterGroup;
    private View allLayout;
    private LinearLayout settingLayout;

    /**
     * Keep-screen-on choices for 2, 5 and 10, plus the always-on button, which stores 0; all four
     * sit in keepScreenOnGroup.
     */
    RadioButton keepScreenOn2Button;
    RadioButton keepScreenOn5Button;
    RadioButton keepScreenOn10Button;
    RadioButton keepScreenOnOnButton;

    //主题样式，6 为夜间模式
    private int myBookTheme = 0;
    /**
     * Reader-path theme; onCreate sets only one of theme and myBookTheme, so the other stays 0,
     * and checks that use either field work on both paths.
     */
    int theme = 0;

    /**
     * Host screens fetched through their static getInstance(); which one is dereferenced depends
     * on fromMyBook, so only that one must be non-null.
     */
    BookActivity bookActivity;
    MyBookActivity myBookActivity;

    /**
     * Divider views; applyNightDividers darkens 1 to 4 and 9 to 13, while 5 to 8 are darkened only
     * on the reader night path in initViews.
     */
    private TextView divider1;
    private TextView divider2;
    private TextView divider3;
    private TextView divider4;
    private TextView divider5;
    private TextView divider6;
    private TextView divider7;
    private TextView divider8;
    private TextView divider9;
    private TextView divider10;
    private TextView divider11;
    private TextView divider12;
    private TextView divider13;

    /**
     * Section backgrounds; background1 and background3 are hidden when opened from the bookshelf.
     */
    private View background1;
    private View background2;
    private View background3;
    //center布局
    private View centerLayout;
    //恢复默认设置布局
    private View restoreDefaultLayout;
    private View bottomLayout;
    private RadioGroup flipGroup;

    private RadioGroup keepScreenOnGroup;
    private RadioButton smoothFlipButton;
    private RadioButton simulationFlipButton;
    private ImageButton fullscreenButton;
    private ImageButton wifiButton;
    private ImageButton volumeButton;
    private ImageButton leftFlipModeButton;
    private ImageButton autoPayButton;
    private Button resetButton;
    private FrameLayout pluginLayout;
    private ImageView closeImage;
    private TextView titleText;
    private TextView flipBookText;
    private TextView volumeText;
    private TextView flipModeText;
    private TextView fullscreenText;
    private TextView keepScreenOnText;
    private TextView cacheChapterText;
    private TextView wifiSaveText;
    private TextView autoBuyText;
    private TextView autoBuyOpenText;

    /**
     * Set only on the reader path in initViews, and read again by the auto-pay click handler to
     * key the per-book auto-buy preference.
     */
    private BookInfo bookInfo;

    /**
     * 是否需要刷新
     */
    boolean settingChanged = false;

    /**
     * 是否来自书架
     */
    boolean fromMyBook = false;

    /**
     * Resolves the host and its theme before initViews, because initViews and every theming helper
     * read fromMyBook, theme and myBookTheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags are in place before the layout is
        // inflated.
        applyLayoutStableFlag();
        setContentView(R.layout.book_setting_activity);
        bookActivity = BookActivity.getInstance();
        myBookActivity = MyBookActivity.getInstance();
        // The extra defaults to false, so a caller that sends nothing gets the reader path and
        // BookActivity.getInstance() must then be live.
        fromMyBook = getIntent().getBooleanExtra("isFromMyBookActivity", false);
        if (fromMyBook) {
            // Night mode wins over the stored theme. Otherwise any theme of 6 or above is clamped
            // to 0, so 6 can only come from night mode; for example, a stored theme of 7 with
            // night mode off gives 0 (day colors).
            if (myBookActivity.getBookSettings().isNightMode()) {
                myBookTheme = 6;
            } else {
                myBookTheme = (myBookActivity.getBookSettings().getTheme());
                if (myBookTheme >= 6) {
                    myBookTheme = 0;
                }
            }
        } else {
            if (bookActivity.getBookSettings().isNightMode()) {
                theme = 6;
            } else {
                theme = (bookActivity.getBookSettings().getTheme());
                if (theme >= 6) {
                    theme = 0;
                }
            }
        }
        // Runs last, because the view setup branches on the theme values just computed.
        initViews();
    }

    /**
     * Back navigation applies pending changes in the same way as closeSettings, but it also logs a
     * return event to both analytics sinks.
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first; the logging and saving below still run in this
        // same call.
        super.onBackPressed();

        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_return");
        EventTracker.INSTANCE.trackEvent("reader_menu_setting_return", false);

        // settingChanged is set by every editing handler, so a screen that was opened and left
        // untouched never tells the host to reload.
        if (settingChanged) {
            // Records the preference under the key built by PreferenceUtil.getKey, which marks
            // that settings were changed at least once.
            PreferenceUtil.putValue(PreferenceUtil.getKey("task_readsetting", false), true);
            // Cleared before calling the host, so a later closeSettings or back press in the same
            // session does not reapply again.
            settingChanged = false;
            if (fromMyBook) {
                myBookActivity.saveSettingsAndReapply();
            } else {
                bookActivity.reloadSettings();
            }
        }
    }

    /**
     * Looks up every view, hides the sections that do not apply on the bookshelf path, loads the
     * current values into the controls, applies night styling when needed and attaches the
     * listeners. Each control is set before its listener is attached, so loading the values does
     * not mark the settings as changed.
     */
    private void initViews() {
        allLayout = findViewById(R.id.setting_all_ll);
        bottomLayout = findViewById(R.id.setting_bottom_ll);
        settingLayout = (LinearLayout) findViewById(R.id.setting_ll);
        closeImage = (ImageView) findViewById(R.id.dialog_setting_layout_btn_close);
        // The close icon and the title text both lead to closeSettings through onClick.
        closeImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.dialog_setting_layout_tv);
        titleText.setOnClickListener(this);
        background1 = findViewById(R.id.setting_view_bg_1);
        background2 = findViewById(R.id.setting_view_bg_2);
        background3 = findViewById(R.id.setting_view_bg_3);
        restoreDefaultLayout = findViewById(R.id.setting_restore_default_ll);

        flipBookText = (TextView) findViewById(R.id.fl_flip_book_tv);
        volumeText = (TextView) findViewById(R.id.setting_volume_tv);
        flipModeText = (TextView) findViewById(R.id.flippage_mode_tv);
        fullscreenText = (TextView) findViewById(R.id.setting_fullscreen_tv);
        keepScreenOnText = (TextView) findViewById(R.id.screenlight_keepScreenOn_tv);
        cacheChapterText = (TextView) findViewById(R.id.cach_chapter_tv);
        wifiSaveText = (TextView) findViewById(R.id.wifisavechapters_tv);
        autoBuyText = (TextView) findViewById(R.id.dialog_setting_layout_tv_autobuy);
        autoBuyOpenText = (TextView) findViewById(R.id.autobuy_open_tv);

        pluginLayout = (FrameLayout) findViewById(R.id.dialog_setting_layout_plugs_fl);
        pluginLayout.setOnClickListener(this);

        divider1 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide1);
        divider2 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide2);
        divider3 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide3);
        divider4 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide4);
        divider5 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide5);
        divider6 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide6);
        divider7 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide7);
        divider8 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide8);
        divider9 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide9);
        divider10 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide10);
        divider11 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide11);
        divider12 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide12);
        divider13 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide13);

        centerLayout = findViewById(R.id.setting_ll_center);
        //书架进入时没有的功能直接隐藏
        if (fromMyBook) {
            centerLayout.setVisibility(View.GONE);
            background1.setVisibility(View.GONE);
            pluginLayout.setVisibility(View.GONE);
            divider12.setVisibility(View.GONE);
            divider13.setVisibility(View.GONE);
            background3.setVisibility(View.GONE);
        }
        flipGroup = (RadioGroup) findViewById(R.id.dialog_setting_layout_ll_flip);
        smoothFlipButton = (RadioButton) findViewById(R.id.dialog_setting_layout_flipeffect_smooth);
        simulationFlipButton = (RadioButton) findViewById(R.id.dialog_setting_layout_flipeffect_simulation);
        // A flip model other than 0 or 1 leaves both buttons at their layout default.
        int flipModel;
        if (fromMyBook) {
            flipModel = myBookActivity.getBookSettings().getFlipPageModel();
        } else {
            flipModel = bookActivity.getBookSettings().getFlipPageModel();
        }
        //1 为平滑翻页，0 为仿真翻页
        if (flipModel == 1) {
            smoothFlipButton.setChecked(true);
            simulationFlipButton.setChecked(false);
        } else if (flipModel == 0) {
            simulationFlipButton.setChecked(true);
            smoothFlipButton.setChecked(false);
        }
        // Maps the checked button id back to the stored model, with simulation as 0 and smooth as
        // 1; an unknown id falls through to 0. Both branches differ only in which host receives
        // the value.
        flipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                settingChanged = true;

                if (fromMyBook) {
                    int mode = 0;
                    if (checkedId == R.id.dialog_setting_layout_flipeffect_simulation) {
                        mode = 0;
                    } else if (checkedId == R.id.dialog_setting_layout_flipeffect_smooth) {
                        mode = 1;
                    }
                    myBookActivity.getBookSettings().setFlipPageModel(mode);
                } else {
                    int mode = 0;
                    if (checkedId == R.id.dialog_setting_layout_flipeffect_simulation) {
                        mode = 0;
                    } else if (checkedId == R.id.dialog_setting_layout_flipeffect_smooth) {
                        mode = 1;
                    }
                    bookActivity.getBookSettings().setFlipPageModel(mode);
                }
            }
        });

        wifiButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_wifi);
        // The wifi toggle image is loaded only for the reader; on the bookshelf path the button
        // keeps its layout image and is hidden inside the center section.
        if (!fromMyBook) {
            setToggleImage(wifiButton, bookActivity.getBookSettings().isWifiSaveChapters());
        }
        wifiButton.setOnClickListener(this);

        // Toggle images come from setToggleImage, which picks the night or day drawable pair, so
        // each image matches the theme chosen in onCreate.
        fullscreenButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_fullscreen);
        if (fromMyBook) {
            setToggleImage(fullscreenButton, myBookActivity.getBookSettings().isStatebar());
        } else {
            setToggleImage(fullscreenButton, bookActivity.getBookSettings().isStatebar());
        }
        fullscreenButton.setOnClickListener(this);
        volumeButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_volume);
        if (fromMyBook) {
            setToggleImage(volumeButton, myBookActivity.getBookSettings().isFilpVolume());
        } else {
            setToggleImage(volumeButton, bookActivity.getBookSettings().isFilpVolume());
        }
        volumeButton.setOnClickListener(this);

        //保持亮屏设置
        keepScreenOnGroup = (RadioGroup) findViewById(R.id.screenlight_keepScreenOn_rg);
        keepScreenOn2Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_2);
        keepScreenOn5Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_5);
        keepScreenOn10Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_10);
        keepScreenOnOnButton = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_on);
        int time;
        if (fromMyBook) {
            time = myBookActivity.getBookSettings().getKeepScreenOnTime();
        } else {
            time = bookActivity.getBookSettings().getKeepScreenOnTime();
        }
        // Checks the button that matches the stored time and highlights it with updateRadioColors;
        // this runs before the group listener exists, so it is not counted as an edit.
        selectKeepScreenOnTime(time, keepScreenOn2Button, keepScreenOn5Button, keepScreenOn10Button, keepScreenOnOnButton);
        // Each branch stores the minutes for the checked button (0 for always on) on the active
        // host through setKeepScreenOnTime, then passes the checked button first to
        // updateRadioColors so that only it gets the accent color.
        keepScreenOnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                settingChanged = true;
                if (checkedId == R.id.screenlight_keepScreenOn_2) {
                    setKeepScreenOnTime(2);
                    updateRadioColors(keepScreenOn2Button, keepScreenOn5Button, keepScreenOn10Button, keepScreenOnOnButton);
                }
                if (checkedId == R.id.screenlight_keepScreenOn_5) {
                    setKeepScreenOnTime(5);
                    updateRadioColors(keepScreenOn5Button, keepScreenOn2Button, keepScreenOn10Button, keepScreenOnOnButton);
                }
                if (checkedId == R.id.screenlight_keepScreenOn_10) {
                    setKeepScreenOnTime(10);
                    updateRadioColors(keepScreenOn10Button, keepScreenOn2Button, keepScreenOn5Button, keepScreenOnOnButton);
                }
                if (checkedId == R.id.screenlight_keepScreenOn_on) {
                    setKeepScreenOnTime(0);
                    updateRadioColors(keepScreenOnOnButton, keepScreenOn2Button, keepScreenOn5Button, keepScreenOn10Button);
                }
            }
        });

        leftFlipModeButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
        if (fromMyBook) {
            setToggleImage(leftFlipModeButton, myBookActivity.getBookSettings().isLeftFlipPageMode());
        } else {
            setToggleImage(leftFlipModeButton, bookActivity.getBookSettings().isLeftFlipPageMode());
        }
        leftFlipModeButton.setOnClickListener(this);

        // Auto-buy is a per-book preference held in PreferenceUtil and not in the host settings,
        // so it needs the current book's id from the reader session.
        autoPayButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_autopay);
        if (!fromMyBook) {
            bookInfo = bookActivity.getReadingSession().getBookInfo();
            setToggleImage(autoPayButton, PreferenceUtil.isAutoBuy(bookInfo.getBookId()));
        }
        autoPayButton.setOnClickListener(this);

        resetButton = (Button) findViewById(R.id.dialog_setting_layout_btn_reset);
        resetButton.setOnClickListener(this);

        // The cache buttons are looked up before the night block below, which gives them night
        // backgrounds.
        cacheChapterGroup = (RadioGroup) findViewById(R.id.dialog_setting_layout_cach_chapter);
        cache0Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_0);
        cache5Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_5);
        cache10Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_10);
        //判断主题风格
        if (theme == 6) {
            //主布局
            applyNightTheme();

            //文字颜色
            applyNightButtons();
            //分割线
            applyNightDividers();

            // These reader-only views get their night colors here and not in the shared helpers,
            // because they are hidden on the bookshelf path.
            background1.setBackgroundColor(Color.parseColor("#1e1e1e"));
            cacheChapterText.setTextColor(Color.parseColor("#3f3f3f"));
            wifiSaveText.setTextColor(Color.parseColor("#3f3f3f"));
            autoBuyText.setTextColor(Color.parseColor("#3f3f3f"));
            autoBuyOpenText.setTextColor(Color.parseColor("#646464"));

            divider5.setBackgroundColor(Color.parseColor("#242424"));
            divider6.setBackgroundColor(Color.parseColor("#242424"));
            divider7.setBackgroundColor(Color.parseColor("#242424"));
            divider8.setBackgroundColor(Color.parseColor("#242424"));

            // Sets the night backgrounds for the segmented cache control; the middle button is
            // given its state-specific background again just below.
            cache0Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_0_bg_left_night);
            cache5Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_5_bg_center_night);
            cache10Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_10_bg_right_night);
        }

        // The bookshelf night path applies only the three shared helpers, since the remaining
        // reader views are hidden there.
        if (myBookTheme == 6) {
            //主布局
            applyNightTheme();
            //文字颜色
            applyNightButtons();
            //分割线
            applyNightDividers();
        }

        // The middle cache button's drawable depends on which segment is checked, so its edges
        // join the selected neighbour. For example, num 10 in night mode gives the
        // unchecked_10_night drawable and checks cache10Button; a count other than 0, 5 or 10
        // leaves everything unchanged.
        if (!fromMyBook) {
            int num = bookActivity.getBookSettings().getCachingChapterNum();
            if (num == 0) {
                if (theme == 6) {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0_night);
                } else {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0);
                }
                selectRadioButton(cache0Button, cache5Button, cache10Button);
            } else if (num == 5) {
                if (theme == 6) {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked_night);
                } else {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked);
                }
                selectRadioButton(cache5Button, cache0Button, cache10Button);
            } else if (num == 10) {
                if (theme == 6) {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10_night);
                } else {
                    cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10);
                }
                selectRadioButton(cache10Button, cache0Button, cache5Button);
            }
        }
        // Repeats the same drawable choice as the loading code above, then stores the count. This
        // listener always writes to bookActivity, so it depends on the reader host.
        cacheChapterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                settingChanged = true;
                if (checkedId == R.id.fl_setting_cach_chapter_0) {
                    selectRadioButton(cache0Button, cache5Button, cache10Button);
                    if (theme == 6) {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0_night);
                    } else {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0);
                    }
                    bookActivity.getBookSettings().setCachingChapterNum(0);
                } else if (checkedId == R.id.fl_setting_cach_chapter_5) {
                    selectRadioButton(cache5Button, cache0Button, cache10Button);
                    if (theme == 6) {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked_night);
                    } else {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked);
                    }
                    bookActivity.getBookSettings().setCachingChapterNum(5);
                } else if (checkedId == R.id.fl_setting_cach_chapter_10) {
                    selectRadioButton(cache10Button, cache0Button, cache5Button);
                    if (theme == 6) {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10_night);
                    } else {
                        cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10);
                    }
                    bookActivity.getBookSettings().setCachingChapterNum(10);
                }
            }
        });

    }

    //time 为 0 表示常亮
    private void selectKeepScreenOnTime(int time, RadioButton keepScreen2, RadioButton keepScreen5, RadioButton keepScreen10, RadioButton keepScreenOn) {
        // A time other than 2, 5, 10 or 0 matches no case, so no button is checked and no color is
        // changed.
        switch (time) {
            case 2:
                keepScreen2.setChecked(true);
                keepScreen5.setChecked(false);
                keepScreen10.setChecked(false);
                keepScreenOn.setChecked(false);
                updateRadioColors(keepScreen2, keepScreen5, keepScreen10, keepScreenOn);
                break;
            case 5:
                keepScreen2.setChecked(false);
                keepScreen5.setChecked(true);
                keepScreen10.setChecked(false);
                keepScreenOn.setChecked(false);
                updateRadioColors(keepScreen5, keepScreen2, keepScreen10, keepScreenOn);
                break;
            case 10:
                keepScreen2.setChecked(false);
                keepScreen5.setChecked(false);
                keepScreen10.setChecked(true);
                keepScreenOn.setChecked(false);
                updateRadioColors(keepScreen10, keepScreen2, keepScreen5, keepScreenOn);
                break;
            case 0:
                keepScreen2.setChecked(false);
                keepScreen5.setChecked(false);
                keepScreen10.setChecked(false);
                keepScreenOn.setChecked(true);
                updateRadioColors(keepScreenOn, keepScreen2, keepScreen5, keepScreen10);
                break;
        }
    }

    /**
     * The first argument is the selected button and gets the accent color; the other three get the
     * muted color. The night pair is used when the theme field for the current path equals 6; for
     * example, a reader with theme 6 colors btn1 "#1d4c43" and the rest "#3f3f3f".
     */
    private void updateRadioColors(RadioButton btn1, RadioButton btn2, RadioButton btn3, RadioButton btn4) {
        if (fromMyBook) {
            if (myBookTheme == 6) {
                btn1.setTextColor(Color.parseColor("#1d4c43"));
                btn2.setTextColor(Color.parseColor("#3f3f3f"));
                btn3.setTextColor(Color.parseColor("#3f3f3f"));
                btn4.setTextColor(Color.parseColor("#3f3f3f"));
            } else {
                btn1.setTextColor(Color.parseColor("#25c4a6"));
                btn2.setTextColor(Color.parseColor("#ff555555"));
                btn3.setTextColor(Color.parseColor("#ff555555"));
                btn4.setTextColor(Color.parseColor("#ff555555"));
            }
        } else {
            if (theme == 6) {
                btn1.setTextColor(Color.parseColor("#1d4c43"));
                btn2.setTextColor(Color.parseColor("#3f3f3f"));
                btn3.setTextColor(Color.parseColor("#3f3f3f"));
                btn4.setTextColor(Color.parseColor("#3f3f3f"));
            } else {
                btn1.setTextColor(Color.parseColor("#25c4a6"));
                btn2.setTextColor(Color.parseColor("#ff555555"));
                btn3.setTextColor(Color.parseColor("#ff555555"));
                btn4.setTextColor(Color.parseColor("#ff555555"));
            }
        }
    }

    /**
     * Routes the time to whichever host's settings this screen edits; it is called only from the
     * keep-screen-on listener.
     */
    private void setKeepScreenOnTime(int time) {
        if (fromMyBook) {
            myBookActivity.getBookSettings().setKeepScreenOnTime(time);
        } else {
            bookActivity.getBookSettings().setKeepScreenOnTime(time);
        }

    }

    /**
     * Darkens the window chrome and the views shared by both paths; it is called from initViews
     * when either theme field equals 6.
     */
    @SuppressLint("NewApi")
    private void applyNightTheme() {
        // Setting the status and navigation bar colors needs API 21, so older devices keep the
        // default bars while the rest is still themed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
        }
        closeImage.setImageResource(R.drawable.bookshelf_goback_night);
        allLayout.setBackgroundColor(Color.parseColor("#1e1e1e"));
        settingLayout.setBackgroundColor(Color.parseColor("#1c1d22"));
        background2.setBackgroundColor(Color.parseColor("#1e1e1e"));
        background3.setBackgroundColor(Color.parseColor("#1e1e1e"));
        titleText.setTextColor(Color.parseColor("#646464"));
        bottomLayout.setBackgroundColor(Color.parseColor("#191819"));
        restoreDefaultLayout.setBackgroundColor(Color.parseColor("#1e1e1e"));
        smoothFlipButton.setBackgroundResource(R.drawable.dialog_setting_layout_flip_bg_left_night);
        simulationFlipButton.setBackgroundResource(R.drawable.dialog_setting_layout_flip_bg_right_night);
        keepScreenOn2Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
        keepScreenOn5Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
        keepScreenOn10Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
        keepScreenOnOnButton.setBackgroundResource(R.drawable.book_setting_screenlight_on_bg_night);
    }

    /**
     * Dims the labels of the controls shown on both paths and gives the reset button its night
     * border and text color.
     */
    private void applyNightButtons() {
        flipBookText.setTextColor(Color.parseColor("#3f3f3f"));
        volumeText.setTextColor(Color.parseColor("#3f3f3f"));
        flipModeText.setTextColor(Color.parseColor("#3f3f3f"));
        fullscreenText.setTextColor(Color.parseColor("#3f3f3f"));
        keepScreenOnText.setTextColor(Color.parseColor("#3f3f3f"));
        resetButton.setBackgroundResource(R.drawable.login_btn_border_def_night);
        resetButton.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Darkens the dividers shared by both paths; dividers 12 and 13 are included even though the
     * bookshelf path hides them.
     */
    private void applyNightDividers() {
        divider1.setBackgroundColor(Color.parseColor("#242424"));
        divider2.setBackgroundColor(Color.parseColor("#242424"));
        divider3.setBackgroundColor(Color.parseColor("#242424"));
        divider4.setBackgroundColor(Color.parseColor("#242424"));
        divider9.setBackgroundColor(Color.parseColor("#242424"));
        divider10.setBackgroundColor(Color.parseColor("#242424"));
        divider11.setBackgroundColor(Color.parseColor("#242424"));
        divider12.setBackgroundColor(Color.parseColor("#242424"));
        divider13.setBackgroundColor(Color.parseColor("#242424"));
    }

    @Override
    public void onClick(View v) {
        // Toggle cases read the current value, redraw the image with the inverse and write the
        // inverse back, so the image and the setting change together. On the reader path they also
        // send one of two events, chosen by the old value, to both analytics sinks.
        switch (v.getId()) {
            case R.id.dialog_setting_layout_btn_close:
                closeSettings();
                break;
            case R.id.dialog_setting_layout_tv:
                closeSettings();
                break;

            case R.id.dialog_setting_layout_btn_volume:
                settingChanged = true;
                if (fromMyBook) {
                    boolean on = myBookActivity.getBookSettings().isFilpVolume();
                    setToggleImage(volumeButton, !on);
                    myBookActivity.getBookSettings().setFilpVolume(!on);
                } else {
                    boolean on = bookActivity.getBookSettings().isFilpVolume();
                    if (!on) {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_volumekeyon");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_volumekeyon", false);
                    } else {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_volumekeyoff");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_volumekeyoff", false);
                    }
                    setToggleImage(volumeButton, !on);
                    bookActivity.getBookSettings().setFilpVolume(!on);
                }
                break;
            case R.id.dialog_setting_layout_btn_left_flippage_mode:
                settingChanged = true;
                if (fromMyBook) {
                    boolean on = myBookActivity.getBookSettings().isLeftFlipPageMode();
                    setToggleImage(leftFlipModeButton, !on);
                    myBookActivity.getBookSettings().setLeftFlipPageMode(!on);
                } else {
                    boolean on = bookActivity.getBookSettings().isLeftFlipPageMode();
                    if (!on) {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_leftflipoff");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_leftflipoff", false);
                    } else {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_leftflipon");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_leftflipon", false);
                    }
                    setToggleImage(leftFlipModeButton, !on);
                    bookActivity.getBookSettings().setLeftFlipPageMode(!on);
                }
                break;
            case R.id.dialog_setting_layout_btn_wifi:
                settingChanged = true;
                // This case always reads and writes bookActivity's settings, whatever the path.
                boolean wifion = bookActivity.getBookSettings().isWifiSaveChapters();
                if (!wifion) {
                    MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_cacheinwifi_on");
                    EventTracker.INSTANCE.trackEvent("reader_menu_setting_cacheinwifi_on", false);
                } else {
                    MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_cacheinwifi_off");
                    EventTracker.INSTANCE.trackEvent("reader_menu_setting_cacheinwifi_off", false);
                }
                setToggleImage(wifiButton, !wifion);
                bookActivity.getBookSettings().setWifiSaveChapters(!wifion);
                break;
            case R.id.dialog_setting_layout_btn_autopay:
                settingChanged = true;
                // Reads the stored per-book value through the bookInfo captured in initViews and
                // saves the inverse under the same book id.
                boolean payon = PreferenceUtil.isAutoBuy(bookInfo.getBookId());
                if (!payon) {
                    MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_AutoOrderingOn");
                    EventTracker.INSTANCE.trackEvent("reader_menu_setting_AutoOrderingOn", false);
                } else {
                    MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_AutoOrderingOff");
                    EventTracker.INSTANCE.trackEvent("reader_menu_setting_AutoOrderingOff", false);
                }
                setToggleImage(autoPayButton, !payon);
                PreferenceUtil.setAutoBuy(bookInfo.getBookId(), !payon);
                break;
            case R.id.dialog_setting_layout_btn_fullscreen:
                settingChanged = true;
                if (fromMyBook) {
                    boolean fullon = myBookActivity.getBookSettings().isStatebar();
                    setToggleImage(fullscreenButton, !fullon);
                    myBookActivity.getBookSettings().setStatebar(!fullon);
                } else {
                    boolean fullon = bookActivity.getBookSettings().isStatebar();
                    if (!fullon) {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_statuson");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_statuson", false);
                    } else {
                        MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_statusoff");
                        EventTracker.INSTANCE.trackEvent("reader_menu_setting_statusoff", false);
                    }
                    setToggleImage(fullscreenButton, !fullon);
                    bookActivity.getBookSettings().setStatebar(!fullon);
                }
                break;
            // Opens the plugin screen; this entry is hidden on the bookshelf path and does not set
            // settingChanged.
            case R.id.dialog_setting_layout_plugs_fl:
                startActivity(new Intent(BookSettingActivity.this, PluginActivity.class));
                break;
            // Restores defaults on the host, then redraws each control from the restored values so
            // the screen matches the host.
            case R.id.dialog_setting_layout_btn_reset:
                settingChanged = true;
                MobclickAgent.onEvent(ApplicationData.appContext, "reader_menu_setting_resetting");
                EventTracker.INSTANCE.trackEvent("reader_menu_setting_resetting", false);
                if (fromMyBook) {
                    myBookActivity.resetSettings();
                    setToggleImage(fullscreenButton, myBookActivity.getBookSettings().isStatebar());
                    setToggleImage(volumeButton, myBookActivity.getBookSettings().isFilpVolume());
                    setToggleImage(leftFlipModeButton, myBookActivity.getBookSettings().isLeftFlipPageMode());
                } else {
                    bookActivity.reloadBookSettings();
                    // If reading the book id throws, the exception is printed and bookId keeps its
                    // initial value, so the auto-buy reset and the redraw below still run.
                    String bookId = "";
                    try {
                        bookId = bookActivity.getReadingSession().getBookInfo().getBookId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceUtil.setAutoBuy(bookId, false);
                    // These controls sit in groups whose listeners are already attached, so
                    // checking them here also runs those listeners, which store smooth flipping
                    // (1) and a cache of 5 on bookActivity.
                    smoothFlipButton.setChecked(true);
                    simulationFlipButton.setChecked(false);
                    selectRadioButton(cache5Button, cache0Button, cache10Button);
                    setToggleImage(wifiButton, bookActivity.getBookSettings().isWifiSaveChapters());
                    setToggleImage(fullscreenButton, bookActivity.getBookSettings().isStatebar());
                    setToggleImage(volumeButton, bookActivity.getBookSettings().isFilpVolume());
                    setToggleImage(leftFlipModeButton, bookActivity.getBookSettings().isLeftFlipPageMode());
                    setToggleImage(autoPayButton, PreferenceUtil.isAutoBuy(bookId));
                }
                // Checking the five-minute button runs the keep-screen-on listener, which stores 5
                // on the active host and highlights that button; this step runs on both paths.
                keepScreenOn2Button.setChecked(false);
                keepScreenOn5Button.setChecked(true);
                keepScreenOn10Button.setChecked(false);
                keepScreenOnOnButton.setChecked(false);
                break;
        }
    }

    /**
     * Applies pending changes in the same way as onBackPressed, without the analytics event, then
     * finishes the screen whether or not anything changed.
     */
    private void closeSettings() {
        if (settingChanged) {
            PreferenceUtil.putValue(PreferenceUtil.getKey("task_readsetting", false), true);
            settingChanged = false;
            if (fromMyBook) {
                myBookActivity.saveSettingsAndReapply();
            } else {
                bookActivity.reloadSettings();
            }
        }
        finish();
    }

    /**
     * Checks current and unchecks the other two; it does not change colors or backgrounds, so
     * callers update the middle cache drawable themselves.
     */
    private void selectRadioButton(RadioButton current, RadioButton first, RadioButton second) {
        current.setChecked(true);
        first.setChecked(false);
        second.setChecked(false);
    }

    /**
     * A null button is ignored, so a missing view in the layout causes no error here.
     */
    private void setToggleImage(ImageButton toggleButton, boolean on) {
        if (toggleButton != null) {
            // Either theme field equal to 6 selects the night drawables; since only one of the
            // fields is set, this holds on both paths.
            if (theme == 6 || myBookTheme == 6) {
                if (on) {
                    toggleButton.setImageResource(R.drawable.btn_toggle_on_night);
                } else {
                    toggleButton.setImageResource(R.drawable.btn_toggle_off_night);
                }
            } else {
                if (on) {
                    toggleButton.setImageResource(R.drawable.btn_toggle_on);
                } else {
                    toggleButton.setImageResource(R.drawable.btn_toggle_off);
                }
            }
        }
    }
}
