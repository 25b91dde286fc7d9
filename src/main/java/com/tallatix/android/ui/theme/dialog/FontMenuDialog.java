/*
 * Builds the reading menu that appears over an FBReader activity as a dialog fragment. It covers
 * font size steps, five background themes, four line-spacing choices, a day/night toggle, screen
 * brightness with a follow-system switch, and links to the font picker and the full settings.
 * onCreateView reads the saved choices from PreferenceHelper to mark the current buttons, then
 * wires the views to onClick and to listeners. Those handlers apply each change to the reader,
 * save it back through PreferenceHelper and report a statistics event. getInstance hands out one
 * shared instance, which onDestroy clears. Every method first offers its call to PatchProxy and
 * returns the proxy's result instead of running its own body when that result is supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.AppContext;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.setting.BookSettingFontActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * The hosting activity must be an FBReader, because onCreate casts getActivity() to it and nearly
 * every handler calls back into it.
 */
public class FontMenuDialog extends DialogWindowFragment implements View.OnClickListener {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class and in its anonymous
     * listeners; each call also passes its own fixed id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onCreate and null until then, which is why onDismiss checks it before use.
     */
    private FBReader reader;
    private ImageView smallFontButton, largeFontButton;
    private TextView autoFlipText;
    private CheckedTextView dayNightToggle;
    private TextView moreSettingButton;
    private ImageView themeButton0, themeButton1, themeButton2, themeButton4, themeButton5;
    private ImageView lineSpaceButton0, lineSpaceButton1, lineSpaceButton2, lineSpaceButtonDefault;
    /**
     * Font size bounds; onClick moves the size in steps of 2, so a start of 13 reaches 31 after
     * nine presses of the larger button.
     */
    private final int minFontSize = 13, maxFontSize = 31;
    /**
     * Read once when the instance is constructed; getInstance reuses the instance until onDestroy,
     * and onClick writes every change to both this field and the preference, keeping them in step.
     */
    private int fontSize = PreferenceHelper.getFontSize();
    private TextView fontSizeText;
    private final AppContext appContext = (AppContext) AppContext.Instance();
    private SeekBar brightnessSeekBar;
    private ToggleButton brightnessSwitch;
    private TextView fontNameText;
    private ZLTextStyleCollection textStyles;
    /**
     * Shared instance for getInstance; onDestroy clears it, so the next call builds a fresh
     * fragment with a newly read fontSize.
     */
    private static FontMenuDialog instance;
    /**
     * Indexed by the stored theme number 0–4, so the theme saved as 3 (the fourth button,
     * themeButton4) loads bookbg3.jpg.
     */
    private String[] wallpaperPaths = new String[]{
            "wallpapers/bookbg0.jpg",
            "wallpapers/bookbg1.jpg",
            "wallpapers/bookbg2.jpg",
            "wallpapers/bookbg3.jpg",
            "wallpapers/bookbg4.jpg",
    };
    /**
     * Used only in onCreateView to turn the stored line-space index 0–3 into 13, 15, 17 or 19,
     * which then picks the button to mark; index 3 gives 19 and lineSpaceButton0, the same pairing
     * onClick saves.
     */
    private int fontSizeOptions[] = {13, 15, 17, 19};
    /**
     * Line spacing is font size times the factor at the stored index; e.g. size 17 with index 3
     * gives (int)(17 × 1.1) = 18.
     */
    public final float lineSpaceFactors[] = {0.4f, 0.7f, 0.9f, 1.1f};
    private final ViewOptions viewOptions = new ViewOptions();
    /**
     * Brightness levels stay within 5–100: the seek bar runs 0–95, and this offset is added when
     * reading the bar and subtracted when setting it.
     */
    private final int brightnessOffset = 5;
    private final int maxBrightnessLevel = 100;

    /**
     * Returns the shared dialog, creating it on the first call or after onDestroy has cleared it.
     */
    public static FontMenuDialog getInstance() {
        // When the proxy reports its result as supported, that result is returned and the body
        // below is skipped; the same guard opens every method and listener here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4175, new Class[0], FontMenuDialog.class);
        if (proxyResult.isSupported) {
            return (FontMenuDialog) proxyResult.result;
        }
        if (instance == null) instance = new FontMenuDialog();
        return instance;
    }

    /**
     * Chooses the window style from the app's full-title option before the dialog is built, and
     * caches the host activity as the reader for all later handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4176, new Class[]{Bundle.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (appContext.fullTitleOption.getValue()) {
            setStyle(STYLE_NORMAL, R.style.dialog_full_title);
        } else {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
        // Throws ClassCastException if the host is not an FBReader.
        reader = (FBReader) getActivity();
    }

    /**
     * Defers to DialogWindowFragment's dialog; only the patch guard is added.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4177, new Class[]{Bundle.class}, Dialog.class);
        if (proxyResult.isSupported) {
            return (Dialog) proxyResult.result;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Inflates the menu, marks the saved font size, theme, line spacing, brightness and font name,
     * and attaches all listeners. Each initial state is set before its listener is attached, so
     * restoring it applies nothing to the reader and reports no event.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4178, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.book_menubar_font_layout, container, false);
        getDialog().getWindow().setWindowAnimations(R.style.menubar_anim);
        // A fully transparent window background lets only the layout's own panels show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        textStyles = viewOptions.getTextStyleCollection();
        largeFontButton = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_font_large);
        smallFontButton = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_font_small);
        fontSizeText = view.findViewById(R.id.font_size_value);
        autoFlipText = view.findViewById(R.id.menu_auto_flip);
        // The auto-flip entry is kept hidden.
        autoFlipText.setVisibility(View.GONE);
        dayNightToggle = (CheckedTextView) view.findViewById(R.id.menu_day_night);
        // reader was set in onCreate, which runs before this method, so it is available here.
        refreshDayNightLabel(reader.isDayModel);
        moreSettingButton = (TextView) view.findViewById(R.id.menu_book_more_setting);

        fontSizeText.setText(fontSize + "");
        // Greys out the button for a bound already reached when the menu opens; e.g. a stored 13
        // disables the smaller-font button.
        if (fontSize <= minFontSize) {
            smallFontButton.setEnabled(false);
        } else if (fontSize >= maxFontSize) {
            largeFontButton.setEnabled(false);
        }

        themeButton0 = (ImageView) view.findViewById(R.id.dialog_theme_layout_ib_0);
        themeButton1 = (ImageView) view.findViewById(R.id.dialog_theme_layout_ib_1);
        themeButton2 = (ImageView) view.findViewById(R.id.dialog_theme_layout_ib_2);
        themeButton4 = (ImageView) view.findViewById(R.id.dialog_theme_layout_ib_4);
        themeButton5 = (ImageView) view.findViewById(R.id.dialog_theme_layout_ib_5);
        lineSpaceButton0 = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_linespace0);
        lineSpaceButton1 = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_linespace1);
        lineSpaceButton2 = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_linespace2);
        lineSpaceButtonDefault = (ImageView) view.findViewById(R.id.dialog_font_layout_btn_linespace_default);
        largeFontButton.setOnClickListener(this);
        smallFontButton.setOnClickListener(this);
        themeButton0.setOnClickListener(this);
        themeButton1.setOnClickListener(this);
        themeButton2.setOnClickListener(this);
        themeButton4.setOnClickListener(this);
        themeButton5.setOnClickListener(this);
        lineSpaceButton0.setOnClickListener(this);
        lineSpaceButton1.setOnClickListener(this);
        lineSpaceButton2.setOnClickListener(this);
        lineSpaceButtonDefault.setOnClickListener(this);
        dayNightToggle.setOnClickListener(this);
        moreSettingButton.setOnClickListener(this);

        // Stored themes 0–4 map to the five buttons in order, with 3 and 4 landing on themeButton4
        // and themeButton5; any other value falls back to themeButton1.
        switch (PreferenceHelper.getTheme()) {
            case 0:
                themeButton0.setSelected(true);
                break;
            case 1:
                themeButton1.setSelected(true);
                break;
            case 2:
                themeButton2.setSelected(true);
                break;
            case 3:
                themeButton4.setSelected(true);
                break;
            case 4:
                themeButton5.setSelected(true);
                break;
            default:
                themeButton1.setSelected(true);
                break;
        }

        // The stored line-space index goes through fontSizeOptions to a value that picks the
        // button; e.g. index 1 gives 15, which marks lineSpaceButton2, the button that saves index
        // 1 in onClick.
        switch (fontSizeOptions[PreferenceHelper.getLineSpace()]) {
            case 19:
                lineSpaceButton0.setSelected(true);
                break;
            case 17:
                lineSpaceButton1.setSelected(true);
                break;
            case 15:
                lineSpaceButton2.setSelected(true);
                break;
            case 13:
                lineSpaceButtonDefault.setSelected(true);
                break;
            default:
                lineSpaceButton2.setSelected(true);
                break;
        }
        // Clicks that reach the root view without being taken by a child control close the menu.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4186, new Class[]{View.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
                FontMenuDialog.this.dismiss();
            }
        });

        brightnessSeekBar = view.findViewById(R.id.dialog_brightness_layout_sb);
        // A max of 95 makes progress + 5 span 5–100.
        brightnessSeekBar.setMax(maxBrightnessLevel - brightnessOffset);
        brightnessSwitch = (ToggleButton) view.findViewById(R.id.dialog_brightness_layout_sb_big);
        // Set before the change listener below is attached, so this does not fire it.
        if (PreferenceHelper.isCheckFollowSystem()) {
            brightnessSwitch.setChecked(true);
        } else {
            brightnessSwitch.setChecked(false);
        }
        // Day and night keep separate saved levels; e.g. a saved night level of 40 puts the bar at
        // 35.
        if (reader.isDayModel)
            brightnessSeekBar.setProgress(PreferenceHelper.getScreenLight() - brightnessOffset);
        else
            brightnessSeekBar.setProgress(PreferenceHelper.getBrightnessNight() - brightnessOffset);

        // Switching follow-system on hands brightness to the reader's automatic mode; switching it
        // off goes back to the bar's manual level.
        brightnessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4187, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
                // Saved first so the preference matches the switch in both branches.
                PreferenceHelper.setCheckFollowSystem(isChecked);
                if (isChecked) {
                    reader.setScreenBrightnessAuto();
                    StatisticsEvents.reportEvent("reader_menu_type_systemlighton");
                } else {
                    // Turning off follow-system applies the bar's level right away and saves it as
                    // the brightness for the current mode.
                    reader.setScreenBrightnessSystem(brightnessSeekBar.getProgress() + brightnessOffset);
                    if (reader.isDayModel) {
                        PreferenceHelper.setScreenLight(brightnessSeekBar.getProgress() + brightnessOffset);
                    } else {
                        PreferenceHelper.setBrightnessNight(brightnessSeekBar.getProgress() + brightnessOffset);
                    }
                    StatisticsEvents.reportEvent("reader_menu_type_systemlightoff");
                }
            }
        });

        // Drags apply brightness live and save it when the finger lifts; starting a drag always
        // leaves follow-system mode.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 4188, new Class[]{SeekBar.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
                // Saving happens only when the drag ends, while onProgressChanged applies each
                // step on screen as it happens.
                if (reader.isDayModel) {
                    PreferenceHelper.setScreenLight(seekBar.getProgress() + brightnessOffset);
                } else {
                    PreferenceHelper.setBrightnessNight(seekBar.getProgress() + brightnessOffset);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 4189, new Class[]{SeekBar.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
                // If the switch was on, setChecked(false) fires its listener, which applies and
                // saves the bar's current level before the drag moves it.
                PreferenceHelper.setCheckFollowSystem(false);
                brightnessSwitch.setChecked(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{seekBar, progress, new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4190, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
                // Applied and reported on every change, whether or not it came from the user;
                // fromUser is not checked.
                reader.setScreenBrightnessSystem(progress + brightnessOffset);
                StatisticsEvents.reportEvent("reader_menu_type_regulate");
            }
        });

        // Shows the saved font's name and opens the font picker on tap.
        fontNameText = (TextView) view.findViewById(R.id.dialog_font_layout_btn_font_change);
        String font = PreferenceHelper.getFontName();
        // A stored "default", an empty name or null shows the fixed system-font label; any other
        // name is shown as it is.
        if (TextUtils.equals(font, "default") || TextUtils.isEmpty(font)) {
            fontNameText.setText("系统字体");
        } else {
            fontNameText.setText(font);
        }
        fontNameText.setOnClickListener(this);
        return view;
    }

    /**
     * Clears the shared instance so getInstance creates a new one next time.
     */
    @Override
    public void onDestroy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0], Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        super.onDestroy();
        instance = null;
    }

    /**
     * Asks the reader to switch its full-screen state when the menu closes; this is skipped if
     * onCreate never set the reader.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 4180, new Class[]{DialogInterface.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        super.onDismiss(dialog);
        if (reader != null) reader.switchFullScreen();
    }

    /**
     * Defers to the superclass; only the patch guard is added.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 4181, new Class[]{View.class, Bundle.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches every clickable control by view id. Each branch applies its change to the reader
     * and saves it through PreferenceHelper, and most branches also report a statistics event.
     */
    @Override
    public void onClick(View v) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4182, new Class[]{View.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_font_layout_btn_font_large:
                // A press at 29 raises the size to 31 and leaves both buttons enabled; the next
                // press finds 31 not below the limit and only then disables the larger button.
                if (fontSize < maxFontSize) {
                    largeFontButton.setEnabled(true);
                    smallFontButton.setEnabled(true);
                    fontSize += 2;
                    fontSizeText.setText(fontSize + "");
                    PreferenceHelper.setFontSize(fontSize);
                    reader.changeFontSizeLarge();
                    StatisticsEvents.reportEvent("reader_menu_type_addsize");
                } else {
                    largeFontButton.setEnabled(false);
                    smallFontButton.setEnabled(true);
                }
                break;
            case R.id.dialog_font_layout_btn_font_small:
                // Mirrors the larger-font branch: a press at 15 lowers the size to 13, and the
                // following press disables the smaller button.
                if (fontSize > minFontSize) {
                    largeFontButton.setEnabled(true);
                    smallFontButton.setEnabled(true);
                    fontSize -= 2;
                    fontSizeText.setText(fontSize + "");
                    PreferenceHelper.setFontSize(fontSize);
                    StatisticsEvents.reportEvent("reader_menu_type_cutssize");
                    reader.changeFontSizeSmall();
                } else {
                    largeFontButton.setEnabled(true);
                    smallFontButton.setEnabled(false);
                }
                break;
            // Each theme branch saves its number, highlights its button and then applies the
            // wallpaper and text colour.
            case R.id.dialog_theme_layout_ib_0:
                StatisticsEvents.reportEvent("reader_menu_type_color1");
                PreferenceHelper.setTheme(0);
                selectTheme(themeButton0, themeButton1, themeButton2, themeButton4, themeButton5);
                // In night mode the toggle's own click is replayed, which switches the reader to
                // day through the menu_day_night branch and updates the label. The wallpaper and
                // text colour lines run only when the reader is already in day mode.
                if (!reader.isDayModel) {
                    dayNightToggle.performClick();
                } else {
                    reader.changeWallPager(wallpaperPaths[0]);
                    reader.changeRegularText(new ZLColor(0, 0, 0), false);
                }
                break;
            case R.id.dialog_theme_layout_ib_1:
                StatisticsEvents.reportEvent("reader_menu_type_color2");
                PreferenceHelper.setTheme(1);
                selectTheme(themeButton1, themeButton0, themeButton2, themeButton4, themeButton5);
                if (!reader.isDayModel) {
                    dayNightToggle.performClick();
                } else {
                    reader.changeWallPager(wallpaperPaths[1]);
                    reader.changeRegularText(new ZLColor(0, 0, 0), false);
                }
                break;
            case R.id.dialog_theme_layout_ib_2:
                StatisticsEvents.reportEvent("reader_menu_type_color3");
                PreferenceHelper.setTheme(2);
                selectTheme(themeButton2, themeButton0, themeButton1, themeButton4, themeButton5);
                if (!reader.isDayModel) {
                    dayNightToggle.performClick();
                } else {
                    reader.changeWallPager(wallpaperPaths[2]);
                    reader.changeRegularText(new ZLColor(0, 0, 0), false);
                }
                break;
            case R.id.dialog_theme_layout_ib_4:
                StatisticsEvents.reportEvent("reader_menu_type_color4");
                PreferenceHelper.setTheme(3);
                selectTheme(themeButton4, themeButton0, themeButton1, themeButton2, themeButton5);
                if (!reader.isDayModel) {
                    dayNightToggle.performClick();
                } else {
                    reader.changeWallPager(wallpaperPaths[3]);
                    reader.changeRegularText(new ZLColor(0, 0, 0), false);
                }
                break;
            case R.id.dialog_theme_layout_ib_5:
                StatisticsEvents.reportEvent("reader_menu_type_color5");
                PreferenceHelper.setTheme(4);
                selectTheme(themeButton5, themeButton0, themeButton1, themeButton2, themeButton4);
                if (!reader.isDayModel) {
                    dayNightToggle.performClick();
                } else {
                    reader.changeWallPager(wallpaperPaths[4]);
                    // This theme uses its own text colour value instead of the black (0, 0, 0)
                    // that the other four use.
                    reader.changeRegularText(new ZLColor(0xFFAA9062), false);
                }
                break;
            // Closes the shared menu before opening the font picker; the extras pass along the
            // reader's current day/night mode.
            case R.id.dialog_font_layout_btn_font_change:
                if (instance != null)
                    instance.dismiss();
                Intent intent = new Intent(reader, BookSettingFontActivity.class);
                intent.putExtra("isFromMyBookActivity", true);
                intent.putExtra("isDayModel", reader.isDayModel);
                reader.startActivity(intent);
                StatisticsEvents.reportEvent("reader_menu_type_changetype");
                break;
            // Line-space buttons run widest first: linespace0 uses factor index 3 and
            // linespace_default uses index 0. The pixel value comes from fontSize at click time;
            // e.g. size 17 with the default button gives (int)(17 × 0.4) = 6.
            case R.id.dialog_font_layout_btn_linespace0:
                StatisticsEvents.reportEvent("reader_menu_type_leading1");
                reader.setLineSpace((int) (fontSize * lineSpaceFactors[3]));
                PreferenceHelper.setLineSpace(3);
                selectLineSpace(lineSpaceButton0, lineSpaceButton1, lineSpaceButton2, lineSpaceButtonDefault);
                break;
            case R.id.dialog_font_layout_btn_linespace1:
                StatisticsEvents.reportEvent("reader_menu_type_leading2");
                reader.setLineSpace((int) (fontSize * lineSpaceFactors[2]));
                PreferenceHelper.setLineSpace(2);
                selectLineSpace(lineSpaceButton1, lineSpaceButton0, lineSpaceButton2, lineSpaceButtonDefault);
                break;
            case R.id.dialog_font_layout_btn_linespace2:
                StatisticsEvents.reportEvent("reader_menu_type_leading3");
                reader.setLineSpace((int) (fontSize * lineSpaceFactors[1]));
                PreferenceHelper.setLineSpace(1);
                selectLineSpace(lineSpaceButton2, lineSpaceButton0, lineSpaceButton1, lineSpaceButtonDefault);
                break;
            case R.id.dialog_font_layout_btn_linespace_default:
                StatisticsEvents.reportEvent("reader_menu_type_leading4");
                reader.setLineSpace((int) (fontSize * lineSpaceFactors[0]));
                PreferenceHelper.setLineSpace(0);
                selectLineSpace(lineSpaceButtonDefault, lineSpaceButton0, lineSpaceButton1, lineSpaceButton2);
                break;
            // Flips the reader's mode, then relabels the toggle from the reader's new state rather
            // than assuming the result.
            case R.id.menu_day_night:
                reader.changeDayOrNight();
                refreshDayNightLabel(reader.isDayModel);
                break;
            // The menu is dismissed before the settings screen opens.
            case R.id.menu_book_more_setting:
                dismiss();
                reader.openBookSetting();
                StatisticsEvents.reportEvent("reader_menu_setting");
                break;
        }
    }

    /**
     * The toggle is checked in night mode, and its text names the mode that a tap will switch to.
     */
    public void refreshDayNightLabel(boolean dayModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(dayModel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4183, new Class[]{Boolean.TYPE}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        dayNightToggle.setChecked(!dayModel);
        dayNightToggle.setText(dayModel ? "夜间模式" : "日间模式");
    }

    /**
     * Marks the chosen line-space button and clears the other three, so only one choice stays
     * highlighted.
     */
    private void selectLineSpace(ImageView select, ImageView unselect1, ImageView unselect2, ImageView unselect3) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{select, unselect1, unselect2, unselect3}, this, changeQuickRedirect, false, 4184, new Class[]{ImageView.class, ImageView.class, ImageView.class, ImageView.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        select.setSelected(true);
        unselect1.setSelected(false);
        unselect2.setSelected(false);
        unselect3.setSelected(false);
    }

    /**
     * Marks the chosen theme button and clears the other four, so only one theme stays
     * highlighted.
     */
    private void selectTheme(ImageView select, ImageView unselect1, ImageView unselect2, ImageView unselect3, ImageView unselect4) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{select, unselect1, unselect2, unselect3, unselect4}, this, changeQuickRedirect, false, 4185, new Class[]{ImageView.class, ImageView.class, ImageView.class, ImageView.class, ImageView.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        select.setSelected(true);
        unselect1.setSelected(false);
        unselect2.setSelected(false);
        unselect3.setSelected(false);
        unselect4.setSelected(false);
    }
}
