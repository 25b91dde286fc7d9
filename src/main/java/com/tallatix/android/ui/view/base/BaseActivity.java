/*
 * Base activity for the app's screens that gathers shared lifecycle handling. onCreate fixes
 * orientation, hides the title, colours the status and navigation bars, pushes the activity on a
 * stack, looks up a caller's callback by the callbackkey extra and may redirect to TDMainActivity.
 * Calls, disposables and the callback gathered during the activity's life are released in
 * onDestroy, and the push, analytics and share SDK calls run only once the privacy agreement flag
 * is set. startActivity, startActivityForResult and finish apply the chosen transitions, and
 * startActivity also drops launches that come within 1000 ms of the last. setContentView wraps
 * content with a day/night view that toggleDayNight and updateDayNight drive, and every method
 * other than plain accessors and empty hooks first asks PatchProxy with its own id and returns
 * early when a replacement is supported.
 */
package com.tallatix.android.ui.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.CallRegistry;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.OrientationUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.common.util.TDStatusBarUtils;
import com.tallatix.android.component.swipeback.app.SwipeBackActivity;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.network.DisposableBinder;
import com.tallatix.android.ui.theme.daynight.DayNightNormalView;
import com.tallatix.android.ui.theme.daynight.DayNightTransition;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;

import java.util.ArrayList;

/**
 * Activity基类
 */
public class BaseActivity extends SwipeBackActivity implements View.OnClickListener, ActivityCallback {

    /**
     * Shared by all instances; PatchProxy receives it on each guarded call, and when it reports a
     * replacement as supported the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 无动画
     */
    public static final int TRANSITION_NONE = -1;
    /**
     * 默认
     */
    public static final int TRANSITION_DEFAULT = 0;
    /**
     * 渐现
     */
    public static final int TRANSITION_ALPHA = 1;

    /**
     * 显示
     */
    protected static final int VISIBLE = View.VISIBLE;
    /**
     * 隐藏
     */
    protected static final int INVISIBLE = View.INVISIBLE;
    /**
     * 隐藏，控件不占位
     */
    protected static final int GONE = View.GONE;

    /**
     * 最小重复点击间隔
     */
    private static final long MIN_COMBO_STAMP = 300;

    /**
     * DEFAULT配置，默认情况下，禁止快速多次启动页面
     */
    private final boolean ENABLE_START_MULTI_DEFAULT = false;

    /**
     * Retrofit calls registered through addCall; cancelled entries are pruned only when a new call
     * is added, and whatever remains is cancelled and cleared in onDestroy.
     */
    private ArrayList<Call<?>> calls = new ArrayList();

    /**
     * 通过callbackkey取得的CallBackInterface,销毁时回调
     */
    protected CallBackInterface callback;

    /**
     * 维护CallBackInterface的key
     */
    protected long mCallbackKey;

    // 设置一个点击间隔
    private long lastClickTime = 0L;

    /**
     * Activity是否需要检测TDMain销毁后重新启动,不需要检测时设置false即可
     */
    public boolean isCheckTDMainValid = true;

    /**
     * 是否需要检查权限
     */
    public boolean isCheckPermissions = true;

    /**
     * 是否禁止修改状态栏颜色
     */
    private boolean disableChangeStatusColor;

    /**
     * 是否启用极短时间内多次启动Activity
     */
    private boolean enableStartMultiPageWithShortTime = ENABLE_START_MULTI_DEFAULT;
    /**
     * 记录最近点击的时间戳，目的是，防止极短时间内多次启动Activity
     */
    private long latestClickTimestamp;

    /**
     * 入场动画
     */
    private int startTransition = TRANSITION_DEFAULT;

    /**
     * 退出动画
     */
    private int closeTransition = TRANSITION_DEFAULT;

    // 日夜间模式开关
    private boolean hasDayNightView = true;
    /**
     * Created by the three-argument setContentView when it wraps content; null before that, and
     * null whenever that wrapping is skipped (TDMainActivity or hasDayNightView false), which is
     * why updateDayNight checks it.
     */
    protected DayNightTransition iDayNight;

    /**
     * Empty until onCreate, then the activity_behavior extra; null when the intent lacks that
     * extra, since getStringExtra returns null in that case.
     */
    public String mUserBehavior = "";
    /**
     * Only stored and reported through the ActivityCallback accessors; on by default.
     */
    private boolean enableGlobalRefresh = true;
    /**
     * Read once in onCreate from the privacy_agreement_is_show preference and defaulting to false,
     * so a change made while this instance lives is not seen by its later lifecycle calls.
     */
    private boolean isAgreeAgreement = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy handles the call, none of the setup below runs, super.onCreate included.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4700, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only on API 26, and only when OrientationUtils.needsFixedOrientation is true, is the
        // orientation left unspecified; every other case locks portrait, and both happen before
        // super.onCreate.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && OrientationUtils.needsFixedOrientation(this)) {
            // 8.0上满足条件时不强制使用竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Window features have to be requested before content is added, so this comes before
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        checkPermission();
        // disableChangeStatusColor is read only here, so setDisableChangeStatusColor has effect
        // only when called before this point, for example in a subclass onCreate before it calls
        // super.
        changeStatusBarColor();

        // Paired with removeActivity in onDestroy.
        ActivityStackManager.getInstance().pushActivity(this);
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing; only a positive key is looked up, so 0 or a
            // negative value leaves callback null.
            mCallbackKey = getIntent().getLongExtra("callbackkey", 0);
            if (mCallbackKey > 0) {
                callback = ApplicationData.instance.callbacks.get(mCallbackKey);
            } else {
                callback = null;
            }

        }
        isAgreeAgreement = SharedPrefsHelper.instance.getBoolean("privacy_agreement_is_show", false);
        // LoadingActivity makes no SDK call until the main process is ready; every other activity
        // makes it only once the agreement flag is true. onResume, onPause and onDestroy repeat
        // this same test.
        if (this instanceof LoadingActivity && !ApplicationData.mainProcessReady) {
            //do nothing
        } else if (isAgreeAgreement) {
            PushAgent.getInstance(getApplicationContext()).onAppStart();
        }

        // 检测当前界面的TDMainActiviy是否启动。如果没有启动则开始启动TDMainActiviy并销毁当前界面。
        isTdMainDestroy();

        if (null != getIntent()) {
            mUserBehavior = getIntent().getStringExtra("activity_behavior");
        }

        initSwipeBack();

    }

    @Override
    public void attachBaseContext(Context newBase) {
        if (PatchProxy.proxy(new Object[]{newBase}, this, changeQuickRedirect, false, 4701, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4702, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        if (this instanceof LoadingActivity && !ApplicationData.mainProcessReady) {
            //do nothing
        } else if (isAgreeAgreement) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4703, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        if (this instanceof LoadingActivity && !ApplicationData.mainProcessReady) {
            //do nothing
        } else if (isAgreeAgreement) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4704, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The caller's callback is told of the destruction, with a null argument, before anything
        // else is released.
        if (callback != null) {
            callback.callBack(null);
        }
        // Every call that is not already cancelled is cancelled here; the list
        // is then emptied.
        for (Call<?> call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        calls.clear();
        // Releases everything addDisposable bound to this activity.
        DisposableBinder.unbind(this);
        // Drops the entry onCreate looked up, so ApplicationData no longer holds it once this
        // activity is gone.
        ApplicationData.instance.callbacks.remove(mCallbackKey);
        ActivityStackManager.getInstance().removeActivity(this);
        if (this instanceof LoadingActivity && !ApplicationData.mainProcessReady) {
            //do nothing
        } else if (isAgreeAgreement) {
            UMShareAPI.get(this).release();
        }
        super.onDestroy();
        // Runs after super.onDestroy; skipped when the content was never wrapped and iDayNight
        // stayed null.
        if (iDayNight != null) {
            iDayNight.onThemeLoaded();
        }
        // The tag is getLocalClassName(), the class name relative to the package, so it is the
        // same for every instance of a given activity class.
        CallRegistry.getInstance().cancelByTag(getLocalClassName());
    }

    @Override
    public void startActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4705, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        //启动外部应用时，重置时间戳
        if (intent.getComponent() != null && !TextUtils.equals("com.tallatix.android", intent.getComponent().getPackageName())) {
            // A component in another package resets the stamp so the gap check below passes for
            // it; implicit intents have no component and are not reset.
            latestClickTimestamp = 0L;
        }
        // Example: a launch at 10,000 ms sets the stamp; one at 10,600 gives a gap of 600, not
        // over 1000, so it is dropped with no error unless enableStartMultiPageWithShortTime is
        // true. The stamp starts at 0, so the first launch always passes.
        long now = System.currentTimeMillis();
        // 检查点击间隔
        if (Math.abs(now - latestClickTimestamp) > 1000 || enableStartMultiPageWithShortTime) {
            latestClickTimestamp = now;
            super.startActivity(intent);
            // TRANSITION_NONE, or any value besides DEFAULT and ALPHA, matches neither branch, so
            // no animation override is applied.
            if (startTransition == TRANSITION_DEFAULT) {
                overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
            } else if (startTransition == TRANSITION_ALPHA) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode)}, this, changeQuickRedirect, false, 4706, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike startActivity, no time-gap check is made here; only the start transition is
        // applied.
        super.startActivityForResult(intent, requestCode);
        if (startTransition == TRANSITION_DEFAULT) {
            overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
        } else if (startTransition == TRANSITION_ALPHA) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4707, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // overridePendingTransition right after finish picks the exit animation; with
        // TRANSITION_NONE none is set.
        super.finish();
        if (closeTransition == TRANSITION_DEFAULT) {
            overridePendingTransition(R.anim.slide_out_left, R.anim.anim_popup_down_exit);
        } else if (closeTransition == TRANSITION_ALPHA) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4708, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK; any exception it throws is printed and does
        // not escape this method.
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加请求到当前activity，同时移除已取消的请求，在destory时统一处理
     */
    public void addCall(Call<?> call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 4709, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancelled calls are collected first and removed afterwards, because removing
        // while iterating would throw ConcurrentModificationException.
        ArrayList<Call<?>> removeCalls = new ArrayList<>();
        for (Call<?> c : calls) {
            if (c.isCanceled()) {
                removeCalls.add(c);
            }
        }
        if (removeCalls.size() > 0) {
            calls.removeAll(removeCalls);
        }
        // The new call is appended even if it is already cancelled or already in the list;
        // duplicates are not checked.
        calls.add(call);
    }

    /**
     * 添加RXJAVA2的Disposable到当前activity 在destory时统一销毁
     */
    public void addDisposable(Disposable d) {
        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 4710, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or already disposed values are ignored; others are handed to DisposableBinder under
        // this activity, which onDestroy unbinds.
        if (d != null && !d.isDisposed()) {
            DisposableBinder.bind(this, d);
        }
    }

    public void addDisposable(Observable t) {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 4711, new Class[]{Observable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Subscribes on the io scheduler; addNewThreadDisposable uses a new thread.
        addDisposable(t, Schedulers.io());
    }

    public void addNewThreadDisposable(Observable t) {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 4712, new Class[]{Observable.class}, Void.TYPE).isSupported) {
            return;
        }
        addDisposable(t, Schedulers.newThread());
    }

    public void addDisposable(Observable t, Scheduler s) {
        if (PatchProxy.proxy(new Object[]{t, s}, this, changeQuickRedirect, false, 4713, new Class[]{Observable.class, Scheduler.class}, Void.TYPE).isSupported) {
            return;
        }
        // Subscribes with no observer, so emitted items are discarded and only the Observable's
        // side effects matter; the returned Disposable is bound so onDestroy can end it. A null
        // Observable is ignored.
        if (t != null) {
            addDisposable(t.subscribeOn(s).subscribe());
        }
    }

    /**
     * 打开内置浏览器
     */
    public void openBrowser(String url, int mode) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(mode)}, this, changeQuickRedirect, false, 4714, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Navigates through ARouter to the /activity/browser path with url and mode as the url and
        // options extras, using the same animations as the default start transition.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/browser").withString("url", url)
                .withInt("options", mode)
                .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                .navigation(this);
    }

    public void openBrowser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4715, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes mode 0 as the options extra.
        openBrowser(url, 0);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4716, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // onClickCombo sees every click; onClickNoCombo only when more than MIN_COMBO_STAMP has
        // passed since the last accepted click. Example: accepted at 1000, click at 1200 gives
        // 200, so only onClickCombo runs; click at 1400 gives 400, so onClickNoCombo runs and
        // lastClickTime becomes 1400.
        onClickCombo(v);
        if (Math.abs(AppUtils.getNow() - lastClickTime) > MIN_COMBO_STAMP) {
            onClickNoCombo(v);
            lastClickTime = AppUtils.getNow();
        }
    }

    /**
     * 状态栏颜色初始化
     */
    private void changeStatusBarColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4717, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag skips the navigation bar colour as well, not just the status bar.
        if (!disableChangeStatusColor) {
            TDStatusBarUtils.setStatusBarColor(this);
            changeNavigationBar();
        }

    }

    /**
     * 修改导航栏颜色
     */
    private void changeNavigationBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4718, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        changeNavigationBar(null);
    }

    /**
     * 修改导航栏颜色
     */
    public void changeNavigationBar(Boolean isDay) {
        if (PatchProxy.proxy(new Object[]{isDay}, this, changeQuickRedirect, false, 4719, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null isDay makes the colour follow the stored preference: with night mode on, isDay
        // becomes false.
        TDStatusBarUtils.setNavigationBarColor(this, isDay == null ? !PreferenceHelper.isNightMode() : isDay);
    }

    /**
     * Only changeStatusBarColor reads this flag, during onCreate, so a later call changes nothing.
     */
    public void setDisableChangeStatusColor(boolean disableChangeStatusColor) {
        this.disableChangeStatusColor = disableChangeStatusColor;
    }

    /**
     * Takes a TRANSITION_* value; finish reads it on each call, so it can be changed any time
     * before finishing.
     */
    public void setCloseTransition(int closeTransition) {
        this.closeTransition = closeTransition;
    }

    /**
     * startActivity and startActivityForResult read it on each call.
     */
    public void setStartTransition(int startTransition) {
        this.startTransition = startTransition;
    }

    /**
     * true lets startActivity skip the 1000 ms gap check between launches.
     */
    public void setEnableStartMultiPageWithShortTime(boolean enableStartMultiPageWithShortTime) {
        this.enableStartMultiPageWithShortTime = enableStartMultiPageWithShortTime;
    }

    public boolean isTdMainDestroy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4720, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Redirects only when checking is on, this is not TDMainActivity itself and
        // TDMainActivity.isFirstLaunch is set; the launch goes through the throttled
        // startActivity. onCreate ignores the result, so the rest of onCreate still runs after
        // this finishes the activity.
        if (isCheckTDMainValid && !(this instanceof TDMainActivity) && TDMainActivity.isFirstLaunch) {
            Intent intent = new Intent();
            intent.setClass(this, TDMainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void close() {

    }

    /**
     * 单次点击动作，不会执行误点
     */
    public void onClickNoCombo(View v) {

    }

    /**
     * 每次点击动作
     */
    public void onClickCombo(View v) {

    }

    /**
     * 刷新页面
     */
    @Override
    public void refresh() {

    }

    /**
     * Empty default, like close and refresh; subclasses that can scroll override it.
     */
    @Override
    public void scrollToTop() {

    }


    public void toggleDayNight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4721, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (hasDayNightView) {
            // iDayNight is only created in setContentView (TDMainActivity's in SlidingFragmentActivity),
            // so calling this before content is set throws a NullPointerException.
            iDayNight.toggleTheme();
            // The navigation bar follows the state the view reports after toggling, not the stored
            // preference.
            changeNavigationBar(iDayNight.isDay());
        }
    }

    public void updateDayNight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing until setContentView has created iDayNight, or when day/night handling is
        // switched off.
        if (hasDayNightView && iDayNight != null) {
            boolean isDay = !PreferenceHelper.isNightMode();
            iDayNight.setDay(isDay);
            // Subclass hook for views outside the day/night view; runs before the navigation bar
            // update.
            updateExtraDayNight(isDay);
            changeNavigationBar(isDay);
        }
    }

    /**
     * Empty by default; only updateDayNight calls it, with the day state taken from the
     * preference.
     */
    public void updateExtraDayNight(boolean isDay) {
    }

    @Override
    public void setContentView(int layoutResID) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, 4723, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // MATCH_PARENT params of the next overload apply.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4724, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{view, params}, this, changeQuickRedirect, false, 4725, new Class[]{View.class, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        // hasDayNightView must be set before this call to avoid the wrapper; each call builds a
        // new DayNightNormalView and replaces iDayNight.
        if (hasDayNightView && !(this instanceof TDMainActivity)) {
            // 外层包裹根布局，并添加日夜间视图
            View root = View.inflate(this, R.layout.activity_root_view, null);
            // The root of activity_root_view must be a ViewGroup and DayNightNormalView must be a
            // View, or these casts throw ClassCastException.
            ViewGroup ll = (ViewGroup) root;
            // A content view with no layout params gets the wrapper's defaults here; the params
            // argument goes to the wrapper instead.
            ll.addView(view);
            iDayNight = new DayNightNormalView(this);
            // Added after the content, as the wrapper's last child.
            ll.addView((View) iDayNight);
            super.setContentView(root, params);
        } else {
            super.setContentView(view, params);
        }
    }

    public boolean isHasDayNightView() {
        return hasDayNightView;
    }

    /**
     * Must be set before setContentView to skip the wrapper; false also makes toggleDayNight and
     * updateDayNight do nothing.
     */
    public void setHasDayNightView(boolean hasDayNightView) {
        this.hasDayNightView = hasDayNightView;
    }

    public void onClickBack(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4726, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Goes through the override below, so its exception handling applies.
        onBackPressed();
    }

    /**
     * 拦截Activty执行onBackPressed方法时的异常
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Any exception from the framework's back handling is caught and ignored.
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void enableGlobalRefresh(boolean enableGlobalRefresh) {
        // Only stored here; other code reads it through getEnableGlobalRefresh.
        this.enableGlobalRefresh = enableGlobalRefresh;
    }

    @Override
    public boolean getEnableGlobalRefresh() {
        return enableGlobalRefresh;
    }

    /**
     * 检查静默权限权限
     */
    private void checkPermission() {

    }
}
