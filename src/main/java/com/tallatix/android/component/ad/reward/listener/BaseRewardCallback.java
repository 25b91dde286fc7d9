/*
 * Turns rewarded-video lifecycle events into analytics for RewardCallback implementations.
 * Request, fill, play, play complete, click, close and error each send a fixed incentiveVideo_
 * event id through report, which logs it and hands it to StatisticsEvents.reportEvent. onCached,
 * onAdExpose and onAdReward do nothing by default. The class is abstract, so it is used only
 * through a subclass, which can override any of these to add behaviour.
 */
package com.tallatix.android.component.ad.reward.listener;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;

public abstract class BaseRewardCallback implements RewardCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2257, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_request");
    }

    @Override
    public void onFill() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2258, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_fillin");
    }

    /**
     * No event is reported for a cached video; a subclass overrides this to react to it.
     */
    @Override
    public void onCached() {
    }

    @Override
    public void onPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2259, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_play");
    }

    @Override
    public void onAdExpose() {
    }

    /**
     * Empty by default; granting the reward is left to the subclass.
     */
    @Override
    public void onAdReward() {
    }

    @Override
    public void onPlayComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2260, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_play_complete");
    }

    @Override
    public void onClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2261, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_play_clickAD");
    }

    /**
     * A close is reported as the loading_close event, whether or not the video was played.
     */
    @Override
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2262, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_loading_close");
    }

    @Override
    public void onError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2263, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        report("incentiveVideo_none");
    }

    /**
     * Public, so callers and subclasses can send other event ids in the same way. Each id is
     * logged under incentiveVideo with a >>> prefix before it is reported.
     */
    public void report(String eventId) {
        if (PatchProxy.proxy(new Object[]{eventId}, this, changeQuickRedirect, false, 2264, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.logEvent("incentiveVideo", ">>>" + eventId);
        StatisticsEvents.reportEvent(eventId);
    }
}
