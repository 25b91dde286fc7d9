/*
 * Retrofit interface with one parameterless GET that returns a SearchOperate model inside
 * BaseResponse.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.SearchOperate;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SearchOperateApi {
    /**
     * 搜索页运营位
     */
    @GET("/ci/search/operate")
    Observable<BaseResponse<SearchOperate>> getSearchOperate();
}
