/*
 * A reward notice whose text and icon come from setContent, with a cancel view that dismisses it.
 * onCreate binds the views. setContent writes straight to the views and keeps no copy, so text set
 * before the dialog is created is lost and must be set again after show().
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class VipRewardDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView contentView;
    private ImageView giftIcon;
    private View cancelView;

    public VipRewardDialog(Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public VipRewardDialog(Context context, int theme) {
        // This constructor passes the theme through; the one-argument form uses TANUNCStyle.
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4375, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_reward);
        contentView = (TextView) findViewById(R.id.content);
        giftIcon = (ImageView) findViewById(R.id.gift_icon);
        cancelView = findViewById(R.id.cancel);
        // The cancel view is the only close action wired up here.
        cancelView.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4377, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    public void setContent(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4376, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any content that contains "券" shows the coupon icon; all other content shows the gift
        // icon. A null content throws once the views exist; before onCreate no icon is set.
        if (giftIcon != null && content.contains("券")) {
            giftIcon.setImageResource(R.drawable.ta_quan_large);
        } else if (giftIcon != null) {
            giftIcon.setImageResource(R.drawable.gift);
        }
        // Without braces, only the setText line belongs to this check.
        if (contentView != null)
            contentView.setText(content);
    }
}
