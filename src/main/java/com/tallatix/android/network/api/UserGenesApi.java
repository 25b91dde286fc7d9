/*
 * Retrofit interface with one GET that sends an int readType and a string readGnens as query
 * parameters and declares Object as the response data.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** 用户阅读基因接口 */
public interface UserGenesApi {
    @GET("/ci/userGenes")
    Observable<BaseResponse<Object>> updateUserGenes(
            @Query("readType") int readType,
            @Query("readGnens") String readGnens
    );
}
