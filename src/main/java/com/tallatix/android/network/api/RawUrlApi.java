/*
 * Retrofit GET with no fixed path: @Url supplies the full address, and Response keeps the status
 * and headers.
 */
package com.tallatix.android.network.api;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 原始URL的网络请求
 */
public interface RawUrlApi {
    @GET
    Observable<Response<Object>> fetchUrl(@Url String url);
}
