/*
 * Sends advert exposure or click report URLs one at a time through the report client built by
 * TDApiFactory. Both public methods store the listener, add the URLs to the instance's queue, and
 * start with reportFirst. Each successful response polls and sends the next URL from inside the
 * Retrofit callback. A failure or non-2xx reply goes to retryReport, which resends the same URL
 * until the shared counter reaches MAX_RETRY, then clears the queue and reports false. The
 * listener gets true once the last URL succeeds or when the list was empty. The queue, counter and
 * listener are shared by both public methods on the same instance.
 */
package com.tallatix.android.component.ad.sdk.network;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.ad.sdk.interfaceservice.TDAdvertStrategyService;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.log.core.Logger;

import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于上报广告的曝光和点击
 * 采用队列进行处理,有序进行上报
 */
public class TDAdvertDataReport {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A PriorityQueue hands back URLs in String natural (lexicographic) order, not list order.
     * Duplicates are kept.
     */
    private Queue<String> requests;
    /**
     * The retry count is shared across the whole queue and resets to 0 after a success that
     * has a next URL, or when the retries run out.
     */
    private int retry = 0;
    /**
     * With retry starting at 0, a URL gets three attempts. Failures raise retry to 1 and 2, each
     * followed by a resend, and the third failure hits 3 and gives up.
     */
    public static final int MAX_RETRY = 3;
    /**
     * Each public call replaces this listener, and its URLs join whatever is still queued.
     */
    private AdvertDspExposureReportListener exposureReport;

    public TDAdvertDataReport() {
        requests = new PriorityQueue<>();
    }

    /**
     * 广告数据上报曝光
     *
     * @param listener 上报结果回调
     * @param dataUrls 上报的url列表
     */
    public void advertExposureReport(AdvertDspExposureReportListener listener, List<String> dataUrls) {
        if (PatchProxy.proxy(new Object[]{listener, dataUrls}, this, changeQuickRedirect, false, 2606, new Class[]{AdvertDspExposureReportListener.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.exposureReport = listener;
        // dataUrls must be non-null, since size() is read before anything is queued.
        Logger.d("TD advert exposure data report start, the size: " + dataUrls.size());
        listToQueue(dataUrls);
        // The type string only labels log lines. The request sent is the same for exposure and
        // click.
        reportFirst("exposure");
    }

    /**
     * 广告数据上报点击
     *
     * @param listener 上报结果回调
     * @param dataUrls 上报的url列表
     */
    public void advertClickReport(AdvertDspExposureReportListener listener, List<String> dataUrls) {
        if (PatchProxy.proxy(new Object[]{listener, dataUrls}, this, changeQuickRedirect, false, 2607, new Class[]{AdvertDspExposureReportListener.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.exposureReport = listener;
        Logger.d("TD advert click data report start, the size: " + dataUrls.size());
        listToQueue(dataUrls);
        reportFirst("click");
    }

    /** Sends the queue's first report; an empty list is answered at once, without sending a request. */
    private void reportFirst(String type) {
        if (requests.isEmpty()) {
            if (exposureReport != null) {
                exposureReport.reportStatus(true);
            }
            return;
        }
        report(requests.poll(), type);
    }


    /**
     * 汇报数据
     *
     * @param reportUrl
     * @param type      用于区别是曝光还是点击 exposure：曝光 click：点击
     */
    private void report(String reportUrl, String type) {
        if (PatchProxy.proxy(new Object[]{reportUrl, type}, this, changeQuickRedirect, false, 2608, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each report is a GET-style call through the report Retrofit, whose String converter
        // returns the raw body.
        Call<String> report = TDApiFactory.getInstance().createReport(TDAdvertStrategyService.class).advertReport(reportUrl);
        // enqueue runs asynchronously, so the next URL is sent from this callback and not from a
        // loop.
        report.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 2611, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (response != null && response.isSuccessful()) {
                        // An empty queue here means the URL just sent was the last one.
                        if (requests.size() == 0) {
                            Logger.d("book-reader", "TD advert %s data report success.", type);
                            exposureReport.reportStatus(true);
                        } else {
                            // Resetting before the next URL gives it a fresh three attempts.
                            retry = 0;
                            Logger.d("book-reader", "TD advert %s data report next.", type);
                            report(requests.poll(), type);
                        }
                    } else {
                        // A null or non-2xx response counts as a failure, like onFailure, but
                        // nothing is logged when retries run out.
                        retryReport(reportUrl, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (PatchProxy.proxy(new Object[]{call, t}, this, changeQuickRedirect, false, 2612, new Class[]{Call.class, Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    boolean retrying = retryReport(reportUrl, type);
                    if (!retrying) {
                        String error = t != null && !TextUtils.isEmpty(t.getMessage()) ?
                                "TD Advert %s data report failed, the message: " + t.getMessage().replace("%", "%%") : "TD Advert %s data report failed, the message: ";
                        Logger.e("book-reader", error, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重试发起请求
     *
     * @param reportUrl
     * @param type
     */
    private boolean retryReport(String reportUrl, String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reportUrl, type}, this, changeQuickRedirect, false, 2609, new Class[]{String.class, String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // For example, after one failed attempt retry is 1; 1 < 3, so the same URL is sent again.
        retry++;
        if (retry < MAX_RETRY) {
            Logger.d("book-reader", "TD advert %s data report start retry: " + retry, type);
            report(reportUrl, type);
            return true;
        } else {
            //达到重试上限仍未成功,视为失败
            retry = 0;
            // Giving up drops every URL still queued, so later reports in the batch are never
            // sent.
            requests.clear();
            if (exposureReport != null) {
                exposureReport.reportStatus(false);
            }
            return false;
        }
    }

    /**
     * 转化成Queue进行分批上报
     */
    private void listToQueue(List<String> dataUrls) {
        if (PatchProxy.proxy(new Object[]{dataUrls}, this, changeQuickRedirect, false, 2610, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        for (String dataUrl : dataUrls) {
            requests.add(dataUrl);
        }
    }


    /**
     * Told true once every queued URL has been sent successfully or the list was empty, and false
     * once retries run out.
     */
    public interface AdvertDspExposureReportListener {
        void reportStatus(boolean status);
    }

    /**
     * Variant whose callback also receives the TDAdvert the report belongs to.
     */
    public interface AdvertExposureReportListener {
        void reportStatus(boolean status, TDAdvertStrategyResponse.TDAdvert advert);
    }
}
