/*
 * Handles a RadioGroup selection change by popping the newly checked button. The previously popped
 * view is put back to full scale and its animation is cancelled. The new one starts at 70% and
 * overshoots back to 100% over 500 ms. The presenter is then told to show the tab for checkedId,
 * and selectedView carries the animated view to the next call.
 */
package com.tallatix.android.ui.widget;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.ui.view.homepage.contract.HomePagePresenter;

public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View selectedView;
    private HomePagePresenter callback;

    public TabCheckListener(HomePagePresenter callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 8433, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Restoring scale and cancelling first keeps a pop that is cut short from leaving the old
        // tab shrunk.
        if (selectedView != null) {
            selectedView.setScaleX(1);
            selectedView.setScaleY(1);
            ViewCompat.animate(selectedView).cancel();
        }
        selectedView = group.findViewById(group.getCheckedRadioButtonId());
        selectedView.setScaleX(0.7f);
        selectedView.setScaleY(0.7f);
        ViewCompat.animate(selectedView).setDuration(500).setInterpolator(new OvershootInterpolator()).scaleX(1.0f).scaleY(1.0f).start();
        callback.showTab(checkedId);
    }
}
