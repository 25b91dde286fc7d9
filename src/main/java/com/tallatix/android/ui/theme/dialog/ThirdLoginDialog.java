/*
 * Bottom-anchored sheet with three login logos; tapping one reports an event, starts that login
 * through ActivityDialogs with the host Activity, and closes the sheet. onCreate sets the layout,
 * makes this dialog the click listener of each logo, allows closing by an outside touch, and then
 * lays out the window. onCreate, onClick and applyWindowLayout each first ask the patch proxy and
 * skip their body when it reports a supported replacement.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;

public class ThirdLoginDialog extends BaseDialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept as an Activity because the ActivityDialogs login calls take the host Activity.
     */
    private Activity activity;

    public ThirdLoginDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState},
                this,changeQuickRedirect,false,4327,
                new Class[]{Bundle.class},Void.TYPE).isSupported){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.custom_thrid_login_dialog);
            findViewById(R.id.dialog_login_layout_wechat_logo).setOnClickListener(this);
            findViewById(R.id.dialog_login_layout_tencent_logo).setOnClickListener(this);
            findViewById(R.id.dialog_login_layout_sina_logo).setOnClickListener(this);
            setCanceledOnTouchOutside(true);
            // This is called once per creation, after the content layout has been set.
            applyWindowLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v},
                this,changeQuickRedirect,false,4328,
                new Class[]{View.class},Void.TYPE).isSupported){
            // Ids other than the three logos are ignored. Each login passes an empty string as the
            // second argument, and the sheet is closed after the login call returns.
            switch (v.getId()) {
                case R.id.dialog_login_layout_sina_logo:
                    StatisticsEvents.reportEvent("login_microblog");
                    ActivityDialogs.loginWithWeibo(this.activity, "");
                    dismiss();
                    break;
                case R.id.dialog_login_layout_tencent_logo:
                    StatisticsEvents.reportEvent("login_QQ");
                    ActivityDialogs.loginWithQQ(this.activity, "");
                    dismiss();
                    break;
                case R.id.dialog_login_layout_wechat_logo:
                    StatisticsEvents.reportEvent("login_wechat");
                    ActivityDialogs.loginWithWechat(this.activity, "");
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public void applyWindowLayout() {
        if (!PatchProxy.proxy(new Object[0],
                this,changeQuickRedirect,false,4329,
                new Class[0],Void.TYPE).isSupported){
            Window window = this.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window spans the full width, wraps its content's height, sits at the bottom of
            // the screen, and uses a bottom-dialog animation style.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
        }
    }
}
