package com.tallatix.android.common.cdn;

import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.api.MediaHttpDnsApi;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.MediaHttpDnsResult;

import io.reactivex.ab;

import java.util.List;

import retrofit2.m;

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
        // The async flag is both a precondition here and tested again below, so the synchronous
        // branch never runs. Both the stored preference (default true) and the resource flag must
        // allow HTTP DNS.
        if (async && PreferenceHelper.getAppFlagBoolean("is_media_open", true) && AppUtils.getBooleanById(R.bool.isMediaHttpDnsOpen)) {
            initRetrofit(scheme, retrofit2.b.a.a_2.a());
            retrofit2.b_2<MediaHttpDnsResult> call = createService(MediaHttpDnsApi.class).fetchHttpDns(path);
            if (!async) {
                try {
                    return selectIpFromResponse(call.a(), host);
                } catch (Exception e) {
                    Logger.e("Dilian sync analysis media error, the message: " + e.getMessage());
                }
            } else {
                call.a(new retrofit2.d_2<MediaHttpDnsResult>() {
                    @Override
                    public void onResponse(retrofit2.b_2<MediaHttpDnsResult> call, m<MediaHttpDnsResult> response) {
                        // Pinging IPs blocks, so the response is handled on a background
                        // scheduler.
                        ab.a(response)
                                .a(io.reactivex.k.b_2.b())
                                .g(stringResponse -> handleResponse(host, stringResponse))
                                .K();
                    }

                    private void handleResponse(String host, m<MediaHttpDnsResult> response) throws Exception {
                        try {
                            selectIpFromResponse(response, host);
                        } catch (Exception e) {
                            Logger.e("Dilian sync analysis media error, the message: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.b_2<MediaHttpDnsResult> call, Throwable t) {
                        // A null throwable would throw here, since its message is read without a
                        // check.
                        Logger.e("Dilian async analysis media failure, the message: " + t.getMessage());
                    }
                });
            }
        }
        return null;
    }

    private String selectIpFromResponse(m<MediaHttpDnsResult> response, String host) throws Exception {
        // A null body or IP list gives null without touching the endpoint.
        if (response.f() != null && response.f().getIps() != null) {
            return selectIp(response.f().getIps(), host);
        }
        return null;
    }

    @Override
    public String selectIp(List<String> media, String host) throws Exception {
        // The first IP that passes isValidIp wins, and later entries are never pinged.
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
