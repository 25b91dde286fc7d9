/*
 * Runs the first-launch guide: it hosts GeneGuideFragment, and when the fragment reports a chosen
 * zone it stores that readLike, opens TDMainActivity and finishes. While it is alive the static
 * isActive flag is false, and onDestroy sets it back to true. Back is taken over: one press shows
 * an exit hint, and a second press within two seconds takes the exit path.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.OrientationUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.task.GeneGuideFragment;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long lastBackTime;
    public int from;
    /**
     * Public and static, so it can be read without a reference to this activity; false from this
     * screen's onCreate until its onDestroy.
     */
    public static boolean isActive = true;

    private GeneGuideFragment fragment;
    private int readLike;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7836, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        isCheckTDMainValid = false;
        setDisableChangeStatusColor(true);
        OrientationUtils.setupOrientation(this);
        setCloseTransition(-1);
        isActive = false;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_guide);
        readFrom(getIntent());
        // addFragment must run first: it creates the fragment that the next line sets the callback
        // on.
        addFragment();
        fragment.setCallback((readLike, readingType)->onPreferenceSelected(readLike, readingType));
    }

    private void onPreferenceSelected(int readLike, int readingType) {
        if (PatchProxy.proxy(new Object[]{readLike, readingType}, this, changeQuickRedirect, false, 7843, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Order matters: the field is set before savePreference reads it, and the main screen
        // opens only after the zone is saved.
        this.readLike = readLike;
        savePreference();
        goToMain();
    }

    private void addFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7837, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        fragment = new GeneGuideFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_root, fragment).commit();
    }

    private void readFrom(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7838, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // from defaults to 0 when the extra is absent.
            from = intent.getIntExtra("from", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 7839, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // lastBackTime starts at 0, so the first press falls into the hint branch. Example: a
            // press at 10000 ms stores 10000. A second press at 11500 ms is 1500 ms later, under
            // 2000, and takes the exit path. A second press at 12500 ms instead shows the hint
            // again and restarts the window.
            if ((now - lastBackTime) < 2000) {
                // Before the exit call, the isGenePreference flag is cleared and an Exit event is
                // reported.
                PreferenceHelper.putAppFlagString("isGenePreference", null);
                StatisticsEvents.reportEvent("Exit");
                ActivityDialogs.initCommonService(this);
            } else {
                lastBackTime = now;
                AppUtils.showToast(AppUtils.getFormattedString(R.string.exit_message, AppUtils.getStringById(R.string.app_name)), false);
            }
            // Back is always consumed here, so the default back handling never closes this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void savePreference() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7840, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 将用户选择的专区写入缓存
        String userName = new UserManager().getUserInfo().getUsername();
        //用户已登录
        if (!TextUtils.isEmpty(userName)) {
            // The per-user copy is written only for a logged-in user (non-empty username); the
            // isReadingPreference flag is written in every case.
            PreferenceHelper.setAppFlagInt(PreferenceHelper.userScopedKeyCopy("readLike"), readLike);
        }
        PreferenceHelper.setAppFlagInt("isReadingPreference", readLike);
    }

    private void goToMain() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7841, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, TDMainActivity.class);
        startActivity(intent);
        // Finishing takes the guide off the back stack, so back from the main screen does not
        // return here.
        this.finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7842, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        isActive = true;
    }
}
