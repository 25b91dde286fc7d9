/*
 * Shows an update prompt with a title, scrollable content, a progress bar, a confirm button and a
 * close icon. The constructor calls show(), so onCreate inflates the layout and binds the views
 * before the constructor returns, and the setters then write into those views. The boolean passed
 * to the constructor decides both whether the dialog can be cancelled and what the close icon
 * does. Back key releases go to the listener stored by setCancelListener. Each method except the
 * constructor, getProgressBar and setCancelListener first asks Robust's PatchProxy whether a patch
 * replaces its body.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;

public class UpdateDialog extends BaseDialog {
    /**
     * Robust patch hook shared by all instances; while no patch is installed, each
     * PatchProxy.proxy call reports unsupported and the method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 图标
     */
    private ImageView iconImage;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容
     */
    private TextView contentView;
    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 确定按钮
     */
    private Button confirmButton;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * Invoked with a null view whenever a back key is released. It stays null until
     * setCancelable Listener is called.
     */
    private View.OnClickListener cancelListener = null;

    /**
     * True when the update is required; the dialog is then not cancelable and the close icon does
     * not dismiss it.
     */
    private boolean mustUpdate;
    /**
     * The constructor's context cast to Activity, handed to ActivityDialogs when the close icon is
     * tapped during a required update.
     */
    private Activity activity;

    /**
     * The cancelable parameter works inverted: passing true sets mustUpdate and makes the dialog
     * non-cancelable, while passing false lets the user cancel and the close icon dismiss. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public UpdateDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(!cancelable);
        mustUpdate = cancelable;
        activity = (Activity) context;
        // Dialog.show() runs onCreate on its first call, so the views are bound by the time the
        // caller holds the dialog and its setters take effect.
        this.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a patch handles this call it replaces the whole body, including the view binding
        // below, which would leave every view field null.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4332, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_layout);
        titleView = (TextView) findViewById(R.id.dialog_update_layout_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
        // Lets content longer than the text view scroll inside it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
        confirmButton = (Button) findViewById(R.id.dialog_update_layout_btn_1);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4343, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                // A required update never dismisses here; tapping close calls
                // ActivityDialogs.initCommonService with the host activity instead.
                if (mustUpdate) {
                    ActivityDialogs.initCommonService(activity);
                } else {
                    UpdateDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * 改变图标
     *
     * @param resId
     */
    public void setIconResource(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 4333, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        if (iconImage != null) {
            iconImage.setImageResource(resId);
        }
    }

    /**
     * 改变标题的文本
     *
     * @param title 标题
     */
    public void setTitleText(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 4334, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // The view is null until onCreate has run, and a call made before that is silently
        // dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Writes only into the custom title view and does not call super, so the window's own title
     * stays unchanged.
     */
    @Override
    public void setTitle(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 4335, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * 改变内容文本
     *
     * @param content 文本内容
     */
    public void setContentText(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4336, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * 改变文本内容
     *
     * @param resId 对应的文本内容在 res/values 中定义的资源 ID
     */
    public void setContentText(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 4337, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        if (contentView != null) {
            contentView.setText(resId);
        }
    }


    /**
     * 控制进度条是否显示
     *
     * @param show 是否显示
     */
    public void setProgressVisible(boolean show) {
        // The boolean goes to the patch proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4338, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        if (show) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives callers the bar itself, for example to set progress directly; returns null before
     * onCreate has run.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 控制按钮是否显示
     *
     * @param show 是否显示
     */
    public void setButtonVisible(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4339, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        if (show) {
            if (confirmButton != null) {
                confirmButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (confirmButton != null) {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置第一个按钮的点击事件
     *
     * @param resId    对应的按钮标题文本内容在 res/values 中定义的资源 ID
     * @param listener 按钮的点击事件
     */
    public void setButton(int resId, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{resId, listener}, this, changeQuickRedirect, false, 4340, new Class[]{int.class, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (confirmButton != null) {
            confirmButton.setText(resId);
            // Replaces any earlier click listener; nothing in this class dismisses the dialog on
            // this click, so the listener decides what happens.
            confirmButton.setOnClickListener(listener);
        }
    }


    /**
     * A back key release calls cancelListener once per press. Back events, down and up, return
     * false and never reach the default cancel handling, so cancelListener alone decides.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4341, new Class[]{KeyEvent.class}, boolean.class);
        if (proxyResult.isSupported) return (boolean) proxyResult.result;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (cancelListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelListener.onClick(null);
                }
                return false;
        }
        // Every key other than back takes the normal Dialog dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置第一个按钮的点击事件
     *
     * @param text     按钮的显示文本
     * @param listener 按钮的点击事件
     */
    public void setButton(String text, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{text, listener}, this, changeQuickRedirect, false, 4342, new Class[]{String.class, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置回退按钮事件
     *
     * @param listener
     */
    public void setCancelListener(View.OnClickListener listener) {
        // With a null listener, back events still return false without reaching super, so nothing
        // in this class reacts to them.
        this.cancelListener = listener;
    }
}
