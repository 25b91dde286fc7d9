/*
 * Events of a native express ad list: the loaded list, a load error, and the exposure, dismissal
 * or closing of one ad view.
 */
package com.tallatix.android.component.ad.listener;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeExpressCallback {
    void onAdListLoaded(List<NativeExpressADView> adList);
    void onAdError(AdError e);
    void onAdExposed(NativeExpressADView view);
    void onAdDismissed(NativeExpressADView view);
    void onAdClosed(NativeExpressADView view);
}
