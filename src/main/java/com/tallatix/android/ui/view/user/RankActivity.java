/*
 * Shows the rank and growth screen by placing a new RankGrowthFragment into the layout's
 * fragment_root container when the activity is created.
 */
package com.tallatix.android.ui.view.user;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.task.RankGrowthFragment;

public class RankActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7849, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        showRankFragment();
    }

    private void showRankFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A fresh instance is built each time, and replace removes whatever fragment already sits
        // in fragment_root before adding it.
        RankGrowthFragment fragment =  RankGrowthFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_root, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
