/*
 * Shows a success dialog for the new-user free period, or finishes at once when the user does not
 * qualify. setupViews decides this from UserInfo flags and BookOpener's privilege flag, then fills
 * one of two layouts. On destroy it clears the privilege flag and posts an EventBus string event
 * to prompt the main page's next action.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 开通成功窗口
 */
public class NewUserPrivilegeResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read into isFromReg, which defaults to false when it is missing.
     */
    public static final String EXTRA_IS_FROM_REG = "isfromreg";
    private boolean isFromReg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setUseDefaultTransition(false);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.dialog_newuserpreresult);
        if (getIntent() != null)
            isFromReg = getIntent().getBooleanExtra(EXTRA_IS_FROM_REG, false);
        setupViews();
    }

    private void setupViews() {
        UserInfo userInfo = ApplicationData.instance.getUserManager().getUserInfo();
        // First exit: the user is an Android40 user but the free-period dialog is not to be shown.
        // Second exit: the user is not an Android40 user and has no new-user privilege. Example:
        // Android40 > 0 with the dialog flag > 0 shows the first layout; Android40 ≤ 0 with the
        // privilege set shows the second.
        if (userInfo.getIsShowFreePeriodDialog() <= 0 && userInfo.getIsAndroid40User() > 0) {
            finish();
        } else {
            boolean hasPrivilege = BookOpener.hasNewUserPrivilege();
            if (userInfo.getIsAndroid40User() <= 0 && !hasPrivilege) {
                finish();
            } else {
                // Cleared once the dialog is actually shown; onDestroy clears it again on every
                // path.
                BookOpener.clearNewUserPrivilegeFlag();
                ImageView topIv = (ImageView) findViewById(R.id.newuserpreresult_top_iv);
                View topTempV = findViewById(R.id.newuserpreresult_top_temp);
                ImageButton closeBT = (ImageButton) findViewById(R.id.newuserpreresult_close_ib);
                TextView textTV = (TextView) findViewById(R.id.newuserpreresult_text_tv);
                TextView hintTV = (TextView) findViewById(R.id.newuserpreresult_hint_tv);
                if (userInfo.getIsAndroid40User() > 0) {
                    topIv.setVisibility(View.VISIBLE);
                    topTempV.setVisibility(View.GONE);
                    hintTV.setVisibility(View.GONE);
                    // Example: 7 free days reads "7天免费中"; the other layout drops the final
                    // character and shows the hint.
                    textTV.setText(userInfo.getFreePeriodDays() + "天免费中");

                } else {
                    topIv.setVisibility(View.GONE);
                    topTempV.setVisibility(View.VISIBLE);
                    hintTV.setVisibility(View.VISIBLE);
                    textTV.setText(userInfo.getFreePeriodDays() + "天免费");
                }
                // Closing goes through NewUserCloseListener; onClick only handles the btn_back id.
                closeBT.setOnClickListener(new NewUserCloseListener(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs after the early finish() paths too, so the event is posted whether or not the
        // dialog was shown.
        BookOpener.clearNewUserPrivilegeFlag();
        EventBus.getDefault().post("event_pop_main_page_next_action");
        super.onDestroy();
    }
}
