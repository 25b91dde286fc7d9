/*
 * Adds a source-only SplashAdStatus annotation for splash ad states, reusing the inherited SHOW,
 * HIDE and CLOSE codes.
 */
package com.tallatix.android.component.ad.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能 ：开屏广告状态
 */
public class TDSplashStatus extends TDBaseStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SplashAdStatus {
    }
}
