/*
 * Builds and drives the reader's on-screen menu for a BookActivity. The menu is a full-screen
 * dialog with top and bottom bars, plus several popups and dialogs: typography and brightness,
 * "more", chapter progress, a pair of speech dialogs, exit and error prompts, and a red-packet
 * dialog. Most actions write straight into the activity's book settings, persist them through
 * PreferenceHelper, then ask the activity to refresh the page. A Handler defers three actions
 * (showing the typography popup, exiting, toggling a bookmark) so they run after the current click
 * and any menu dismissal finish. The static settingsChanged flag collects layout changes so that
 * the next close path performs one full re-layout.
 */
package com.tallatix.android.ui.view.reader.render;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.common.util.TtsPluginManager;
import com.tallatix.android.common.util.VersionUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.RankGrowthReward;
import com.tallatix.android.model.json.ReadRedPaperPull;
import com.tallatix.android.model.json.ReadRedPaperPullBean;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ReadRedPaperApi;
import com.tallatix.android.ui.theme.dialog.BaseBookDialog;
import com.tallatix.android.ui.theme.dialog.BottomDialog;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.tallatix.android.ui.theme.dialog.SpeechDialog;
import com.tallatix.android.ui.theme.dialog.SpeechTimerDialog;
import com.tallatix.android.ui.theme.dialog.StatusBarDialog;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.books.BatchDownloadActivity;
import com.tallatix.android.ui.view.books.ChapterErrorActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.ReadingGuidePopup;
import com.tallatix.android.ui.view.reader.controller.ReadController;
import com.tallatix.android.ui.view.reader.widget.ReadProgressDialog;
import com.tallatix.android.ui.view.setting.BookSettingActivity;
import com.tallatix.android.ui.view.setting.BookSettingFontActivity;

import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.greenrobot.eventbus.EventBus;

/**
 * 文 件 名: ReaderMenu
 * 功    能: 阅读菜单对象
 */
public class ReaderMenu implements OnClickListener {

    /**
     * Static, so one value is shared by every ReaderMenu instance. Font size, line spacing and
     * chapter jumps set it to true. Whichever close path runs next clears it and calls
     * refreshPage(true) once: dismissFontPopup, the blank-area tap on the typography popup,
     * hideMenuAndPopups, or the chapter dialog's dismiss listener. exitReader clears it without
     * refreshing, so leaving the reader does not trigger a re-layout.
     */
    public static boolean settingsChanged = false;

    /**
     * When true, cancelling or backing out of the chapter-jump, read-fail and load-fail dialogs
     * exits the reader. showLoadFailedDialog then shows the out-of-date view instead of its
     * dialog. The value is also handed to AccountRequest.loadChapter.
     */
    public boolean finishOnCancel = true;
    /**
     * Reset to true each time the exit dialog opens. The confirm button keeps it true and the
     * cancel button sets it false, so once that dialog closes it records which choice was made.
     */
    public boolean addToShelf = true;
    /**
     * 其中主题的个数
     */
    private final int themeCount = 5;
    private final int maxProgress = 100;
    /**
     * 字号的范围
     */
    private final int minFontSize = 13;
    /**
     * Both font buttons step by 2 and clamp to the range minFontSize..maxFontSize. A step that
     * lands on or past a bound is replaced by the bound itself, and the button for that direction
     * is disabled.
     */
    private final int maxFontSize = 32;

    /**
     * Set by showBrightnessDialog and cleared each time showMenu builds a new menu. While it is
     * set, hideMenuAndPopups dismisses the menu dialog early in its sequence.
     */
    private boolean themeDialogShown = false;
    private BookActivity bookActivity = null;
    private ImageButton closeButton;
    /**
     * The full-screen dialog that holds the menu bar. Every close path dismisses it and then nulls
     * it. showMenu builds a fresh one whenever this is null or not showing.
     */
    private Dialog menuDialog;
    private Dialog secondaryDialog;
    private PopupWindow optionsPopup;
    private PopupWindow themePopup;
    private PopupWindow fontPopup;
    private PopupWindow morePopup;
    /**
     * Its ColorProfileName option is switched between "defaultDark" and "defaultLight" whenever
     * night mode changes here, alongside the book settings.
     */
    private ViewOptions viewOptions = new ViewOptions();

    /**
     * Only stores the activity. No views exist until showMenu runs, and most other methods assume
     * that activity and its read controller are in place.
     */
    public ReaderMenu(BookActivity activity) {

        bookActivity = activity;
    }

    /**
     * Closes the typography popup and, if a layout setting changed while it was open, re-lays out
     * the page once. Pending handler messages are removed even when no popup exists, which also
     * drops a queued popup show, exit or bookmark toggle.
     */
    public void dismissFontPopup() {

        if (fontPopup != null) {
            fontPopup.dismiss();
            fontPopup = null;
            if (settingsChanged) {
                settingsChanged = false;
                bookActivity.refreshPage(true);
            }
        }
        if (menuHandler != null) {
            menuHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Checks exactly five windows: the menu dialog, options popup, theme popup, the dialog held in
     * themeDialog, and the typography popup. The more popup, chapter dialog and reading-guide
     * popup are not part of this answer.
     */
    public boolean isAnyPopupShowing() {

        if ((menuDialog != null && menuDialog.isShowing()) || (optionsPopup != null && optionsPopup.isShowing())
                || (themePopup != null && themePopup.isShowing()) || (themeDialog != null && themeDialog.isShowing())
                || (fontPopup != null && fontPopup.isShowing())) {
            return true;
        }
        return false;
    }

    /**
     * Runs from handler message 4, after hideMenu has cleared bookmarkPending, so the guard
     * normally passes. The branch follows whether the current position is bookmarked: true is
     * passed to setBookmark in the bookmarked case and false otherwise. The page is then redrawn
     * without re-layout. Any exception is printed and swallowed, so a failed toggle leaves the
     * menu closed with no message.
     */
    private void toggleBookmark() {

        try {
            if (!bookActivity.bookmarkPending) {
                if (bookActivity.getReadController().getCurrentPosition().isBookmarked()) {
                    bookActivity.getReadController().setBookmark(true);
                    bookActivity.refreshPage(false);
                    bookActivity.bookmarkPending = false;
                    StatisticsEvents.reportEvent("reader_menu_deletebookmark");
                } else {
                    StatisticsEvents.reportEvent("reader_menu_addbookmark");
                    bookActivity.getReadController().setBookmark(false);
                    bookActivity.refreshPage(false);
                    bookActivity.bookmarkPending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Snapshot of the night-mode setting, taken in showMenu and re-read by the day/night button.
     * It only drives that button's label and check state; the book settings remain the value every
     * other path reads.
     */
    public boolean isNightMode = false;
    private int savedState = 0;
    private int savedBrightness = 0;
    private View menuBarView;
    // 按钮面板.
    private LinearLayout bottomLayout;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs ReaderMenu. What = 2 shows the typography popup, 3 exits or asks about the shelf,
     * 4 toggles the bookmark. Posting instead of calling lets the current click listener and any
     * hideMenu call complete first.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 4:
                    toggleBookmark();
                    break;
                case 2:
                    // Closes any earlier typography popup so only one instance is ever on screen.
                    if (fontPopup != null && fontPopup.isShowing()) {
                        fontPopup.dismiss();
                        fontPopup = null;
                    }
                    fontPopup = new PopupWindow(fontMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Order matters. fontPopup is already assigned when the menu dialog is
                    // dismissed, so the dialog's dismiss override sees a non-null popup and skips
                    // restoring full screen. The popup's own dismiss listener restores it later,
                    // once the popup itself closes.
                    if (menuDialog != null) {
                        menuDialog.dismiss();
                        menuDialog = null;
                    }
                    // Not focusable, so key events keep going to the activity window rather than
                    // to the popup.
                    fontPopup.setFocusable(false);
                    fontPopup.setOnDismissListener(this::applyStatusBar);
                    fontPopup.setAnimationStyle(R.style.menubar_top_anim);
                    // Anchored to the page view at the bottom centre. fontMenuView must already
                    // have been inflated by the typography button before this message runs.
                    fontPopup.showAtLocation(bookActivity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        fontPopup.update();
                    }
                    break;
                // Reached from exitReader. A book that is not yet on the shelf gets the
                // add-to-shelf prompt; a shelved book exits at once.
                case 3:
                    if (!bookActivity.isBookInShelf()) {
                        showExitDialog(bookActivity);
                    } else {
                        bookActivity.exitReader();
                    }
                    break;
                default:
                    break;
            }

        }

        // Restores the status-bar or full-screen state from the book settings once the typography
        // popup closes. It is skipped when the activity is already finishing.
        private void applyStatusBar() {
            if (bookActivity != null && !bookActivity.isFinishing()) {
                AppUtils.setFullScreen(bookActivity, bookActivity.getBookSettings().isStatebar());
            }
        }
    };
    /**
     * Inflated anew on every tap of the typography button and read by handler message 2. That
     * message is sent at the end of the same tap, after every listener on this view has been
     * wired.
     */
    private View fontMenuView;
    private TextView fontNameView;
    private View topMenuView;
    private View moreView;

    /**
     * 弹出阅读正文界面的菜单
     */
    public void showMenu(final boolean showGuide) {

        // Speech is paused on every call and resumed later by hideMenu(true). The whole menu is
        // built only when no menu dialog is showing. A repeated call while it shows just reports
        // the event again, refreshes isNightMode and pauses speech.
        StatisticsEvents.reportEvent("reader_menuon");
        isNightMode = bookActivity.getBookSettings().isNightMode();
        bookActivity.pauseSpeech();
        if (menuDialog == null || !menuDialog.isShowing()) {
            // Per-menu flags are reset here, so state from a previous menu does not carry over.
            savedBrightness = ScreenUtils.getSystemBrightness();
            progressUpdating = false;
            themeDialogShown = false;

            // menuBarView fills the whole dialog, so a tap on any area no child claims closes the
            // menu and resumes speech. The bottom bar, top bar and guide overlay get empty click
            // listeners, which consume their taps before they can reach this close handler.
            menuBarView = View.inflate(bookActivity, R.layout.layout_book_menu_bar, null);
            // Layout面板，用于遮挡文章内容页面的点击监听
            bottomLayout = (LinearLayout) menuBarView.findViewById(R.id.book_menubar_bottom_layout_bottom);
            menuBarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideMenu(true);
                }
            });
            bottomLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // 底部菜单
            final View ib0 = menuBarView.findViewById(R.id.book_menubar_bottom_layout_ib_0);
            final View ib1 = menuBarView.findViewById(R.id.book_menubar_bottom_layout_ib_1);
            final View ib2 = menuBarView.findViewById(R.id.book_menubar_bottom_layout_ib_2);
            ImageView commentNews = (ImageView) menuBarView.findViewById(R.id.book_menubar_bottom_layout_comment_news_iv);
            final RelativeLayout guideLayout = (RelativeLayout) menuBarView.findViewById(R.id.read_guide_layout);
            ImageView knowGuide = (ImageView) menuBarView.findViewById(R.id.i_know);
            ImageView guideSetting = (ImageView) menuBarView.findViewById(R.id.guide_setting);
            //如果有新手指引展示
            if (showGuide) {
                // The "new" guide icon is shown only once. Its flag is cleared as soon as it is
                // used, so later menus show the ordinary icon.
                if (PreferenceHelper.getBoolean("is_show_book_new_guide", false)) {
                    guideSetting.setImageResource(R.drawable.guide_setting_new);
                    PreferenceHelper.putBoolean("is_show_book_new_guide", false);
                }
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
            //新手指引点击监听，如果点击区域为空白区域，不关闭
            guideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //新手指引的知道了按钮点击监听
            knowGuide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    guideLayout.setVisibility(View.GONE);
                    hideMenu(true);
                }
            });


            // The comment red dot stays visible until the comment button is tapped once, which
            // stores false for this flag.
            if (PreferenceHelper.getBoolean("isShowCommentNews", true)) {
                commentNews.setVisibility(View.VISIBLE);
            } else {
                commentNews.setVisibility(View.GONE);
            }

            // Routed through this class's onClick, which opens showChapterDialog for this button
            // only.
            menuBarView.findViewById(R.id.book_menubar_bottom_layout_ib_5).setOnClickListener(this);

            // 短评
            ib2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.reportEvent("reader_menu_bookreview");
                    StatisticsEvents.reportEventDefault("reader_bookreview");
                    PreferenceHelper.putBoolean("isShowCommentNews", false);
                    // The read controller is handed to ReadingHistoryDao.recordReading before the
                    // comment page for this book id opens in the browser. The menu closes
                    // afterwards.
                    ReadController readController = bookActivity.getReadController();
                    new ReadingHistoryDao().recordReading(readController);
                    String url = UrlConfig.buildBookCommentUrl(readController.getBookInfo().getBookId(), 1);
                    bookActivity.openBrowser(url);
                    hideMenu(true);

                }
            });
            // 排版
            ib1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Selects this button and clears the other two bottom buttons. It then
                    // inflates a fresh popup view and wires every control in it. Only at the end
                    // does it post message 2 so the handler shows the popup. bottomLayout is
                    // dropped to null here.
                    StatisticsEvents.reportEvent("reader_menu_type");
                    ib2.setSelected(false);
                    ib0.setSelected(false);
                    v.setSelected(true);
                    fontMenuView = View.inflate(bookActivity, R.layout.book_menubar_font_layout, null);
                    bottomLayout = null;
                    // 点击空白地方关闭
                    fontMenuView.findViewById(R.id.font_top).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (fontPopup != null) {
                                fontPopup.dismiss();
                                fontPopup = null;
                                if (settingsChanged) {
                                    settingsChanged = false;
                                    bookActivity.refreshPage(true);
                                }

                            }
                        }
                    });
                    SeekBar sbFontLight = (SeekBar) fontMenuView.findViewById(R.id.dialog_brightness_layout_sb);
                    final TextView tvAutoFlip = (TextView) fontMenuView.findViewById(R.id.menu_auto_flip);// 自动翻页
                    final CheckedTextView tvDayNight = (CheckedTextView) fontMenuView.findViewById(R.id.menu_day_night);// 昼夜切换
                    TextView tvMore = (TextView) fontMenuView.findViewById(R.id.menu_book_more_setting);// 设置更多

                    tvDayNight.setChecked(isNightMode);
                    tvDayNight.setText(isNightMode ? "日间模式" : "夜间模式");
                    // The slider runs 0..95 and every reading adds 5, so applied brightness is
                    // always 5..100. For example, progress 0 applies 5 and progress 95 applies
                    // 100. Day and night keep separate stored values, and the slider starts from
                    // the one for the active mode.
                    sbFontLight.setMax(95);
                    // 亮度设置.
                    if (bookActivity.getBookSettings().isNightMode()) {
                        sbFontLight.setProgress(bookActivity.getBookSettings().getBrightnessNight() - 5);
                    } else {
                        sbFontLight.setProgress(bookActivity.getBookSettings().getBrightness() - 5);
                    }
                    // 跟随系统亮度开关
                    final ToggleButton toggleButton = (ToggleButton) fontMenuView.findViewById(R.id.dialog_brightness_layout_sb_big);
                    // Syncs the toggle to the stored follow-system flag before its listener is
                    // attached, so this call does not re-enter. applySystemBrightness also
                    // persists the settings, so opening the popup rewrites the flag. When
                    // following is off, it also reapplies the slider's brightness.
                    applySystemBrightness(bookActivity.getBookSettings().isCheckFollowSystem(), toggleButton, bookActivity.getBookSettings().getTheme(), sbFontLight);
                    toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            if (bookActivity.getBookSettings().isNightMode()) {
                                applySystemBrightness(isChecked, toggleButton, 6, sbFontLight);
                            } else {
                                applySystemBrightness(isChecked, toggleButton, bookActivity.getBookSettings().getTheme(), sbFontLight);
                            }
                        }
                    });

                    // onProgressChanged applies brightness live while dragging.
                    // onStopTrackingTouch persists it: in night mode only to the book's night
                    // value, in day mode also through saveBrightness.
                    sbFontLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            int brightness = sbFontLight.getProgress() + 5;
                            if (bookActivity.getBookSettings().isNightMode()) {
                                bookActivity.getBookSettings().setBrightnessNight(brightness);
                            } else {
                                bookActivity.getBookSettings().setBrightness(brightness);
                                PreferenceHelper.saveBrightness(brightness);
                            }
                            PreferenceHelper.saveBookSettings(bookActivity.getBookSettings());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                            // Touching the slider while brightness follows the system turns
                            // following off first, so the manual value takes over. Calling
                            // setChecked(false) fires the toggle's listener, so
                            // applySystemBrightness runs a second time with the same false value.
                            if (bookActivity.getBookSettings().isCheckFollowSystem()) {
                                if (bookActivity.getBookSettings().isNightMode()) {
                                    applySystemBrightness(!bookActivity.getBookSettings().isCheckFollowSystem(), toggleButton, 6, sbFontLight);
                                } else {
                                    applySystemBrightness(!bookActivity.getBookSettings().isCheckFollowSystem(), toggleButton, bookActivity.getBookSettings().getTheme(), sbFontLight);
                                }
                            }
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            StatisticsEvents.reportEvent("reader_menu_type_regulate");
                            int brightness = sbFontLight.getProgress() + 5;
                            AppUtils.setBrightness(bookActivity, brightness);
                        }
                    });

                    final ImageView fBtnSmall = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_font_small);
                    final ImageView fBtnLarge = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_font_large);
                    final TextView fontSizeView = (TextView) fontMenuView.findViewById(R.id.font_size_value);
                    fontSizeView.setText(String.valueOf(bookActivity.getBookSettings().getFontSize()));

                    fBtnSmall.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // fontChanging blocks a second change while one is applied. Both size
                            // buttons share this flag.
                            if (!fontChanging) {
                                PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                                fontChanging = true;
                                settingsChanged = true;
                                StatisticsEvents.reportEvent("reader_menu_type_cutssize");
                                // Steps down by 2. From 17, 15 is above 13, so it is applied and
                                // both buttons stay enabled. From 15, 13 is not above 13, so the
                                // else branch stores 13 and disables the smaller button. From 14,
                                // 12 is clamped up to 13. Each change re-lays out the page at
                                // once, and settingsChanged causes one more re-layout when the
                                // popup closes.
                                int size = bookActivity.getBookSettings().getFontSize() - 2;
                                if (size > minFontSize) {
                                    bookActivity.getBookSettings().setFontSize(size);
                                    PreferenceHelper.saveFontSize(size);
                                    fontSizeView.setText(String.valueOf(size));
                                    bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                                    bookActivity.refreshPage(true);
                                    fBtnLarge.setEnabled(true);
                                    fBtnSmall.setEnabled(true);
                                } else {
                                    size = minFontSize;
                                    bookActivity.getBookSettings().setFontSize(size);
                                    PreferenceHelper.saveFontSize(size);
                                    fontSizeView.setText(String.valueOf(size));
                                    bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                                    bookActivity.refreshPage(true);
                                    fBtnLarge.setEnabled(true);
                                    fBtnSmall.setEnabled(false);
                                }
                                fontChanging = false;
                            }
                        }
                    });
                    fBtnLarge.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!fontChanging) {
                                PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                                fontChanging = true;
                                settingsChanged = true;
                                StatisticsEvents.reportEvent("reader_menu_type_addsize");
                                // Steps up by 2, mirroring the smaller button. From 28, 30 is
                                // below 32, so it is applied. From 30, 32 is not below 32, so it
                                // is stored as 32 and the larger button is disabled. From 31, 33
                                // is clamped down to 32.
                                int size = bookActivity.getBookSettings().getFontSize() + 2;
                                if (size < maxFontSize) {
                                    bookActivity.getBookSettings().setFontSize(size);
                                    PreferenceHelper.saveFontSize(size);
                                    fontSizeView.setText(String.valueOf(size));
                                    bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                                    bookActivity.refreshPage(true);
                                    fBtnLarge.setEnabled(true);
                                    fBtnSmall.setEnabled(true);
                                } else {
                                    size = maxFontSize;
                                    bookActivity.getBookSettings().setFontSize(size);
                                    PreferenceHelper.saveFontSize(size);
                                    fontSizeView.setText(String.valueOf(size));
                                    bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                                    bookActivity.refreshPage(true);
                                    fBtnLarge.setEnabled(false);
                                    fBtnSmall.setEnabled(true);
                                }
                                fontChanging = false;
                            }
                        }
                    });

                    // 自动翻页
                    tvAutoFlip.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Closes the popup and the menu (resuming speech) before anything
                            // else. For a chapter that isPaidChapter reports, a toast is shown
                            // instead of starting auto flip.
                            dismissFontPopup();
                            hideMenu(true);
                            if (isPaidChapter()) {
                                AppUtils.showToast(AppUtils.getStringById(R.string.book_order_autoflip_toast), false);
                            } else {
                                bookActivity.startAutoFlip();
                            }
                        }
                    });

                    // 昼夜模式
                    tvDayNight.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The mode is re-read from the settings, not from the popup's initial
                            // state. Switching to night uses row 6 of READ_BG_COLORS, with column
                            // 1 as font colour and column 2 as background. Switching to day uses
                            // the theme's row when the theme is below themeCount (5). Otherwise it
                            // falls back to the custom font and background colours.
                            isNightMode = bookActivity.getBookSettings().isNightMode();
                            tvDayNight.toggle();
                            tvDayNight.setText(isNightMode ? "夜间模式" : "日间模式");
                            int mode = 0;
                            if (!isNightMode) {
                                mode = 6;
                                bookActivity.getBookSettings().setNightMode(true);
                                PreferenceHelper.saveNightMode(true);
                                viewOptions.ColorProfileName.setValue("defaultDark");
                                PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_night_mode"), true);
                                StatisticsEvents.reportEvent("reader_menu_nighton");
                                PreferenceHelper.putBoolean("isHadSettingNightModeKey", true);
                                // When the book-night preference is on, the app-wide night flag
                                // follows the reader into night mode and the app's night state is
                                // refreshed.
                                if (PreferenceHelper.getBoolean("isOpenBookNightKey", PreferenceHelper.DEFAULT_BOOK_NIGHT)) {
                                    PreferenceHelper.putBoolean("isOpenAppNightKey", true);
                                    AppUtils.refreshAppNightMode(bookActivity);
                                }
                                bookActivity.getBookSettings().setFontColor(ThemeColors.READ_BG_COLORS[mode][1]);
                                bookActivity.getBookSettings().setBgColor(ThemeColors.READ_BG_COLORS[mode][2]);
                            } else {
                                bookActivity.getBookSettings().setNightMode(false);
                                PreferenceHelper.saveNightMode(false);
                                viewOptions.ColorProfileName.setValue("defaultLight");
                                // Switching to day with the book-night preference on leaves both
                                // the app-wide night flag and the book-night preference false,
                                // then refreshes the app.
                                if (PreferenceHelper.getBoolean("isOpenBookNightKey", PreferenceHelper.DEFAULT_BOOK_NIGHT)) {
                                    PreferenceHelper.putBoolean("isOpenAppNightKey", true);
                                }
                                StatisticsEvents.reportEvent("reader_menu_nightoff");
                                if (PreferenceHelper.getBoolean("isOpenBookNightKey", PreferenceHelper.DEFAULT_BOOK_NIGHT)) {
                                    PreferenceHelper.putBoolean("isOpenAppNightKey", false);
                                    PreferenceHelper.putBoolean("isOpenBookNightKey", false);
                                    AppUtils.refreshAppNightMode(bookActivity);
                                }

                                mode = bookActivity.getBookSettings().getTheme();
                                if (mode < themeCount) {
                                    bookActivity.getBookSettings().setFontColor(ThemeColors.READ_BG_COLORS[mode][1]);
                                    bookActivity.getBookSettings().setBgColor(ThemeColors.READ_BG_COLORS[mode][2]);
                                } else {
                                    bookActivity.getBookSettings().setFontColor(bookActivity.getBookSettings().getCustomFontColor());
                                    bookActivity.getBookSettings().setBgColor(bookActivity.getBookSettings().getCustomBgColor());
                                }

                            }
                            // Persists the settings, pushes the day/night change to other
                            // activities and reapplies the reader theme. The page is redrawn
                            // without re-layout, because only colours changed.
                            PreferenceHelper.saveBookSettings(bookActivity.getBookSettings());
                            ActivityStackManager.getInstance().updateDayNightMode();
                            bookActivity.applyReadTheme();
                            bookActivity.refreshPage(false);
                        }
                    });

                    // 更多设置
                    tvMore.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            StatisticsEvents.reportEvent("reader_menu_setting");
                            dismissFontPopup();
                            hideMenu(true);
                            Intent intent = new Intent(bookActivity, BookSettingActivity.class);
                            bookActivity.startActivity(intent);
                        }
                    });

                    // Sets the initial button state from the current size. At 13 the smaller
                    // button is disabled; at 32 the larger one is.
                    int fontSize = bookActivity.getBookSettings().getFontSize();
                    if (fontSize > minFontSize) {
                        fBtnSmall.setEnabled(true);
                    } else {
                        fBtnSmall.setEnabled(false);
                    }
                    if (fontSize < maxFontSize) {
                        fBtnLarge.setEnabled(true);
                    } else {
                        fBtnLarge.setEnabled(false);
                    }

                    fontNameView = (TextView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_font_change);
                    // A font style of "default" shows the system-font label; any other style shows
                    // the stored font name.
                    if (TextUtils.equals(PreferenceHelper.getReadSettings().getFontStyle(), "default")) {
                        fontNameView.setText("系统字体");
                    } else {
                        fontNameView.setText(PreferenceHelper.getReadSettings().getFontName());
                    }
                    fontNameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            StatisticsEvents.reportEvent("reader_menu_type_changetype");
                            Intent intent = new Intent(bookActivity, BookSettingFontActivity.class);
                            bookActivity.startActivity(intent);
                        }
                    });

                    final ImageView row0 = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_linespace0);
                    final ImageView row1 = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_linespace1);
                    final ImageView row2 = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_linespace2);
                    final ImageView row_default = (ImageView) fontMenuView.findViewById(R.id.dialog_font_layout_btn_linespace_default);
                    // Stored spacing values map to the buttons in reverse: 3 → row0, 2 → row1, 1 →
                    // row2, 0 → default. An unknown value highlights row2.
                    switch (bookActivity.getBookSettings().getLineSpace()) {
                        case 0:
                            row_default.setSelected(true);
                            break;
                        case 1:
                            row2.setSelected(true);
                            break;
                        case 2:
                            row1.setSelected(true);
                            break;
                        case 3:
                            row0.setSelected(true);
                            break;
                        default:
                            row2.setSelected(true);
                            break;
                    }

                    // Each spacing button selects itself, clears the other three and stores its
                    // value in both the book settings and preferences. The page is then re-laid
                    // out, and settingsChanged requests one more re-layout on close.
                    row0.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            settingsChanged = true;
                            StatisticsEvents.reportEvent("reader_menu_type_leading1");
                            v.setSelected(true);
                            row1.setSelected(false);
                            row2.setSelected(false);
                            row_default.setSelected(false);
                            bookActivity.getBookSettings().setLineSpace(3);
                            PreferenceHelper.saveLineSpace(3);
                            bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                            bookActivity.refreshPage(true);
                        }
                    });
                    row1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            settingsChanged = true;
                            StatisticsEvents.reportEvent("reader_menu_type_leading2");
                            v.setSelected(true);
                            row0.setSelected(false);
                            row2.setSelected(false);
                            row_default.setSelected(false);
                            bookActivity.getBookSettings().setLineSpace(2);
                            PreferenceHelper.saveLineSpace(2);
                            bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                            bookActivity.refreshPage(true);
                        }
                    });

                    row2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            settingsChanged = true;
                            StatisticsEvents.reportEvent("reader_menu_type_leading3");
                            v.setSelected(true);
                            row0.setSelected(false);
                            row1.setSelected(false);
                            row_default.setSelected(false);
                            bookActivity.getBookSettings().setLineSpace(1);
                            PreferenceHelper.saveLineSpace(1);
                            bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                            bookActivity.refreshPage(true);
                        }
                    });
                    row_default.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                            settingsChanged = true;
                            StatisticsEvents.reportEvent("reader_menu_type_leading4");
                            v.setSelected(true);
                            row0.setSelected(false);
                            row1.setSelected(false);
                            row2.setSelected(false);
                            bookActivity.getBookSettings().setLineSpace(0);
                            PreferenceHelper.saveLineSpace(0);
                            bookActivity.getThemeHelper().applyBookSettingDefault(bookActivity.getBookSettings());
                            bookActivity.refreshPage(true);
                        }
                    });

                    final ImageView ib_0 = (ImageView) fontMenuView.findViewById(R.id.dialog_theme_layout_ib_0);
                    final ImageView ib_1 = (ImageView) fontMenuView.findViewById(R.id.dialog_theme_layout_ib_1);
                    final ImageView ib_2 = (ImageView) fontMenuView.findViewById(R.id.dialog_theme_layout_ib_2);
                    final ImageView ib_4 = (ImageView) fontMenuView.findViewById(R.id.dialog_theme_layout_ib_4);
                    final ImageView ib_5 = (ImageView) fontMenuView.findViewById(R.id.dialog_theme_layout_ib_5);

                    // Reset on every popup build, so a flag left set by an earlier popup cannot
                    // lock the swatches.
                    themeChanging = false;
                    // Themes 0..2 select ib_0..ib_2, 3 selects ib_4 and 4 selects ib_5. Theme 5
                    // and any other value select no swatch.
                    switch (bookActivity.getBookSettings().getTheme()) {
                        case 0:
                            ib_0.setSelected(true);
                            break;
                        case 1:
                            ib_1.setSelected(true);
                            break;
                        case 2:
                            ib_2.setSelected(true);
                            break;
                        case 3:
                            ib_4.setSelected(true);
                            break;
                        case 4:
                            ib_5.setSelected(true);
                            break;
                        case 5:
                            break;
                        default:
                            break;
                    }
                    // Any swatch tap turns night mode off. The day/night label is reset, the night
                    // flag is cleared and the day brightness and light colour profile are
                    // restored. The button id maps to type 0..4, and an unmatched id leaves type
                    // 0. Colours come from READ_BG_COLORS[type], and the page is redrawn without
                    // re-layout.
                    OnClickListener themeListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tvDayNight.setChecked(false);
                            tvDayNight.setText("夜间模式");
                            if (!themeChanging) {
                                PreferenceHelper.setTaskFlag(PreferenceHelper.getTaskId("task_readsetting"), true);
                                themeChanging = true;
                                // With the book-night preference on, the app-wide night flag is
                                // reset to its default value.
                                if (PreferenceHelper.getBoolean("isOpenBookNightKey", PreferenceHelper.DEFAULT_BOOK_NIGHT)) {
                                    PreferenceHelper.putBoolean("isOpenAppNightKey", PreferenceHelper.DEFAULT_APP_NIGHT);
                                }
                                int type = 0;
                                switch (v.getId()) {
                                    case R.id.dialog_theme_layout_ib_0:
                                        StatisticsEvents.reportEvent("reader_menu_type_color1");
                                        ib_0.setSelected(true);
                                        ib_1.setSelected(false);
                                        ib_2.setSelected(false);
                                        ib_4.setSelected(false);
                                        ib_5.setSelected(false);
                                        type = 0;
                                        break;
                                    case R.id.dialog_theme_layout_ib_1:
                                        StatisticsEvents.reportEvent("reader_menu_type_color2");
                                        ib_0.setSelected(false);
                                        ib_1.setSelected(true);
                                        ib_2.setSelected(false);
                                        ib_4.setSelected(false);
                                        ib_5.setSelected(false);
                                        type = 1;
                                        break;
                                    case R.id.dialog_theme_layout_ib_2:
                                        StatisticsEvents.reportEvent("reader_menu_type_color3");
                                        ib_0.setSelected(false);
                                        ib_1.setSelected(false);
                                        ib_2.setSelected(true);
                                        ib_4.setSelected(false);
                                        ib_5.setSelected(false);
                                        type = 2;
                                        break;
                                    case R.id.dialog_theme_layout_ib_4:
                                        StatisticsEvents.reportEvent("reader_menu_type_color4");
                                        ib_0.setSelected(false);
                                        ib_1.setSelected(false);
                                        ib_2.setSelected(false);
                                        ib_4.setSelected(true);
                                        ib_5.setSelected(false);
                                        type = 3;
                                        break;
                                    case R.id.dialog_theme_layout_ib_5:
                                        StatisticsEvents.reportEvent("reader_menu_type_color5");
                                        ib_0.setSelected(false);
                                        ib_1.setSelected(false);
                                        ib_2.setSelected(false);
                                        ib_4.setSelected(false);
                                        ib_5.setSelected(true);
                                        type = 4;
                                        break;
                                    default:
                                        break;
                                }
                                if (bookActivity.getBookSettings().isNightMode()) {
                                    bookActivity.getBookSettings().setNightMode(false);
                                    AppUtils.setBrightness(bookActivity, bookActivity.getBookSettings().getBrightness());
                                    PreferenceHelper.saveNightMode(false);
                                    viewOptions.ColorProfileName.setValue("defaultLight");
                                }

                                ActivityStackManager.getInstance().updateDayNightMode();
                                bookActivity.getBookSettings().setTheme(type);
                                PreferenceHelper.saveTheme(type);
                                bookActivity.getBookSettings().setFontColor(ThemeColors.READ_BG_COLORS[type][1]);
                                bookActivity.getBookSettings().setBgColor(ThemeColors.READ_BG_COLORS[type][2]);
                                bookActivity.getBookSettings().setNightMode(false);
                                PreferenceHelper.saveBookSettings(bookActivity.getBookSettings());
                                bookActivity.applyReadTheme();
                                bookActivity.refreshPage(false);

                                themeChanging = false;
                            }
                        }
                    };
                    ib_0.setOnClickListener(themeListener);
                    ib_1.setOnClickListener(themeListener);
                    ib_2.setOnClickListener(themeListener);
                    ib_4.setOnClickListener(themeListener);
                    ib_5.setOnClickListener(themeListener);

                    // The popup is fully built but not yet shown; the handler shows it on its next
                    // turn and closes the menu dialog then.
                    menuHandler.sendEmptyMessage(2);
                }
            });
            // 章节
            ib0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The menu closes before the chapter list opens, so the list is not covered by
                    // the dialog.
                    StatisticsEvents.reportEvent("reader_menu_catalog");
                    hideMenu(true);
                    bookActivity.openChapterList();
                }
            });
            // Overrides dismiss with follow-up work. Full screen is restored unless the typography
            // popup has taken over or an exit is under way. The event is reported, and the page is
            // redrawn without re-layout when content is ready.
            menuDialog = new Dialog(bookActivity, R.style.dialog_full_title) {
                @Override
                public void dismiss() {

                    super.dismiss();

                    if (fontPopup == null && !dismissing.get()) {
                        AppUtils.setFullScreen(bookActivity, bookActivity.getBookSettings().isStatebar());
                    }
                    StatisticsEvents.reportEvent("reader_menuoff");
                    if (bookActivity.isContentReady()) {
                        bookActivity.refreshPage(false);
                    }
                }

                @Override
                public void onBackPressed() {

                    // When the status-bar setting is off, Back goes through exitReader and its
                    // add-to-shelf check. Otherwise the dialog's default Back handling applies.
                    if (bookActivity != null && !bookActivity.isFinishing() && !bookActivity.getBookSettings().isStatebar()) {
                        exitReader();
                    } else {
                        super.onBackPressed();
                    }
                }

                @Override
                public boolean onKeyUp(int keyCode, KeyEvent event) {
                    // The menu key closes the menu it opened (BookActivity.toggleMenus), as a touch on the page does.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        bookActivity.toggleMenus();
                        return true;
                    }
                    return super.onKeyUp(keyCode, event);
                }
            };
            // With the status-bar setting on, full screen is forced before the menu appears.
            if (bookActivity.getBookSettings().isStatebar()) {
                if (bookActivity != null) {
                    AppUtils.setFullScreen(bookActivity, true);
                }
            }
            menuDialog.setContentView(menuBarView);
            // Matching the parent in both directions makes the dialog cover the page, which is why
            // blank-area taps land on menuBarView.
            menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            menuDialog.getWindow().setWindowAnimations(R.style.menubar_anim);
            AppUtils.applyNavigationBarColor(menuDialog.getWindow());

            menuDialog.show();

            topMenuView = menuDialog.findViewById(R.id.view_top);
            // 顶部空白，用于遮挡文章内容页面的点击监听
            topMenuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // 听书
            ImageView speakerImg = (ImageView) topMenuView.findViewById(R.id.book_menubar_top_layout_speaker_img_ll);
            // The selected state marks listening as unavailable: on platform version 10 or lower,
            // or when the book's canRead value is not 1. Build.VERSION.SDK is a string and is
            // parsed on each check.
            if (Integer.parseInt(Build.VERSION.SDK) > 10) {
                if (bookActivity.getReadController().getBookInfo().getCanRead() != 1) {
                    speakerImg.setSelected(true);
                }
            } else {
                speakerImg.setSelected(true);
            }
            speakerImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    StatisticsEvents.reportEvent("reader_menu_reading");
                    // Repeats the availability check at click time. Paid chapters get a toast.
                    // Otherwise it checks the read-aloud permission and notifies the TTS plugin
                    // manager. The menu is closed on every path.
                    if (Integer.parseInt(Build.VERSION.SDK) > 10) {
                        if (bookActivity.getReadController().getBookInfo().getCanRead() == 1) {
                            if (isPaidChapter()) {
                                AppUtils.showToast(AppUtils.getStringById(R.string.book_order_read_toast), false);
                            } else {
                                bookActivity.checkReadAloudPermission();
                                TtsPluginManager.getInstance().notifyPluginReady(bookActivity);
                            }
                        } else {
                            AppUtils.showToast("亲，本书暂时不支持听书哦！", true);
                        }
                    } else {
                        AppUtils.showToast("您的系统版本低，暂时不支持听书。", true);
                    }
                    hideMenu(true);

                }
            });
            // 返回
            topMenuView.findViewById(R.id.book_menubar_top_layout_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    StatisticsEvents.reportEvent("reader_menu_return");
                    exitReader();
                }
            });


            // 阅读页面最顶部阅读音票
            ImageView voteImg = (ImageView) topMenuView.findViewById(R.id.book_menubar_top_layout_vote);
            voteImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    StatisticsEvents.reportEvent("yinPiao_reader_menu");
                    bookActivity.showVoteDialog();
                }
            });
            //打赏
            ImageView rewardImg = (ImageView) topMenuView.findViewById(R.id.book_menubar_top_layout_reward);
            rewardImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StatisticsEvents.reportEvent("reader_menu_reward");
                    hideMenu(true);
                    // Built from the base URL, book id, version tag, a fixed rfrom marker and the
                    // current chapter id, then opened through the activity's openUrl after the
                    // menu closes.
                    String url = AppUtils.getBaseUrl() + "/android/book/" + bookActivity.getReadController().getBookInfo().getBookId()
                            + "/tip/?v=" + VersionUtils.getVersionTag() + "&rfrom=pnbi_sfzl_"
                            + "&chapterId=" + bookActivity.getReadController().getBookInfo().getChapterInfo().getChapterId();
                    bookActivity.openUrl(url);
                }
            });

            // 批量下载
            ImageView downloadImg = (ImageView) topMenuView.findViewById(R.id.book_menubar_top_layout_download);
            // Unlike most buttons, batch download starts its activity without closing the menu.
            downloadImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    StatisticsEvents.reportEvent("reader_menu_BatchDownload");
                    Intent intent = new Intent(bookActivity, BatchDownloadActivity.class);
                    intent.putExtra("bookId", bookActivity.getReadController().getBookInfo().getBookId());
                    bookActivity.startActivity(intent);
                }
            });

            //  “更多”小红点
            View Morelayout = topMenuView.findViewById(R.id.book_menubar_top_layout_more);
            ImageView imDot = (ImageView) topMenuView.findViewById(R.id.book_menubar_top_layout_more_dot);
            // This dot shares the "isShowChapterErrorNews" flag with the dot inside the more
            // popup. Tapping the error-report entry clears the flag, so both dots disappear from
            // the next menu on.
            if (PreferenceHelper.getBoolean("isShowChapterErrorNews", true)) {
                imDot.setVisibility(View.VISIBLE);
            } else {
                imDot.setVisibility(View.GONE);
            }

            //更多
            moreView = View.inflate(bookActivity, R.layout.book_menubar_top_more_content, null);
            Morelayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StatisticsEvents.reportEvent("reader_menu_more");
                    if (morePopup != null && morePopup.isShowing()) {
                        morePopup.dismiss();
                    } else {
                        if (morePopup == null) {
                            morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        ImageView ivError = (ImageView) moreView.findViewById(R.id.iv_error); //错漏图标
                        TextView tvChapterError = (TextView) moreView.findViewById(R.id.book_menubar_top_more_chapterError_tv);  //错漏内容
                        // Error reporting is disabled and greyed out on chapter number 0, and
                        // re-enabled for any other chapter each time the popup opens.
                        if (bookActivity.getReadController().getChapter().getChapterNum() == 0) {
                            ivError.setImageResource(R.drawable.book_menubar_top_more_chaptererror_disendable);
                            moreView.findViewById(R.id.book_menubar_top_more_chapterError).setEnabled(false);
                            tvChapterError.setTextColor(0xff696969);
                        } else {
                            ivError.setImageResource(R.drawable.book_menubar_top_more_chaptererror);
                            moreView.findViewById(R.id.book_menubar_top_more_chapterError).setEnabled(true);
                            tvChapterError.setTextColor(0xffcccccc);
                        }
                        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                        drawable.getPaint().setColor(bookActivity.getResources().getColor(android.R.color.transparent));
                        // Focusable with a transparent oval background. Its offsets place it 11dp
                        // from the right edge, just below the top bar plus the status bar height.
                        morePopup.setFocusable(true);
                        morePopup.setBackgroundDrawable(drawable);

                        morePopup.showAtLocation(topMenuView, Gravity.TOP | Gravity.RIGHT, AppUtils.dpToPx(11), topMenuView.getHeight() + AppUtils.getStatusBarHeight(bookActivity));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            morePopup.update();
                        }
                    }
                }
            });
            // 分享
            ImageView shareAngle = (ImageView) moreView.findViewById(R.id.book_menubar_top_more_angle);
            shareAngle.setAlpha(250);
            LinearLayout shareLayout = (LinearLayout) moreView.findViewById(R.id.book_menubar_top_more_share);
            shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StatisticsEvents.reportEvent("reader_menu_share");
                    hideMenu(true);
                    BookInfo book = bookActivity.getReadController().getBookInfo();
                    ShareDialogs.INSTANCE.shareBookInfo(bookActivity, 3, book.getBookId(), book.getBookName(), book.getBookCoverPicUrl());
                }
            });
            // 添加书签
            LinearLayout bookMark = (LinearLayout) moreView.findViewById(R.id.book_menubar_top_more_bookmark);
            final TextView tvMark = (TextView) moreView.findViewById(R.id.book_menubar_top_more_mark_tv);
            ImageView ivMark = (ImageView) moreView.findViewById(R.id.book_menubar_top_more_mark_iv);
            // Reads the bookmark-off preference, which sets the row's clickable state before its
            // click listener is attached below.
            Boolean bMark = PreferenceHelper.getBoolean("isOFFBookMarkKey", PreferenceHelper.DEFAULT_BOOKMARK_OFF);
            if (bMark) {
                bookMark.setClickable(false);
            } else {
                bookMark.setClickable(true);
            }

            // The label is picked from the current position, null-checked. The click handler later
            // compares this displayed text to decide which success toast to show.
            if (bookActivity.getReadController().getCurrentPosition() != null
                    && bookActivity.getReadController().getCurrentPosition().isBookmarked()) {
                tvMark.setText("取消书签");
                ivMark.setImageResource(R.drawable.book_menubar_top_more_bookmark_cancel);
            } else {
                tvMark.setText("添加书签");
                ivMark.setImageResource(R.drawable.book_menubar_top_more_bookmark_add);
            }

            bookMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Paid chapters only get a toast and a closed menu. Otherwise the toast
                    // depends on the label, the menu closes, and then message 4 runs
                    // toggleBookmark. hideMenu clears bookmarkPending, so the toggle's guard
                    // passes.
                    if (isPaidChapter()) {
                        AppUtils.showToast(AppUtils.getStringById(R.string.book_order_bookmark_toast), false);
                        hideMenu(true);
                    } else {
                        if ("添加书签".equals(tvMark.getText())) {
                            if (bookActivity.isContentReady()) {
                                AppUtils.showToast("添加书签成功", false);
                            }
                        } else if ("取消书签".equals(tvMark.getText())) {
                            if (bookActivity.isContentReady()) {
                                AppUtils.showToast("取消书签成功", false);
                            }
                        }
                        hideMenu(true);
                        menuHandler.sendEmptyMessage(4);
                    }
                }
            });

            // 书籍信息
            LinearLayout bookDetail = (LinearLayout) moreView.findViewById(R.id.book_menubar_top_more_bookdetail);
            bookDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StatisticsEvents.reportEvent("reader_menu_bookdetail");
                    hideMenu(true);
                    Intent intent = new Intent(bookActivity, BookInfoActivity.class);
                    intent.putExtra("bookId", bookActivity.getReadController().getBookInfo().getBookId());
                    bookActivity.startActivity(intent);
                }
            });

            // Clears the red-dot flag, then passes the book name and id plus the current chapter
            // name and id to the error-report screen.
            LinearLayout chapterError = (LinearLayout) moreView.findViewById(R.id.book_menubar_top_more_chapterError);
            chapterError.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.putBoolean("isShowChapterErrorNews", false);
                    StatisticsEvents.reportEvent("reader_menu_ReportErrors");
                    hideMenu(true);
                    Intent intent = new Intent();
                    intent.setClass(bookActivity, ChapterErrorActivity.class);
                    intent.putExtra("bookName", bookActivity.getReadController().getBookInfo().getBookName());
                    intent.putExtra("bookId", bookActivity.getReadController().getBookInfo().getBookId());
                    intent.putExtra("chapterName", bookActivity.getReadController().getChapter().getChapterName());
                    intent.putExtra("chapterId", bookActivity.getReadController().getChapter().getChapterId());
                    bookActivity.startActivity(intent);
                }
            });
            //  “错漏投诉”小红点
            ImageView chaptererrorDot = (ImageView) moreView.findViewById(R.id.book_menubar_top_more_chapterError_dot);
            if (PreferenceHelper.getBoolean("isShowChapterErrorNews", true)) {
                chaptererrorDot.setVisibility(View.VISIBLE);
            } else {
                chaptererrorDot.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Set by exitReader and cleared by the exit dialog's dismiss listener. While it is set, the
     * menu dialog's dismiss override skips restoring full screen. The shelved-book path exits
     * without opening that dialog, so this listener never clears it there.
     */
    private AtomicBoolean dismissing = new AtomicBoolean(false);

    /**
     * Marks the exit under way and tells the page manager. settingsChanged is cleared so no
     * re-layout runs on the way out. The shelf check and exit are deferred to message 3.
     */
    public void exitReader() {

        dismissing.set(true);
        bookActivity.getPageManager().setExiting(true);
        settingsChanged = false;
        menuHandler.sendEmptyMessage(3);
    }

    //判断是否付费章节
    private boolean isPaidChapter() {

        // Returns true for chapter types 2 and 3 of the current position. Auto flip, listening and
        // bookmarks use it to show a toast instead of acting.
        return bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterType() == 2
                || bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterType() == 3;
    }

    /**
     * 跟随系统亮度设置
     */
    private void applySystemBrightness(Boolean checked, ToggleButton toggleButton, int theme, SeekBar sbFontLight) {

        // Setting the toggle fires its change listener only when the state actually changes. When
        // following, brightness -1 is applied. The follow flag and the full book settings are
        // persisted on both branches.
        toggleButton.setChecked(checked);
        if (checked) {
            //跟随系统，设置为-1
            StatisticsEvents.reportEvent("reader_menu_type_systemlighton");
            AppUtils.setBrightness(bookActivity, -1);
        } else {
            StatisticsEvents.reportEvent("reader_menu_type_systemlightoff");
            // Leaving follow-system mode reapplies the slider value with the same +5 offset and,
            // outside night mode, persists it as the day brightness.
            int brightness = sbFontLight.getProgress() + 5;
            AppUtils.setBrightness(bookActivity, brightness);
            if (!bookActivity.getBookSettings().isNightMode()) {
                PreferenceHelper.saveBrightness(brightness);
            }
        }
        bookActivity.getBookSettings().setCheckFollowSystem(checked);
        PreferenceHelper.saveFollowSystem(checked);
        PreferenceHelper.saveBookSettings(bookActivity.getBookSettings());
    }

    /**
     * Only true for the duration of an updateChapterProgress call, which clears it again before
     * returning.
     */
    private boolean progressUpdating = false;

    /**
     * Confirm targets one chapter past, or one before, chapterInfo's number. Only numbers above 0
     * are loaded, through a fresh ChapterInfo carrying just the number. For example, going back
     * from chapter 1 gives 0 and shows the first-page toast, while going forward from 1 loads
     * chapter 2. A null chapterInfo just closes the dialog.
     */
    public void showChapterJumpDialog(final String message, final BookInfo bookInfo, final ChapterInfo chapterInfo, boolean fromNextChapter, final boolean isLoad) {

        final MessageDialog dialog = new MessageDialog(bookActivity);
        dialog.setTitle(R.string.connect_message);

        dialog.setContentText(message);
        final boolean jumpingToNext = fromNextChapter;
        dialog.setPositiveButton(R.string.certain, new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (chapterInfo != null) {
                    int index = 0;
                    if (jumpingToNext) {
                        index = chapterInfo.getChapterNum() + 1;
                    } else {
                        index = chapterInfo.getChapterNum() - 1;
                    }

                    if (index > 0) {
                        ChapterInfo newChapterInfo = new ChapterInfo();
                        newChapterInfo.setChapterNum(index);
                        new AccountRequest().loadChapter(bookActivity, bookInfo, newChapterInfo, finishOnCancel, jumpingToNext, isLoad,
                                PreferenceHelper.getBookSetting(bookInfo.getBookId()));
                    } else {
                        AppUtils.showToastRes(R.string.book_activity_first_page, false);
                    }
                }
            }
        });
        // Cancel and the Back key both close the dialog and, with finishOnCancel set, exit the
        // reader.
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.cancel();
                if (finishOnCancel) {
                    bookActivity.exitReader();
                }
            }
        });

        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is handled for any key action and always consumed. Other keys fall through
                // to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    if (finishOnCancel) {
                        bookActivity.exitReader();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Both buttons exit the reader. The key listener consumes every key, Back included, so only a
     * button can close this dialog.
     */
    public void showBookOffDialog() {

        MessageDialog dialog = new MessageDialog(bookActivity);
        dialog.setTitle(R.string.book_off_title);
        dialog.setContentTextRes(R.string.book_activity_off_message);
        dialog.setPositiveButton(R.string.certain, new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                bookActivity.exitReader();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                bookActivity.exitReader();
            }
        });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.show();
    }

    // 关闭提示
    public void showExitDialog(final BookActivity activity) {

        // A null activity does nothing. A missing read controller or book info exits at once,
        // since there is no book to add.
        if (activity == null) return;

        if (activity.getReadController() == null) {
            activity.exitReader();
            return;
        }
        if (activity.getReadController().getBookInfo() == null) {
            activity.exitReader();
            return;
        }
        addToShelf = true;
        final View dialogView = View.inflate(activity, R.layout.dialog_exit_layout, null);
        final Button confirmButton = dialogView.findViewById(R.id.button_confirm);
        final Button cancelButton = dialogView.findViewById(R.id.button_cancel);
        final TextView contentView = dialogView.findViewById(R.id.content);

        final BottomDialog exitDialog = new BottomDialog(activity, dialogView, true, true, false);
        // Runs however the dialog closes, including from either button. It clears dismissing and
        // restores the full-screen state.
        exitDialog.setOnDismissListener(di -> onExitDismissed(activity, di));
        exitDialog.show();

        contentView.setText(R.string.bookshelf_exit_info);
        confirmButton.setText(R.string.bookshelf_exit_info_yes);
        cancelButton.setText(R.string.bookshelf_exit_info_no);

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts one RankGrowthReward with task id 4. Its callback posts a second with task
                // id 13. The book is then added to the shelf and the activity finished.
                RankGrowthReward rankGrowthReward = new RankGrowthReward();
                rankGrowthReward.setTask_id(4);
                AccountRequest request = new AccountRequest();
                request.postBean(new CallBackInterface() {
                    @Override
                    public Object callBack(Object object) {

                        RankGrowthReward rankGrowthReward = new RankGrowthReward();
                        rankGrowthReward.setTask_id(13);
                        request.postBean(null, rankGrowthReward, activity, null, false, false, false, false, true);
                        return null;
                    }
                }, rankGrowthReward, activity, null, false, false, false, false, true);

                StatisticsEvents.reportEvent("reader_menu_return_AddtoBookshelf");
                exitDialog.dismiss();
                addToShelf = true;
                // Clears the pending exit and calls finish() directly, bypassing exitReader.
                activity.setExitPending(false);
                // The book open in the reader (not yet on the shelf, so the shelf has no entry of it).
                BookInfo bookInfo = activity.getReadController().getBookInfo();
                AppUtils.addBookInfoToShelf(activity, bookInfo);
                activity.finish();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatisticsEvents.reportEvent("reader_menu_return_CancelAddtoBookshelf");
                exitDialog.dismiss();
                addToShelf = false;
                activity.exitReader();
            }
        });

    }

    /**
     * Resets the exit marker so later menu dismissals restore full screen again, then applies the
     * status-bar setting.
     */
    private void onExitDismissed(BookActivity activity, DialogInterface di) {

        dismissing.set(false);
        AppUtils.setFullScreen(activity, activity.getBookSettings().isStatebar());
    }

    public boolean isSecondaryDialogShowing() {

        return secondaryDialog != null && secondaryDialog.isShowing();
    }

    /**
     * Cancels the dialog only when it is showing, and drops the reference in either case.
     */
    public void dismissSecondaryDialog() {

        if (secondaryDialog != null) {
            if (secondaryDialog.isShowing()) {
                secondaryDialog.cancel();
            }
            secondaryDialog = null;
        }
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu(boolean showSpeech) {

        // Always closes popups. showSpeech only decides whether paused speech resumes.
        hideMenuAndPopups(showSpeech, true);
    }

    /**
     * Closes in a fixed order: bookmarkPending, theme popup, menu dialog, options popup and
     * themeDialog reference, font popup, more popup, then speech and the deferred re-layout. The
     * menu dialog goes early when themeDialogShown is set. Options popup and themeDialog are
     * touched only when hidePopups is true; themeDialog is dropped, not dismissed. Font and more
     * popups always close. Exceptions are printed, so one failure skips the remaining steps.
     */
    public void hideMenuAndPopups(boolean showSpeech, boolean hidePopups) {

        try {
            bookActivity.bookmarkPending = false;
            dismissThemePopup();
            if (themeDialogShown && menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            if (optionsPopup != null && hidePopups) {
                optionsPopup.dismiss();
                optionsPopup = null;
            }
            if (themeDialog != null && hidePopups) {
                themeDialog = null;
            }
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            if (closeButton != null) {
                closeButton = null;
            }

            if (fontPopup != null) {
                fontPopup.dismiss();
                fontPopup = null;
            }

            if (morePopup != null) {
                morePopup.dismiss();
                morePopup = null;
            }

            if (showSpeech) {
                bookActivity.resumeSpeech();
            }

            if (settingsChanged) {
                settingsChanged = false;
                bookActivity.refreshPage(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops any queued popup show, exit or bookmark toggle.
     */
    public void cancelHandlerMessages() {

        if (menuHandler != null) {
            menuHandler.removeCallbacksAndMessages(null);
        }
    }

    private void dismissThemePopup() {

        if (themePopup != null) {
            themePopup.dismiss();
            themePopup = null;
        }
    }

    // 阅读出错的处理
    public void showReadFailDialog() {

        // Both buttons only cancel. The cancel listener exits when finishOnCancel is set, so
        // either button, or Back, leaves the reader in that mode.
        MessageDialog dialog = new MessageDialog(bookActivity);
        dialog.setTitle(R.string.book_activity_read_fail_title);
        dialog.setContentTextRes(R.string.book_activity_read_fail2);
        dialog.setPositiveButton(R.string.certain, new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

                if (finishOnCancel) {
                    bookActivity.exitReader();
                }
            }
        });
        dialog.show();
    }

    public void showLoadFailedDialog(boolean backward, final BookInfo bookInfo, final ChapterInfo chapterInfo) {

        // The cached chapter file is deleted first on every call, including the recursive call
        // from a failed retry. With finishOnCancel set, the out-of-date view is shown and no
        // dialog appears.
        FileUtils.deleteChapterFile(bookInfo.getBookId(), chapterInfo.getChapterNum());
        if (finishOnCancel) {
            bookActivity.postOutOfDateVisible(true);
            return;
        }
        final MessageDialog dialog = new MessageDialog(bookActivity);
        dialog.setTitle(R.string.book_activity_read_fail_title);
        dialog.setContentTextRes(R.string.book_activity_read_fail);
        final boolean chapterBackward = backward;
        dialog.setPositiveButton(R.string.retry, new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Retry opens the chapter locally when it is recorded, or reloads it through
                // AccountRequest otherwise. If that throws, a new load-failed dialog opens before
                // this one is cancelled.
                try {
                    if (FileUtils.isChapterRecorded(bookInfo.getBookId(), chapterInfo.getChapterNum())) {
                        bookActivity.openChapter(chapterBackward, bookInfo, chapterInfo);
                    } else {
                        new AccountRequest().loadChapter(bookActivity, bookInfo, chapterInfo, finishOnCancel, true, chapterBackward,
                                PreferenceHelper.getBookSetting(bookInfo.getBookId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailedDialog(chapterBackward, bookInfo, chapterInfo);
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
                if (finishOnCancel) {
                    bookActivity.exitReader();
                }
            }
        });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {

                // Only Back on key-up is considered. Returning false otherwise leaves the dialog's
                // default key handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (finishOnCancel) {
                        dialog.cancel();
                        bookActivity.exitReader();
                        return true;
                    }
                }

                return false;
            }
        });
        dialog.show();
    }

    /**
     * Works only while the chapter dialog shows. If reading the directory size throws, the
     * previous chapterCount is kept. A count of 0 or less disables the seek bar.
     */
    public void updateChapterProgress() {

        try {
            if (null != chapterDialog && chapterDialog.isShowing()) {
                progressUpdating = true;
                try {
                    chapterCount = bookActivity.getDirectoryList().getList().size();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (chapterCount <= 0) {
                    chapterDialog.setSeekBarEnabled(false);
                } else {
                    // Progress counts hundredths of a percent. For example, chapter 25 of 200
                    // gives 25 / 200 = 0.125, times 100 × 100 = 1250, which is 12.50%. The cast
                    // truncates after the float multiplication.
                    chapterDialog.setProgress((int) ((float) bookActivity.getReadController().getCurrentPosition().getChapterInfo()
                            .getChapterNum()
                            / chapterCount * 100 * 100));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (progressUpdating) {
            progressUpdating = false;
        }
    }

    /**
     * Holds whichever of SpeechDialog or SpeechTimerDialog was opened last. isAnyPopupShowing and
     * hideMenuAndPopups read it.
     */
    private BaseBookDialog themeDialog;
    private ReadProgressDialog chapterDialog;

    /**
     * brightnessLevel and swatchIndex carry the values reported by onValueChanged from one dialog
     * to the other. updateBrightness and setBrightnessLevel also set the level from outside.
     */
    private int brightnessLevel = 0;
    private int swatchIndex = 0;

    /**
     * Pauses speech and sets themeDialogShown so hideMenuAndPopups closes the menu dialog early.
     * It opens a SpeechDialog at the stored level, and its switch action opens the timer dialog.
     */
    public void showBrightnessDialog() {

        bookActivity.pauseSpeech();
        themeDialogShown = true;
        themeDialog = new SpeechDialog(bookActivity);
        themeDialog.setActivity(bookActivity);
        themeDialog.setLevel(brightnessLevel);
        themeDialog.setListener(new BaseBookDialog.Listener() {

            @Override
            public void onHideMenu(boolean byCancel) {

                hideMenu(byCancel);
            }

            @Override
            public void onSwitchDialog() {
                showThemeDialog();
            }

            @Override
            public void onValueChanged(int second, int index) {
                brightnessLevel = second;
                swatchIndex = index;
            }
        });
        themeDialog.show();
    }

    /**
     * Closes the menu dialog, options popup and any showing themeDialog, ignoring exceptions
     * silently. It then opens a SpeechTimerDialog with the stored index and level. A value change
     * that reports a level above 0 reopens the SpeechDialog.
     */
    private void showThemeDialog() {
        try {
            bookActivity.bookmarkPending = false;
            dismissThemePopup();
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
                optionsPopup = null;
            }
            if (themeDialog != null && themeDialog.isShowing()) {
                themeDialog.dismiss();
                themeDialog = null;
            }
            if (closeButton != null) {
                closeButton = null;
            }
        } catch (Exception e) {

        }
        themeDialog = new SpeechTimerDialog(bookActivity);
        themeDialog.setActivity(bookActivity);
        themeDialog.setIndex(swatchIndex);
        themeDialog.setLevel(brightnessLevel);
        themeDialog.setListener(new BaseBookDialog.Listener() {

            @Override
            public void onHideMenu(boolean byCancel) {

                hideMenu(byCancel);
            }

            @Override
            public void onSwitchDialog() {

            }

            @Override
            public void onValueChanged(int second, int index) {
                brightnessLevel = second;
                swatchIndex = index;
                if (brightnessLevel > 0) {
                    showBrightnessDialog();
                }
            }
        });
        themeDialog.show();
    }

    /**
     * The level is stored even when no dialog exists. With a dialog present, it is also pushed to
     * the dialog, which is then refreshed.
     */
    public void updateBrightness(int brightness) {
        brightnessLevel = brightness;
        if (themeDialog == null) {
            return;
        }
        themeDialog.setLevel(brightness);
        themeDialog.refresh();
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    private ReadingGuidePopup readerPopup;

    /**
     * A new guide popup is created only when none exists or the last one is no longer showing, so
     * popups never stack.
     */
    public void showReaderPopup(final BookActivity activity) {

        if (readerPopup == null || !readerPopup.isShowing()) {
            readerPopup = new ReadingGuidePopup(activity, true);
            readerPopup.showAtLocation(activity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Returns true only when it actually closed a showing popup.
     */
    public boolean dismissReaderPopup() {

        if (readerPopup != null && readerPopup.isShowing()) {
            readerPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Shortcut for a type 0 packet.
     */
    public void showRedPaper(BookActivity activity, long packetid, RedPaperBitmapModel redpaperpull) {
        showRedPaperDialog(activity, packetid, redpaperpull, 0);
    }

    /**
     * A full-screen StatusBarDialog that touches outside cannot dismiss. The seal image shows at
     * once if cached, and the opened image's cached path is kept for the success case.
     * hideMenu(false) runs before showing, so speech stays paused.
     */
    public void showRedPaperDialog(final BookActivity activity, final long packetid, final RedPaperBitmapModel redpaperpull, int type) {

        StatisticsEvents.reportEvent("reader_luckymoney_show");
        final StatusBarDialog redpaper = new StatusBarDialog(activity, R.style.mini_Dialog, bookActivity.getBookSettings().isStatebar());
        redpaper.setContentView(R.layout.dialog_redpaper);
        redpaper.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        redpaper.getWindow().setWindowAnimations(R.style.dialog_redpaper);
        redpaper.setCanceledOnTouchOutside(false);

        final ImageView centerImageView = (ImageView) redpaper.findViewById(R.id.iv_center);
        final View getBtn = redpaper.findViewById(R.id.bt_startnow);
        final View progressBar = redpaper.findViewById(R.id.pd_waite);
        final View timingView = redpaper.findViewById(R.id.redpaper_iv_top);
        final TextView tvRedpaperCount = (TextView) redpaper.findViewById(R.id.tv_redpaper_count);
		/* 关闭按钮 */
        redpaper.findViewById(R.id.redpaper_iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                redpaper.dismiss();
            }
        });
        TextView more = (TextView) redpaper.findViewById(R.id.tv_more);
        more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        more.getPaint().setAntiAlias(true);//抗锯齿

        DownloadTaskInfo redpaperPullInfo;

        String openPath = null;
        if (null != redpaperpull) {
            // One DownloadTaskInfo is reused for both pictures. getSaveFile is read straight after
            // setUrl, so each path belongs to the URL just set.
            redpaperPullInfo = new DownloadTaskInfo();
            redpaperPullInfo.setUrl(redpaperpull.getSealPic());
            if (redpaperPullInfo.isFileValid()) {
                Bitmap centerbitmap = BitmapUtils.loadBitmap(redpaperPullInfo.getSaveFile().getAbsolutePath());
                centerImageView.setImageBitmap(centerbitmap);
            }
            redpaperPullInfo.setUrl(redpaperpull.getOpenPic());
            if (redpaperPullInfo.isFileValid()) {
                openPath = redpaperPullInfo.getSaveFile().getAbsolutePath();
            }
        }
        final String openedPath = openPath;
        // The link row appears only when the packet model reports a URL. Its text and target come
        // from the same model.
        if (null != redpaperpull && redpaperpull.haseUrl()) {
            more.setVisibility(View.VISIBLE);
            more.setText(redpaperpull.getHrefText());
            final String href = redpaperpull.getHref();
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.openUrl(href);
                }
            });

        } else {
            more.setVisibility(View.GONE);
        }
        final TextView tvRedpaperType = (TextView) redpaper.findViewById(R.id.tv_redpaper_type);

        getBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.reportEvent("reader_luckymoney_open");
                // The button is swapped for the progress indicator. Every failure path swaps them
                // back, so the user can try again.
                progressBar.setVisibility(View.VISIBLE);
                getBtn.setVisibility(View.GONE);
                Observable allredpaper = null;

                // Type 0 pulls the packet and type 1 draws a chapter packet. Any other type leaves
                // the request null and ends in the failure toast.
                switch (type) {
                    case 0:
                        ReadRedPaperPullBean paperPullBean = new ReadRedPaperPullBean();
                        paperPullBean.setPacketid(packetid);
                        allredpaper = ApiClient.getInstance().create(ReadRedPaperApi.class).pullRedPacket(packetid)
                                .compose(NetworkTransformers.checkNetworkTransformer());
                        break;
                    case 1:
                        allredpaper = ApiClient.getInstance().create(ReadRedPaperApi.class).drawChapterRedPacket(packetid)
                                .compose(NetworkTransformers.checkNetworkTransformer());
                        break;
                }
                if (null == allredpaper) {
                    AppUtils.showToast("领取失败，请重试", false);
                    progressBar.setVisibility(View.GONE);
                    getBtn.setVisibility(View.VISIBLE);
                    return;
                }
                allredpaper.subscribe(new ResponseObserver<ReadRedPaperPull>(bookActivity) {

                    @Override
                    public void onSuccess(ReadRedPaperPull redpaperpull) {

                        // A null response is treated as a network problem.
                        if (null == redpaperpull) {
                            AppUtils.showToast("网络异常，请检查网络", false);
                            progressBar.setVisibility(View.GONE);
                            getBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Status -1 shows an expired-packet toast. Status 3 shows an
                        // already-claimed toast. Status 1 is success, and 2 or any other value
                        // gets the generic retry toast. Success posts "event_book_order_reload" on
                        // EventBus and shows the opened image, or a default drawable. It then
                        // shows the count and type, fades the top view out over 400 ms and raises
                        // the claim area by 8dp.
                        switch (redpaperpull.getStatus()) {
                            case -1:
                                progressBar.setVisibility(View.GONE);
                                getBtn.setVisibility(View.VISIBLE);
                                AppUtils.showToast("红包已失效", false);
                                break;
                            case 1:
                                EventBus.getDefault().post("event_book_order_reload");
                                if (null != openedPath) {
                                    Bitmap bitmap1 = BitmapUtils.loadBitmap(openedPath);
                                    centerImageView.setImageBitmap(bitmap1);
                                } else {
                                    centerImageView.setImageResource(R.drawable.redpaper_opened);
                                }

                                progressBar.setVisibility(View.GONE);
                                redpaper.findViewById(R.id.redpaper_ll_num).setVisibility(View.VISIBLE);
                                tvRedpaperCount.setText(redpaperpull.getReceive_num() + "");
                                tvRedpaperType.setText(redpaperpull.getType());
								/* 显示动画 */
                                AlphaAnimation animOut = new AlphaAnimation(1.0f, 0.0f);
                                animOut.setDuration(400);
                                animOut.setFillAfter(true);
                                timingView.startAnimation(animOut);
                                View fl_get = redpaper.findViewById(R.id.fl_get);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_get
                                        .getLayoutParams();
                                layoutParams.bottomMargin += AppUtils.dpToPx(8);
                                fl_get.setLayoutParams(layoutParams);
                                break;
                            case 2:
                                progressBar.setVisibility(View.GONE);
                                getBtn.setVisibility(View.VISIBLE);
                                AppUtils.showToast("领取失败，请重试", false);
                                break;
                            case 3:
                                progressBar.setVisibility(View.GONE);
                                getBtn.setVisibility(View.VISIBLE);
                                AppUtils.showToast("您已领取过活动红包，不能重复领取", false);
                                break;
                            default:
                                progressBar.setVisibility(View.GONE);
                                getBtn.setVisibility(View.VISIBLE);
                                AppUtils.showToast("领取失败，请重试", false);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Base error handling runs first; the button is then restored for another
                        // attempt.
                        super.onError(e);
                        AppUtils.showToast("领取失败，请重试", false);
                        progressBar.setVisibility(View.GONE);
                        getBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        hideMenu(false);
        redpaper.show();
    }

    /**
     * Directory size, read when the chapter dialog opens and again in updateChapterProgress. All
     * seek-position maths divide by or multiply with it.
     */
    private int chapterCount;

    private boolean themeChanging = false;
    private boolean fontChanging = false;

    /**
     * The menu dialog is closed first. Because fontPopup is null here, its dismiss override
     * restores full screen. The dismiss listener performs the deferred re-layout after any jump.
     */
    private void showChapterDialog() {

        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }

        try {
            chapterCount = bookActivity.getDirectoryList().getList().size();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        chapterDialog = new ReadProgressDialog(bookActivity);
        chapterDialog.setOwnerActivity(bookActivity);
        chapterDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (settingsChanged) {
                    settingsChanged = false;
                    bookActivity.refreshPage(true);
                }
            }
        });
        if (chapterCount <= 0) {
            chapterDialog.setSeekBarEnabled(false);
        } else {
            chapterDialog.setProgress((int) (((float) bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterNum() / chapterCount) * 100 * 100));
        }

        chapterDialog.setListener(new ReadProgressDialog.ReadProgressListener() {

            @Override
            public void onTrackingStop(SeekBar progressBar) {

                chapterDialog.hidePopup();

                // index = progress / 10000 × chapterCount, truncated. For example, progress 1250
                // with 200 chapters gives 25. It jumps only when that differs from the current
                // chapter number, and marks settingsChanged so closing the dialog re-lays out.
                int index = (int) ((float) progressBar.getProgress() / 10000 * chapterCount);
                if (index != bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterNum()) {
                    settingsChanged = true;
                    bookActivity.jumpToChapter(index, "", 0, false, false);
                }

            }

            @Override
            public void onProgressChanged(SeekBar progressBar, int progress, boolean fromUser) {

                if (chapterCount > 0) {
                    // Index 0 is labelled as the cover. Index n shows directory entry n − 1, so
                    // progress 10000 with 200 chapters gives index 200 and entry 199. The
                    // percentage uses DecimalFormat "0.00", so 1250 becomes "12.50%".
                    int index = (int) ((float) progressBar.getProgress() / 10000 * chapterCount);

                    String title = null;
                    if (index == 0) {
                        title = "封面";
                    } else {
                        title = bookActivity.getDirectoryList().getList().get(index - 1).getChapterName();
                    }

                    StatisticsEvents.reportEvent("reader_menu_chaptersliding");
                    chapterDialog.setPopupText(new DecimalFormat("0.00").format((float) progressBar.getProgress() / 100) + "%", title);
                }

            }

            @Override
            public void onTrackingStart(SeekBar progressBar) {
                String title = null;
                if (chapterCount > 0) {
                    // Uses the same index maths as onProgressChanged, but the percentage text is
                    // built by hand.
                    int index = (int) ((float) progressBar.getProgress() / 10000 * chapterCount);

                    if (index == 0) {
                        title = "封面";
                    } else {
                        title = bookActivity.getDirectoryList().getList().get(index - 1).getChapterName();
                    }

                    if (title != null) {
                        // The label is built from integer division and remainder. For example,
                        // 1250 gives "12" + "." + "50" + "%". A remainder below 10 is padded with
                        // a zero, so 1205 shows as "12.05%".
                        chapterDialog.showPopup(bookActivity.getBookView(), (progressBar.getProgress() / 100) + "." + (progressBar.getProgress() % 100 < 10 ? "0" : "") + (progressBar.getProgress() % 100) + "%", title);
                    }
                }
            }

            // 下一章
            @Override
            public void onNext() {

                // Moves one chapter forward from the current number, with no bounds check here.
                // The direction flag passed is true for next, and settingsChanged makes the
                // dialog's dismiss re-lay out.
                StatisticsEvents.reportEvent("reader_menu_nextchapter");
                settingsChanged = true;
                bookActivity.jumpToChapter(bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterNum() + 1, "", 0, true, false);
            }

            // 上一章
            @Override
            public void onPrevious() {

                // Moves one chapter back with the direction flag false; bounds are left to
                // jumpToChapter.
                StatisticsEvents.reportEvent("reader_menu_lastchapter");
                settingsChanged = true;
                bookActivity.jumpToChapter(bookActivity.getReadController().getCurrentPosition().getChapterInfo().getChapterNum() - 1, "", 0, false, false);

            }

        });
        chapterDialog.show();

    }

    public boolean isChapterDialogShowing() {

        return chapterDialog != null && chapterDialog.isShowing();
    }

    /**
     * Dismisses only when showing. The dismiss listener then performs any pending re-layout.
     */
    public void dismissChapterDialog() {

        if (chapterDialog != null && chapterDialog.isShowing()) {
            chapterDialog.dismiss();
        }
    }

    /**
     * Only the chapter-progress button uses this listener; any other id is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.book_menubar_bottom_layout_ib_5:
                showChapterDialog();
                break;
            default:
                break;
        }

    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
