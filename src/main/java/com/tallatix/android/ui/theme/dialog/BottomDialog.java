/*
 * Bottom-anchored dialog built on BaseDialog. The five-argument constructor records a content
 * view, two cancel flags and a height mode. onCreate applies these after BaseDialog's defaults,
 * installs the view through the wrapping setContentView, and then docks the window at the bottom
 * at full width, with either full or content height and a slide animation. When the content's id
 * equals R.layout.dialog_bookshelf_common, the back key is intercepted while the name editor is
 * showing, so it ends the edit instead of closing the dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

public class BottomDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean cancelable = false;
    private View view = null;
    private boolean canceledOnTouchOutside = false;
    private boolean fullHeight = false;

    /**
     * Leaves both flags false and view null, so onCreate sets no content and the dialog can be
     * neither cancelled nor dismissed by an outside touch.
     */
    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside, boolean fullHeight) {
        super(context);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.fullHeight = fullHeight;
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4212, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this value replaces the setCanceledOnTouchOutside(false)
        // that BaseDialog.onCreate applies.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);

        if (view != null) {
            setContentView(view);
        }
        // Runs after the content is set. fullHeight picks MATCH_PARENT or WRAP_CONTENT for the
        // window height.
        applyWindowLayout(this, fullHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 4213, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only acts when the content view's id equals the dialog_bookshelf_common layout value.
        // The three child views are then looked up and used without null checks.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && ((view != null) && (view.getId() == R.layout.dialog_bookshelf_common))) {
            TextView textView = this.view
                    .findViewById(R.id.text_book_name);
            EditText editText = this.view
                    .findViewById(R.id.edit_book_name);
            ImageView img = this.view
                    .findViewById(R.id.edit_clear_icon);
            // While the editor is showing, a non-empty trimmed name is copied to the label and the
            // editor is hidden; an empty one only shows a toast and leaves editing open. Returning
            // here without calling super.onKeyDown means the back press does not start the
            // tracking that would close the dialog.
            if (editText.getVisibility() != View.GONE) {
                String textStr = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(textStr)) {
                    //编辑模式下点击返回键
                    textView.setText(textStr);
                    editText.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);

                } else {
                    AppUtils.showToastRes(R.string.menu_create_floder_tip, false);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void applyWindowLayout(BottomDialog dialog, boolean fullHeight) {
        if (PatchProxy.proxy(new Object[]{dialog, new Byte(fullHeight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4214, new Class[]{BottomDialog.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the window span the bottom edge of the
        // screen.
        window.setGravity(Gravity.BOTTOM);
        if (fullHeight) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }
}
