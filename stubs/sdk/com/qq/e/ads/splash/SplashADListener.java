// Stand-in for the GDT ad SDK (com.qq.e): splash callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    default void onADExposure() { }

    default void onADLoaded(long expireTimestamp) { }
}
