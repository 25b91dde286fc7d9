/*
 * Shows a read-only debug page of device and app details. onCreateView inflates the layout, then
 * onViewCreated fills a header text with RequestHeaders.getClientInfo(), creates labelled item
 * views from two group views and adds them back as titled sections in the order written. Device
 * values are read from DeviceInfo and ScreenUtils once, when the view is created. The app alias,
 * version name and version code are fixed literals in this code rather than values read from the
 * package.
 */
package com.tallatix.android.ui.view.debug.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.network.header.RequestHeaders;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

/**
 * 设备信息
 */
public class DeviceInfoFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Group for the device section; its items are created from it and later attached back to it as
     * a section.
     */
    private TDGroupView deviceGroup;
    /**
     * Group for the app section, filled the same way as the device group.
     */
    private TDGroupView appGroup;

    /**
     * Set once in onViewCreated and not refreshed while the view stays alive.
     */
    private TextView xclientText;
    /**
     * Returns a plain instance with no arguments bundle, since the page needs no input.
     */
    public static Fragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5889, new Class[0], Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        return new DeviceInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5890, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_debug_device_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5891, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The superclass runs first, before any of the layout's views are looked up.
        super.onViewCreated(view, savedInstanceState);
        deviceGroup = view.findViewById(R.id.group_view_device);
        appGroup = view.findViewById(R.id.group_view_app);

        xclientText = view.findViewById(R.id.text_xclient);
        xclientText.setText(RequestHeaders.getClientInfo());
        // Each label is the UI text for the value set on the next line: system version,
        // manufacturer, model, the device identifiers and then the screen resolution.
        TDGroupItemView osVersion = deviceGroup.createItemView("系统版本号");
        osVersion.setDetailText(DeviceInfo.getOsVersion());
        TDGroupItemView brand = deviceGroup.createItemView("设备厂商");
        brand.setDetailText(DeviceInfo.getManufacturer());
        TDGroupItemView model = deviceGroup.createItemView("手机型号");
        model.setDetailText(DeviceInfo.getModel());
        TDGroupItemView imei = deviceGroup.createItemView("IMEI");
        imei.setDetailText(DeviceInfo.getImei());
        TDGroupItemView imsi = deviceGroup.createItemView("IMSI");
        imsi.setDetailText(DeviceInfo.getImsi());
        TDGroupItemView androidId = deviceGroup.createItemView("Android ID");
        androidId.setDetailText(DeviceInfo.getAndroidId());
        TDGroupItemView mac = deviceGroup.createItemView("MAC");
        mac.setDetailText(DeviceInfo.getMacAddress());
        TDGroupItemView resolution = deviceGroup.createItemView("分辨率");
        // Shown as width*height, so a 1080 by 2340 screen reads 1080*2340.
        resolution.setDetailText(ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());

        // These three values are written into the code, so they do not follow the package's real
        // alias or version unless edited here.
        TDGroupItemView applicationId = appGroup.createItemView("应用别名");
        applicationId.setDetailText("wenxue");
        TDGroupItemView versionName = appGroup.createItemView("应用版本名称");
        versionName.setDetailText("6.68");
        TDGroupItemView versionCode = appGroup.createItemView("应用版本号");
        versionCode.setDetailText(String.valueOf(1170));

        // Adds each item to a titled section in the order chained and attaches the section to its
        // group; activity is inherited, since this class does not declare it.
        TDGroupView.newSection(activity).setTitle("设备信息").addItemView(osVersion).addItemView(brand).addItemView(model).addItemView(imei).addItemView(imsi).addItemView(androidId).addItemView(mac).addItemView(resolution).addTo(deviceGroup);
        TDGroupView.newSection(activity).setTitle("应用信息").addItemView(applicationId).addItemView(versionName).addItemView(versionCode).addTo(appGroup);
    }
}
