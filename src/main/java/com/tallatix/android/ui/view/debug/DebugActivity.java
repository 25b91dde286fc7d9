/*
 * Debug entry screen opened through the router path below. On creation it inflates the shared
 * debug layout and puts a new settings fragment into its fragment container. The back action just
 * closes the activity.
 */
package com.tallatix.android.ui.view.debug;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.debug.browser.DebugSettingsFragment;

@Route(path = "/activity/debug")
public class DebugActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each method first asks the Robust PatchProxy whether a loaded redirect handles it. When
        // isSupported is true, the replacement has already run and this body returns early, so the
        // statements below it do not execute.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5842, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        showMainFragment();
    }

    private void showMainFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5843, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // replace discards whatever fragment already sits in fragment_root. After recreation, the
        // restored fragment is therefore swapped for this new instance.
        Fragment fragment = DebugSettingsFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_root, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public void onClickBack(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5844, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finish();
    }
}
