/*
 * A dialog that lists the runtime permissions a screen still lacks and lets the user go on or back
 * out. setMode, if called before show, can choose the upload case; otherwise initPermissionIds
 * picks entries by the hosting activity's class during onCreate. bindViews then writes the
 * subtitle and adds rows for each missing permission, using data from PermissionRegistry. Confirm
 * calls the caller's listener, or opens app settings for result if there is none. Cancel may post
 * an event for book settings, and both buttons dismiss.
 */
package com.tallatix.android.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.permission.data.ShareContent;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.setting.BookSettingActivity;
import com.tallatix.android.ui.view.user.UserProfileActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

public class PermissionRationaleDialog extends BaseDialog {

    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView subTitleView;
    private ViewGroup contentLayout;
    private Button cancelButton, confirmButton;

    /**
     * Keys into PermissionRegistry.PERMISSION_ITEMS, kept in display order; entries are only ever
     * added, never removed.
     */
    private List<Integer> permissionIds = new ArrayList<>();

    /**
     * Stays 0 until setMode or initPermissionIds sets it; 0 means the mode is derived from the
     * activity.
     */
    private int mode;
    private static final int MODE_LOADING = 1;

    public static final int MODE_PROFILE = 2;

    private static final int MODE_SETTINGS = 3;

    public static final int MODE_UPLOAD = 4;

    private DialogInterface.OnClickListener confirmListener;


    private Activity activity;
    public PermissionRationaleDialog(Context context) {
        super(context, R.style.TANUNCStyle);
        // Throws ClassCastException unless the context is an Activity; the field is needed for
        // instanceof checks, string lookup and starting settings.
        activity = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3344, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // setMode must run before show, because onCreate runs on the first show and
        // initPermissionIds fills the list only while mode is still 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_permission);
        initPermissionIds();
        bindViews();

    }

    private void initPermissionIds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3345, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A mode from setMode wins here; any other activity leaves mode 0 and the list empty, so
        // no rows are shown.
        if (mode == 0) {
            if (activity instanceof LoadingActivity) {
                mode = MODE_LOADING;
                permissionIds.add(PermissionRegistry.REQUEST_STORAGE);
                permissionIds.add(PermissionRegistry.REQUEST_PHONE_STATE);
            } else if (activity instanceof UserProfileActivity) {
                mode = MODE_PROFILE;
                permissionIds.add(PermissionRegistry.REQUEST_CAMERA);
                permissionIds.add(PermissionRegistry.REQUEST_STORAGE_UPLOAD);
            } else if (activity instanceof BookSettingActivity) {
                mode = MODE_SETTINGS;
                permissionIds.add(PermissionRegistry.REQUEST_WRITE_SETTINGS);
            }
        }
    }

    public void setMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 3346, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only MODE_UPLOAD is honored; any other value, MODE_PROFILE included, is ignored.
        if (mode == MODE_UPLOAD) {
            this.mode = mode;
            permissionIds.add(PermissionRegistry.REQUEST_STORAGE_UPLOAD);
        }
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        subTitleView = (TextView) findViewById(R.id.sub_title);
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        cancelButton = (Button) findViewById(R.id.cancel);
        confirmButton = (Button) findViewById(R.id.confirm);
        // Both calls read mode and permissionIds, which onCreate filled just before bindViews.
        updateSubTitle();
        refreshPermissionList();
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void updateSubTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3348, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String text;
        // Only the loading screen puts the app name in the subtitle; every other mode uses a
        // generic "this feature" phrase.
        if (mode == MODE_LOADING) {
            text = activity.getString(R.string.permission_sub_title, activity.getString(R.string.app_name));
        } else {
            text = activity.getString(R.string.permission_sub_title, "此功能");
        }
        subTitleView.setText(text);
    }

    private void refreshPermissionList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3349, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int index = 0;
        // Cleared first so that calling this again does not stack duplicate rows.
        contentLayout.removeAllViews();
        ShareContent shareContent;
        for (int i = 0; i < permissionIds.size(); i++) {
            // Every id added by initPermissionIds or setMode has a registry entry, so this lookup
            // finds one.
            shareContent = PermissionRegistry.PERMISSION_ITEMS.get(permissionIds.get(i));
            // Only list permissions that are not granted yet
            if (!PermissionUtils.hasSelfPermissions(activity, new String[]{shareContent.getContent()})) {
                // Numbers count only the rows shown: on the loading screen, with storage granted
                // and phone state missing, one title row and one tip row are added, and the title
                // starts with "1.".
                index += 1;
                addItemView(index + "." + shareContent.getTitle(), false);
                addItemView(shareContent.getUrl(), true);
            }
        }
    }

    private void onConfirmClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3353, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        handleConfirm();
    }

    private void onCancelClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3354, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        handleCancel();
    }

    public PermissionRationaleDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        // Not guarded by PatchProxy; it returns this so that showPermissionDialog can chain
        // show().
        confirmListener = listener;
        return this;
    }

    private void addItemView(String content, boolean isTips) {
        if (PatchProxy.proxy(new Object[]{content, new Byte(isTips ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3350, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView text = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows sit 4dp apart at 14sp, and isTips switches between the tip color and the heading
        // color.
        layoutParams.bottomMargin = AppUtils.dpToPx(4.0F);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(ContextCompat.getColor(activity, isTips ? R.color.comm_text_tip_color :
                R.color.comm_text_h1_color));
        text.setLayoutParams(layoutParams);
        text.setText(content);
        contentLayout.addView(text);
    }

    private void handleCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3351, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling from book settings posts an event string on the default EventBus so that
        // subscribers can react.
        if (activity instanceof BookSettingActivity) {
            EventBus.getDefault().post("event_booksetting_savescreenontime");
        }
        dismiss();
    }

    private void handleConfirm() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3352, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (confirmListener != null) {
            // Passes 0 as the which argument; the dialog is dismissed after the listener returns.
            confirmListener.onClick(PermissionRationaleDialog.this, 0);
        } else {
            // With no listener, confirm opens this app's settings page under
            // REQUEST_CODE_SETTINGS.
            PermissionDialogs.openAppSettingsForResult(activity);
        }
        dismiss();
    }

}
