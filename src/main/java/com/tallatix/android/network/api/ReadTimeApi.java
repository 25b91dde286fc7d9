package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** 阅读时长上报接口 */
public interface ReadTimeApi {
    /**
     * @param readTimeLength 本次阅读时长
     */
    @GET("/ci/clientReadTime/update")
    Observable<BaseResponse<Object>> updateReadTime(
            @Query("readTimeLength") int readTimeLength,
            @Query("date") long date,
            @Query("timeStamp") long timeStamp
    );
}
