/*
 * Runs a two-page first-launch guide in which the user picks a gender on the first page and one or
 * both reading categories on the second. Clicks on the page images update the selection flags,
 * swap their highlight drawables and move the pager forward. The "next" or skip action turns those
 * flags into a reading-preference index and starts a submit task. The submit task depends on
 * network state. An EventBus string event later schedules the close of the guide, and
 * gotoMainActivity opens the main screen, passing on a browser-open intent when one was received.
 */
package com.tallatix.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.tallatix.android.R;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.view.customControls.GuidePagerAdapter;
import com.tallatix.android.view.customControls.UnableSlideViewPager;
import com.tallatix.android.view.customControls.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuidePageActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<View> pageViews;
	private UnableSlideViewPager viewPager;
	private ImageView manImg;
	private ImageView womanImg;
	private ImageView networkImg;
	private ImageView publishImg;
	private ImageView topSkipImg;
	private Button nextButton;
	/**
	 * Only one of manSelected and womanSelected is true at a time, because each gender click
	 * clears the other.
	 */
	boolean manSelected = false;
	boolean womanSelected = false;
	private boolean networkSelected = false;
	private boolean publishSelected = false;
	boolean skipClicked = false;
	/**
	 * The current pager page, used by Back to step to the previous page.
	 */
	int pageIndex = 0;
	private View genderView;
	private View categoryView;
	private long lastBackPressTime;
	String categoryFlag;
	/**
	 * Read from the same preference key that gotoMainActivity sets to true.
	 */
	private Boolean guideDone = false;
	private boolean shouldShowGuide = true;
	/**
	 * Static handle to the running guide, set in onCreate and cleared in onDestroy.
	 */
	public static GuidePageActivity instance = null;
	/** 启动时传入的 action 和 data */
	private String intentAction;
	private Uri intentData;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isCheckTDMainValid = false; // the guide leads on to the main screen itself
		super.onCreate(savedInstanceState);
		// Registration comes before the post so this activity is already subscribed; only
		// "event_close_guide_activity" is acted on here.
		EventBus.getDefault().register(this);
		EventBus.getDefault().post("event_close_loading_activity");
		setContentView(R.layout.guide_main);
		instance = this;
		initIntentData();
		guideDone = PreferenceUtil.getBoolean("isShowTrendsGuideFigure", false);
		pageViews = new ArrayList<View>();
		genderView = View.inflate(this, R.layout.guide_gender_view, null);
		categoryView = View.inflate(this, R.layout.guide_category_view, null);
		pageViews.add(genderView);
		pageViews.add(categoryView);
		viewPager = (UnableSlideViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		manImg = (ImageView) genderView.findViewById(R.id.gender_view_man_img);
		manImg.setOnClickListener(this);
		womanImg = (ImageView) genderView.findViewById(R.id.gender_view_woman_img);
		womanImg.setOnClickListener(this);
		networkImg = (ImageView) categoryView.findViewById(R.id.category_view_network_img);
		networkImg.setOnClickListener(this);
		publishImg = (ImageView) categoryView.findViewById(R.id.category_view_publish_img);
		publishImg.setOnClickListener(this);
		topSkipImg = (ImageView) categoryView.findViewById(R.id.category_view_top_skip_img);
		topSkipImg.setOnClickListener(this);
		nextButton = (Button) categoryView.findViewById(R.id.category_view_next);
		nextButton.setOnClickListener(this);
		// Stays disabled until at least one category image is selected.
		nextButton.setEnabled(false);

		// 通过反射替换 ViewPager 的 Scroller，控制翻页动画时长
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(), new LinearInterpolator());
			// Replaces ViewPager's private scroller so page changes animate linearly over 300 ms.
			// Any reflection failure is swallowed and the default scroller stays in place.
			mScroller.set(viewPager, scroller);
			scroller.setScrollDuration(300);
		} catch (NoSuchFieldException e) {
		} catch (Exception e) {
		}

		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	private void initIntentData() {
		try {
			intentAction = getIntent().getAction();
			intentData = getIntent().getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.category_view_next:
				// Unless guideDone and shouldShowGuide are both false, this submits the current
				// selection.
				if (!guideDone && !shouldShowGuide) {
					viewPager.setCurrentItem(2);
				} else {
					submitSelection(false);
				}
				break;
			case R.id.category_view_top_skip_img:
				// The flag is kept so submitSelection treats the submission as skipped even when
				// it is called with isSkip false.
				skipClicked = true;
				if (!guideDone && !shouldShowGuide) {
					viewPager.setCurrentItem(2);
				} else {
					submitSelection(true);
				}
				break;
			case R.id.gender_view_man_img:
				MobclickAgent.onEvent(ApplicationData.instance, "loading_boy");
				EventTracker.INSTANCE.trackEvent("loading_boy", false);
				// Clears the woman highlight before selecting man, then jumps straight to the
				// category page.
				if (womanSelected) {
					womanImg.setImageDrawable(getResources().getDrawable(R.drawable.guide_gender_select_woman));
					womanSelected = false;
				}
				manSelected = true;
				manImg.setImageResource(R.drawable.guide_gender_select_man_h);
				viewPager.setCurrentItem(1);
				break;
			case R.id.gender_view_woman_img:
				MobclickAgent.onEvent(ApplicationData.instance, "loading_girl");
				EventTracker.INSTANCE.trackEvent("loading_girl", false);
				if (manSelected) {
					manImg.setImageDrawable(getResources().getDrawable(R.drawable.guide_gender_select_man));
					manSelected = false;
				}
				womanSelected = true;
				womanImg.setImageResource(R.drawable.guide_gender_select_woman_h);
				viewPager.setCurrentItem(1);
				break;
			case R.id.category_view_network_img:
				MobclickAgent.onEvent(ApplicationData.instance, "loading_net");
				EventTracker.INSTANCE.trackEvent("loading_net", false);
				// Toggles the network category. Deselecting it disables "next" only when publish
				// is also off, so the button is enabled while at least one category is chosen.
				if (networkSelected) {
					networkImg.setImageResource(R.drawable.guide_category_select_network);
					networkSelected = false;
					if (publishSelected == false) {
						nextButton.setEnabled(false);
						nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
					}
				} else {
					networkImg.setImageResource(R.drawable.guide_category_select_network_h);
					networkSelected = true;
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.login_btn_bg);
				}
				break;
			case R.id.category_view_publish_img:
				MobclickAgent.onEvent(ApplicationData.instance, "loading_publish");
				EventTracker.INSTANCE.trackEvent("loading_publish", false);
				// Mirrors the network toggle, with the roles of the two categories swapped.
				if (publishSelected) {
					publishImg.setImageResource(R.drawable.guide_category_select_publish);
					publishSelected = false;
					if (networkSelected == false) {
						nextButton.setEnabled(false);
						nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
					}
				} else {
					publishImg.setImageResource(R.drawable.guide_category_select_publish_h);
					publishSelected = true;
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.login_btn_bg);
				}
				break;
			default:
				break;
		}
	}

	private void saveReadingPreference(int optionIdex) {
		ReadingPreferences.getInstance().setReadLikeType(optionIdex);
	}

	/** 提交用户阅读偏好选项 */
	public void submitSelection(boolean isSkip) {
		int optionIdx = -1;
		boolean isSkicked = false;
		// isSkicked is true when both categories are picked or the top skip image was tapped.
		if ((networkSelected && publishSelected) || skipClicked) {
			isSkicked = true;
		}
		if (isSkip) {
			if (manSelected) {
				optionIdx = 1;
			} else {
				optionIdx = 4;
			}
		} else {
			boolean optionA = false;
			boolean optionB = false;
			boolean optionC = false;
			// At most one of optionA, optionB and optionC can be true, so the if-chains below
			// never overwrite each other.
			if (networkSelected && !publishSelected) {
				optionA = true;
			}
			if (!networkSelected && publishSelected) {
				optionB = true;
			}
			if (networkSelected && publishSelected) {
				optionC = true;
			}

			if (manSelected) {
				if (optionC) {
					optionIdx = 1;
				}
				if (optionA) {
					optionIdx = 0;
				}
				if (optionB) {
					optionIdx = 2;
				}
			} else {
				if (optionC) {
					optionIdx = 4;
				}
				if (optionA) {
					optionIdx = 3;
				}
				if (optionB) {
					optionIdx = 5;
				}
			}
		}
		saveReadingPreference(optionIdx);
		CommonUtil.showToast(this, "正在搬运你喜欢的书籍到书架中");

		// With a network connection the gender task runs. Without one, the category flag is stored
		// first, and the category task runs only when the flag is non-empty, meaning a gender was
		// picked.
		if (CommonUtil.hasNetwork()) {
			new GenderSubmitTask(this, this, isSkicked).execute();
		} else {
			categoryFlag = getCategoryFlag();
			PreferenceUtil.putString("categoryFlag", categoryFlag);
			if (!TextUtils.isEmpty(categoryFlag)) {
				new CategorySubmitTask(this, this, isSkicked).execute();
			}
		}
	}

	/** 跳转至首页 */
	final void gotoMainActivity() {
		// Marks the guide as shown so later launches read guideDone as true.
		PreferenceUtil.putBoolean("isShowTrendsGuideFigure", true);
		Intent itent = new Intent();
		itent.setClass(this, TDMainActivity.class);
		// The launch action and data are passed to the main screen only for the OPEN_BROWSER
		// action; any other launch opens it with a plain intent.
		if (intentAction != null && intentAction.length() > 0 && intentAction.equals("com.tallatix.android.OPEN_BROWSER")) {
			itent.setAction(intentAction);
			if (intentData != null) {
				itent.setData(intentData);
			}
		}
		startActivity(itent);
		overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
	}

	/** 获取用户选择标识 */
	private String getCategoryFlag() {
		String flag = "";
		if (manSelected) {
			if (networkSelected && !publishSelected) {
				flag = "1";
			} else if (publishSelected && !networkSelected) {
				flag = "3";
			} else {
				flag = "1";
			}
		} else if (womanSelected) {
			if (networkSelected && !publishSelected) {
				flag = "2";
			} else if (publishSelected && !networkSelected) {
				flag = "3";
			} else {
				flag = "2";
			}
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus so no events reach this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		CommonUtil.release();
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back on the category page returns to the gender page instead of leaving.
				if (pageIndex > 0) {
					viewPager.setCurrentItem(--pageIndex);
				} else {
					long currentBackPeressTime = System.currentTimeMillis();
					// Exit needs two Back presses within 2000 ms. lastBackPressTime starts at 0,
					// so the first press shows the toast and records its time. A second press 1500
					// ms later opens the exit dialog, while one 2500 ms later shows the toast
					// again and resets the timer.
					if (currentBackPeressTime - lastBackPressTime >= 2000) {
						CommonUtil.showToast(R.string.exit_message, false);
						lastBackPressTime = currentBackPeressTime;
					} else {
						MobclickAgent.onEvent(ApplicationData.instance, "Exit");
						EventTracker.INSTANCE.trackEvent("Exit", true);
						DialogUtil.showExitDialog(this);
					}
				}
				// Back is always consumed here, so the system never finishes the activity
				// directly.
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Subscribe
	public void onEventMainThread(String event) {
		if(TextUtils.equals("event_close_guide_activity", event)){
			// Finishing is delayed by 2000 ms through genderView's message queue, so it runs on
			// the main thread.
			genderView.postDelayed(new FinishGuideRunnable(this), 2000);
		}
	}
}
