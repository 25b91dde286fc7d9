/*
 * Retrofit service that records a download by sending a signature as the "sign" query key, with an
 * untyped response body.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HuaweiDownloadApi {
    /**
     * @param sign 签名参数
     */
    @GET("/ci/huawei/download/record")
    io.reactivex.Observable<BaseResponse<Object>> postHuaweiDownloadRecord(@Query("sign") String sign);
}
