/*
 * Runs the guide flow before the main screen. On creation it shows StartFragment, starts a preset
 * request and listens on EventBus for string events that move the flow on. When the events arrive,
 * it either swaps in FinishFragment, or posts refresh events and finishes, or opens TDMainActivity
 * carrying the original intent's action and data. Package-visible mode, assetLevel and readingFlag
 * hold the user's choices, which checkAssetsAndLoad and saveReadingPreference read. The static
 * isActive flag is false from onCreate until onDestroy.
 */
package com.tallatix.android.view.gene;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tallatix.android.R;
import com.tallatix.android.common.data.PathConstants;
import com.tallatix.android.common.data.UserDao;
import com.tallatix.android.common.network.http.ApiRequestBuilder;
import com.tallatix.android.common.network.http.service.PresetService;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.SharedPreferencesUtil;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.result.PresetResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.gene.fragment.FinishFragment;
import com.tallatix.android.view.gene.fragment.PrepareFragment;
import com.tallatix.android.view.gene.fragment.StartFragment;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideActivity extends BaseActivity {
    private Uri data;
    private String action;
    /**
     * Read from the "from" extra (default 0). A value of 1 makes "event_gene_finish" show
     * FinishFragment instead of finishing.
     */
    public int fromSource;

    /**
     * Starts at 0, so the first back press is always at least 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime;

    enum GuideMode {
        A,
        B
    }

    GuideMode mode = GuideMode.A;
    int assetLevel;
    int readingFlag;// 选择喜好的阅读类型

    private StartFragment startFragment;
    PrepareFragment prepareFragment;
    FinishFragment finishFragment;


    public static boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isCheckTDMainValid = false;
        setDisableChangeStatusColor(true);
        setUseDefaultTransition(false);
        isActive = false;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setComeFromFullscreenTheme();
        setContentView(R.layout.activity_guide);
        EventBus.getDefault().register(this);
        parseIntent(getIntent());
        initFragments();
        loadPreset();
        // Must follow initFragments, which creates startFragment.
        startFragment.setListener(new StartFragmentListener(this));
    }

    private void initFragments() {
        startFragment = new StartFragment();
        prepareFragment = new PrepareFragment();
        finishFragment = new FinishFragment();
        // Only the start fragment is attached now. The prepare and finish instances are created up
        // front so later transactions reuse the same objects.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_root, startFragment)
                .commit();
    }

    private void parseIntent(Intent intent) {
        // Any exception is only logged, leaving action and data null and fromSource at 0.
        try {
            action = intent.getAction();
            data = intent.getData();
            fromSource = intent.getIntExtra("from", 0);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadPreset() {
        // The preset request is built with null params and registered through addCall before being
        // queued, with PresetCallback holding this activity.
        network.RequestCall<RetrofitResult<PresetResult>> call = new ApiRequestBuilder().setParams((BaseBeen) null).setService(PresetService.class).build();
        addCall(call);
        call.enqueue(new PresetCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to exit. A press at 10000 shows the toast; one at
        // 11500 (a 1500 ms gap) clears "isGenePreference", logs "Exit" and exits. A press at 12500
        // instead would show the toast again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastBackPressTime >= 2000L) {
                CommonUtil.showToast(CommonUtil.getString(R.string.exit_message, new Object[]{CommonUtil.getString(R.string.app_name)}), false);
                lastBackPressTime = curTime;
                return true;
            }
            SharedPreferencesUtil.putString("isGenePreference", null);
            EventTracker.onEvent("Exit");
            BookOpener.exitApp(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores readingFlag under the global "isReadingPreference" key every time. It also stores it
     * under the per-user "readLike" key only when the current user has a non-empty username.
     */
    final void saveReadingPreference() {
        if (!TextUtils.isEmpty(new UserDao().getUserInfo().getUsername())) {
            SharedPreferencesUtil.putInt(SharedPreferencesUtil.getUserKey("readLike"), readingFlag);
        }
        SharedPreferencesUtil.putInt("isReadingPreference", readingFlag);
    }

    /**
     * Only levels 1, 2 and 3 in mode B can be remapped, to 5, 6 and 7; every other level or mode
     * passes through unchanged. For example, level 2 becomes 6 only if listing BASE_FEED_PATH +
     * "6" returns at least one entry; an empty list or an IOException keeps 2. Case 1 starts from
     * exists = true and clears it on failure, while cases 2 and 3 start from result = false and
     * set it on success, so all three behave the same way.
     */
    public void checkAssetsAndLoad() {
        boolean result = false;
        boolean exists = true;
        // In mode B, switch to the bundled preset level when its assets are present
        switch (mode) {
            case B:
                switch (assetLevel) {
                    case 1:
                        try {
                            String[] datas = getAssets().list(PathConstants.BASE_FEED_PATH + "5");
                            if (datas == null || datas.length <= 0) {
                                exists = false;
                            }
                        } catch (IOException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            exists = false;
                        }
                        if (exists) {
                            assetLevel = 5;
                        }
                        break;
                    case 2:
                        try {
                            String[] datas = getAssets().list(PathConstants.BASE_FEED_PATH + "6");
                            if (datas != null && datas.length > 0) {
                                result = true;
                            }
                        } catch (IOException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                        if (result) {
                            assetLevel = 6;
                        }
                        break;
                    case 3:
                        try {
                            String[] datas = getAssets().list(PathConstants.BASE_FEED_PATH + "7");
                            if (datas != null && datas.length > 0) {
                                result = true;
                            }
                        } catch (IOException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                        if (result) {
                            assetLevel = 7;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        int level = assetLevel;
        // AssetChecker receives the level as finally chosen above.
        new AssetChecker(this, this, level).execute();
    }

    @Subscribe
    public void onEventMainThread(String event) {
        if (event.equals("event_gene_finish")) {
            if (fromSource == 1) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_root, finishFragment)
                        .commit();
            } else {
                EventBus.getDefault().post("event_register_success_upload_readingprefandage");
                EventBus.getDefault().post("event_td_bookstore_refresh");
                EventBus.getDefault().post("event_update_bookstore");
                finish();
            }
        } else if (event.equals("event_recommend_finish")) {
            openMainActivity();
        }
    }

    /**
     * The original action is forwarded only when it is non-empty, and data only together with it,
     * so data from an intent with no action is dropped.
     */
    private void openMainActivity() {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, TDMainActivity.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
            if (data != null) {
                intent.setData(data);
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset after the guide is destroyed, pairing with the false set in onCreate.
        isActive = true;
        EventBus.getDefault().unregister(this);
    }


}
