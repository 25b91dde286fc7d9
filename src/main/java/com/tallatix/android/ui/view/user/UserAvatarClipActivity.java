/*
 * Shows the image at the path intent extra in a ClipImageLayout for cropping, then uploads the
 * crop as the user's avatar. initViews decodes the file with BitmapUtils.loadScaledBitmap at 640
 * by 640 and shows a toast if no bitmap reaches the layout. Confirm saves the crop as a 195 by 195
 * JPEG in the temp image directory, disables clipping and uploads the file as multipart, and the
 * avatarPath field carries the saved path between these steps. A successful upload posts EventBus
 * events, returns the saved path as the activity result and finishes.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.UserImgUrl;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.AvatarUploadApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.ClipImageLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 头像裁切编辑 页面
 */
public class UserAvatarClipActivity extends BaseActivity {
    /**
     * Key of the intent extra holding the source image. The literal "path" is also the extra key
     * for the saved file in the success result.
     */
    public static final String PATH = "path";
    private ClipImageLayout clipLayout;
    private ImageView confirmButton;
    private ImageView cancelButton;
    /**
     * Empty until confirm saves a crop, then the saved file's path. The local of the same name in
     * initViews shadows it and never sets it.
     */
    private String avatarPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_activity);
        initViews();
    }

    private void initViews() {
        final String avatarPath = this.getIntent().getStringExtra(PATH);
        clipLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
        confirmButton = (ImageView) findViewById(R.id.confirm);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        // The activity itself is the listener, and onClick routes the two buttons by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // This runs synchronously, since no scheduler is set. If fileExists rejects the path,
        // filter drops the item and doOnComplete shows the toast because no bitmap was set. A
        // decode or set error disposes the chain before completion, so the error handler runs the
        // same check instead.
        Observable.just(avatarPath)
                .doOnComplete(this::checkImageLoaded)
                .filter(FileUtils::fileExists)
                .map(UserAvatarClipActivity::decodeBitmap)
                .doOnNext(this::setClipBitmap)
                .subscribe(bitmap -> { }, error -> checkImageLoaded());
    }

    /**
     * Only shows a toast. The activity stays open.
     */
    private void checkImageLoaded() throws Exception {
        if (!clipLayout.hasBitmap()) {
            AppUtils.showToast("图片加载失败", false);
        }
    }

    private static Bitmap decodeBitmap(String path) throws Exception {
        return BitmapUtils.loadScaledBitmap(path, 640, 640);
    }

    private void setClipBitmap(Bitmap bitmap) throws Exception {
        clipLayout.setBitmap(bitmap);
    }

    private String saveClippedAvatar() {
        // Each save is named by the current millisecond.
        String saveFile = StoragePaths.getTempImageDir() + System.currentTimeMillis() + ".JPEG";
        Bitmap finalBitmap = BitmapUtils.scaleBitmap(clipLayout.getClippedBitmap(), 195, 195);
        int quality = 100;
        BitmapUtils.saveBitmap(finalBitmap, saveFile, quality);
        File checkFile = new File(saveFile);
        // Re-encodes 10 points lower while the file exceeds 10240 bytes, re-reading its length
        // each pass. Example: quality goes 100, 90, … down to 0, for at most 11 saves, and a file
        // may still exceed 10 KB at quality 0.
        while (checkFile.length() > 10 * 1024 && quality > 0) {
            quality -= 10;
            BitmapUtils.saveBitmap(finalBitmap, saveFile, quality);
        }
        return saveFile;
    }

    public void uploadAvatar(final String filePath) {
        File file = new File(filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath()));
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        RequestBody photo = RequestBody.create(MediaType.parse(mimeType), file);
        // The file is sent as the upload_avatar form field under its own file name.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("upload_avatar", file.getName(), photo);
        ApiClient.getInstance().create(AvatarUploadApi.class).uploadAvatar(photoPart)
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "处理中，请稍后..."))
                .subscribe(new ResponseObserver<UserImgUrl>(this) {
                    // Of the two onSuccess overloads, only the one with a message does any work.
                    // It calls ResponseObserver's two-argument onSuccess before its own handling.
                    @Override
                    public void onSuccess(UserImgUrl userImgUrl, String msg) {
                        handleUploadResult(userImgUrl, msg);
                    }

                    @Override
                    public void onSuccess(UserImgUrl user) {
                        handleUpload(user);
                    }

                    public void handleUpload(UserImgUrl user) {

                    }

                    public void handleUploadResult(UserImgUrl user, String msg) {
                        super.onSuccess(user, msg);
                        // A null result counts as failure and keeps the activity open, so confirm
                        // can be pressed again.
                        if (user != null) {
                            AppUtils.showToast(msg, false);
                            // Event 16385 carries the new image URL. The caller then gets the
                            // local saved file, not the URL, under the path extra.
                            EventBus.getDefault().post(new EventMessage(16385, user.getUserImage()));
                            EventBus.getDefault().post("event_reset_user_info_data");
                            Intent intent = new Intent();
                            intent.putExtra("path", filePath);
                            UserAvatarClipActivity.this.setResult(RESULT_OK, intent);
                            UserAvatarClipActivity.this.finish();
                        } else {
                            AppUtils.showToast("上传失败，请重试", false);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg, int code) {
                        super.onError(e, msg, code);
                        // Shows the server message when there is one, otherwise a generic retry
                        // toast.
                        if (TextUtils.isEmpty(msg)){
                            AppUtils.showToast("上传失败，请重试", false);
                        }else{
                            AppUtils.showToast(msg, false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // checkUploadNeeded runs on the main thread. If it passes, the crop is saved on an
                // io thread and the upload starts back on the main thread. The subscription goes
                // to addDisposable.
                addDisposable(Observable.just(avatarPath)
                        .filter(this::checkUploadNeeded)
                        .observeOn(Schedulers.io())
                        .doOnNext(this::saveAvatarPath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::uploadSavedAvatar));
                return;
            case R.id.cancel:
                finish();
                return;
        }
    }

    private boolean checkUploadNeeded(String avatarPath) throws Exception {
        // True (pass on to save a fresh crop) when isClipEnabled is true or the field is null.
        // Otherwise the file already saved in the field is uploaded directly and the item is
        // dropped, which happens on a later confirm once disableClip has made isClipEnabled report
        // false.
        boolean finished = clipLayout.isClipEnabled() || this.avatarPath == null;
        if (!finished)
            uploadAvatar(avatarPath);
        return finished;
    }

    private void saveAvatarPath(String avatarPath) throws Exception {
        // Runs on an io thread. The stored path is read by uploadSavedAvatar after the switch back
        // to the main thread.
        this.avatarPath = saveClippedAvatar();
        clipLayout.disableClip();
    }

    private void uploadSavedAvatar(String avatarPath) throws Exception {
        // The argument is the path captured before saving, so it is ignored and the field set by
        // saveAvatarPath is uploaded instead.
        uploadAvatar(this.avatarPath);
    }

}
