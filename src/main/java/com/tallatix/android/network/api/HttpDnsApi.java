/*
 * Retrofit service that resolves a host name to addresses through an HTTPDNS endpoint using the
 * "host" query. resolveHost and resolveHostWithIp use a path with no leading slash, so Retrofit
 * appends it to the path of the base URL, and both return a Call<HttpDnsResult>.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.HttpDnsAnalysis;
import com.tallatix.android.model.json.result.HttpDnsResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * HttpDNS接口
 */
public interface HttpDnsApi {

    /**
     * 根据域名获取对应的IP地址
     *
     * @param domain 需要HTTPDNS解析的主域名
     */
    @GET("YOUR_ACCOUNT_ID/d")
    Call<HttpDnsResult> resolveHost(@Query("host") String domain);

    /**
     * 根据域名获取对应的IP地址
     *
     * @param domain 需要DNS解析的主域名
     * @param ip     IP地址
     */
    @GET("YOUR_ACCOUNT_ID/d")
    Call<HttpDnsResult> resolveHostWithIp(@Query("host") String domain, @Query("IP") String ip);

    /**
     * The url argument is used in place of a fixed path, and the result comes back parsed as
     * HttpDnsAnalysis in an Observable.
     */
    @GET
    io.reactivex.Observable<HttpDnsAnalysis> getHttpDnsAnalysis(@Url String url, @Query("host") String domain);

    /**
     * provider HTTPDNS解析地址
     */
    String HTTP_DNS_URL = "http://203.107.1.1/YOUR_ACCOUNT_ID/d";

}
