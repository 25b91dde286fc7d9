/*
 * Reports start and end events for a reading session, tagged local or online, and ends the session
 * on its own once the reader has stayed hidden for 30 seconds. startReading opens a session,
 * onVisibilityChanged arms or cancels the RxJava end timer, and stopReading closes the session at
 * once. They share the running flag, the read type and the current timer disposable under the
 * object's lock, and the timer callbacks take that same lock.
 */
package com.tallatix.android.component.readstats

import com.tallatix.android.component.log.core.Logger
import com.tallatix.android.component.advert.order.StatisticsEvents
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object ReadTimeTracker {
    private const val TIMEOUT_SECONDS = 30L
    private const val TYPE_ONLINE = 1
    private const val TYPE_LOCAL = 2

    /**
     * Each startReading sets this and both reports read it, so an end event carries the type of
     * the latest start.
     */
    private var readType = TYPE_ONLINE
    private var disposable: Disposable? = null
    private var running = false

    @Synchronized
    fun startReading(type: Int) {
        readType = type
        cancelTimer()
        // A start that comes while a session is still running, such as a return within the 30
        // seconds, only cancels the pending end and sends no second start event.
        if (!running) {
            reportStart()
            running = true
        }
    }

    @Synchronized
    fun onVisibilityChanged(isVisible: Boolean) {
        if (running && !isVisible) {
            scheduleStop()
        } else if (isVisible) {
            cancelTimer()
        }
    }

    @Synchronized
    fun stopReading() {
        running = false
        cancelTimer()
        reportEnd()
    }

    private fun reportStart() {
        Logger.log("开始阅读-->阅读类型$readType")
        StatisticsEvents.reportEvent(if (readType == TYPE_LOCAL) "readtime_local_start_time" else "readtime_online_start_time")
    }

    private fun reportEnd() {
        Logger.log("结束阅读-->阅读类型$readType")
        StatisticsEvents.reportEvent(if (readType == TYPE_LOCAL) "readtime_local_end_time" else "readtime_online_end_time")
    }

    private fun cancelTimer() {
        if (disposable?.isDisposed != true) disposable?.dispose()
    }

    /**
     * Observable.timer emits on RxJava's computation scheduler by default, so the callbacks below
     * run off the caller's thread and lock the object themselves.
     */
    private fun scheduleStop() {
        cancelTimer()
        Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS).subscribe(object : Observer<Long> {
            private var own: Disposable? = null

            override fun onSubscribe(d: Disposable) {
                own = d
                disposable = d
            }

            override fun onNext(time: Long) = Unit

            // An error clears running but sends no end event.
            override fun onError(e: Throwable) {
                synchronized(this@ReadTimeTracker) {
                    // This checks the timer's own disposable, not the shared field, because a
                    // later scheduleStop may have replaced the field; a cancelled timer must not
                    // end the session that follows it.
                    if (own?.isDisposed == true) return
                    running = false
                }
            }

            override fun onComplete() {
                synchronized(this@ReadTimeTracker) {
                    if (own?.isDisposed == true) return
                    reportEnd()
                    running = false
                }
            }
        })
    }
}
