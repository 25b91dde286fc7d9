/*
 * Retrofit service whose two GET calls go to a URL the caller passes at call time instead of a
 * fixed path.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.BaiShanAnalysis;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface BaiShanApi {

    @GET()
    io.reactivex.Observable<BaiShanAnalysis> getBaiShanAnalysis(@Url String url);

    @Deprecated
    @GET
    Call<String> getBaiShanPage(@Url String url);

}
