/*
 * Bottom-anchored dialog for reading progress: a seek bar plus previous-chapter and next-chapter
 * buttons, and a separate popup that shows a percent and a title above the bottom edge. Progress
 * and the enabled state can be set before the view exists; they are kept in fields and applied
 * when createContentView builds the seek bar. Seek bar events and chapter taps go unchanged to the
 * ReadProgressListener. Window placement is set in onCreate and status bar handling in onStart.
 */
package com.tallatix.android.ui.view.reader.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.reader.BookActivity;

public class ReadProgressDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gets every seek bar callback and both chapter button taps, with no filtering by this dialog.
     */
    public interface ReadProgressListener {
        void onTrackingStart(SeekBar seekBar);
        void onTrackingStop(SeekBar seekBar);
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onPrevious();
        void onNext();
    }

    private SeekBar progressSeekBar;
    /**
     * These two fields hold values set before onCreate; createContentView pushes them into the new
     * seek bar.
     */
    private boolean seekBarEnabled = true;
    private View rootView;
    private int progress;
    /**
     * Replaced on each showPopup call; hidePopup dismisses it and clears the field.
     */
    private PopupWindow popupWindow;
    private ReadProgressListener listener;

    private TextView popupPercentTv;
    private TextView popupTv;

    /**
     * Uses the book_menu style as the default theme.
     */
    public ReadProgressDialog(Context context) {
        super(context, R.style.book_menu);
    }

    public ReadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in every method here, a supported PatchProxy result means the registered replacement
        // handled the call and the body is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7445, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The content view is set before applyWindowLayout, which then adjusts the window holding
        // it.
        setContentView(createContentView());
        applyWindowLayout(this);

    }

    /**
     * 显示时先不获取焦点，显示后再恢复可获取焦点
     */
    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7446, new Class[0], Void.TYPE).isSupported)
            return;
        // Passing FLAG_NOT_FOCUSABLE as both the value and the mask sets only that flag and leaves
        // the window's other flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7447, new Class[0], Void.TYPE).isSupported)
            return;
        super.onStart();
        applyStatusBarMode();
    }

    /**
     * 应用状态栏模式
     */
    private void applyStatusBarMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7448, new Class[0], Void.TYPE).isSupported)
            return;
        // This acts only when there is an owner activity that has a navigation bar and is a
        // BookActivity. The two branches touch different windows: with the status bar setting on,
        // the owner activity's window gets true, and otherwise the dialog's own window gets false.
        if (getOwnerActivity() != null && AppUtils.hasNavigationBar((Context) getOwnerActivity()) && getOwnerActivity() instanceof BookActivity) {
            if (((BookActivity) getOwnerActivity()).getReaderSettings().isStatebar()) {
                AppUtils.setWindowFullScreen(getOwnerActivity().getWindow(),true);
            } else {
                AppUtils.setWindowFullScreen(getWindow(),false);
            }
        }
    }

    /**
     * 获取是否有状态栏
     *
     * @return 是否有状态栏
     */
    private boolean hasStatusBar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7449, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Uses the same three conditions as applyStatusBarMode and returns false when any of them
        // fails, including when there is no owner activity.
        if (getOwnerActivity() != null && AppUtils.hasNavigationBar((Context) getOwnerActivity()) && getOwnerActivity() instanceof BookActivity) {
            return ((BookActivity) getOwnerActivity()).getReaderSettings().isStatebar();
        }
        return false;
    }

    private void applyWindowLayout(ReadProgressDialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 7450, new Class[]{ReadProgressDialog.class}, Void.TYPE).isSupported)
            return;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Above API 27 the width is set to the screen width in pixels through the fetched
        // attributes. On older releases setLayout uses MATCH_PARENT by WRAP_CONTENT, and the
        // height is left as the window has it.
        if (AppUtils.isApiAbove27()) {
            layoutParams.width = ScreenUtils.getScreenWidth();
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7451, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        rootView = View.inflate(getContext(), R.layout.dialog_book_read_progress, null);

        progressSeekBar = rootView.findViewById(R.id.progress_seek_bar);

        rootView.findViewById(R.id.next_chapter).setOnClickListener(this);
        rootView.findViewById(R.id.previous_chapter).setOnClickListener(this);

        // The listener is attached before setProgress. A stored progress different from the seek
        // bar's current value therefore calls onProgressChanged with fromUser false during
        // onCreate, so the ReadProgressListener must already be set.
        progressSeekBar.setOnSeekBarChangeListener(this);

        progressSeekBar.setEnabled(seekBarEnabled);
        setProgress(progress);

        // A tap that lands on the root view itself, not on a child that handles clicks, dismisses
        // the dialog.
        rootView.setOnClickListener(view -> onRootClick(view));

        return rootView;
    }

    private void onRootClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7461, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        dismiss();
    }

    public void setListener(ReadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Before createContentView has run, only the field changes; it is applied once the seek bar
     * exists.
     */
    public void setSeekBarEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7452, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        if (progressSeekBar != null)
            progressSeekBar.setEnabled(enabled);
        seekBarEnabled = enabled;
    }

    /**
     * Primary and secondary progress always get the same value.
     */
    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 7453, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(progress);
            progressSeekBar.setSecondaryProgress(progress);
        }
        this.progress = progress;
    }

    /**
     * Each call builds a new PopupWindow, half the screen wide; a 1080 px screen gives 540. The
     * offset is measured up from the bottom edge. If dpToPx(70f) returns 210 and hasStatusBar is
     * true with a navigation bar height of 126, the popup sits 336 px up; otherwise it sits 210 px
     * up.
     */
    public void showPopup(View parent, String percent, String title) {
        if (PatchProxy.proxy(new Object[]{parent, percent, title}, this, changeQuickRedirect, false, 7454, new Class[]{View.class, String.class, String.class}, Void.TYPE).isSupported) return;
        View contentView = View.inflate(getContext(), R.layout.dialog_show_layout, null);
        popupPercentTv = contentView.findViewById(R.id.dialog_show_layout_percent_tv);
        popupPercentTv.setText(percent);
        popupTv = contentView.findViewById(R.id.dialog_show_layout_tv);
        popupTv.setText(title);
        popupWindow = new PopupWindow(contentView, (int) (0.5 * ScreenUtils.getScreenWidth()), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.menubar_anim);
        int dp = AppUtils.dpToPx(70f);
        int yOffset = hasStatusBar() ? dp + AppUtils.getNavigationBarHeight(getContext()) : dp;
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    /**
     * Once the field is null, further calls do nothing.
     */
    public void hidePopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7455, new Class[0], Void.TYPE).isSupported)
            return;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * The text views are kept after hidePopup, so calls made after hiding update the dismissed
     * popup's views; before the first showPopup, nothing happens.
     */
    public void setPopupText(String percent,String title){
        if (PatchProxy.proxy(new Object[]{percent,title}, this, changeQuickRedirect, false, 7456, new Class[]{String.class,String.class}, Void.TYPE).isSupported)
            return;
        if (popupPercentTv!=null){
            popupPercentTv.setText(percent);
            popupTv.setText(title);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7457, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        // Forwarded without a null check, so this needs a listener set; it also fires for progress
        // changed in code, with fromUser false.
        listener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 7458, new Class[]{SeekBar.class}, Void.TYPE).isSupported)
            return;
        listener.onTrackingStart(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 7459, new Class[]{SeekBar.class}, Void.TYPE).isSupported)
            return;
        listener.onTrackingStop(seekBar);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7460, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        // Only the two chapter buttons register this dialog as their click listener; any other id
        // falls through to the default case and does nothing.
        switch (v.getId()) {
            case R.id.next_chapter:
                listener.onNext();
                break;
            case R.id.previous_chapter:
                listener.onPrevious();
                break;
            default:
                break;
        }
    }
}
