package com.tallatix.android.component.ad.sdk.interfaceservice;

import com.tallatix.android.component.ad.sdk.model.TDAdvertConfigModel;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyRequest;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDAdvertTokenResponse;
import com.tallatix.android.component.ad.sdk.network.BaseAdvertResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 广告平台接口
 *
 */
public interface TDAdvertStrategyService {
    /**
     * 请求广告策略
     *
     * @param request 请求Body
     * @return response
     */
    @POST("/eleven")
    Observable<BaseAdvertResponse<TDAdvertStrategyResponse>> getAdvertStrategy(@Body TDAdvertStrategyRequest request);

    /**
     * 广告上报
     *
     * @param url 上报URL
     * @return response
     */
    @GET
    Call<String> advertReport(@Url String url);

    /**
     * dsp impress上报
     *
     * @param params 请求参数
     * @return response
     */
    @GET("/impress")
    Observable<BaseAdvertResponse> reportImpress(@QueryMap Map<String, String> params);

    /**
     * dsp click上报
     *
     * @param params 请求参数
     * @return response
     */
    @GET("/click")
    Observable<BaseAdvertResponse> reportClick(@QueryMap Map<String, String> params);

    /**
     * 请求广告token
     *
     * @param sessionId 会话id
     * @param uuId      uuid
     * @return response
     */
    @GET("/token")
    Observable<BaseAdvertResponse<TDAdvertTokenResponse>> getAdvertToken(@Query("sessionid") String sessionId,
                                                                 @Query("userid") String uuId);

    /**
     * 请求广告配置
     *
     * @param request 请求
     * @return response
     */
    @POST("/config")
    Observable<BaseAdvertResponse<TDAdvertConfigModel>> getAdvertConfig(@Body TDAdvertStrategyRequest request);
}
