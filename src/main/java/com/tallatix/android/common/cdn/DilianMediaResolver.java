/*
 * Resolves the "dilian" provider's media host through an HTTP DNS request. The request uses
 * MediaResolver's per-call Retrofit, with Gson parsing the reply into a MediaHttpDnsResult.
 * resolveUrl reaches resolveAddress via resolveCdn, which passes the stored backup row's scheme
 * host, path and host. The first IP in the returned list that isValidIp accepts becomes the
 * endpoint handed to the MediaValuesListener. Only the synchronous branch can return that IP; the
 * asynchronous branch and a disabled feature return null.
 */
package com.tallatix.android.common.cdn;

import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.api.MediaHttpDnsApi;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.MediaHttpDnsResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class DilianMediaResolver extends MediaResolver<List<String>> {

    private static final boolean ENABLED = MediaResolver.ENABLED;

    public DilianMediaResolver(MediaValuesListener listener) {
        super(listener);
    }

    /**
     * 在缓存中查找帝联CDN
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

    private String resolveUrlDirect(boolean async) {
        return resolveCdn(async);
    }

    @Override
    public String resolveAddress(String scheme, String path, String host, boolean async) {
        // The async flag selects the synchronous or the asynchronous branch below. Both the
        // stored preference (default true) and the resource flag must allow HTTP DNS.
        if (PreferenceHelper.getAppFlagBoolean("is_media_open", true) && AppUtils.getBooleanById(R.bool.isMediaHttpDnsOpen)) {
            // initRetrofit must run before createService, because createService reads the Retrofit
            // it sets. Each call replaces it.
            initRetrofit(scheme, GsonConverterFactory.create());
            Call<MediaHttpDnsResult> call = createService(MediaHttpDnsApi.class).fetchHttpDns(path);
            if (!async) {
                try {
                    // execute blocks the caller. Any exception, including a network failure, is
                    // logged and the method falls through to return null.
                    return selectIpFromResponse(call.execute(), host);
                } catch (Exception e) {
                    Logger.e("Dilian sync analysis media error, the message: " + e.getMessage());
                }
            } else {
                call.enqueue(new Callback<MediaHttpDnsResult>() {
                    @Override
                    public void onResponse(Call<MediaHttpDnsResult> call, Response<MediaHttpDnsResult> response) {
                        // The ping inside isValidIp can block, so selection runs on the io
                        // scheduler rather than on the callback thread.
                        Observable.just(response)
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .doOnNext(stringResponse -> handleResponse(host, stringResponse))
                                .subscribe();
                    }

                    private void handleResponse(String host, Response<MediaHttpDnsResult> response) throws Exception {
                        try {
                            selectIpFromResponse(response, host);
                        } catch (Exception e) {
                            Logger.e("Dilian sync analysis media error, the message: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaHttpDnsResult> call, Throwable t) {
                        // Failures are only logged. No endpoint is set, so the listener is not
                        // called.
                        Logger.e("Dilian async analysis media failure, the message: " + t.getMessage());
                    }
                });
            }
        }
        return null;
    }

    private String selectIpFromResponse(Response<MediaHttpDnsResult> response, String host) throws Exception {
        // A null body or a null IP list gives null without any ping.
        if (response.body() != null && response.body().getIps() != null) {
            return selectIp(response.body().getIps(), host);
        }
        return null;
    }

    @Override
    public String selectIp(List<String> media, String host) throws Exception {
        // Candidates are tried in list order and the loop stops at the first reachable one. For
        // ["a", "b"] where "a" fails and "b" passes, it returns "b". An empty list returns null
        // and leaves endpoint unchanged.
        for (String ipMedia : media) {
            if (isValidIp(ipMedia)) {
                endpoint = new CdnEndpoint(host, getProviderName(), ipMedia);
                mediaListener.setMediaValues(getEndpoint());
                return ipMedia;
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
        return "dilian";
    }

}
