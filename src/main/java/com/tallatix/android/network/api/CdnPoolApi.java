/*
 * Retrofit service that fetches the CDN URL pool as a CdnBackUpResult.CdnUrls inside BaseResponse
 * and takes no parameters.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.CdnBackUpResult;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;

public interface CdnPoolApi {
    /**
     * 获取CDN链接池
     */
    @GET("/ci/cdn/pool")
    io.reactivex.Observable<BaseResponse<CdnBackUpResult.CdnUrls>> getCdnUrlPool();
}
