/*
 * Retrofit interface that POSTs one multipart file part and returns a UserImgUrl inside
 * BaseResponse; @Streaming tells Retrofit not to buffer the response body fully.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.UserImgUrl;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;

public interface AvatarUploadApi {
    /** 上传头像 */
    @Multipart
    @Streaming
    @POST("/ci/userinfo/savePhoto")
    Observable<BaseResponse<UserImgUrl>> uploadAvatar(
            @Part MultipartBody.Part file
    );
}
