/*
 * Shows a non-cancelable message dialog built from one layout, with a title, a body text, two
 * buttons and an optional checkbox. Each constructor stores its options and then calls show(),
 * which opens the window only when the context is an Activity that is not finishing. Opening the
 * window runs onCreate, which looks up the views and chooses between the scrolling body view and
 * the centred one. Callers then fill in text and listeners through the setters, and most of these
 * skip views that were never looked up. Most methods first ask the patch proxy and return at once
 * when it reports a supported replacement.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;

public class MessageDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ImageView iconView;
    /**
     * contentView scrolls and is shown for left-aligned bodies, and contentCenterView is shown
     * instead when centerContent is true; setContentText and setContentTextRes write the same text
     * to both.
     */
    private TextView titleView, contentView, contentCenterView;
    private Button positiveButton, negativeButton;
    /**
     * onCreate reads this flag, so it must be set before show() is called.
     */
    boolean centerContent;
    private CheckBox checkBox;
    /**
     * This stays false unless the three-argument constructor sets it, which leaves the checkbox
     * GONE.
     */
    private boolean showCheckBox;

    public MessageDialog(Context context) {
        super(context, R.style.TANUNCStyle);
        this.context = context;
        setCancelable(false);
        this.centerContent = false;
        // show() can run onCreate, which reads centerContent, so the flag is set above this call.
        show();
    }

    public MessageDialog(Context context,boolean centerContent,boolean showCheckBox) {
        super(context, R.style.TANUNCStyle);
        this.context = context;
        this.showCheckBox=showCheckBox;
        setCancelable(false);
        this.centerContent = centerContent;
        // Both flags are assigned before this call because show() can trigger onCreate, which
        // reads them; setting them afterwards would leave onCreate with the default layout.
        show();
    }
    public MessageDialog(Context context, boolean centerContent) {
        super(context, R.style.TANUNCStyle);
        this.context = context;
        setCancelable(false);
        this.centerContent = centerContent;
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4309, new Class[]{Bundle.class}, Void.TYPE).isSupported) return;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_textview_layout);
        titleView = (TextView) findViewById(R.id.dialog_textview_layout_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_textview_layout_tv_content);
        contentCenterView = (TextView) findViewById(R.id.dialog_textview_layout_tv_content_center);
        // This lets the left-aligned body scroll when its text is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveButton = (Button) findViewById(R.id.dialog_textview_layout_btn_1);
        negativeButton = (Button) findViewById(R.id.dialog_textview_layout_btn_2);
        checkBox = (CheckBox) findViewById(R.id.download_check_box);
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the layout.
        checkBox.setVisibility(showCheckBox?View.VISIBLE:View.GONE);
        // Exactly one of the two body views ends up visible. Because the content setters fill both
        // views, it does not matter which one is shown.
        if (centerContent) {
            contentView.setVisibility(View.GONE);
            contentCenterView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentCenterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4310, new Class[]{}, Void.TYPE).isSupported)
            return;
        // When the context is not an Activity, or the Activity is finishing, nothing is shown. The
        // view fields then stay null until the dialog is created, which is why the setters check
        // for null.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // The window is added while it is marked not focusable, and the flag is cleared right
            // after. It therefore appears without taking focus at the moment it is attached, and
            // afterwards takes touches and keys normally.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4311, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.onStart();
        // This runs after super.onStart(), so the full-screen setting is applied to a window that
        // has already started.
        updateStatebar();
    }

    private void updateStatebar() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4312, new Class[]{}, Void.TYPE).isSupported)
            return;
        // Only a BookActivity whose isOutOfDateShowing() is true changes the window. In that case
        // its book settings' status-bar flag is passed to AppUtils.setWindowFullScreen for this
        // dialog's window; any other context leaves the window as its style made it.
        if (context != null && context instanceof BookActivity && ((BookActivity) context).isOutOfDateShowing()) {
            boolean statebar = ((BookActivity) context).getBookSettings().isStatebar();
            AppUtils.setWindowFullScreen(getWindow(), statebar);
        }
    }

    /**
     * This returns the scrolling body view even when centerContent made the centred view the
     * visible one. It is null before onCreate has run.
     */
    public TextView getContentView() {
        return contentView;
    }

    public void setIconResource(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 4313, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public void setTitleText(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 4314, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // Both title setters do nothing while titleView is null, that is, before onCreate has run.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(titleRes)}, this, changeQuickRedirect, false, 4315, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    public void setTitleColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 4316, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setContentText(CharSequence content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4317, new Class[]{CharSequence.class}, Void.TYPE).isSupported)
            return;
        // The text goes to both body views, so whichever one onCreate left visible shows it.
        if (contentView != null) {
            contentView.setText(content);
        }
        if (contentCenterView != null) {
            contentCenterView.setText(content);
        }
    }

    public void setContentTextRes(int contentRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(contentRes)}, this, changeQuickRedirect, false, 4318, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (contentView != null) {
            contentView.setText(contentRes);
        }
        if (contentCenterView != null) {
            contentCenterView.setText(contentRes);
        }
    }

    /**
     * GONE removes the button from the layout, unlike hideButtons, which uses INVISIBLE and keeps
     * the button's space.
     */
    public void setPositiveVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4319, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        if (visible) {
            if (positiveButton != null)
                positiveButton.setVisibility(View.VISIBLE);
        } else {
            if (positiveButton != null)
                positiveButton.setVisibility(View.GONE);
        }
    }

    public void setNegativeVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4320, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        if (visible) {
            if (negativeButton != null)
                negativeButton.setVisibility(View.VISIBLE);
        } else {
            if (negativeButton != null)
                negativeButton.setVisibility(View.GONE);
        }
    }

    public void hideButtons() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4321, new Class[]{}, Void.TYPE).isSupported)
            return;
        // INVISIBLE keeps both buttons' space in the layout, so the dialog's height does not
        // shrink.
        positiveButton.setVisibility(View.INVISIBLE);
        negativeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The label and the listener are set together. Calling any positive or negative setter again
     * replaces both on that button.
     */
    public void setPositiveButton(int text, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(text), listener}, this, changeQuickRedirect, false, 4322, new Class[]{Integer.TYPE, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{text, listener}, this, changeQuickRedirect, false, 4323, new Class[]{String.class, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(text), listener}, this, changeQuickRedirect, false, 4324, new Class[]{Integer.TYPE, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{text, listener}, this, changeQuickRedirect, false, 4325, new Class[]{String.class, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
        }
    }

    public boolean isCheckBoxChecked() {
        // Unlike the void methods, this one returns the proxy's result when the proxy applies.
        PatchProxyResult localResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4326, new Class[0], Boolean.TYPE);
        if (localResult.isSupported) {
            return (boolean) localResult.result;
        }
        // This gives false when the checkbox was never looked up as well as when it is unchecked.
        // A checkbox hidden by showCheckBox still reports its own checked state.
        return checkBox != null && checkBox.isChecked();
    }
}
