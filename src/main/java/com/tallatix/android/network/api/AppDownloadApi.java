/*
 * Retrofit interface with one parameterless GET whose response data is typed only as Object.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AppDownloadApi {

    /** APP下载上报 */
    @GET("/ci/appDownload/log")
    Observable<BaseResponse<Object>> logAppDownload();
}
