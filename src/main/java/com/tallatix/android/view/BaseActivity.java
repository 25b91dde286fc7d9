/*
 * Gives the app's screens shared behavior. onCreate asks for no title bar and, on Android 4.4 and
 * up, lets the status bar sit over the content, except in BookActivity and MyBookActivity. It then
 * adds the screen to ApplicationData and looks up a CallBackInterface under the intent's
 * callbackkey. onDestroy reverses these steps: it calls that callback with null, removes the map
 * entry, removes the screen from ApplicationData and tells the ActivityStackManager listener.
 * Starting and finishing screens add slide animations. Every openBrowser overload ends in the
 * five-argument method that launches PopBrowserActivity, and onClick filters out rapid repeat
 * clicks before they reach onDebouncedClick.
 */
package com.tallatix.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallatix.android.R;
import com.tallatix.android.manager.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Comes from ApplicationData.callBackMap under callbackKey. It is null when the intent has no
     * positive key, and onDestroy calls it with null.
     */
    protected CallBackInterface callBackListener;

    /**
     * The intent's callbackkey, or 0 when the extra is absent. onDestroy removes this key from
     * callBackMap.
     */
    protected long callbackKey;
    private String extra; // 从上一个页面带过来的数据

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before any setContentView call. Subclasses set their content after
        // super.onCreate, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API below 19, and for BookActivity and MyBookActivity, the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !(this instanceof BookActivity) && !(this instanceof MyBookActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 及以上
                // On 5.0 and up, the translucent flags are cleared and the bar is colored instead.
                // The layout flags let content extend under the status bar, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
                // effect.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparency));
            } else { // 4.4到5.0的
                // setStatusBarColor does not exist before 5.0, so 4.4 uses the translucent status
                // flag instead.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }


        ApplicationData.instance.addActivity(this);

        if (getIntent() != null) {
            // Example: with no extra this gives 0, so callBackListener is set to null; a key of 12
            // looks up entry 12 in callBackMap.
            callbackKey = getIntent().getLongExtra("callbackkey", 0);
            if (callbackKey > 0) {
                callBackListener = ApplicationData.instance.callBackMap.get(callbackKey);
            } else {
                callBackListener = null;
            }
        }
        // Runs each time a screen is created, not only for the first screen.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the MobclickAgent.onResume call in onResume so Umeng's statistics
        // see both ends of the visit.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Every destroy tells the registered callback that this screen is gone by passing null.
        // This happens before the map entry is removed.
        if (callBackListener != null) {
            callBackListener.callBack(null);
        }
        // Runs even when callbackKey is 0, so the entry is dropped whether or not a lookup
        // happened.
        ApplicationData.instance.callBackMap.remove(callbackKey);

        ApplicationData.instance.removeActivity(this);
        // The listener is optional; when there is none, only the ApplicationData removal happens.
        if (ActivityStackManager.getInstance().getActivityListener() != null) {
            ActivityStackManager.getInstance().getActivityListener().onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    /**
     * 启动界面
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // CheckInActivity opens screens with the default transition. Every other screen uses the
        // popup-down enter and slide-out-left pair, and openBrowser launches pass through here
        // too.
        if (!(this instanceof CheckInActivity)) {
            overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Unlike startActivity, this excludes no screen from the animation.
        overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
    }

    /**
     * 填加退出动画效果
     */
    @Override
    public void finish() {
        super.finish();
        // These four screens close with the default transition. overridePendingTransition applies
        // only when called right after finish, which is why it follows super.finish().
        if (!(this instanceof TDMainActivity)
                && !(this instanceof LoadingActivity)
                && !(this instanceof GuidePageActivity)
                && !(this instanceof CheckInActivity)) {
            overridePendingTransition(R.anim.slide_out_left, R.anim.anim_popup_down_exit);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and the result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        // Prints the height to System.out on every call.
        System.out.println("标题栏高度  = " + result);
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to Umeng's share API so its flows receive their results. Any
        // exception it throws is printed and not rethrown, so the screen carries on.
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int resolveColor(int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * Does nothing here unless a subclass overrides it.
     */
    public void onTitleChanged(String title) {

    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    @SuppressLint("NewApi")
    protected void applyLayoutStableFlag() {  //设置布局是稳定的
        // Applies only on API 16 through 18, the range that has SYSTEM_UI_FLAG_LAYOUT_STABLE but
        // is below KitKat; on other versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    // 打开内置浏览器
    public void openBrowser(String url,
                            boolean isfrombookactivity,
                            boolean isfinishactivity,
                            boolean isorder,
                            long callbackkey) {
        // Every openBrowser overload ends here. PopBrowserActivity receives these keys as written,
        // including tilte, which is always an empty string.
        Intent intent = new Intent(this, PopBrowserActivity.class);

        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        bundle.putString("tilte", "");
        bundle.putBoolean("isfinishactivity", isfinishactivity);
        bundle.putBoolean("isorder", isorder);
        bundle.putBoolean("isfrombookactivity", isfrombookactivity);

        // The key is added only when it is positive, so callers passing -1 or 0 leave callbackkey
        // out of the intent entirely.
        if (callbackkey > 0) {
            bundle.putLong("callbackkey", callbackkey);
        }
        intent.putExtras(bundle);
        // Goes through this class's startActivity override, so the enter animation applies.
        startActivity(intent);
    }

    // 打开内置浏览器
    public void openBrowser(String url,
                            boolean isfrombookactivity,
                            boolean isfinishactivity,
                            long callbackkey) {
        // The four-argument form always sends isorder as false.
        openBrowser(url, isfrombookactivity, isfinishactivity, false, callbackkey);
    }

    // 打开内置浏览器
    public void openBrowser(String url,
                            boolean isfrombookactivity,
                            boolean isfinishactivity) {
        // Passes -1 as the callback key, so no callbackkey is put in the bundle.
        openBrowser(url, false, isfinishactivity, -1);
    }

    // 打开内置浏览器
    public void openBrowser(String url, boolean isfrombookactivity) {
        openBrowser(url, false, isfrombookactivity);
    }

    // 打开内置浏览器
    public void openBrowser(String url, long callbackkey) {
        // Sends both flags as false and uses the given key.
        openBrowser(url, false, false, callbackkey);
    }

    // 打开内置浏览器
    public void openBrowser(String url) {
        // Traced: openBrowser(url) calls (url, false), then (url, false, false), then (url, false,
        // false, -1), and finally (url, false, false, false, -1).
        openBrowser(url, false);
    }

    /**
     * The minimum gap between accepted clicks, compared with values from
     * CommonUtil.getCurrentTime.
     */
    private final long clickIntervalMs = 300;
    /**
     * One timer per screen, shared by every view that uses this listener. Its start value of 0
     * lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        // onPreClick runs for every click, before the gap check.
        onPreClick(view);
        // Example: if a click was accepted at 1000, a click at 1200 has a gap of 200 and is
        // dropped, and lastClickTime stays 1000. A click at 1301 has a gap of 301 and passes. A
        // gap of exactly 300 is dropped, because the test is strictly greater than.
        if (CommonUtil.getCurrentTime() - lastClickTime > clickIntervalMs) {
            onDebouncedClick(view);
            // The time is read again after the handler returns, so the next gap is measured from
            // the end of the handler, not from the click.
            lastClickTime = CommonUtil.getCurrentTime();
        }
    }

    /**
     * 点击事件消除抖动
     *
     * @param v
     */
    public void onDebouncedClick(View v) {

    }

    /**
     * 提前点击事件，不做消除抖动
     *
     * @param v
     */
    public void onPreClick(View v) {
    }
}
