/*
 * Retrofit interface with one parameterless GET that returns advert configuration inside
 * BaseResponse as an RxJava Observable.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.AdvertConfigInfo;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AdvertControlApi {
    /** 获取广告配置信息 */
    @GET("/ci/user/adControl")
    Observable<BaseResponse<AdvertConfigInfo>> getAdControl();
}
