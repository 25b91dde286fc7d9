/*
 * Shows and edits the push notification settings: a master push switch, a bookshelf update
 * reminder switch with three mutually exclusive time slots, and an event reminder switch. Every
 * state lives in PreferenceUtil under string keys. onCreate reads the keys to draw each toggle and
 * show or hide the sections below it, and each click flips one key and updates the screen to
 * match. The time-slot radio group writes all three slot keys at once, so only one is true. The
 * stored master flag is applied to PushAgent, and the settings are synced through ApiRequest, only
 * in onBackPressed, when the user leaves the screen.
 */
package com.tallatix.android.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 推送设置页面
 */
public class PushSettingActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private TextView titleTextView;// 顶部标题
	private ImageButton left_back_btn;// 顶部返回按钮
	
	private ImageButton push_on_off_btn;// 推送设置按钮
	private ImageButton update_reminder_push_btn;//更新时提醒按钮
	private RadioGroup update_reminder_push_rg;//更新时间rg
	private RadioButton update_reminder_push_rb_first;//更新时间rb1
	private RadioButton update_reminder_push_rb_second;//更新时间rb2
	private RadioButton update_reminder_push_rb_third;//更新时间rb3
	private ImageButton activity_remind_push_btn;// 活动按钮
	/**
	 * Container for all the other push options; it is hidden whenever the master push flag is
	 * false.
	 */
	private View push_service_all;//全部推送服务view
	/**
	 * This spacer and divider4 are shown and hidden together with the time radio group.
	 */
	private View divider_blank;//时间模块间的空白view
	private ImageView divider4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, and initViews must run before initSettings,
		// because initSettings writes into the views that initViews looks up.
		setContentView(R.layout.push_activity);
		initViews();
		initSettings();
	}

	/**
	 * The three radio buttons get no click listener of their own; the group's
	 * OnCheckedChangeListener handles their selection.
	 */
	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(getString(R.string.menu_setting_push));
		
		left_back_btn = (ImageButton) findViewById(R.id.btn_back);// 返回个人详细设置按钮事件
		left_back_btn.setOnClickListener(this);
		
		push_on_off_btn = (ImageButton) findViewById(R.id.push_on_off_iv);// 推送设置按钮显示
		push_on_off_btn.setOnClickListener(this);
		
		update_reminder_push_btn = (ImageButton) findViewById(R.id.bookshelf_update_reminder_iv);
		update_reminder_push_btn.setOnClickListener(this);
		
		update_reminder_push_rg = (RadioGroup) findViewById(R.id.bookshelf_update_reminder_time);
		update_reminder_push_rg.setOnCheckedChangeListener(this);
		
		update_reminder_push_rb_first = (RadioButton) findViewById(R.id.bookshelf_update_time_8_10);
		update_reminder_push_rb_second = (RadioButton) findViewById(R.id.bookshelf_update_time_12_14);
		update_reminder_push_rb_third = (RadioButton) findViewById(R.id.bookshelf_update_time_18_20);
		
		
		
		activity_remind_push_btn = (ImageButton) findViewById(R.id.activity_reminder_iv);
		activity_remind_push_btn.setOnClickListener(this);
		
		push_service_all = findViewById(R.id.push_service_all);
		divider_blank = findViewById(R.id.divider_blank);
		divider4 = (ImageView) findViewById(R.id.divider4);
	}

	private void initSettings() {
		// The PreferenceUtil default applies only when the key has never been stored.
		boolean isPushOpen = PreferenceUtil.getBoolean("isPushOnKey",
				PreferenceUtil.DEFAULT_PUSH_ON.booleanValue());
		updateToggleImage(push_on_off_btn, isPushOpen);
		//如果推送未开启,隐藏相关推送服务
		if(!isPushOpen) {
			push_service_all.setVisibility(View.GONE);
		}
		
		boolean isBookShelfRemindOpen = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey", 
				PreferenceUtil.DEFAULT_BOOKSHELF_UPDATE_ON.booleanValue());
		updateToggleImage(update_reminder_push_btn, isBookShelfRemindOpen);
		
		// With the reminder off, the radio group and both dividers are hidden and the slots are
		// not loaded. The slots load only when the reminder is on.
		if(!isBookShelfRemindOpen) {
			update_reminder_push_rg.setVisibility(View.GONE);
			divider_blank.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
		}else {
			//初始化默认时间设置
			loadUpdateTimeSettings();
		}
		
		boolean isActivityRemindOpen = PreferenceUtil.getBoolean("isPushActivityOnKey", 
				PreferenceUtil.DEFAULT_ACTIVITY_PUSH_ON.booleanValue());
		updateToggleImage(activity_remind_push_btn, isActivityRemindOpen);
	}

	/**
	 * Each toggle reads the stored flag, draws and stores its inverse, then branches on the old
	 * value. For example, a stored false draws the "on" image, stores true and takes the "open"
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.push_on_off_iv:
			boolean isPushOpen = PreferenceUtil.getBoolean("isPushOnKey",
					PreferenceUtil.DEFAULT_PUSH_ON.booleanValue());
			updateToggleImage(push_on_off_btn, !isPushOpen);
			PreferenceUtil.putBoolean("isPushOnKey", !isPushOpen);
			// An old value of false means push has just been turned on, so the open event is
			// logged to both trackers.
			if (!isPushOpen) {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_OpenPush");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_OpenPush",
						false);
				//打开推送,显示其它推送服务
				push_service_all.setVisibility(View.VISIBLE);
			} else {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_ClosePush");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_ClosePush",
						false);
				//关闭推送,隐藏其它推送服务
				push_service_all.setVisibility(View.GONE);
			}
			break;
		case R.id.bookshelf_update_reminder_iv:
			boolean isBookshelfUpdatePushOpen = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey",
					PreferenceUtil.DEFAULT_BOOKSHELF_UPDATE_ON.booleanValue());
			updateToggleImage(update_reminder_push_btn, !isBookshelfUpdatePushOpen);
			PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey", !isBookshelfUpdatePushOpen);
			
			if (!isBookshelfUpdatePushOpen) {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_OpenRemindUpdate");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_OpenRemindUpdate",
						false);
				update_reminder_push_rg.setVisibility(View.VISIBLE);
				divider_blank.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);
				// The radio selection is reloaded from preferences each time the section
				// reappears.
				loadUpdateTimeSettings();
			} else {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_CloseRemindUpdate");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_CloseRemindUpdate", false);
				update_reminder_push_rg.setVisibility(View.GONE);
				divider_blank.setVisibility(View.GONE);
				divider4.setVisibility(View.GONE);
			}
			break;
		// Unlike the two toggles above, this one has no dependent views. It only stores the flag
		// and logs an event.
		case R.id.activity_reminder_iv:
			boolean isActivityRemindOpen = PreferenceUtil.getBoolean("isPushActivityOnKey",
					PreferenceUtil.DEFAULT_ACTIVITY_PUSH_ON.booleanValue());
			updateToggleImage(activity_remind_push_btn, !isActivityRemindOpen);
			PreferenceUtil.putBoolean("isPushActivityOnKey", !isActivityRemindOpen);
			if (!isActivityRemindOpen) {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_OpenRemindEvent");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_OpenRemindEvent",
						false);
			} else {
				MobclickAgent.onEvent(ApplicationData.instance,
						"Myspace_setting_pushset_CloseRemindEvent");
				EventTracker.INSTANCE.onEvent("Myspace_setting_pushset_CloseRemindEvent",
						false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null button is skipped without error. Otherwise the on or off toggle drawable is chosen
	 * from isOn.
	 */
	private void updateToggleImage(ImageButton imageButton, boolean isOn) {
		if (imageButton != null) {
			if (isOn) {
				imageButton.setImageResource(R.drawable.btn_toggle_on);
			} else {
				imageButton.setImageResource(R.drawable.btn_toggle_off);
			}
		}
	}
	
	/**
	 * Checks the first button and clears the other two, keeping one slot selected on screen.
	 */
	private void selectUpdateTime(RadioButton rb_curr,RadioButton rb_other_one,RadioButton rb_other_two) {
		rb_curr.setChecked(true);
		rb_other_one.setChecked(false);
		rb_other_two.setChecked(false);
	}
	
	/**
	 *初始化更新时间按钮状态
	 */
	private void loadUpdateTimeSettings() {
		// Each slot key falls back to its own PreferenceUtil default. setChecked on a button
		// inside the RadioGroup also fires onCheckedChanged, which rewrites the same three keys.
		boolean isOpen_8_10 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_8_10",PreferenceUtil.DEFAULT_UPDATE_TIME_8_10);
		update_reminder_push_rb_first.setChecked(isOpen_8_10);
		boolean isOpen_12_14 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_12_14",PreferenceUtil.DEFAULT_UPDATE_TIME_12_14);
		update_reminder_push_rb_second.setChecked(isOpen_12_14);
		boolean isOpen_18_20 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_18_20",PreferenceUtil.DEFAULT_UPDATE_TIME_18_20);
		update_reminder_push_rb_third.setChecked(isOpen_18_20);
		
	}

	@Override
	public void onBackPressed() {
		// The activity finishes first, and then the stored master flag is applied. Leaving by back
		// or by the title button is the only place where PushAgent is enabled or disabled.
		super.onBackPressed();
		if (PreferenceUtil.getBoolean("isPushOnKey",
				PreferenceUtil.DEFAULT_PUSH_ON.booleanValue())) {
			// The flag is read again here rather than cached, so it reflects the last toggle on
			// this screen.
			PushAgent.getInstance(ApplicationData.instance).enable();
		} else {
			PushAgent.getInstance(ApplicationData.instance).disable();
		}
		// The current settings are sent to the server each time this screen is left through
		// onBackPressed.
		new ApiRequest().syncPushSettings(PushSettingActivity.this);
	}
	/**
	 * Each case writes all three slot keys so that exactly one is true. For example, choosing the
	 * 12_14 button stores false, true, false for 8_10, 12_14 and 18_20.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
			case R.id.bookshelf_update_time_8_10:
				selectUpdateTime(update_reminder_push_rb_first, update_reminder_push_rb_second, 
						update_reminder_push_rb_third);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_8_10", true);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_12_14", false);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_18_20", false);
				break;
			case R.id.bookshelf_update_time_12_14:
				selectUpdateTime(update_reminder_push_rb_second,update_reminder_push_rb_first,
						update_reminder_push_rb_third);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_8_10", false);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_12_14", true);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_18_20", false);
				break;
			case R.id.bookshelf_update_time_18_20:
				selectUpdateTime(update_reminder_push_rb_third,update_reminder_push_rb_first,
						update_reminder_push_rb_second);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_8_10", false);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_12_14", false);
				PreferenceUtil.putBoolean("isPushBookShelfUpdateOnKey_18_20", true);
				break;
			default:
				break;
		}
	}

}
