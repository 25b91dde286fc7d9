/*
 * Reader menu panel, hosted as a fragment dialog over the FBReader activity stored in onCreate,
 * for moving through a book with a seek bar and previous/next chapter buttons. onCreateView
 * inflates the panel; initViews then finds the views, and setupSeekBar lets the reader configure
 * the bar before chapterSeekListener is attached. Starting a drag shows a popup near the bottom
 * edge with a percentage and chapter title, a moving drag updates them, and release jumps the
 * reader to the chosen page. Dismissing the panel calls reader.switchFullScreen().
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.AppContext;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;

import java.text.DecimalFormat;

import org.geometerplus.android.fbreader.FBReader;

public class ReaderProgressDialog extends DialogWindowFragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private FBReader reader;
    private final AppContext appContext = (AppContext) AppContext.Instance();
    private SeekBar seekBar;
    /**
     * percentView and titleView stay null until showPopup first runs, and afterwards they point at
     * the latest popup's views; onProgressChanged null-checks percentView for that reason.
     */
    private TextView percentView;
    private TextView titleView;
    private TextView preChapterView;
    private TextView nextChapterView;
    /**
     * Set by each drag start. onStopTrackingTouch dismisses it and sets it back to null.
     */
    private PopupWindow popupWindow;
    private DecimalFormat decimalFormat;
    private SeekBar.OnSeekBarChangeListener chapterSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 4201, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // Progress is offset by one before gotoPage and getTitleByPage receive it, so progress
            // 0 becomes page 1.
            int progress = seekBar.getProgress() + 1;
            reader.gotoPage(progress);
            reader.jumpToChapter();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 4202, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
                return;
            }
            int progress = seekBar.getProgress();
            // Progress is read as hundredths of a percent. 1234 splits into 12 and 34, giving
            // "12.34%"; 5 splits into 0 and 5 and is padded to "0.05%".
            int leftProgress = progress / 100;
            int rightProgress = progress % 100;
            String percentStr = leftProgress + "." + (rightProgress < 10 ? "0" : "") + rightProgress + "%";
            String chapter = reader.getTitleByPage(progress + 1);
            showPopup(percentStr, chapter);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (PatchProxy.proxy(new Object[]{seekBar, progress, new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4203, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Reported on every progress change, whether it comes from the user or is set in code.
            StatisticsEvents.reportEvent("reader_menu_chaptersliding");
            if (percentView != null && fromUser) {
                // Here the percent comes from the bar's max instead: progress 250 with max 1000
                // gives 25.0, formatted as "25.00%".
                percentView.setText(decimalFormat.format((float) ReaderProgressDialog.this.seekBar.getProgress() / seekBar.getMax() * 100) + "%");
            }
            if (percentView != null && percentView.getVisibility() == View.VISIBLE) {
                if (fromUser) {
                    titleView.setText(reader.getTitleByPage(progress + 1));
                }
            }
        }
    };

    /**
     * Stores no arguments; all state comes from the host activity in onCreate.
     */
    public static ReaderProgressDialog newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4191, new Class[0], ReaderProgressDialog.class);
        if (result.isSupported) {
            return (ReaderProgressDialog) result.result;
        }
        return new ReaderProgressDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4192, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // systemBarSetting chooses between the dialog_full_title theme and the platform's no-title
        // fullscreen theme.
        boolean isSystemBar = appContext.systemBarSetting.getValue();
        if (isSystemBar) {
            setStyle(STYLE_NORMAL, R.style.dialog_full_title);
        } else {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        // The host activity must be an FBReader, because this cast throws otherwise and every
        // later method uses reader.
        reader = (FBReader) getActivity();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4193, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        AppUtils.setWindowFullScreen(getDialog().getWindow(), reader.isStatusBar());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4194, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.book_menubar_progress_dialog, container, false);
        getDialog().getWindow().setWindowAnimations(R.style.menubar_anim);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // initViews must run first, because setupSeekBar uses the seekBar field it assigns.
        initViews(view);
        setupSeekBar();
        return view;
    }

    public void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4195, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Always two decimals; for example, 25 formats as "25.00".
        decimalFormat = new DecimalFormat("0.00");
        seekBar = view.findViewById(R.id.dialog_jump_layout_seekbar);
        preChapterView = view.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
        nextChapterView = view.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
        View rootView = view.findViewById(R.id.menubar_progress_view);
        // Tapping the outer panel area dismisses the panel through onClick.
        rootView.setOnClickListener(this);
        // When reader.isVisible() is true, the chapter buttons get the lighter colour and click
        // handling; otherwise they get the darker colour and are made non-clickable.
        if (reader.isVisible()) {
            preChapterView.setTextColor(Color.parseColor("#b4b4b4"));
            nextChapterView.setTextColor(Color.parseColor("#b4b4b4"));
            preChapterView.setOnClickListener(this);
            nextChapterView.setOnClickListener(this);
        } else {
            preChapterView.setTextColor(Color.parseColor("#6d6d6d"));
            nextChapterView.setTextColor(Color.parseColor("#6d6d6d"));
            preChapterView.setClickable(false);
            nextChapterView.setClickable(false);
        }

    }

    public void setupSeekBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4196, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        reader.setupNavigation(seekBar);
        // Attached after setupNavigation, so changes the reader makes to the bar during that first
        // setup reach no listener.
        seekBar.setOnSeekBarChangeListener(chapterSeekListener);
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4197, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.menubar_progress_view:
                dismiss();
                break;
            case R.id.dialog_jump_layout_btn_pre_chapter:
                StatisticsEvents.reportEvent("reader_menu_lastchapter");
                reader.getPreChapter();
                // The bar is reconfigured after each chapter change so it reflects the new
                // position.
                reader.setupNavigation(seekBar);
                break;
            case R.id.dialog_jump_layout_btn_next_chapter:
                StatisticsEvents.reportEvent("reader_menu_nextchapter");
                reader.getNextChapter();
                reader.setupNavigation(seekBar);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 4198, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDismiss(dialog);
        // reader is assigned only in onCreate, hence the guard.
        if (reader != null) {
            reader.switchFullScreen();
        }
    }

    private void showPopup(String percent, String title) {
        if (PatchProxy.proxy(new Object[]{percent, title}, this, changeQuickRedirect, false, 4199, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // A new popup is built on each drag start; the fields are overwritten, so
        // onStopTrackingTouch dismisses only the latest one.
        View vPopupWindow = View.inflate(getActivity(), R.layout.dialog_show_layout, null);
        percentView = vPopupWindow.findViewById(R.id.dialog_show_layout_percent_tv);
        titleView = vPopupWindow.findViewById(R.id.dialog_show_layout_tv);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        //设置内容
        percentView.setText(percent);
        titleView.setText(title);

        //设置宽高
        int deviceWidth = (int) (ScreenUtils.getScreenWidth() * .5);

        // Width is half the screen width, for example 540 px on a 1080 px screen, and the height
        // wraps the content.
        popupWindow = new PopupWindow(vPopupWindow, deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        //相应触屏事件设置
        popupWindow.setFocusable(false);

        popupWindow.setAnimationStyle(R.style.menubar_anim);

        // The popup sits 70 dp above the bottom, raised by the navigation bar height when
        // reader.isStatusBar() is true, and is centred horizontally over the reader's view widget.
        int paddingBottom = AppUtils.dpToPx(70);
        if (reader != null && reader.isStatusBar()) {
            paddingBottom = paddingBottom + AppUtils.getNavigationBarHeight(reader);
        }
        popupWindow.showAtLocation((View) reader.getViewWidget(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, paddingBottom);
        // Below API 24, the shown popup is also refreshed with update().
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4200, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }
}
