/*
 * Shows and edits the signed-in user's avatar, nickname, birthday and gender, loaded through
 * UserInfoApi. onCreate builds the views, then refresh fetches the profile, keeps two copies of it
 * (original and edited) and fills the widgets. Each widget listener writes into the edited copy
 * and calls hasChanges, which compares the two copies and enables the save button. Saving sends
 * the edited copy's fields and closes on success, and Back with unsaved changes asks whether to
 * save. A new avatar comes from the camera or gallery, passes through UserAvatarClipActivity and
 * is only displayed here. Every method first offers the call to PatchProxy and returns early when
 * it reports isSupported.
 */
package com.tallatix.android.ui.view.user;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.FileProviderUtils;
import com.tallatix.android.component.permission.PermissionDialogs;
import com.tallatix.android.model.json.UserProfileData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.UserInfoApi;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/activity/predilection_user_profile", extras = 2)
@RuntimePermissions
public class UserProfileActivity extends BaseActivity {//个人资料

    /**
     * Passed to every PatchProxy.proxy call in this class; each anonymous class below declares its
     * own field of the same name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * initViews binds statusView, groupView and saveButton, and initGroupItems creates the rest;
     * refresh's callbacks use all of them, so both steps must finish first.
     */
    private TDStatusView statusView;
    private TDGroupView groupView;
    private TDGroupItemView avatarItem;
    private TDGroupItemView nicknameItem;
    private EditText nicknameEdit;
    private TDGroupItemView genderItem;
    private RadioGroup sexRg;
    private TDGroupItemView birthdayItem;
    private TDButton saveButton;

    /**
     * Image inside the avatar row, created by createAvatarView; both Glide targets draw into it.
     */
    private ImageView avatarView;
    /**
     * Directory for camera output, taken from StoragePaths in initViews; onActivityResult joins it
     * to photoFileName by plain string concatenation.
     */
    private String photoDir;
    /**
     * Set in takePhoto and kept in a field so that onActivityResult can rebuild the capture path
     * instead of reading it from the result Intent.
     */
    private String photoFileName;

    /**
     * Distinct request codes that onActivityResult switches on; both the camera and the gallery
     * path end with REQUEST_CLIP_PHOTO.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final int REQUEST_PICK_PHOTO = 201;
    public static final int REQUEST_CLIP_PHOTO = 301;

    /**
     * Profile as last loaded; hasChanges compares it to editedData with equals. Both start as
     * empty objects and are replaced together with copies of the same response.
     */
    private UserProfileData originalData = new UserProfileData();
    /**
     * Working copy changed by the nickname, gender and birthday listeners and read by saveProfile;
     * left package-private, and the anonymous watcher writes to it.
     */
    UserProfileData editedData = new UserProfileData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the proxy reports isSupported, the call has been handled there and this body is
        // skipped; the same guard opens every method below.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7939, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Order matters: initViews binds statusView and saveButton, and initGroupItems creates the
        // widgets that refresh's callbacks fill and hasChanges updates.
        initViews();
        initGroupItems();
        refresh();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7940, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        groupView = findViewById(R.id.group_view);
        statusView = findViewById(R.id.status_view);
        saveButton = findViewById(R.id.save_button);
        photoDir = StoragePaths.getTempImageDir();
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7967, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The exit dialog also reaches saveProfile, which does its own nickname check.
        saveProfile();
    }

    private void initGroupItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7941, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 头像
        avatarItem = groupView.createItem("头像", TDGroupItemView.TYPE_CUSTOM_VIEW);
        // createAvatarView also assigns the avatarView field that fillProfile and onActivityResult
        // draw into.
        avatarItem.addAccessoryView(createAvatarView());

        // 昵称
        nicknameItem = groupView.createItem("昵称", TDGroupItemView.TYPE_EDIT_TEXT);
        nicknameEdit = nicknameItem.getEditText();
        nicknameEdit.setHint("2-10个中英文字符、数字和下划线组成");
        // Only onTextChanged is overridden; every edit, including the setText in fillProfile,
        // copies the whole current text into editedData and recomputes the save button.
        nicknameEdit.addTextChangedListener(new EmptyTextWatcher() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 7968, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                editedData.setNickName(s.toString());
                hasChanges();
            }
        });

        // 性别
        genderItem = groupView.createItem("性别", TDGroupItemView.TYPE_CONTENT_VIEW);
        // createGenderView also binds sexRg and attaches onGenderChanged to it.
        genderItem.setCustomView(createGenderView());

        // 生日
        birthdayItem = groupView.createItem("生日", TDGroupItemView.TYPE_NONE);
        // The birthday value lives in this row's detail text; updateBirthdayText writes it and
        // showBirthdayPicker parses it back.
        birthdayItem.showDetailText();

        // Avatar and birthday rows get click handlers; nickname and gender rows are plain because
        // their own widgets take the input.
        TDGroupView.newSection(this)
                .addItemView(avatarItem, this::onAvatarClick)
                .addPlainItemView(nicknameItem)
                .addItemView(birthdayItem, this::onBirthdayClick)
                .addPlainItemView(genderItem)
                .addTo(groupView);
    }

    private void onAvatarClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7966, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        showAvatarDialog();
    }

    private void onBirthdayClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7965, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        showBirthdayPicker();
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        // The loading state stays until the request ends in success, a null response or an error.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        // Fetches the current user's profile, with checkNetworkTransformer composed on before
        // subscribing.
        ApiClient.getInstance().create(UserInfoApi.class)
                .getMyUserInfo()
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(this) {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object response) {
                        // The response arrives as Object and is cast; any other type would throw
                        // ClassCastException here.
                        handleProfile((UserProfileData) response);
                    }

                    public void handleProfile(UserProfileData response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 7969, new Class[]{UserProfileData.class}, Void.TYPE).isSupported) {
                            return;
                        }if (response != null) {
                            // Copies are assigned before fillProfile because filling fires the
                            // nickname and gender listeners; those then update the fresh edited
                            // copy, and hasChanges compares the fresh pair instead of the empty
                            // initial objects.
                            originalData = response.copy();
                            editedData = response.copy();
                            statusView.setStatus(TDStatusView.STATUS_GONE);
                            fillProfile(response);
                        } else {
                            // A null body is treated the same as a failed request.
                            statusView.setStatus(TDStatusView.STATUS_ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7970, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }super.onError(e);
                        statusView.setStatus(TDStatusView.STATUS_ERROR);
                    }
                });
    }

    private void fillProfile(UserProfileData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7943, new Class[]{UserProfileData.class}, Void.TYPE).isSupported) {
            return;
        }
        // Loaded as a Bitmap so it can be made into a circular drawable; if the load fails, the
        // default user icon is shown instead.
        Glide.with(this).asBitmap().load(data.getUserImage()).into(new SimpleTarget() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 7971, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                    return;
                }
                avatarView.setImageDrawable(BitmapUtils.toCircleDrawable(resource));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 7972, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onLoadFailed(errorDrawable);
                avatarView.setImageResource(R.drawable.user_icon_default);
            }
        });
        // setText fires the nickname watcher, so editedData receives the loaded nickname again.
        nicknameEdit.setText(data.getNickName());
        updateBirthdayText(data.getBirthday());
        // Any value other than female selects tab_1; RadioGroup.check fires onGenderChanged only
        // when the selection actually changes.
        sexRg.check(data.isFemale() ? R.id.tab_2 : R.id.tab_1);
    }

    private View createAvatarView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7944, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // The field is assigned here, so this must run before fillProfile or any Glide target uses
        // avatarView; the image is a 40dp square with a 12dp right margin.
        avatarView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConvertUtils.dpToPxInt(40.0F), ConvertUtils.dpToPxInt(40.0F));
        params.rightMargin = ConvertUtils.dpToPxInt(12.0F);
        avatarView.setLayoutParams(params);
        return avatarView;
    }

    private View createGenderView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7945, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // The layout must provide radio_group with tab_1 and tab_2; tab_1 is labelled male and
        // tab_2 female, and onGenderChanged and fillProfile depend on that mapping.
        View view = View.inflate(this, R.layout.item_radio_button_view, null);
        sexRg = view.findViewById(R.id.radio_group);
        RadioButton sexOne = view.findViewById(R.id.tab_1);
        RadioButton sexTwo = view.findViewById(R.id.tab_2);
        sexOne.setText("男");
        sexTwo.setText("女");
        sexRg.setOnCheckedChangeListener(this::onGenderChanged);
        return view;
    }

    private void onGenderChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 7964, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Any other id, such as -1 when the group is cleared, leaves gender unchanged but still
        // recomputes the save button.
        switch (checkedId) {
            case R.id.tab_1:
                editedData.setMale();
                break;
            case R.id.tab_2:
                editedData.setFemale();
                break;
        }
        hasChanges();
    }

    private void updateBirthdayText(String birthday) {
        if (PatchProxy.proxy(new Object[]{birthday}, this, changeQuickRedirect, false, 7946, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty shows the choose-birthday placeholder in hint color; any other string is
        // shown as it is in the main text color.
        boolean hint = TextUtils.isEmpty(birthday);
        birthdayItem.setDetailText(hint ? "选择生日" : birthday);
        birthdayItem.setDetailTextColor(hint ? R.color.comm_text_hint_color : R.color.comm_text_h1_color);
    }

    private void showAvatarDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7947, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Storage and camera permission are both required before either option is offered; without
        // them, only the permission dialog appears.
        if (!PermissionDialogs.hasStorageAndCameraPermissions(this)) {
            PermissionDialogs.showPermissionDialog(this);
        } else {
            View contentView = View.inflate(this, R.layout.user_profile_iconset, null);
            ThemeDialog dialog = new ThemeDialog(this);
            dialog.setContentView(contentView);
            //相机
            contentView.findViewById(R.id.user_profile_phototake).setOnClickListener(view -> onTakePhotoClick(dialog, view));
            //相册
            contentView.findViewById(R.id.user_profile_photozoom).setOnClickListener(view -> onPickPhotoClick(dialog, view));
            dialog.show();
        }
    }

    //相机
    private void onTakePhotoClick(ThemeDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7963, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        // Hands the CAMERA request to UserProfileCameraPermission; results are routed back to it
        // in onRequestPermissionsResult.
        UserProfileCameraPermission.requestCamera(UserProfileActivity.this);
    }

    //相册
    private void onPickPhotoClick(ThemeDialog dialog, View contentView) {
        if (PatchProxy.proxy(new Object[]{dialog, contentView}, this, changeQuickRedirect, false, 7962, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        // startActivityForResult throws ActivityNotFoundException when no app handles ACTION_PICK
        // for images; the catch turns any exception into a toast that the app is missing or
        // uninstalled.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            AppUtils.showToast("应用不存在或已被卸载", false);
        }
    }

    private void showBirthdayPicker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7948, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Defaults of 2000-01-01 apply when the row shows the placeholder or any text not in
        // year-month-day form.
        int year = 2000, month = 1, day = 1;
        try {
            // For example, "1995-07-23" gives 1995, 7, 23. The placeholder splits into one
            // element, so parseInt throws and the catch resets year and month. day is parsed last,
            // so it is overwritten only when all three parts succeed and otherwise stays 1.
            String[] date = birthdayItem.getDetailText().toString().split("-");
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);
        } catch (Exception e) {
            year = 2000;
            month = 1;
        }
        // DatePickerDialog takes a zero-based month, so July (7) is passed as 6.
        new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> onDateSet(view, year1, monthOfYear, dayOfMonth), year, month - 1, day)
                .show();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth)}, this, changeQuickRedirect, false, 7961, new Class[]{DatePicker.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.set also uses zero-based months, so the picker's month passes through
        // unchanged; picking 1995, 6, 23 formats as "1995-07-23".
        calendar.set(year, monthOfYear, dayOfMonth);
        // A fixed pattern and locale keep the text in the hyphen-separated form that
        // showBirthdayPicker splits on "-".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String birthday = dateFormat.format(new Date(calendar.getTimeInMillis()));
        // editedData gets the new birthday before hasChanges runs; updateBirthdayText also
        // switches the row to the value color.
        editedData.setBirthday(birthday);
        updateBirthdayText(birthday);
        birthdayItem.setDetailText(birthday);
        hasChanges();
    }

    private void saveProfile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7949, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The only check is that the nickname field is non-empty; the request itself is built from
        // editedData, not read back from the EditText.
        if (!TextUtils.isEmpty(nicknameEdit.getText())) {
            ApiClient.getInstance().create(UserInfoApi.class)
                    .editUserInfo(editedData.getGender(), editedData.getNickName(), editedData.getEmail(), editedData.getFormatBirthday())
                    .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "正在保存"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(this) {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 7973, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            AppUtils.showToast("保存成功！", false);
                            // Posts two String events on the default EventBus before closing; any
                            // String subscriber registered there receives both.
                            EventBus.getDefault().post("event_bind_login_refresh");
                            EventBus.getDefault().post("event_reset_user_info_data");
                            finish();
                        }

                        @Override
                        public void onError(Throwable e, String msg, int status, Object response) {
                            if (PatchProxy.proxy(new Object[]{e, msg, new Integer(status), response}, this, changeQuickRedirect, false, 7974, new Class[]{Throwable.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onError(e, msg, status, response);
                            // Shows the server message when present and a generic try-again-later
                            // toast otherwise; the screen stays open, so the edits are kept.
                            if (TextUtils.isEmpty(msg)) {
                                AppUtils.showToast("暂时无法保存，请稍后重试。", false);
                            } else {
                                AppUtils.showToast(msg, false);
                            }
                        }
                    });
        } else {
            // With an empty nickname nothing is sent; only a prompt toast appears.
            AppUtils.showToast("请输入昵称！", false);
        }
    }

    private void showExitDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7950, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reuses the shared bottom dialog layout: the title is hidden, the body asks whether to
        // save the modified profile, confirm saves and cancel discards.
        View dialogView = View.inflate(UserProfileActivity.this, R.layout.dialog_bottom_layout, null);
        Button confirmBtn = dialogView.findViewById(R.id.dialog_bottom_certain_btn);
        Button cancelBtn = dialogView.findViewById(R.id.dialog_bottom_cancel_btn);
        TextView retentionTitleTv = dialogView.findViewById(R.id.dialog_exit_layout_tv);
        TextView retentionTxt = dialogView.findViewById(R.id.dialog_exit_layout_cotent_txt);
        retentionTitleTv.setVisibility(View.GONE);
        retentionTxt.setText("您的资料被修改过了，是否保存？");
        ThemeDialog dialog = new ThemeDialog(UserProfileActivity.this);
        dialog.setContentView(dialogView);
        confirmBtn.setText("保存修改");
        cancelBtn.setText("放弃并返回");
        confirmBtn.setOnClickListener(v -> onExitSaveClick(dialog, v));
        cancelBtn.setOnClickListener(v -> onExitDiscardClick(dialog, v));
        dialog.show();
    }

    private void onExitSaveClick(ThemeDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7960, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The dialog closes as soon as the request starts; the activity closes only if the save
        // succeeds, through finish in onSuccess.
        saveProfile();
        dialog.dismiss();
    }

    private void onExitDiscardClick(ThemeDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 7959, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        finish();
    }

    final boolean hasChanges() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7951, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Depends on UserProfileData.equals comparing the edited fields. It also enables or
        // disables saveButton, so even calls that only need the answer update the button.
        boolean hasChanges = !originalData.equals(editedData);
        saveButton.setEnabled(hasChanges);
        return hasChanges;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7952, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unsaved edits open the save-or-discard dialog instead of leaving; this call also
        // refreshes the save button.
        if (hasChanges()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7953, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancelled results skip all handling; super.onActivityResult runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    //相机拍照返回
                    String path = photoDir + photoFileName;
                    Intent intent = new Intent(this, UserAvatarClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, REQUEST_CLIP_PHOTO);
                    break;
                case REQUEST_PICK_PHOTO:
                    //相册返回
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // Asks the content resolver for the file-path column of the picked Uri.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        String picPath = null;
                        if (cursor != null) {
                            try {
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                // No rows or a missing column leaves picPath null; the finally
                                // block closes the cursor either way.
                                if (cursor.moveToFirst() && columnIndex >= 0) {
                                    picPath = cursor.getString(columnIndex);
                                }
                            } finally {
                                cursor.close();
                            }
                        } else {
                            picPath = uri.toString();
                        }
                        // Falls back to the Uri text when the query returned no path.
                        if (picPath == null) {
                            picPath = uri.toString();
                        }
                        if (picPath.startsWith("file://")) {
                            picPath = picPath.substring(7);
                        }
                        // Both sources go through the clip screen with the image path in the
                        // "path" extra, and its result returns as REQUEST_CLIP_PHOTO.
                        Intent clipIntent = new Intent(this, UserAvatarClipActivity.class);
                        clipIntent.putExtra("path", picPath);
                        startActivityForResult(clipIntent, REQUEST_CLIP_PHOTO);
                    }
                    break;
                case REQUEST_CLIP_PHOTO:
                    //图片裁剪结束
                    final String clip = data.getStringExtra("path");
                    // Only the displayed avatar changes; editedData and the save request carry no
                    // image.
                    Glide.with(this)
                            .asBitmap()
                            .load(new File(clip))
                            .into(new SimpleTarget() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                setBitmap((Bitmap) resource, transition);
                            }

                            public void setBitmap(@NonNull Bitmap bitmapToWorkWith, @Nullable Transition<? super Bitmap> optionalBitmapTransitionFactory) {
                                if (PatchProxy.proxy(new Object[]{bitmapToWorkWith, optionalBitmapTransitionFactory}, this, changeQuickRedirect, false, 7975, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (bitmapToWorkWith != null) {
                                    avatarView.setImageDrawable(BitmapUtils.toCircleDrawable(bitmapToWorkWith));
                                } else {
                                    avatarView.setImageResource(R.drawable.user_icon_default);
                                }
                            }
                        });
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void takePhoto() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7954, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A millisecond timestamp plus ".png", so successive captures get different file names.
        photoFileName = System.currentTimeMillis() + ".png";
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProviderUtils turns the target file in photoDir into the Uri handed to the
            // camera app as its output.
            Uri imageUri = FileProviderUtils.getFileUri(this, new File(photoDir, photoFileName));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            // Any failure to start the camera, including no app handling ACTION_IMAGE_CAPTURE,
            // ends in the same missing-app toast.
            AppUtils.showToast("应用不存在或已被卸载", false);
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7955, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The denied, rationale and never-ask-again callbacks for CAMERA all show the same
        // permission dialog.
        PermissionDialogs.showPermissionDialog(this);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        PermissionDialogs.showPermissionDialog(this);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void onShowCameraRationale(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 7957, new Class[]{PermissionRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        PermissionDialogs.showPermissionDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 7958, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result codes to UserProfileCameraPermission, the same helper that issued
        // the CAMERA request in onTakePhotoClick.
        UserProfileCameraPermission.onRequestPermissionsResult(UserProfileActivity.this, requestCode, grantResults);
    }

    /**
     * No-op TextWatcher, so a listener overrides only the callback it needs, as the nickname
     * watcher does with onTextChanged.
     */
    public class EmptyTextWatcher implements TextWatcher {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
