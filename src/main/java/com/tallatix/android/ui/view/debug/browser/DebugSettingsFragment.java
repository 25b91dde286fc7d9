/*
 * Debug screen that lets a tester point the app at a custom server and restart it, wipe local
 * caches and restart, or open the debug list screen in one of three modes. The custom-address
 * state lives in three shared-preference keys: a flag, a host and a port. When the view is
 * created, loadAddressConfig reads these keys back into the two toggles, the IP and port fields
 * and the spinner. resetAddress validates the form, writes the keys, clears caches and restarts
 * the app after a two-second delay. Each method declared here first asks PatchProxy whether a
 * hot-fix patch takes over the call and, if so, returns the patch's result without running its own
 * body.
 */
package com.tallatix.android.ui.view.debug.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppRestartUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CacheUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.config.ApiSignConfig;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.widget.TDCheckableImageView;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class DebugSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Hook read by every PatchProxy.proxy call in this class; when a patch handles the call,
     * isSupported is true and the method returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Button clearAndRestartButton;
    private Button resetAddressButton;
    private Button listButton;
    private Button hotFixButton;
    private Button showDeviceInfoButton;
    private EditText ipEdit;
    private EditText portEdit;
    /**
     * When checked, a custom address is in use and the address form is shown; resetAddress
     * branches on this state.
     */
    private TDCheckableImageView changeAddressToggle;
    /**
     * When checked, the host is taken from the spinner of preset entries; otherwise it is taken
     * from the IP and port fields.
     */
    private TDCheckableImageView inputAddressToggle;
    private Spinner addressSpinner;
    private View changeAddressLayout;
    /**
     * Manual IP/port area, shown only while inputAddressToggle is off, in place of the spinner.
     */
    private View changeAddressView;

    public static Fragment newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5892, new Class[0], Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        return new DebugSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5893, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return inflater.inflate(R.layout.fragment_main_debug, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5894, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        clearAndRestartButton = view.findViewById(R.id.clear_and_restart);
        resetAddressButton = view.findViewById(R.id.reset_address);
        listButton = view.findViewById(R.id.list);
        hotFixButton = view.findViewById(R.id.app_hot_fix);
        showDeviceInfoButton = view.findViewById(R.id.show_device_info);
        ipEdit = view.findViewById(R.id.ip);
        portEdit = view.findViewById(R.id.port);
        changeAddressToggle = view.findViewById(R.id.toggle_change_address);
        inputAddressToggle = view.findViewById(R.id.toggle_is_input_address);
        addressSpinner = view.findViewById(R.id.select_address);
        changeAddressLayout = view.findViewById(R.id.layout_change_address);
        changeAddressView = view.findViewById(R.id.change_address);

        // Spinner entries come from the R.array.ips resource; the closed spinner and its dropdown
        // rows use different item layouts.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.ips, R.layout.item_debug_spinner_input);
        adapter.setDropDownViewResource(R.layout.item_debug_spinner);
        addressSpinner.setAdapter(adapter);
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resetAddressButton.setOnClickListener(this);
        clearAndRestartButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        showDeviceInfoButton.setOnClickListener(this);
        hotFixButton.setOnClickListener(this);
        changeAddressToggle.setOnCheckedListener(new TDCheckableImageView.OnCheckedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(@NotNull View v, boolean checked) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5905, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The flag is saved as soon as the toggle changes, but host and port are written
                // only by resetAddress, so the flag can be true with an empty host;
                // loadAddressConfig then treats this as no custom address.
                SharedPrefsHelper.INSTANCE.put("debug_is_custom_address", Boolean.valueOf(checked));
                changeAddressLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        inputAddressToggle.setOnCheckedListener((v, b) -> updateAddressVisibility(v, b));
        // Runs after all views are bound, because it writes into the toggles, fields and spinner.
        loadAddressConfig();
    }

    private void updateAddressVisibility(View v, boolean b) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5904, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Spinner and manual fields are mutually exclusive: checked shows the spinner and hides
        // the fields, unchecked does the reverse.
        addressSpinner.setVisibility(b ? View.VISIBLE : View.GONE);
        changeAddressView.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5895, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The list button opens type 2, device info opens type 1 and hot fix opens type 5; clicks
        // from any other id do nothing.
        switch (view.getId()) {
            case R.id.reset_address:
                resetAddress();
                break;
            case R.id.clear_and_restart:
                clearAndRestart();
                break;
            case R.id.list:
                openDebugList(2);
                break;
            case R.id.show_device_info:
                openDebugList(1);
                break;
            case R.id.app_hot_fix:
                openDebugList(5);
                break;
        }
    }

    private void openDebugList(int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 5896, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Navigates by ARouter path, passing the mode as the int extra "type" together with the
        // enter and exit animations.
        ARouter.getInstance().build("/activity/debug_list").withInt("type", type).withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left).navigation(activity);
    }

    private void loadAddressConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5897, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        boolean isCustomAddress = SharedPrefsHelper.INSTANCE.getBoolean("debug_is_custom_address");
        String ip = SharedPrefsHelper.INSTANCE.getString("debug_custom_address");
        String port = SharedPrefsHelper.INSTANCE.getString("debug_custom_address_port");
        // With the flag off or no saved host, the form keeps its layout defaults.
        if (!isCustomAddress || TextUtils.isEmpty(ip)) {
            return;
        }
        changeAddressToggle.setChecked(true);
        if (DebugUtil.isIpAddress(ip)) {
            ipEdit.setText(ip);
            portEdit.setText(port);
        } else {
            inputAddressToggle.setChecked(true);
            selectSpinnerItem(addressSpinner, ip);
        }
    }

    public void selectSpinnerItem(Spinner spinner, String item) {
        if (PatchProxy.proxy(new Object[]{spinner, item}, this, changeQuickRedirect, false, 5898, new Class[]{Spinner.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        SpinnerAdapter spinnerAdapter = spinner.getAdapter();
        int count = spinnerAdapter.getCount();
        // Linear scan comparing each adapter item's toString with item; the first match is
        // selected and, with no match, the selection is left unchanged. item must be non-null, and
        // the only caller here passes a non-empty string.
        for (int i = 0; i < count; i++) {
            if (item.equals(spinnerAdapter.getItem(i).toString())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void clearAndRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Caches are cleared before the restart, so the new process starts without the old cached
        // data.
        clearCaches();
        AppRestartUtils.restartApp(true);
    }

    private void resetAddress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5900, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (changeAddressToggle.isChecked()) {
            String host;
            // Port stays empty in spinner mode, because a spinner entry supplies only the host.
            String port = "";
            if (inputAddressToggle.isChecked()) {
                host = addressSpinner.getSelectedItem().toString();
            } else {
                host = TextUtils.isEmpty(ipEdit.getText()) ? "" : ipEdit.getText().toString().trim();
                port = TextUtils.isEmpty(portEdit.getText()) ? "" : portEdit.getText().toString().trim();
            }
            // Manual mode needs a non-empty host that passes DebugUtil.isIpAddress, and spinner
            // mode needs a non-empty selection. Each failure shows a toast and saves nothing.
            if (TextUtils.isEmpty(host) && !inputAddressToggle.isChecked()) {
                AppUtils.showToast("请输入IP", false);
            } else if (!DebugUtil.isIpAddress(host) && !inputAddressToggle.isChecked()) {
                AppUtils.showToast("请输入合法IP", false);
            } else if (inputAddressToggle.isChecked() && TextUtils.isEmpty(host)) {
                AppUtils.showToast("请选择域名", false);
            } else {
                // clearCaches runs first, so its clearSharedPrefs step comes before the three
                // writes below.
                clearCaches();
                SharedPrefsHelper.INSTANCE.put("debug_is_custom_address", Boolean.valueOf(changeAddressToggle.isChecked()));
                SharedPrefsHelper.INSTANCE.put("debug_custom_address", (Object) host);
                SharedPrefsHelper.INSTANCE.put("debug_custom_address_port", (Object) port);
                // The button is disabled and relabelled during the wait, so a second tap cannot
                // start another save and restart.
                resetAddressButton.setEnabled(false);
                resetAddressButton.setText("修改中,请稍等...");
                // Observable.timer emits a single tick after two seconds on RxJava's computation
                // scheduler. The callback ignores the tick value and restarts the app on that
                // thread.
                Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> onCustomAddressApplied(aLong));
            }
        } else {
            // Custom address off: clears caches and resets all three keys to defaults, so that
            // loadAddressConfig returns early on the next launch.
            clearCaches();
            SharedPrefsHelper.INSTANCE.put("debug_is_custom_address", Boolean.valueOf(false));
            SharedPrefsHelper.INSTANCE.put("debug_custom_address", (Object) "");
            SharedPrefsHelper.INSTANCE.put("debug_custom_address_port", (Object) "");
            resetAddressButton.setEnabled(false);
            resetAddressButton.setText("修改中,请稍等...");
            Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> onDefaultAddressApplied(aLong));
        }
    }

    /**
     * Static timer callback after a custom address is saved; it has the same effect as
     * onDefaultAddressApplied and only goes through PatchProxy separately.
     */
    private static void onCustomAddressApplied(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 5903, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        AppRestartUtils.restartApp(true);
    }

    private static void onDefaultAddressApplied(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 5902, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        AppRestartUtils.restartApp(true);
    }

    private void clearCaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5901, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The cache file is looked up under the API base path; an empty result skips the file
        // deletion, but databases and shared preferences are still cleared.
        String cachePath = FileUtils.findCacheFile(ApiSignConfig.getBasePath());
        if (!TextUtils.isEmpty(cachePath)) {
            CacheUtils.deleteContents(new File(cachePath));
        }
        CacheUtils.clearDatabases();
        CacheUtils.clearSharedPrefs();
    }
}
