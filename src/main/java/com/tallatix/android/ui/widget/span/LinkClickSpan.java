/*
 * A clickable span that opens its url through the hosting BaseActivity's openBrowser, and draws
 * the link text without an underline in a colour parsed from a fixed hex string.
 */
package com.tallatix.android.ui.widget.span;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.ui.view.base.BaseActivity;

public class LinkClickSpan extends ClickableSpan {

    private String url;

    /**
     * Only a BaseActivity context makes clicks do anything.
     */
    private Context context;

    public static ChangeQuickRedirect changeQuickRedirect;


    public LinkClickSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 9386, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }
        // For any other context, such as an application context, the click is silently ignored.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openBrowser(url);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 9387, new Class[]{TextPaint.class}, Void.TYPE).isSupported){
            return;
        }
        // super applies the link colour and underline first; the two lines after it override both.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#007aff"));
    }
}
