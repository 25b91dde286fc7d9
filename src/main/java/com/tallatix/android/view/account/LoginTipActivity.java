/*
 * A dialog-style screen that prompts the user to log in. It offers a close button, three
 * third-party logins handed to BookOpener, and a phone option that opens BoundPhoneActivity. Each
 * option is registered with the activity as its click listener, and onClickNoCombo tells them
 * apart by view id. Swipe-back is turned off. The headline text has one coloured, enlarged span.
 */
package com.tallatix.android.view.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;

/**
 * description: 提示用户登录的弹窗
 */
public class LoginTipActivity extends BaseActivity {
    private ImageView closeView;
    private TextView wxView;
    private TextView qqView;
    private TextView sinaView;
    private TextView phoneView;
    private TextView topTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off before the content view is set.
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_login_tip);
        initViews();
    }

        private void initViews() {
            closeView = (ImageView) findViewById(R.id.login_tip_close);
            // The activity itself is the listener; the id switch in onClickNoCombo decides what
            // each view does.
            closeView.setOnClickListener(this);
            wxView = (TextView) findViewById(R.id.login_tip_wx);
            wxView.setOnClickListener(this);
            qqView = (TextView) findViewById(R.id.login_tip_qq);
            qqView.setOnClickListener(this);
            sinaView = (TextView) findViewById(R.id.login_tip_sina);
            sinaView.setOnClickListener(this);
            phoneView = (TextView) findViewById(R.id.login_tip_phone);
            phoneView.setOnClickListener(this);
            topTextView = (TextView) findViewById(R.id.login_tip_top_tv);
            SpannableString spannableString = new SpannableString(getString(R.string.login_tip_top_text));
            // Characters 18 to 21 (end index 22 is exclusive) get the colour and the 14dp size.
            // The string resource must be at least 22 characters long, or setSpan throws
            // IndexOutOfBoundsException.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f55c5b")),18,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.dpToPx(14.0f)),18,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topTextView.setText(spannableString);
        }

        @Override
        public void onClickNoCombo(final View v) {
            // The base handling runs before the per-view action.
            super.onClickNoCombo(v);
            switch (v.getId()) {
                case R.id.login_tip_close:
                    finish();
                    break;
                case R.id.login_tip_wx:
                    BookOpener.loginWithWeChat(this, "");
                    break;
                case R.id.login_tip_qq:
                    BookOpener.loginWithQQ((Activity) this, "");
                    break;
                case R.id.login_tip_sina:
                    BookOpener.loginWithSina(this, "");
                    break;
                case R.id.login_tip_phone:
                    // finish() only schedules the close, so the phone-binding screen is still
                    // started from this activity.
                    finish();
                    startActivity(new Intent(this, BoundPhoneActivity.class));
                default:
                    break;
            }
        }

}
