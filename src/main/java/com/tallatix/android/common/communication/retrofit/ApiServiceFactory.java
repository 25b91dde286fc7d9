/*
 * Builds a Retrofit instance with a Gson converter, a base URL read from AppUtils, and an OkHttp
 * client that RetrofitClientFactory makes for the given BaseBeen.
 */
package com.tallatix.android.common.communication.retrofit;

import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.BaseBeen;

import retrofit2.Retrofit;

@Deprecated
public class ApiServiceFactory {
    /**
     * 网络请求接口初始化
     */
    public Retrofit buildService(BaseBeen baseBeen) {
        return buildServiceWithMode(baseBeen,false);
    }

    /**
     * useDefault picks AppUtils.getDefaultAddress over getServerAddress; buildService always
     * passes false. Each call makes a new builder and client, and nothing is cached.
     */
    public Retrofit buildServiceWithMode(BaseBeen baseBeen,boolean useDefault) {
        return new Retrofit.Builder()
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(useDefault?AppUtils.getDefaultAddress():AppUtils.getServerAddress())
        .client(RetrofitClientFactory.createApiClient(baseBeen).build())
        .build();
    }
}
