/*
 * Provides a reader dialog that fills the screen and anchors to the bottom. Subclasses supply its
 * view through createContentView, which onCreate installs before it makes a float_view tap cancel
 * the dialog and sets up the window. The host passes in the BookActivity, mode and a
 * DialogCallback through setters, and onStart then reads the activity's book settings to set this
 * window's full-screen state. setListener adapts a Listener into the callback, and setLevel,
 * setIndex and refresh push timer values into subclass hooks. Each method guarded by
 * PatchProxy.proxy returns at once when the handler in changeQuickRedirect reports the call as
 * supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * 类摘要：阅读器Dialog基类
 */
public abstract class BaseBookDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected View   contentView;
    protected BookActivity activity;
    protected int    mode;
    protected DialogCallback callback;
    protected boolean statusBarSet = false;

    public BaseBookDialog(@NonNull Context context) {
        super(context, R.style.book_menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4121, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        // The view from createContentView must contain R.id.float_view, because the next line
        // looks it up in that tree and a missing id gives null to setOnClickListener.
        setContentView(createContentView());
        findViewById(R.id.float_view).setOnClickListener(this::onFloatViewClick);

        setupWindow();
    }

    private void onFloatViewClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4126, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        cancel();
    }

    private void setupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4122, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // This runs after setContentView in onCreate, so the window already holds its content;
        // MATCH_PARENT in both directions sizes it to the whole screen.
        Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4123, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // 显示期间暂不获取焦点，显示后再恢复
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The flag is cleared only after super.show() has added the window, so the window is first
        // added without focus and only then becomes focusable for input.
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4124, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onStart();
        // This runs on every start, so a change to the book setting is picked up each time the
        // dialog is shown again; with no activity set, the window keeps whatever full-screen state
        // it had.
        updateStatusBar();
    }

    public void setActivity(BookActivity activity) {
        // This must be set before show for the full-screen sync in onStart to happen; null skips
        // that sync.
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private void updateStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4125, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (activity != null) {
            // When the setting is on, this dialog's own window is switched to full screen; when
            // off, it is taken out of full screen.
            if (activity.getBookSettings().isStatebar()) {
                AppUtils.setWindowFullScreen(getWindow(), true);
            } else {
                AppUtils.setWindowFullScreen(getWindow(), false);
            }
        }
    }

    /**
     * dialog构建入口
     *
     * @return 待显示的主View
     */
    public abstract View createContentView();

    // 供子类按需覆写
    public void onContentReady() {
    }

    // 供子类按需覆写
    public void onModeChanged(int oldMode) {
    }

    /**
     * dialog与宿主的交互接口
     */
    public interface DialogCallback {
        void onReady();

        void onSizeChanged(int width, int height);

        void onToggled(boolean isToFullScreen);

        /** The speech dialog asks the host to open the timer dialog. */
        void showTimerDialog();

        /** A speech dialog closed; speaking tells whether speech goes on. */
        void onDialogDismissed(boolean speaking);

        void onTimerChanged(int mode, int minutes);
    }

    /** Host side of the speech dialogs: hiding the menu, switching dialog, and the chosen value. */
    public interface Listener {
        void onHideMenu(boolean byCancel);

        void onSwitchDialog();

        void onValueChanged(int second, int index);
    }

    protected Listener listener;
    protected int level;
    protected int index;

    /** The host's listener also takes what the dialog tells its callback. */
    public void setListener(final Listener listener) {
        this.listener = listener;
        // This replaces any callback set earlier, and a later setCallback replaces this adapter in
        // turn. showTimerDialog maps to onSwitchDialog, onDialogDismissed passes speaking as
        // byCancel, and onTimerChanged passes mode and minutes as second and index; the other
        // three methods do nothing.
        this.callback = new DialogCallback() {
            public void onReady() { }
            public void onSizeChanged(int width, int height) { }
            public void onToggled(boolean isToFullScreen) { }
            public void showTimerDialog() { listener.onSwitchDialog(); }
            public void onDialogDismissed(boolean speaking) { listener.onHideMenu(speaking); }
            public void onTimerChanged(int mode, int minutes) { listener.onValueChanged(mode, minutes); }
        };
    }

    /** The timer's seconds left: the dialog's mode. */
    public void setLevel(int level) {
        this.level = level;
        // The level also becomes the mode, so setLevel(30) leaves both level and mode at 30.
        setMode(level);
    }

    /** The timer's minutes. */
    public void setIndex(int index) {
        this.index = index;
        // This also runs the onModeChanged hook with the value just stored, so subclasses can
        // react to it.
        onModeChanged(index);
    }

    /** Shows level and index again: subclasses fill their views in onContentReady. */
    public void refresh() {
        // Nothing in this class assigns contentView, so onContentReady is reached only after a
        // subclass has stored its view there.
        if (contentView != null) {
            onContentReady();
        }
    }
}
