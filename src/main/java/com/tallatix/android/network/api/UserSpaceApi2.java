package com.tallatix.android.network.api;

import com.tallatix.android.model.json.UserSpaceData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;

/**
 * Retrofit service for the user's own space; the single call takes no parameters, so the server
 * must identify the user from the request itself.
 */
public interface UserSpaceApi2 {

    /**
     * 获取我的空间数据
     */
    @GET("/ci/userinfo/mySpace")
    io.reactivex.Observable<BaseResponse<UserSpaceData>> fetchUserSpace();

}
