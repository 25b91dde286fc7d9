package com.tallatix.android.network.api;

import com.tallatix.android.model.json.UserExtraInfoModel;
import com.tallatix.android.model.json.UserInfoFourthModel;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.UserInfoThirdModel;
import com.tallatix.android.model.json.UserSpaceData;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

/** 用户个人中心相关接口 */
public interface UserSpaceApi {
    /** 用户空间第一部分信息 */
    @GET("/ci/space/userSpace/first")
    Observable<BaseResponse<UserInfoModel>> getUserSpaceFirst();
    /** 用户空间第二部分信息 */
    @GET("/ci/space/userSpace/second")
    Observable<BaseResponse<UserExtraInfoModel>> getUserSpaceSecond();
    /** 用户空间第三部分信息 */
    @GET("/ci/space/userSpace/third")
    Observable<BaseResponse<UserInfoThirdModel>> getUserSpaceThird();
    /** 用户空间第四部分信息 */
    @GET("/ci/space/userSpace/fourth")
    Observable<BaseResponse<UserInfoFourthModel>> getUserSpaceFourth();
    /**
     * 获取我的空间数据
     * <p>
     * The user's own space; the call takes no parameters, so the server must identify the user
     * from the request itself.
     */
    @GET("/ci/userinfo/mySpace")
    io.reactivex.Observable<BaseResponse<UserSpaceData>> fetchUserSpace();
}
