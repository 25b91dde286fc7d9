/*
 * Shows the push notification settings screen: five on/off switches and a three-slot time choice
 * for bookshelf update reminders, each backed by a boolean flag in PreferenceHelper. onCreate
 * builds the views, then reads every flag to set the toggle icons and to hide the sub-options that
 * their parent switch turns off. A tap in onClick reads the stored flag, writes its negation,
 * redraws the icon and reports a statistics event; the master and bookshelf switches also show or
 * hide their dependent views. Nothing reaches the push service while the screen is open, because
 * onBackPressed is where the master flag is applied to PushAgent and the bookshelf update settings
 * are uploaded.
 */
package com.tallatix.android.ui.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Hot-patch hook shared by every method here: each method first offers its arguments to
	 * PatchProxy and returns at once when the proxy reports the call as handled.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * One toggle button per stored flag; all their clicks go to onClick, which tells them apart by
	 * view id.
	 */
	private ImageButton pushSet, bookShendUpdateSet, activityPushSet,taQuanDuePushSet,checkInPushSet;
	/**
	 * Holds the three time-slot buttons; its checked-change listener stores the chosen slot, and
	 * loadTimeOptions sets the buttons from the stored flags.
	 */
	private RadioGroup bookShelfUpdateTimeGroup;
	private RadioButton btn_bookshelf_update_time_8_10,btn_bookshelf_update_time_12_14,btn_bookshelf_update_time_18_20;
	/**
	 * push_service_all wraps every per-type option and is hidden while the master switch is off;
	 * divider_blank and divider4 are hidden and shown together with the time group.
	 */
	private View push_service_all,divider_blank;
	private ImageView divider4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		{
			if(PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7676, new Class[]{Bundle.class}, Void.TYPE).isSupported){
				return ;
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_activity);
        // initViews must run before loadSwitchStates, which dereferences every field it assigns.
        initViews();
		loadSwitchStates();
	}

	private void initViews() {
		{
			if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7677, new Class[0], Void.TYPE).isSupported){
				return ;
			}
		}
		pushSet = (ImageButton) findViewById(R.id.push_on_off_iv);
		pushSet.setOnClickListener(this);
		bookShendUpdateSet = (ImageButton) findViewById(R.id.bookshelf_update_reminder_iv);
		bookShendUpdateSet.setOnClickListener(this);
		bookShelfUpdateTimeGroup = (RadioGroup) findViewById(R.id.bookshelf_update_reminder_time);
		// Registered before any state is loaded, so the setChecked calls in loadTimeOptions also
		// reach onCheckedChanged.
		bookShelfUpdateTimeGroup.setOnCheckedChangeListener(this);
		btn_bookshelf_update_time_8_10 = (RadioButton)findViewById(R.id.bookshelf_update_time_8_10);
		btn_bookshelf_update_time_12_14 = (RadioButton)findViewById(R.id.bookshelf_update_time_12_14);
		btn_bookshelf_update_time_18_20 = (RadioButton)findViewById(R.id.bookshelf_update_time_18_20);
		activityPushSet = (ImageButton) findViewById(R.id.activity_reminder_iv);
		activityPushSet.setOnClickListener(this);
		push_service_all = findViewById(R.id.push_service_all);
		divider_blank = findViewById(R.id.divider_blank);
		divider4 = (ImageView) findViewById(R.id.divider4);
        checkInPushSet = (ImageButton) findViewById(R.id.checkin_reminder_iv);
        checkInPushSet.setOnClickListener(this);
		taQuanDuePushSet = (ImageButton) findViewById(R.id.taquan_due_reminder_iv);
		taQuanDuePushSet.setOnClickListener(this);
	}

	/**
	 * 读取当前的设置开关状态
     */
	private void loadSwitchStates() {
		{
			if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7678, new Class[0], Void.TYPE).isSupported){
				return ;
			}
		}
		// 推送主开关
		boolean pushOn = PreferenceHelper.getAppFlagBoolean("isPushOnKey",PreferenceHelper.isPushOnDefault);
		setToggleIcon(pushSet, pushOn);
		// Views start in their layout state, so only the off case is handled here; with the master
		// flag false the whole per-type block is hidden, but its switches are still loaded below.
		if(!pushOn){
			push_service_all.setVisibility(View.GONE);
		}
		// 书架更新
		boolean bookShelfUpdate = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey"
				,PreferenceHelper.isPushBookShelfUpdateOnDefault);
		setToggleIcon(bookShendUpdateSet, bookShelfUpdate);
		// Time slots are read only when the reminder is on; with it off, the group and both
		// dividers are hidden and the radio buttons keep their layout state.
		if(!bookShelfUpdate){
			bookShelfUpdateTimeGroup.setVisibility(View.GONE);
			divider_blank.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
		}else{
			loadTimeOptions();
		}
		//推荐活动
		boolean activityOn = PreferenceHelper.getAppFlagBoolean("isPushActivityOnKey",
				PreferenceHelper.isPushActivityOnDefault);
		setToggleIcon(activityPushSet, activityOn);

        //签到提醒
        boolean checkInPushOn = PreferenceHelper.getAppFlagBoolean("isPushCheckInOnKey",
                PreferenceHelper.isPushCheckInOnDefault);
        setToggleIcon(checkInPushSet, checkInPushOn);

		//塔券过期提醒
		boolean taQuanDuePushOn = PreferenceHelper.getAppFlagBoolean("isPushTaQuanDueOnKey",
				PreferenceHelper.isPushTaQuanDueOnDefault);
		setToggleIcon(taQuanDuePushSet, taQuanDuePushOn);
	}

	@Override
	public void onClick(View v) {
		{
			if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7679, new Class[]{View.class}, Void.TYPE).isSupported){
				return ;
			}
		}
		// Every switch case follows one pattern: read the stored flag with its default, draw the
		// icon for the negated value, store the negation, then report Open if the old value was
		// false and Close if it was true. For example, stored false gives an on icon, a stored
		// true and an Open event. The stored flag, not the icon, decides the new state.
		switch (v.getId()) {
            case R.id.taquan_due_reminder_iv:
                boolean taQuanDuePushOn = PreferenceHelper.getAppFlagBoolean("isPushTaQuanDueOnKey",
                        PreferenceHelper.isPushTaQuanDueOnDefault);
                setToggleIcon(taQuanDuePushSet, !taQuanDuePushOn);
                PreferenceHelper.setAppFlagBoolean("isPushTaQuanDueOnKey", !taQuanDuePushOn);
                if(!taQuanDuePushOn){
                    StatisticsEvents.reportEvent("setting_pushset_Opentaquan");
                }else{
                    StatisticsEvents.reportEvent("setting_pushset_Closetaquan");
                }
                break;
            case R.id.checkin_reminder_iv:
                boolean checkInPushOn = PreferenceHelper.getAppFlagBoolean("isPushCheckInOnKey",
                        PreferenceHelper.isPushCheckInOnDefault);
                setToggleIcon(checkInPushSet, !checkInPushOn);
                PreferenceHelper.setAppFlagBoolean("isPushCheckInOnKey", !checkInPushOn);
                if(!checkInPushOn){
                    StatisticsEvents.reportEvent("setting_pushset_OpenSignin");
                }else{
                    StatisticsEvents.reportEvent("setting_pushset_CloseSignin");
                }
                break;
		case R.id.activity_reminder_iv:
			boolean activityOn = PreferenceHelper.getAppFlagBoolean("isPushActivityOnKey",
					PreferenceHelper.isPushActivityOnDefault);
			setToggleIcon(activityPushSet, !activityOn);
			PreferenceHelper.setAppFlagBoolean("isPushActivityOnKey", !activityOn);
			if(!activityOn){
				StatisticsEvents.reportEvent("setting_pushset_OpenRemindEvent");
			}else{
				StatisticsEvents.reportEvent("setting_pushset_CloseRemindEvent");
			}
			break;
		case R.id.bookshelf_update_reminder_iv:
			boolean bookshelfUpdate = PreferenceHelper.getAppFlagBoolean("isPushBookShelfUpdateOnKey"
					,PreferenceHelper.isPushBookShelfUpdateOnDefault);
			setToggleIcon(bookShendUpdateSet, !bookshelfUpdate);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey", !bookshelfUpdate);
			// Turning the reminder on reloads the time slots, since they are not read on create
			// while the reminder is off.
			if (!bookshelfUpdate) {
				StatisticsEvents.reportEvent("setting_pushset_OpenRemindUpdate");
				bookShelfUpdateTimeGroup.setVisibility(View.VISIBLE);
				divider_blank.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);
				loadTimeOptions();
			}else{
				StatisticsEvents.reportEvent("setting_pushset_CloseRemindUpdate");
				bookShelfUpdateTimeGroup.setVisibility(View.GONE);
				divider_blank.setVisibility(View.GONE);
				divider4.setVisibility(View.GONE);
			}
			break;
		case R.id.push_on_off_iv:
			boolean pushOn = PreferenceHelper.getAppFlagBoolean("isPushOnKey",
					PreferenceHelper.isPushOnDefault);
			setToggleIcon(pushSet, !pushOn);
			PreferenceHelper.setAppFlagBoolean("isPushOnKey", !pushOn);
			// Turning the master switch off only hides the per-type block; the per-type flags keep
			// their stored values.
			if(!pushOn){
				StatisticsEvents.reportEvent("setting_pushset_OpenPush");
				push_service_all.setVisibility(View.VISIBLE);
			}else{
				StatisticsEvents.reportEvent("setting_pushset_ClosePush");
				push_service_all.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/** 设置开关图标 */
	private void setToggleIcon(ImageButton btn, boolean on) {
		{
			if(PatchProxy.proxy(new Object[]{btn, new Byte(on ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7680, new Class[]{ImageButton.class, boolean.class}, Void.TYPE).isSupported){
				return ;
			}
		}

		// A null button is skipped and no icon changes.
		if (btn != null) {
			if (on)
				btn.setImageResource(R.drawable.btn_toggle_on);
			else
				btn.setImageResource(R.drawable.btn_toggle_off);
		}
	}

	/** 选中时间点 */
	private void checkTimeOption(RadioButton btnCheck, RadioButton btnUncheck1, RadioButton btnUncheck2) {
		{
			if(PatchProxy.proxy(new Object[]{btnCheck, btnUncheck1, btnUncheck2}, this, changeQuickRedirect, false, 7681, new Class[]{RadioButton.class, RadioButton.class, RadioButton.class}, Void.TYPE).isSupported){
				return ;
			}
		}
		// All three states are set explicitly; callers pass the selected slot first and the other
		// two in either order.
		btnCheck.setChecked(true);
		btnUncheck1.setChecked(false);
		btnUncheck2.setChecked(false);
	}

	/** 读取时间点设置 */
	private void loadTimeOptions() {
		{
			if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7682, new Class[0], Void.TYPE).isSupported){
				return ;
			}
		}
		// Each slot flag is read separately. Because the buttons sit in the RadioGroup, a
		// setChecked(true) here also triggers onCheckedChanged, which rewrites the three flags so
		// only that slot is true. If several flags were stored as true, the last one checked wins,
		// in the order 8_10, 12_14, 18_20.
		boolean timeOption_8_10 = PreferenceHelper.getAppFlagBoolean(
				"isPushBookShelfUpdateOnKey_8_10",
				PreferenceHelper.isPushBookShelfUpdateOn8To10Default);
		btn_bookshelf_update_time_8_10.setChecked(timeOption_8_10);
		boolean timeOption_12_14 = PreferenceHelper.getAppFlagBoolean(
				"isPushBookShelfUpdateOnKey_12_14",
				PreferenceHelper.isPushBookShelfUpdateOn12To14Default);
        btn_bookshelf_update_time_12_14.setChecked(timeOption_12_14);
		boolean timeOption_18_20 = PreferenceHelper.getAppFlagBoolean(
				"isPushBookShelfUpdateOnKey_18_20",
				PreferenceHelper.isPushBookShelfUpdateOn18To20Default);
        btn_bookshelf_update_time_18_20.setChecked(timeOption_18_20);
	}

	/** 离开时按推送开关启用或关闭推送，并同步设置 */
	@Override
	public void onBackPressed() {
		{
			if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7683, new Class[0], Void.TYPE).isSupported){
				return ;
			}
		}
		// super.onBackPressed runs first; the steps after it still run within this call while the
		// activity finishes.
		super.onBackPressed();

		// The master flag decides whether PushAgent is enabled or disabled, so toggles made in
		// onClick take effect on the push service here, when the user leaves by back press.
		if (PreferenceHelper.getAppFlagBoolean("isPushOnKey",
				PreferenceHelper.isPushOnDefault)) {
			PushAgent.getInstance(ApplicationData.instance).enable(new IUmengCallback() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(String arg0, String arg1) {
				}
			});
		} else {
			PushAgent.getInstance(ApplicationData.instance).disable(new IUmengCallback() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(String arg0, String arg1) {
				}
			});
		}
		// Sent on every back press, whether or not anything changed, with this activity passed to
		// the request.
		AccountRequest accountRequest = new AccountRequest();
		accountRequest.uploadBookUpdateInfo(this);
	}

	/** 时间点选中监听 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		{
			if(PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 7684, new Class[]{RadioGroup.class, int.class}, Void.TYPE).isSupported){
				return ;
			}
		}
		// Each case checks the chosen button, unchecks the other two and stores the three slot
		// flags so that exactly one is true; for example, choosing 12_14 writes 8_10=false,
		// 12_14=true and 18_20=false. Any other id falls to default and changes nothing.
		switch (checkedId) {
		case R.id.bookshelf_update_time_8_10:
			checkTimeOption(btn_bookshelf_update_time_8_10, btn_bookshelf_update_time_12_14, btn_bookshelf_update_time_18_20);
			PreferenceHelper
					.setAppFlagBoolean("isPushBookShelfUpdateOnKey_8_10", true);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_12_14", false);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_18_20", false);
			break;
		case R.id.bookshelf_update_time_12_14:
			checkTimeOption(btn_bookshelf_update_time_12_14, btn_bookshelf_update_time_8_10, btn_bookshelf_update_time_18_20);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_8_10", false);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_12_14", true);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_18_20", false);
			break;
		case R.id.bookshelf_update_time_18_20:
			checkTimeOption(btn_bookshelf_update_time_18_20, btn_bookshelf_update_time_8_10, btn_bookshelf_update_time_12_14);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_8_10", false);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_12_14", false);
			PreferenceHelper.setAppFlagBoolean("isPushBookShelfUpdateOnKey_18_20", true);
			break;

		default:
			break;
		}
	}
}
