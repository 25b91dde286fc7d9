/*
 * Maps request ids to the entries that PermissionRationaleDialog lists, each pairing display text
 * with the Android permission checked for it. The ids and the map are protected, so they can be
 * used only from this package and from subclasses.
 */
package com.tallatix.android.component.permission;

import android.Manifest;
import android.util.SparseArray;

import com.tallatix.android.component.permission.data.ShareContent;

public class PermissionRegistry {

    protected static final int REQUEST_PHONE_STATE = 101;
    protected static final int REQUEST_STORAGE = 102;
    protected static final int REQUEST_CAMERA = 103;
    protected static final int REQUEST_WRITE_SETTINGS = 104;
    protected static final int REQUEST_STORAGE_UPLOAD = 105;

    // Title, description and checked permission for each request id
    protected static final SparseArray<ShareContent> PERMISSION_ITEMS = new SparseArray<ShareContent>() {
        {
            put(REQUEST_STORAGE, new ShareContent("存储权限", "-下载书籍文件，降低流量消耗", Manifest.permission.WRITE_EXTERNAL_STORAGE));
            put(REQUEST_PHONE_STATE, new ShareContent("手机电话权限", "-检验IMEI码，保证账号安全，防止账号被盗", Manifest.permission.READ_PHONE_STATE));
            put(REQUEST_CAMERA, new ShareContent("相机权限", "-修改用户头像", Manifest.permission.CAMERA));
            put(REQUEST_WRITE_SETTINGS, new ShareContent("写入系统设置权限", "-修改屏幕关闭时间", Manifest.permission.WRITE_SETTINGS));
            // Checks the same permission as REQUEST_STORAGE but with different text, so the upload
            // and loading cases explain storage differently while sharing one grant check.
            put(REQUEST_STORAGE_UPLOAD, new ShareContent("存储权限", "-读取上传本地文件", Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    };
}
