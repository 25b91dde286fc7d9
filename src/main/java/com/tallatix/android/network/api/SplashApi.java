/*
 * Retrofit service for start-up data: the logo list, the loading pictures, domain information and
 * a download record. Every call is a GET wrapped in BaseResponse.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.AdvertResult;
import com.tallatix.android.model.json.result.DomainResult;
import com.tallatix.android.model.json.result.SplashCmsAdList;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SplashApi {

    /**
     * Logo配置接口
     */
    @GET("/ci/LoadingLogo/list")
    io.reactivex.Observable<BaseResponse<AdvertResult.AdvertList>> getSplashLogoList();

    /**
     * 域名配置
     */
    String DOMAIN_INFO_PATH = "/domain/getInfo";

    /**
     * The URL is given at call time, so the caller picks the host; a relative value is resolved
     * against the base URL.
     */
    @GET
    io.reactivex.Observable<BaseResponse<DomainResult>> getDomainInfo(@Url String url);

    @GET("/ci/loadingPic/list")
    io.reactivex.Observable<BaseResponse<SplashCmsAdList>> getLoadingPicList();

    /**
     * 华为渠道统计
     */
    @GET("/ci/huawei/download/record")
    io.reactivex.Observable<BaseResponse<SplashCmsAdList>> recordHuaweiDownload(@Query("sign") String sign);
}
