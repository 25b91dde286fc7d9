/*
 * Polls the domain info endpoint on the default address on a timer and passes the server's
 * switch-domain flag to ApiClient. The timer comes from Observable.interval, with an initial delay
 * in minutes and a period of timeInterval minutes, which defaults to 30 and is persisted under
 * "domain_time_interval". The server can change the interval: the new value is stored and a live
 * timer is restarted with it as both delay and period. On an error the timer is disposed and a
 * one-minute retry timer replaces it, while a success resets the retry count. Every request also
 * triggers DeviceIdReporter.reportAfterInterval.
 */
package com.tallatix.android.component.cdn;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.RetrofitActivityRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.DomainResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SplashApi;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DomainSwitchTask extends RetrofitActivityRequest {
    private static final int DEFAULT_INTERVAL_MINUTES = 30;
    private static final int MAX_RETRIES = 5;

    private Disposable timerDisposable;
    /**
     * Counts consecutive failures and is reset on each successful response.
     */
    private int retryCount = 0;
    /**
     * In minutes; every schedule call uses it as the period.
     */
    private int timeInterval;

    public DomainSwitchTask(Activity activity) {
        super(activity, true);
        // The persisted value means a server-set interval also applies to tasks created later.
        timeInterval = SharedPrefsHelper.instance.getInt("domain_time_interval", DEFAULT_INTERVAL_MINUTES);
    }

    public void schedule(int time) {
        // The field always refers to the latest timer; the callbacks dispose it before
        // rescheduling. E.g. start() calls schedule(0), which fires at once and then every 30
        // minutes.
        timerDisposable = Observable.interval(time, timeInterval, TimeUnit.MINUTES)
                .doOnNext((Consumer<Long>) this::onTick)
                .subscribe();
    }

    private void onTick(Long aLong) throws Exception {
        // Each tick starts a new request whether or not the previous one has finished.
        requestDomainInfo();
    }

    public void start() {
        schedule(0);
    }


    private void requestDomainInfo() {
        String address = AppUtils.getDefaultAddress() + "/domain/getInfo";
        ApiClient.getInstance().create(SplashApi.class)
                .getDomainInfo(address)
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver<DomainResult>(ApplicationData.instance) {
                    @Override
                    public void onSuccess(DomainResult result) {
                        try {
                            if (result != null) {
                                ApiClient.getInstance().setSwitchDomain(result.isSwitchDomain());
                                // E.g. a change from 30 to 10 stores 10 and calls schedule(10):
                                // the first tick comes after 10 minutes, then one every 10.
                                if (result.isModifyTimeInterval() && timeInterval != result.getTimeInterval()) {
                                    timeInterval = result.getTimeInterval();
                                    SharedPrefsHelper.instance.put("domain_time_interval", timeInterval);
                                    // Restarted only while the timer is live; after an error has
                                    // disposed it, the new interval is only stored and is used by
                                    // the next schedule call.
                                    if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                        timerDisposable.dispose();
                                        schedule(timeInterval);
                                    }
                                }
                                // Reset so a later run of failures gets the full five retries.
                                retryCount = 0;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry timer scheduled below uses timeInterval as its period, so
                        // after a successful retry polling goes on at the normal rate.
                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                            timerDisposable.dispose();
                        }
                        // Up to MAX_RETRIES retries in a row, each one minute later. After that the
                        // timer stays disposed and no more requests are made.
                        if (retryCount < MAX_RETRIES) {
                            retryCount++;
                            schedule(1);
                        }
                        Logger.d("Handler domain switch error, error count: " + retryCount + ", the message is: " + e.getMessage());
                    }
                });
        // Runs on every request attempt, right after subscribing.
        DeviceIdReporter.getInstance().reportAfterInterval();
    }
}
