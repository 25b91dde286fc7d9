/*
 * Resolves a host name through an HTTP DNS endpoint that answers with a list of IPs, joins that
 * list into one string and stores it for the host through the inherited updateHostCache.
 * notifyPingUpdated lazily creates one shared instance, logs it and returns it, and
 * onHostUnavailable starts a lookup for a non-empty host. The inherited dnsEnabled flag is set
 * before the request is sent and cleared in the success and error callbacks. Calls that arrive
 * while it is set are ignored. The joined IP string is passed through encrypt before it is cached.
 */
package com.tallatix.android.common.cdn;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.HttpDnsAnalysis;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResultObserver;
import com.tallatix.android.network.api.HttpDnsApi;

import java.util.List;

/**
 * 域名通过 httpdns 解析服务器IP
 * 1、通过 HttpDnsServerIpManager#onHostUnavailable(String) 解析一个域名
 */
public class HttpDnsServerIpManager extends HostIpResolver {
    public static ChangeQuickRedirect changeQuickRedirect;

    private HttpDnsServerIpManager() {
    }

    /**
     * 延时加载
     */
    private static class HttpDnsHolder {
        /**
         * Holder class whose INSTANCE is created on the first access, and JVM class initialisation
         * guarantees a single construction.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final HttpDnsServerIpManager INSTANCE = new HttpDnsServerIpManager();
    }

    public static HostIpResolver notifyPingUpdated() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 891, new Class[0], HostIpResolver.class);
        if (result.isSupported) {
            return (HostIpResolver) result.result;
        }
        // Logs the instance's toString on every fetch, not only on the first one.
        Logger.infoMessage(HttpDnsHolder.INSTANCE.toString());
        return HttpDnsHolder.INSTANCE;
    }

    @Override
    public synchronized void onHostUnavailable(final String host) {
        // A patch that handles the call replaces the whole body.
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, 892, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("ServerIpManagerHTTPDNS analysisHost  :  " + host, new Object[0]);
        if (dnsEnabled) {
            return;
        }
        // A null or empty host is rejected before the flag is set, so it cannot block later
        // lookups.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (ApiClient.instance == null) {
            Logger.info("ApiFactory init not finish, so delay analysis host.", new Object[0]);
            return;
        }
        // Marks a lookup as pending, so overlapping calls return at the check above until a
        // callback clears the flag.
        dnsEnabled = true;
        try {
            // The host goes into the query unchanged, and the reply is mapped to HttpDnsAnalysis.
            ApiClient.getService().createService(HttpDnsApi.class).getHttpDnsAnalysis(ApiClient.toBackend("http://203.107.1.1/YOUR_ACCOUNT_ID/d"), host)
                    .compose(NetworkTransformers.checkNetworkSilentTransformer())
                    .subscribe(new ResultObserver<HttpDnsAnalysis>(ApplicationData.instance) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(HttpDnsAnalysis httpDnsAnalysis) {
                            if (PatchProxy.proxy(new Object[]{httpDnsAnalysis}, this, changeQuickRedirect, false, 893, new Class[]{HttpDnsAnalysis.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // Cleared before the result is read so that an exception from
                                // getIps or encrypt does not leave lookups blocked.
                                dnsEnabled = false;
                                List<String> ips = httpDnsAnalysis.getIps();
                                // A null list caches nothing, and an empty list also caches
                                // nothing because the buffer stays empty and fails the check
                                // below.
                                if (ips != null) {
                                    StringBuffer sb = new StringBuffer();
                                    for (String ipPort : ips) {
                                        sb.append(ipPort);
                                        sb.append(";");
                                    }
                                    if (!TextUtils.isEmpty(sb)) {
                                        // The cache receives the output of encrypt, not the plain
                                        // joined list.
                                        updateHostCache(host, encrypt(sb.toString()));
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("ServerIpManagerHTTPDNS analysis error, the message: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 894, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Reset before the message check, so a null error or an error without
                            // a message still frees the resolver.
                            dnsEnabled = false;
                            if (e == null || TextUtils.isEmpty(e.getMessage())) {
                                return;
                            }
                            Logger.error("ServerIpManagerHTTPDNS analysis failure, the message: " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            Logger.info("ServerIpManagerHTTPDNS analysisHost error, " + e.getMessage(), new Object[0]);
        }
    }
}
