// Stand-in for the Baidu ad SDK (com.baidu.mobads), shrunk name: splash callbacks.
package com.baidu.mobads;

public interface t {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdClick();

    void onLpClosed();

    default void onADLoaded() { }
}
