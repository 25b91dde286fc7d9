/*
 * Retrofit service that asks an HTTP DNS endpoint for the addresses of a domain through the "dn"
 * query, adding "id" and "ttl" where given. Three calls use the relative "/d" path and return
 * Call<String>. queryDnsWithUrl instead takes a full URL and returns the raw ResponseBody as an
 * Observable.
 */
package com.tallatix.android.network.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DnsApi {
    /**
     * 根据域名获取对应的IP地址
     *
     * @param domain 需要DNS解析的主域名
     */
    @GET("/d")
    Call<String> queryDnsByDomain(@Query("dn") String domain);

    @GET
    io.reactivex.Observable<ResponseBody> queryDnsWithUrl(@Url String url, @Query("dn") String domain, @Query("id") String id);

    @GET("/d")
    Call<String> queryDnsWithId(@Query("dn") String domain, @Query("id") String id);

    @GET("/d")
    Call<String> queryDnsWithTtl(@Query("dn") String domain, @Query("id") String id, @Query("ttl") int ttl);

    /**
     * 腾讯DNS服务器地址
     */
    String DNS_SERVER_URL = "http://119.29.29.29/d";



}
