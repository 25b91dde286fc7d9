/*
 * Retrofit service that binds a phone number to a user account by form POST. bindPhoneWithCaptcha
 * and bindPhoneByToken share one path and differ only in their fields: a phone number with a
 * captcha, or a single token in their place. rebindPhone posts the same three fields to its own
 * path to move a number already bound to another account onto this username. Each call returns the
 * resulting UserInfo.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.UserInfo;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PhoneBindApi {
    /**
     * 绑定手机
     * @param phone_number
     * @param username
     * @param captcha
     */

    @FormUrlEncoded
    @POST("/ci/user/bind/userphone")
    io.reactivex.Observable<BaseResponse<UserInfo>> bindPhoneWithCaptcha(@Field("phone_number") String phone_number, @Field("username") String username, @Field("captcha") String captcha);

    //通过token绑定手机
    @FormUrlEncoded
    @POST("/ci/user/bind/userphone")
    io.reactivex.Observable<BaseResponse<UserInfo>> bindPhoneByToken(@Field("token") String token, @Field("username") String username);

    //手机号已绑定其他账号时，改绑到当前账号
    @FormUrlEncoded
    @POST("/ci/user/rebind/userphone")
    io.reactivex.Observable<BaseResponse<UserInfo>> rebindPhone(@Field("phone_number") String phone_number, @Field("username") String username, @Field("captcha") String captcha);
}
