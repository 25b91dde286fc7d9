/*
 * Records ad lifecycle events (request, fill, display, click, skip, playback, closing and
 * failures) as local behavior entries. Each public event method passes its arguments unchanged to
 * postBehaviorCompat, adding a fixed event suffix. postBehaviorCompat builds the behavior name
 * from a position prefix, that suffix and an ad-type code, both codes taken from TDAdvertType. It
 * then sends the name and a full AdvertOrder to TDAdvertBehaviorUtils.postLocalBehavior. The
 * object holds no state, so these calls can come in any order.
 */
package com.tallatix.android.component.ad.sdk.behavior

import com.tallatix.android.component.ad.sdk.config.TDAdvertType
import com.tallatix.android.component.advert.order.AdvertOrder

/**
 * Description : 广告 - 行为统计
 */
object TDAdvertBehavior {
    fun click(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        // The suffix passed here becomes the middle part of the name, e.g. P_click_A, where P and
        // A are the codes TDAdvertType returns.
        postBehaviorCompat(posId, adType, "click", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    fun display(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "display", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    fun displayFailed(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "displayFailed", positionType, advertId, advertOrderId,
            dspType, saleType)

    }

    fun noReturn(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "noReturn", positionType, advertId, advertOrderId,
            dspType, saleType)

    }

    fun request(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "request", positionType, advertId, advertOrderId,
            dspType, saleType)

    }

    fun fill(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        // The suffix is "fillin", not the method name "fill", so anything that reads these names
        // must match "fillin".
        postBehaviorCompat(posId, adType, "fillin", positionType, advertId, advertOrderId,
            dspType, saleType)

    }

    fun skip(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "skip", positionType, advertId, advertOrderId,
            dspType, saleType)

    }

    fun dspDisplayReportFailed(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String){
        // This suffix has its own underscore, so the name gets an extra "_" part, as in
        // P_display_reportFailed_A; splitting the name on "_" gives more than three pieces.
        postBehaviorCompat(posId, adType, "display_reportFailed", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    fun dspClickReportFailed(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String){
        postBehaviorCompat(posId, adType, "click_reportFailed", positionType, advertId, advertOrderId, dspType, saleType)
    }

    fun play(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "play", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    fun playComplete(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        // The suffix is case-sensitive ("play_Complete"), and its underscore adds one more part to
        // the name.
        postBehaviorCompat(posId, adType, "play_Complete", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    fun loadingClosed(posId: String, adType: Int, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        postBehaviorCompat(posId, adType, "loading_closed", positionType, advertId, advertOrderId,
            dspType, saleType)
    }

    // 行为统计
    fun postBehaviorCompat(posId: String, adType: Int, behaviorType: String, positionType: Int, advertId: String, advertOrderId: String, dspType: Int, saleType: String) {
        // dspType only affects the ad-type code at the end of the name. createFull gets posId,
        // advertOrderId, advertId and saleType in that order, which is not the order of this
        // method's parameters.
        TDAdvertBehaviorUtils.postLocalBehavior(TDAdvertType.getBehaviorType(positionType) +
                "_" + behaviorType + "_" + TDAdvertType.getBehaviorAdType(adType, dspType),
            AdvertOrder.createFull(posId, advertOrderId, advertId, saleType))
    }

    /** ======================================== 行为名称 ======================================== **/

    fun getBehaviorClick(event: String, id: String): String? {
        // Although declared String?, the result is never null, because getBehaviorName returns a
        // non-null String.
        return getBehaviorName(event, id, "click")
    }

    fun getBehaviorDisplay(event: String, id: String): String? {
        return getBehaviorName(event, id, "display")
    }

    private fun getBehaviorName(event: String, id: String, type: String): String {
        // For example, event "home", id "42" and type "display" give "home_42_display"; this name
        // is only returned, never posted.
        return "${event}_${id}_$type"
    }
}
