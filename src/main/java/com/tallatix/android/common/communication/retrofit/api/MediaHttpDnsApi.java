/*
 * Retrofit service that sends a GET to a full URL given at call time and parses the reply as
 * MediaHttpDnsResult.
 */
package com.tallatix.android.common.communication.retrofit.api;

import com.tallatix.android.model.json.result.MediaHttpDnsResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MediaHttpDnsApi {

    @GET
    Call<MediaHttpDnsResult> fetchHttpDns(@Url String domains);

}
