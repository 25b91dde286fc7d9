package com.tallatix.android.ui.theme.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;

/**
 * Bottom sheet dialog in the app's theme: full width at the bottom of the screen, sliding in,
 * closed by a tap outside, and dimmed in night mode. Callers give it a view with setContentView.
 */
public class ThemeDialog extends Dialog {

    public ThemeDialog(Context context) {
        this(context, R.style.ThemeDialog);
    }

    public ThemeDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.comm_transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            View decor = window.getDecorView();
            decor.setAlpha(PreferenceHelper.isNightMode() ? 0.8f : 1f);
        }
        super.show();
    }
}
