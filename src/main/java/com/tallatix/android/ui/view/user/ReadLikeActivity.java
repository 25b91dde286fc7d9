/*
 * Lets the user pick a reading zone (0, 3 or 5, one per radio button) from the bookstore, and
 * saves it on Next only when it differs from the stored one. onCreate finds the views, restores
 * the stored zone into the radio group, then attaches the listeners. onCheckedChanged tracks both
 * the picked zone and whether it differs from the stored one. The activity stays subscribed to
 * EventBus from onCreate to onDestroy, and closes itself on event_close_change_readlike, which
 * GeneActivity posts on confirm.
 */
package com.tallatix.android.ui.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDToolbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书城-男女生专区
 */
@Route(path = "/activity/read_like")
public class ReadLikeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RadioGroup genderGroup;
    private Button nextButton;
    private RadioButton maleButton, femaleButton, publicButton;

    /**
     * Starts equal to savedReadLike and follows the radio group; changed is true only while the
     * two differ.
     */
    private int selectedReadLike;
    private int savedReadLike;
    private boolean changed = false;
    private TDToolbarView toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7851, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_like);
        // Pairs with unregister in onDestroy; without it the close event from GeneActivity would
        // not reach this screen.
        EventBus.getDefault().register(this);

        findViews();
        // restoreSelection runs before the change listener is attached, so checking the stored
        // button does not count as a change and changed stays false.
        restoreSelection();
        genderGroup.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this::onNextClick);
        toolbar.setMenuClickListener(this::onBackClick);
    }

    private void onNextClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7857, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is written or broadcast unless a different zone was picked; otherwise Next just
        // closes.
        if (changed) {
            ReadingPreferences.getInstance().setReadLikeType(selectedReadLike);
            // The zone goes to ReadingPreferences and also to the isReadingPreference flag, the
            // same flag GuideActivity writes.
            PreferenceHelper.setAppFlagInt("isReadingPreference", selectedReadLike);
            EventBus.getDefault().post("event_register_success_upload_readingprefandage");
            EventBus.getDefault().post("event_td_bookstore_refresh"); // 同时刷新书城
            EventBus.getDefault().post("event_update_bookstore");
            EventBus.getDefault().post("event_refresh_ranking");
            EventBus.getDefault().post("event_refresh_category");
        }
        finish();
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7856, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    private void restoreSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7852, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        savedReadLike = ReadingPreferences.getInstance().getReadLikeType();
        selectedReadLike = savedReadLike;
        // A stored value other than 0, 3 or 5 checks no button; any pick then differs from it and
        // sets changed.
        switch (savedReadLike) {
            case 0:
                maleButton.setChecked(true);
                break;
            case 3:
                femaleButton.setChecked(true);
                break;
            case 5:
                publicButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        genderGroup = findViewById(R.id.setting_guide);
        nextButton = findViewById(R.id.next_steep);
        maleButton = findViewById(R.id.setting_guide_man);
        femaleButton = findViewById(R.id.setting_guide_woman);
        publicButton = findViewById(R.id.setting_guide_pub);
        toolbar = findViewById(R.id.read_like_toolbar);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.setting_guide_man:
                // Example: with stored zone 3, tapping the male button sets changed true and
                // selectedReadLike 0; tapping the female button again sets changed back to false.
                if (savedReadLike == 0) {
                    changed = false;
                } else {
                    changed = true;
                }
                selectedReadLike = 0;
                break;
            case R.id.setting_guide_woman:
                if (savedReadLike == 3) {
                    changed = false;
                } else {
                    changed = true;
                }
                selectedReadLike = 3;
                break;
            case R.id.setting_guide_pub:
                if (savedReadLike == 5) {
                    changed = false;
                } else {
                    changed = true;
                }
                selectedReadLike = 5;
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7854, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Other string events are ignored.
        if (event.equals("event_close_change_readlike")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7855, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
