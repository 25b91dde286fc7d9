/*
 * Resolves the "baishan" provider's media host to a reachable IP. resolveUrl goes through
 * MediaResolver.resolveCdn, which reads the stored backup row and calls resolveAddress. That
 * method fetches an analysis map from BaiShanApi, takes the IP list for the host, and keeps the
 * first IP that AppUtils.pingHost accepts. The chosen IP is stored in the inherited endpoint field
 * and pushed to the MediaValuesListener. Only the blocking branch also returns it; the other paths
 * return null. A string-parsing Retrofit path is used when ENABLED is false.
 */
package com.tallatix.android.common.cdn;

import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.converter.StringConverterFactory;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.BaiShanAnalysis;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResultObserver;
import com.tallatix.android.network.api.BaiShanApi;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaishanMediaResolver extends MediaResolver<String> {

    /**
     * Copy of the base flag. It chooses the ApiClient branch over resolveAddressViaRetrofit.
     */
    private static final boolean ENABLED = MediaResolver.ENABLED;

    public BaishanMediaResolver(MediaValuesListener listener) {
        super(listener);
    }

    /**
     * 在缓存中查找百山CDN
     *
     * @param async 是否同步
     */
    @Override
    public String resolveUrl(boolean async) {
        return resolveUrlDirect(async);
    }

    @Override
    public CdnEndpoint getEndpoint() {
        return endpoint;
    }

    public String resolveUrlDirect(boolean async) {
        return resolveCdn(async);
    }

    @Override
    public String resolveAddress(String scheme, String path, String host, boolean async) {
        if (ENABLED) {
            // Blocking is done only when the caller asks for it and is off the Android main
            // thread. A main-thread call with async true falls to the callback branch instead.
            if (async && !AppUtils.isMainThread()) {
                try {
                    return selectIpFromMap(host, ApiClient.getInstance().create(BaiShanApi.class).getBaiShanAnalysis(scheme + path).timeout(2, TimeUnit.SECONDS).blockingFirst().getData());
                } catch (Exception e) {
                    return null;
                }
            } else {
                // This path is non-blocking. The request goes through the silent network-check
                // transformer, the result arrives in onSuccess, and this method returns null at
                // once.
                ApiClient.getInstance().create(BaiShanApi.class)
                        .getBaiShanAnalysis(scheme + path)
                        .compose(NetworkTransformers.<BaiShanAnalysis>checkNetworkSilentTransformer())
                        .subscribe(new ResultObserver<BaiShanAnalysis>(ApplicationData.instance) {
                            @Override
                            public void onSuccess(BaiShanAnalysis baiShanPage) {
                                // Pinging candidate IPs can take time, so selection moves off the
                                // callback thread onto the io scheduler.
                                Observable.just(baiShanPage)
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .doOnNext(baiShanPageParam -> selectFromAnalysis(host, baiShanPageParam))
                                        .subscribe()
                                ;
                            }

                            private void selectFromAnalysis(String host, BaiShanAnalysis baiShanPage) throws Exception {
                                try {
                                    selectIpFromMap(host, baiShanPage.getData());
                                } catch (Exception e) {
                                    Logger.e("Baishan async analysis media error, the message: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors with a null or empty message are dropped silently. Others
                                // are logged and, when the application instance exists, reported
                                // through MobclickAgent.
                                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                    String message = "BaiShanAnalysis async analysis media failure, the message: " + e.getMessage();
                                    Logger.e(message);
                                    if (ApplicationData.instance != null) {
                                        MobclickAgent.reportError(ApplicationData.instance, message);
                                    }
                                }
                            }
                        });
            }
            return null;
        } else {
            return resolveAddressViaRetrofit(scheme, path, host, async);
        }
    }

    private String selectIpFromMap(String host, Map<String, BaiShanAnalysis.MediaIp> map) throws Exception {
        BaiShanAnalysis.MediaIp mediaIp = map.get(host);
        if (mediaIp != null && mediaIp.getIps() != null && !mediaIp.getIps().isEmpty()) {
            for (int i = 0; i < mediaIp.getIps().size(); i++) {
                String ipMedia = mediaIp.getIps().get(i);
                if (AppUtils.pingHost(3, ipMedia)) {
                    endpoint = new CdnEndpoint(host, getProviderName(), ipMedia);
                    mediaListener.setMediaValues(getEndpoint());
                    return ipMedia;
                }
            }
        }
        return null;
    }

    @Deprecated
    private String resolveAddressViaRetrofit(String scheme, String path, String host, boolean async) {
        // Every call builds a fresh Retrofit with scheme as its base URL, replacing the one held
        // by MediaResolver. createService depends on this having run first.
        initRetrofit(scheme, StringConverterFactory.create());
        Call<String> call = createService(BaiShanApi.class).getBaiShanPage(path);
        try {
            if (!async) {
                Response<String> response = call.execute();
                // In sync mode the method returns whatever selectIp picks, possibly null. An empty
                // body, or an exception caught below, falls through to return scheme.
                if (response != null && !TextUtils.isEmpty(response.body())) {
                    return selectIp(response.body(), host);
                }
            } else {
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Observable.just(response)
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .doOnNext(stringResponse -> handleResponse(host, stringResponse))
                                .subscribe();
                    }

                    private void handleResponse(String host, Response<String> response) throws Exception {
                        try {
                            selectIp(response.body(), host);
                        } catch (Exception e) {
                            Logger.e("Baishan async analysis media error, the message: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                            String message = "Baishan async analysis media failure, the message: " + t.getMessage();
                            Logger.e(message);
                            if (ApplicationData.instance != null) {
                                MobclickAgent.reportError(ApplicationData.instance, message);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("Baishan sync analysis media error, the message: " + e.getMessage());
        }
        // This line is reached in async mode and after sync failures, so the caller gets the
        // scheme string back rather than an IP.
        return scheme;
    }

    @Override
    @Deprecated
    public String selectIp(String result, String host) throws Exception {
        // The JSON must be shaped data, then host, then ips. If any level is missing, org.json
        // throws JSONException, which both callers catch and log.
        JSONObject myJsonObject = new JSONObject(result);
        JSONArray data = myJsonObject.getJSONObject("data").getJSONObject(host).getJSONArray("ips");
        for (int i = 0; i < data.length(); i++) {
            // This applies the same first-reachable rule as selectIpFromMap, reading candidates
            // from the JSON array in order.
            if (AppUtils.pingHost(3, data.getString(i))) {
                endpoint = new CdnEndpoint(host, getProviderName(), data.getString(i));
                mediaListener.setMediaValues(getEndpoint());
                return data.getString(i);
            }
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "baishan";
    }
}
