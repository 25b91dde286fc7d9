/*
 * Shows and edits the user's nickname, email, gender, birthday and avatar. The profile is fetched
 * through BookSearchRequester into ProfileLoadCallback, while showState switches between the
 * loading, failed and content panels. Text edits are copied into editedProfile. Comparing it with
 * originalProfile through equals sets the save button background, decides whether save sends
 * anything, and decides whether back asks before leaving. A new avatar comes from the camera or
 * the gallery, is cropped in ClipActivity, and the cropped file is shown with Glide.
 */
package com.tallatix.android.view.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.api.request.BookSearchRequester;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.model.json.UserProfile;
import com.tallatix.android.model.json.UserProfileData;
import com.tallatix.android.model.json.UserProfileSave;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.CommonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 个人资料界面
 */
public class UserProfileActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener {

    private ImageView backButton;
    private View iconSetLayout;
    ImageView avatarImageView;
    TextView nicknameTip;
    EditText nicknameEditText;
    ImageView nicknameErrorTip;
    TextView emailTip;
    EditText emailEditText;
    ImageView emailErrorTip;
    TextView birthTextView;
    private RadioGroup genderGroup;
    RadioButton maleButton;
    RadioButton femaleButton;
    private Button saveButton;
    // 保存生日
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    // 图片裁剪相关
    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * Set only in the camera branch of onActivityResult, as imageDir + imageName.
     */
    private String imagePath;
    /**
     * Both are set once in onCreate. imageName is the current time in milliseconds plus ".png", so
     * every photo taken in one activity instance uses the same file path.
     */
    String imageDir;
    String imageName;

    private View loadingView;
    private View failedView;
    private Button retryButton;
    private View contentView;
    /**
     * showState has no case for STATE_EMPTY, so passing it hides all three panels.
     */
    public static final int STATE_FAILED = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * Both are created in the constructor; save, the save button and the back prompt all depend on
     * equals between the two.
     */
    protected UserProfileData originalProfile;
    protected UserProfileData editedProfile;

    private final int clipWidth = 102;
    private final int clipHeight = 145;
    /**
     * When true, back leaves at once even if the two profiles differ.
     */
    boolean exitConfirmed = false;

    public UserProfileActivity() {
        originalProfile = new UserProfileData();
        editedProfile = new UserProfileData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayoutStableFlag();

        setContentView(R.layout.user_profile_activity);
        initViews();
        // Ensures the image directory exists before imageDir, the same path string, is used for
        // camera and crop files.
        File path = new File(CommonUtil.getStoragePath() + Constants.IMAGE_DIR + "img/");
        if (!path.exists()) {
            path.mkdirs();
        }
        imageDir = CommonUtil.getStoragePath() + Constants.IMAGE_DIR + "img/";
        imageName = System.currentTimeMillis() + ".png";
        loadProfile();
    }

    private void loadProfile() {
        showState(STATE_LOADING);
        UserProfile userProfile = new UserProfile();
        BookSearchRequester bookSearchRequester = new BookSearchRequester();
        // The loaded profile arrives at ProfileLoadCallback; the loading panel stays visible until
        // something calls showState again.
        bookSearchRequester.request(new ProfileLoadCallback(this), userProfile, this, null,
                false, false, false, true, true);
    }

    private void showState(int state) {
        // Hides all three panels first so exactly one, or none for an unknown state, ends up
        // visible.
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        switch (state) {
            case STATE_FAILED:
                failedView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                contentView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.user_profile_back_iv);
        backButton.setOnClickListener(this);
        iconSetLayout = findViewById(R.id.user_profile_iconset_rl);
        iconSetLayout.setOnClickListener(this);
        avatarImageView = (ImageView) findViewById(R.id.user_profile_iconset_iv);
        nicknameTip = (TextView) findViewById(R.id.user_profile_nickname_tip);
        nicknameTip.setOnClickListener(this);
        nicknameEditText = (EditText) findViewById(R.id.user_profile_nickname_et);
        nicknameEditText.addTextChangedListener(this);
        nicknameEditText.setOnEditorActionListener(new NicknameEditorActionListener(this));
        nicknameErrorTip = (ImageView) findViewById(R.id.user_profile_nickname_error_tip);
        emailTip = (TextView) findViewById(R.id.user_profile_email_tip);
        emailTip.setOnClickListener(this);
        emailEditText = (EditText) findViewById(R.id.user_profile_email_et);
        emailEditText.addTextChangedListener(this);
        emailErrorTip = (ImageView) findViewById(R.id.user_profile_email_error_tip);
        birthTextView = (TextView) findViewById(R.id.user_profile_birth_textview);
        birthTextView.setOnClickListener(this);
        genderGroup = (RadioGroup) findViewById(R.id.user_profile_sex_rg);
        maleButton = (RadioButton) findViewById(R.id.user_profile_sex_male);
        femaleButton = (RadioButton) findViewById(R.id.user_profile_sex_female);
        genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
        saveButton = (Button) findViewById(R.id.user_profile_btn_save);
        saveButton.setOnClickListener(this);
        loadingView = findViewById(R.id.user_profile_loading);
        failedView = findViewById(R.id.user_profile_failed);
        retryButton = (Button) failedView.findViewById(R.id.btn_loading_refresh);
        retryButton.setOnClickListener(this);
        contentView = findViewById(R.id.user_profile_content_all);
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.user_profile_back_iv:
                onBackPressed();
                break;
            case R.id.user_profile_iconset_rl:
                showAvatarDialog(UserProfileActivity.this);
                break;
            case R.id.user_profile_nickname_tip:
                // Swaps the read-only label for the edit box, puts the cursor after the existing
                // text and opens the keyboard; the email case below does the same.
                nicknameTip.setVisibility(View.GONE);
                nicknameEditText.setVisibility(View.VISIBLE);
                nicknameEditText.requestFocus();
                nicknameEditText.setSelection(nicknameEditText.getText().length());
                CommonUtil.showKeyboard(UserProfileActivity.this, nicknameEditText);
                break;
            case R.id.user_profile_email_tip:
                emailTip.setVisibility(View.GONE);
                emailEditText.setVisibility(View.VISIBLE);
                emailEditText.requestFocus();
                emailEditText.setSelection(emailEditText.getText().length());
                CommonUtil.showKeyboard(UserProfileActivity.this, emailEditText);
                break;
            case R.id.user_profile_birth_textview:
                showBirthPicker();
                break;
            case R.id.user_profile_btn_save:
                // Nothing is sent when there are no changes.
                if (!originalProfile.equals(editedProfile)) {
                    saveProfile();
                }
                break;
            case R.id.btn_loading_refresh:
                loadProfile();
                break;
            default:
                break;
        }
    }

    /**
     * 保存编辑内容
     */
    final void saveProfile() {
        UserProfileSave userProfileSave = new UserProfileSave();
        // The network is checked before the nickname. The nickname must be non-empty after the
        // trimming done in onTextChanged.
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            String nickName = editedProfile.getNickName();
            if (nickName != null && nickName.length() > 0) {
                userProfileSave.setNickname(editedProfile.getNickName());
                userProfileSave.setEmail(editedProfile.getEmail());
                userProfileSave.setGender(editedProfile.getGender());
                // Dashes are removed for the request: "1990-05-07" becomes "19900507".
                userProfileSave.setBirthday(editedProfile.getBirthday().replace("-", ""));
                BookSearchRequester bookSearchRequester = new BookSearchRequester();
                bookSearchRequester.request(new ProfileSaveCallback(this), userProfileSave, this,
                        "正在保存", true, false, false, false, true);
            } else {
                CommonUtil.showToast("请输入昵称！", false);
            }
        } else {
            CommonUtil.showToast("保存失败，请检查网络后重试", false);
        }
    }

    @Override
    public void onBackPressed() {
        // Null profiles skip the prompt and leave at once.
        if ((originalProfile == null) || (editedProfile == null)) {
            super.onBackPressed();
        } else {
            if (!originalProfile.equals(editedProfile) && !exitConfirmed) {
                showExitDialog(UserProfileActivity.this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The activity watches both edit boxes, so a change in either re-reads both and recomputes
        // the save button.
        editedProfile.setNickName(nicknameEditText.getText().toString().trim());
        editedProfile.setEmail(emailEditText.getText().toString().trim());
        updateSaveButton();
    }

    /**
     * 显示日期选择器
     */
    private void showBirthPicker() {
        String strBirth;
        // An empty field falls back to the hint, read as yyyyMMdd (e.g. "20000101"). Otherwise the
        // text is read as yyyy-MM-dd: "1990-05-07" gives 1990, 5, 7.
        if ((birthTextView.getText() == null) || (birthTextView.getText().length() <= 0)) {
            strBirth = birthTextView.getHint().toString().trim();
            birthYear = Integer.parseInt(strBirth.substring(0, 4));
            birthMonth = Integer.parseInt(strBirth.substring(4, 6));
            birthDay = Integer.parseInt(strBirth.substring(6, 8));
        } else {
            strBirth = birthTextView.getText().toString().trim();
            birthYear = Integer.parseInt(strBirth.substring(0, 4));
            birthMonth = Integer.parseInt(strBirth.substring(5, 7));
            birthDay = Integer.parseInt(strBirth.substring(8, 10));
        }
        // DatePickerDialog takes a zero-based month, so 5 (May) is passed as 4.
        new DatePickerDialog(this, new BirthDateSetListener(this), birthYear, birthMonth - 1, birthDay).show();
    }

    /**
     * 设置个人头像的弹出框
     */
    public void showAvatarDialog(Activity activity) {
        // The dialog offers camera or gallery, and each listener receives the dialog instance
        // along with this activity.
        View dialogView = View.inflate(activity, R.layout.user_profile_iconset, null);

        CommonDialog avatarDialog = new CommonDialog(activity, dialogView, true, true, false);

        TextView takePhoto = (TextView) dialogView
                .findViewById(R.id.user_profile_phototake);
        takePhoto.setOnClickListener(new TakePhotoListener(this, avatarDialog));
        TextView pickPhoto = (TextView) dialogView
                .findViewById(R.id.user_profile_photozoom);
        pickPhoto.setOnClickListener(new PickPhotoListener(this, avatarDialog));

        avatarDialog.show();
    }

    /**
     * 对之前设置头像dialog已返回结果处理
     *
     * @param requestCode 请求码 取文件， 拍照，截图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; super.onActivityResult also runs only on this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE: {
                    if (data != null) {
                        // The path defaults to the Uri string and is replaced by the MediaStore
                        // DATA column when the query returns one.
                        Uri imageUri = data.getData();
                        String path = imageUri.toString();
                        String[] imgs = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imageUri, imgs, null,
                                null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(imgs[0]);
                                String columnPath = index >= 0 ? cursor.getString(index) : null;
                                if (columnPath != null) {
                                    path = columnPath;
                                }
                            }
                            cursor.close();
                        }
                        if (path.startsWith("file://")) {
                            path = path.substring(7);
                        }

                        Intent intent = new Intent(UserProfileActivity.this, ClipActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, REQUEST_CROP);
                        break;
                    }
                    // Without result data, the method returns before calling super.
                    return;
                }
                case REQUEST_TAKE_PHOTO: {
                    // This branch reads the photo from the fixed imageDir + imageName path rather
                    // than from the returned Intent.
                    imagePath = imageDir + imageName;
                    Uri.fromFile(new File(imagePath));
                    Intent intent = new Intent(UserProfileActivity.this, ClipActivity.class);
                    intent.putExtra("path", imagePath);
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                }
                case REQUEST_CROP: {
                    // ClipActivity returns the cropped file path in the "path" extra.
                    String path = data.getStringExtra("path");
                    // The current avatar stays as the placeholder while the new file loads; with
                    // no current image, the default head is shown instead.
                    if (avatarImageView.getDrawable() != null) {
                        Glide.with(this).load(new File(path)).dontAnimate().placeholder(avatarImageView.getDrawable())
                                .into(avatarImageView);
                    } else {
                        Glide.with(this).load(new File(path)).dontAnimate().placeholder(R.drawable.user_info_default_head)
                                .into(avatarImageView);
                    }
                    break;
                }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void updateSaveButton() {
        // The "enable" border background marks the no-changes state; any difference switches to
        // the filled background.
        if (originalProfile.equals(editedProfile)) {
            saveButton.setBackgroundResource(R.drawable.login_btn_border_enable);
        } else {
            saveButton.setBackgroundResource(R.drawable.login_btn_bg);
        }
    }

    /**
     * Returns null if the file cannot be opened or BitmapFactory cannot decode it, and the stream
     * is closed in the finally block either way.
     */
    public static Bitmap decodeBitmap(String imagePath) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(imagePath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 离开编辑内容后
     */
    public void showExitDialog(Activity activity) {
        // Shown by onBackPressed when there are unsaved changes. The confirm button saves through
        // SaveDialogListener, and cancel discards through DiscardDialogListener; each receives the
        // dialog instance.
        View dialogView = View.inflate(activity, R.layout.dialog_bottom_layout, null);
        Button dlgBottomCertainBtn = (Button) dialogView.findViewById(R.id.dialog_bottom_certain_btn);
        Button dlgBottomCancelBtn = (Button) dialogView.findViewById(R.id.dialog_bottom_cancel_btn);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.dialog_exit_layout_tv);
        TextView bottomMessageTv = (TextView) dialogView.findViewById(R.id.dialog_exit_layout_cotent_txt);
        // INVISIBLE keeps the title's space in the layout while hiding its text.
        titleTv.setVisibility(View.INVISIBLE);
        bottomMessageTv.setText("您的资料被修改过了，是否保存？");
        CommonDialog exitDialog = new CommonDialog(activity, dialogView, true, true, false);
        exitDialog.show();
        dlgBottomCertainBtn.setText("保存修改");
        dlgBottomCancelBtn.setText("放弃并返回");
        dlgBottomCertainBtn
                .setOnClickListener(new SaveDialogListener(this, exitDialog));
        dlgBottomCancelBtn.setOnClickListener(new DiscardDialogListener(this, exitDialog));
    
    }
}
