/*
 * Retrofit interface with a parameterless GET that returns UserProfileData, and a form-encoded
 * POST that sends gender, nickname, email and birthday as String fields. The edit call declares
 * Object data, so only the BaseResponse envelope carries usable information.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.UserProfileData;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserInfoApi {

    /** 获取我的个人信息接口 */
    @GET("/ci/userinfo/myinfo")
    Observable<BaseResponse<UserProfileData>> getMyUserInfo();

    /** 编辑个人信息接口 */
    @FormUrlEncoded
    @POST("/ci/userinfo/editinfo")
    Observable<BaseResponse<Object>> editUserInfo(
            @Field("gender") String gender,
            @Field("nickname") String nickname,
            @Field("email") String email,
            @Field("birthday") String birthday
    );
}
