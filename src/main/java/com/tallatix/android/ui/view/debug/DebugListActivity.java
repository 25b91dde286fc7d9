/*
 * Debug screen that shows one of three detail fragments, chosen by an int passed in the intent.
 * onCreate inflates the layout, lets ARouter fill type from the extra, caches the toolbar, then
 * maps type to a fragment and a toolbar title and swaps that fragment into fragment_root. The
 * order matters because the mapping reads both type and toolbar, so injection and initToolbar must
 * run before showDebugFragment.
 */
package com.tallatix.android.ui.view.debug;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.debug.browser.DebugBrowserFragment;
import com.tallatix.android.ui.view.debug.browser.DeviceInfoFragment;
import com.tallatix.android.ui.view.debug.browser.PatchInfoFragment;
import com.tallatix.android.ui.widget.TDToolbarView;

@Route(path = "/activity/debug_list")
public class DebugListActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These are the only accepted values of type; any other value, such as 3 or 4, shows no
     * fragment.
     */
    public static final int TYPE_DEVICE_INFO = 1;
    public static final int TYPE_BROWSER_TEST = 2;
    public static final int TYPE_PATCH = 5;

    private TDToolbarView toolbar;

    /**
     * Filled by the generated injector from the intent extra of the same name. It stays 0 when the
     * extra is absent, and 0 matches no case.
     */
    @Autowired
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5845, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ARouter.getInstance().inject(this);
        initToolbar();

        showDebugFragment();
    }

    private void initToolbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5846, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        toolbar = findViewById(R.id.toolbar);
    }

    private void showDebugFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5847, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Fragment fragment = null;

        // Example: type 5 selects the patch info fragment and its title. Type 0 leaves fragment
        // null and the toolbar title untouched.
        switch (type) {
            case TYPE_DEVICE_INFO:
                fragment = DeviceInfoFragment.newInstance();
                toolbar.setTitle("设备信息");
                break;
            case TYPE_BROWSER_TEST:
                fragment = DebugBrowserFragment.DebugBrowserFragmentCompanion.newInstance();
                toolbar.setTitle("内部浏览器测试");
                break;
            case TYPE_PATCH:
                fragment = PatchInfoFragment.newInstance();
                toolbar.setTitle("补丁包");
                break;
        }

        // The null check skips the transaction for unknown types, so the container stays empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_root, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }
}
