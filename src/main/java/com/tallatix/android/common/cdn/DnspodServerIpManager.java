/*
 * Resolves a host name to a server IP with a plain-text HTTP DNS query and stores the answer for
 * that host through updateHostCache, which this class inherits from HostIpResolver.
 * notifyPingUpdated hands out one lazily created shared instance, and callers then pass a host to
 * onHostUnavailable. The inherited dnsEnabled flag is set before a request goes out. It is cleared
 * in the success callback, in the error callback, or when building the request throws. While it is
 * set, further calls return at once and their hosts are dropped, not queued.
 */
package com.tallatix.android.common.cdn;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResultObserver;
import com.tallatix.android.network.api.DnsApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

/**
 * 通过 DNSPOD 解析域名对应的服务器IP
 */
public class DnspodServerIpManager extends HostIpResolver {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DnspodServerIpManager() {
    }

    /**
     * Holder class whose INSTANCE is built on the first access to DnspodHolder, and class
     * initialisation in the JVM runs that construction only once, even when several threads make
     * the first call together.
     */
    private static class DnspodHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final DnspodServerIpManager INSTANCE = new DnspodServerIpManager();
    }

    /**
     * Returns the shared instance, unless a patch registered through changeQuickRedirect supplies
     * its own resolver instead.
     */
    public static HostIpResolver notifyPingUpdated() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 887, new Class[0], HostIpResolver.class);
        if (result.isSupported) {
            return (HostIpResolver) result.result;
        }
        return DnspodHolder.INSTANCE;
    }

    @Override
    public synchronized void onHostUnavailable(final String host) {
        // When the patch proxy reports that a patch handled the call, the original body below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, 888, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("ServerIpManagerDNSPOD analysisHost  :  " + host, new Object[0]);
        // A lookup is already pending, so this host is not resolved now and nothing records it for
        // later.
        if (dnsEnabled) {
            return;
        }
        // No API client means no service can be built, and the flag stays clear so a later call
        // can still start a lookup.
        if (ApiClient.instance == null) {
            Logger.info("ApiFactory init not finish, so delay analysis host.", new Object[0]);
            return;
        }
        // Set before subscribing so that a second call made before either callback runs is
        // ignored.
        dnsEnabled = true;
        try {
            // The host is passed through encrypt before it goes into the query, and the reply body
            // is read as raw text rather than mapped to a model.
            ApiClient.getService().createService(DnsApi.class).queryDnsWithUrl(ApiClient.toBackend("http://119.29.29.29/d"), encrypt(host), "YOUR_DNSPOD_ID")
                    .compose(NetworkTransformers.checkNetworkSilentTransformer())
                    .subscribe(new ResultObserver<ResponseBody>(ApplicationData.instance) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(ResponseBody body) {
                            if (PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 889, new Class[]{ResponseBody.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // Cleared first so that a failure while reading the body below
                                // still leaves the resolver free for the next lookup.
                                dnsEnabled = false;

                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(body.byteStream()));
                                StringBuilder stringBuilder = new StringBuilder();
                                String inputLine;
                                // Lines are joined with no separator, so a body of the two lines
                                // "a" and "b" yields the ip string "ab".
                                while ((inputLine = bufferedReader.readLine()) != null) {
                                    stringBuilder.append(inputLine);
                                }
                                String ip = stringBuilder.toString();
                                Logger.infoWithTag("DNSPOD", "ip : " + ip, new Object[0]);

                                // An empty reply is not cached, and neither is a reply equal to
                                // the fixed marker string, ignoring case; any other text is stored
                                // as the host's ip exactly as read.
                                if (!TextUtils.isEmpty(ip) && !"2377D0BD6D266CB7".equalsIgnoreCase(ip)) {
                                    updateHostCache(host, ip);
                                }
                            } catch (Exception e) {
                                Logger.error("ServerIpManagerDNSPOD analysis error, the message: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 890, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Reset before the early return below, so an error with no message
                            // still frees the resolver.
                            dnsEnabled = false;
                            if (e == null || TextUtils.isEmpty(e.getMessage())) {
                                return;
                            }
                            Logger.error("ServerIpManagerDNSPOD analysis failure, the message: " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is built or subscribed, so the flag is
            // not left set when no callback will ever run.
            dnsEnabled = false;
            Logger.info("ServerIpManagerDNSPOD analysisHost error, " + e.getMessage(), new Object[0]);
        }
    }
}
