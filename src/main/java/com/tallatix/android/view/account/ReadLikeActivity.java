/*
 * A reading-preference picker with three radio buttons that map to the values 0, 3 and 5.
 * loadSavedReadLike reads the stored value and checks the matching button. onCheckedChanged then
 * updates selectedReadLike and changed, which stay visible in the package to the next-button
 * listener built with this activity. The activity is registered on the default EventBus from
 * onCreate to onDestroy and finishes when the close event arrives.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tallatix.android.R;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDToolbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户选择性别阅读偏好界面
 */
@Route(path = "/activity/read_like")
public class ReadLikeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TDToolbarView toolbarView;

    private RadioGroup settingGuide;

    private RadioButton manButton;
    private RadioButton womanButton;
    private RadioButton pubButton;

    private Button nextButton;

    /**
     * The current choice; it starts as the stored value.
     */
    int selectedReadLike;

    private int savedReadLike;

    /**
     * True only while the checked button differs from the stored preference.
     */
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setComeFromFullscreenTheme();
        setContentView(R.layout.activity_read_like);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // Runs before the change listener is set, so the setChecked call inside does not reach
        // onCheckedChanged and changed stays false.
        loadSavedReadLike();
        settingGuide.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(new ReadLikeNextListener(this));
        toolbarView.setListener(new ReadLikeToolbarListener(this));
    }

    private void loadSavedReadLike() {
        //储存的当前用户选择的性别偏好
        savedReadLike = NightModeUtils.getInt(NightModeUtils.getSettingKey("readLike"));
        selectedReadLike = savedReadLike;
        // A stored value other than 0, 3 or 5 leaves no button checked, and selectedReadLike keeps
        // that value.
        switch (savedReadLike) {
            case 0:
                manButton.setChecked(true);
                break;
            case 3:
                womanButton.setChecked(true);
                break;
            case 5:
                pubButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        settingGuide = (RadioGroup) findViewById(R.id.setting_guide);
        nextButton = (Button) findViewById(R.id.next_steep);
        manButton = (RadioButton) findViewById(R.id.setting_guide_man);
        womanButton = (RadioButton) findViewById(R.id.setting_guide_woman);
        pubButton = (RadioButton) findViewById(R.id.setting_guide_pub);
        toolbarView = (TDToolbarView) findViewById(R.id.read_like_toolbar);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.setting_guide_man:
                // Example: with 3 stored, tapping the man button sets changed to true and the
                // value to 0; tapping the woman button again sets changed back to false.
                if (savedReadLike == 0) {
                    changed = false;
                } else
                    changed = true;
                selectedReadLike = 0;
                break;
            case R.id.setting_guide_woman:
                if (savedReadLike == 3) {
                    changed = false;
                } else
                    changed = true;
                selectedReadLike = 3;
                break;
            case R.id.setting_guide_pub:
                if (savedReadLike == 5) {
                    changed = false;
                } else
                    changed = true;
                selectedReadLike = 5;
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Any other string posted on the bus is ignored.
        if (message.equals("event_close_change_readlike"))
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
