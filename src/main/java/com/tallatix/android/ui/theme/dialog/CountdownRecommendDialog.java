/*
 * Shows a recommendation dialog that opens as soon as it is constructed, then counts down five
 * seconds before reporting back through RecommendCallback. show() in the constructor runs
 * onCreate, which inflates the layout. initDialog then finds the views, binds the button listeners
 * and starts the timer, in that order. The read button and the end of the timer both go through
 * onCountdownFinished and report onTimeout, while the cancel button reports onCancel. Each path
 * cancels the timer before it reports and dismisses. Each method first asks PatchProxy for an
 * installed replacement and returns early when one exists.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class CountdownRecommendDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private Button readButton;
    private Button cancelButton;
    private boolean cancelable = false;
    private long countdownMillis = 5 * 1000;
    private CountDownTimer countDownTimer;

    public RecommendCallback callback;

    private Activity activity;

    /**
     * The context must be an Activity, or the cast below throws. The callback must be non-null,
     * because every exit calls it without a check.
     */
    public CountdownRecommendDialog(Context context, RecommendCallback callback) {
        super(context);
        this.callback = callback;
        // Requested before show(), because a window feature has to be set before onCreate attaches
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // cancelable is false here, so the back key does not close the dialog.
        setCancelable(cancelable);
        this.activity = (Activity) context;
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4356, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recmd_books);
        initDialog();
    }

    private void initDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4357, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        findViews();
        bindListeners();
        startCountdown();
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4358, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        readButton.setOnClickListener(new ReadClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
    }

    public void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4359, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Ticks every second for 5000 ms. The timer is kept so that it can be cancelled when the
        // dialog is closed by the read or cancel button.
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTick(long millisUntilFinished) {
                if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 4362, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Integer division drops the fraction, so the +1 rounds the remaining time up. For
                // example, 4998 ms gives 4 + 1 = 5 and 1200 ms gives 1 + 1 = 2.
                timeView.setText((millisUntilFinished / 1000 + 1) + "秒");
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4363, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                onCountdownFinished();
            }
        }.start();
    }

    private void onCountdownFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4360, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // When the read button comes first, this cancel stops the timer's later onFinish from
        // reporting and dismissing a second time. After a real finish it has no effect.
        countDownTimer.cancel();
        callback.onTimeout();
        dismiss();
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4361, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        timeView = (TextView) findViewById(R.id.tv_time);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        readButton = (Button) findViewById(R.id.btn_do_read);
        cancelButton = (Button) findViewById(R.id.btn_do_cancel);
    }

    class ReadClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4365, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The callback therefore sees onTimeout whether the reader tapped read or the time ran
            // out.
            onCountdownFinished();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4364, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The timer is stopped first so it cannot finish afterwards and also report onTimeout.
            countDownTimer.cancel();
            callback.onCancel();
            dismiss();
        }
    }

    public interface RecommendCallback {
        void onTimeout();

        void onCancel();
    }

}
