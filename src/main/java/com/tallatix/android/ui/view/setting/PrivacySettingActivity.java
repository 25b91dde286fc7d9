/*
 * Shows three toggle rows for the phone, storage and camera permissions and keeps their images in
 * line with the permissions actually granted. setupViews builds the rows once, and refresh resets
 * every toggle image; it is called from onCreate and again on each onResume. Tapping any row opens
 * the system settings for the app, so a change made there shows up when the user comes back to
 * this screen.
 */
package com.tallatix.android.ui.view.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

@Route(path = "/activity/privacy")
public class PrivacySettingActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TDGroupView groupView;
    private TDGroupItemView phoneItem;  //手机
    private TDGroupItemView storageItem;//存储
    private TDGroupItemView cameraItem; //相机

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7668,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Assigned before super.onCreate, so it already holds false while the base class's
        // onCreate runs.
        isCheckTDMainValid = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setupViews();
        refresh();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7669, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Re-reads the permissions each time the screen comes back to the front.
        refresh();
    }

    private void setupViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7670, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        groupView = (TDGroupView) findViewById(R.id.group_view);
        String appName = getString(R.string.app_name);
        // All three rows carry a switch that shows the permission state.
        phoneItem = groupView.addItem("允许" + appName + "访问电话权限", TDGroupItemView.TYPE_CHECKBOX);
        phoneItem.setDescription("用于获取设备信息，保障账号安全，防止账号被盗");
        storageItem = groupView.addItem("允许" + appName + "访问存储权限", TDGroupItemView.TYPE_CHECKBOX);
        storageItem.setDescription("用于正常存储书籍信息和读取保存图片及文件信息");
        cameraItem = groupView.addItem("允许" + appName + "访问相机权限", TDGroupItemView.TYPE_CHECKBOX);
        cameraItem.setDescription("用于头像上传和保存图片");
        // Click handlers are bound through the builder onto the same groupView that holds the
        // rows, and all three end in openAppSettings.
        TDGroupView.builder(this)
                .setItemClickListener(phoneItem, v -> onPhoneClicked(v))
                .setItemClickListener(storageItem, v -> onStorageClicked(v))
                .setItemClickListener(cameraItem, v -> onCameraClicked(v))
                .attach(groupView);
    }


    private void onPhoneClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7675, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openAppSettings();
    }

    private void onStorageClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7674, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openAppSettings();
    }

    private void onCameraClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7673, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openAppSettings();
    }

    private void openAppSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7671, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Toggles are never flipped here; their images change only when refresh reads the granted
        // permissions.
        PermissionDialogs.openAppSettings(this);
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7672, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        // Below Android M every toggle shows off, whatever was granted at install time.
        boolean isAndroidM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // Storage uses the shared check in PermissionDialogs, while camera and phone each check
        // one permission string.
        if (isAndroidM && PermissionDialogs.hasStoragePermissions(this)) {
            storageItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_on);
        } else {
            storageItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_off);
        }

        if (isAndroidM && PermissionDialogs.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
            cameraItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_on);
        } else {
            cameraItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_off);
        }

        if (isAndroidM && PermissionDialogs.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            phoneItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_on);
        } else {
            phoneItem.getSwitchView().setButtonDrawable(R.drawable.btn_toggle_off);
        }
    }
}
