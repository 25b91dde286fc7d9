/*
 * Retrofit service that redeems a gift code, sent under the "ecode" query key, and returns an
 * ExchangeGiftResult.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.ExchangeGiftResult;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExchangeCodeApi {
    @GET("/ci/code/exchange")
    io.reactivex.Observable<BaseResponse<ExchangeGiftResult>> exchangeGiftCode(@Query("ecode") String code);
}
