/*
 * Sends ad behavior statistics and builds ad event key strings. The four report methods differ
 * only in the behavior word they pass to reportBehavior. reportBehavior joins a platform name,
 * that word and a position name into one key and hands it to StatisticsEvents.reportEventDefault.
 * The per-placement Key methods report nothing. They pair an EventKeys placement with an id and
 * return a string such as "searchAd_42_click" for the caller to send. The object keeps no state,
 * so its methods can be called in any order.
 */
package com.tallatix.android.component.readstats

import com.tallatix.android.component.advert.order.StatisticsEvents
import com.tallatix.android.component.statistics.keys.EventKeys
import com.tallatix.android.provider.advert.AdvertType

object AdReporter {
    /**
     * Exposed as a static field so Java callers can reach the singleton as AdReporter.instance; it
     * holds the object itself.
     */
    @JvmField
    val instance: AdReporter = this


    fun reportClick(advertType: Int, orderSource: Int) {
        reportBehavior(advertType, "click", orderSource)
    }

    fun reportDisplay(advertType: Int, orderSource: Int) {
        reportBehavior(advertType, "display", orderSource)
    }

    fun reportDisplayFailed(advertType: Int, orderSource: Int) {
        reportBehavior(advertType, "displayFailed", orderSource)
    }

    fun reportSkip(advertType: Int, orderSource: Int) {
        reportBehavior(advertType, "skip", orderSource)
    }

    /* key: 来源_行为_广告类型 */
    fun reportBehavior(advertType: Int, behaviorType: String, orderSource: Int) {
        // Segments are appended one by one with "_" between them. With behaviorType "skip" the key
        // reads "<platform>_skip_<position>", where the two ends are whatever AdvertType returns
        // for orderSource and advertType.
        var key = ""
        key += AdvertType.getPlatformName(orderSource)
        key += "_"
        key += behaviorType
        key += "_"
        key += AdvertType.getPositionName(advertType)
        StatisticsEvents.reportEventDefault(key)
    }

    fun loadingPageAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.loadingPageAd, id)
    }

    fun loadingPageAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.loadingPageAd, id)
    }

    fun qianDaoAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.qianDaoAd, id)
    }

    fun qianDaoAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.qianDaoAd, id)
    }

    fun bookdetailAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.bookdetailAd, id)
    }

    fun bookdetailAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.bookdetailAd, id)
    }

    fun shuJiWeiYeAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.shuJiWeiYeAd, id)
    }

    fun shuJiWeiYeAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.shuJiWeiYeAd, id)
    }

    fun searchAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.searchAd, id)
    }

    fun searchAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.searchAd, id)
    }

    fun readerBannerAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.readerBannerAd, id)
    }

    fun readerBannerAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.readerBannerAd, id)
    }

    fun readerChapterAdClickKey(id: String): String? {
        return eventClickKey(EventKeys.readerChapterAd, id)
    }

    fun readerChapterAdDisplayKey(id: String): String? {
        return eventDisplayKey(EventKeys.readerChapterAd, id)
    }

    fun eventClickKey(event: String, id: String): String? {
        return buildEventKey(event, id, "click")
    }

    fun eventDisplayKey(event: String, id: String): String? {
        return buildEventKey(event, id, "display")
    }

    /**
     * This is plain concatenation, so the result is never null despite the nullable return type.
     * An adId that itself holds "_" adds extra segments to the key.
     */
    private fun buildEventKey(event: String, adId: String, action: String): String? {
        return event + "_" + adId + "_" + action
    }
}
