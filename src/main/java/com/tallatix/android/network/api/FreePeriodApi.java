/*
 * Retrofit service that fetches the free period, with the body left untyped as Object.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;

public interface FreePeriodApi {
    @GET("/ci/v40user/free/period")
    io.reactivex.Observable<BaseResponse<Object>> getFreePeriod();
}
