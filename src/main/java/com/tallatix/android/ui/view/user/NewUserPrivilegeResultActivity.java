/*
 * Shows the new-user free-period result screen, or closes at once when the user's data says there
 * is nothing to show. showPrivilegeInfo decides from UserInfo flags and from whether the new-user
 * dialog is showing. It then dismisses that dialog and picks one of two layouts. onDestroy
 * dismisses the dialog again and posts an event for the main page, so that event goes out however
 * the screen closes.
 */
package com.tallatix.android.ui.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 新用户登录后的会员权益展示页面
 */
public class NewUserPrivilegeResultActivity extends BaseActivity implements View.OnClickListener {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Boolean extra key read in onCreate; an absent extra or intent leaves the value false.
	 */
	public static final String IS_FROM_REG = "isfromreg";

	private boolean isFromRegister = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7844, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		setCloseTransition(-1);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.dialog_newuserpreresult);
		if (getIntent() != null) {
			isFromRegister = getIntent().getBooleanExtra(IS_FROM_REG, false);
		}
		showPrivilegeInfo();
	}

	/**
	 * 显示会员权益信息
	 */
	private void showPrivilegeInfo() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7845, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		ImageView topIv = (ImageView) findViewById(R.id.newuserpreresult_top_iv);
		View topTemp = findViewById(R.id.newuserpreresult_top_temp);
		ImageButton closeIb = (ImageButton) findViewById(R.id.newuserpreresult_close_ib);
		TextView hintTv = (TextView) findViewById(R.id.newuserpreresult_hint_tv);
		TextView textTv = (TextView) findViewById(R.id.newuserpreresult_text_tv);
		
		UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
		// There are two early exits: an android40 user whose free-period-dialog flag is 0 or less,
		// and a non-android40 user when the new-user dialog is not showing. The return after
		// finish leaves the views untouched; finish still leads to onDestroy, so the main-page
		// event is posted here too.
		if (userInfo.getIsShowFreePeriodDialog() <= 0 && userInfo.getIsAndroid40User() > 0) {
			this.finish();
			return;
		}
		
		boolean isNewUserDialogShow = ActivityDialogs.isNewUserDialogShowing();
		if (userInfo.getIsAndroid40User() <= 0 && !isNewUserDialogShow) {
			this.finish();
			return;
		}
		
		ActivityDialogs.dismissNewUserDialog();
		
		// Android40 users get the top image and a text such as "7天免费中" for 7 free days; others get
		// the placeholder view, the hint, and "7天免费".
		if (userInfo.getIsAndroid40User() > 0) {
			topIv.setVisibility(View.VISIBLE);
			topTemp.setVisibility(View.GONE);
			hintTv.setVisibility(View.GONE);
			textTv.setText(userInfo.getFreePeriodDays() + "天免费中");
		} else {
			topIv.setVisibility(View.GONE);
			topTemp.setVisibility(View.VISIBLE);
			hintTv.setVisibility(View.VISIBLE);
			textTv.setText(userInfo.getFreePeriodDays() + "天免费");
		}
		
		closeIb.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7848, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				NewUserPrivilegeResultActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7846, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7847, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The dialog is dismissed and the event posted before super.onDestroy runs.
		ActivityDialogs.dismissNewUserDialog();
		EventBus.getDefault().post("event_pop_main_page_next_action");
		super.onDestroy();
	}
}
