/*
 * Adds a source-only AdvertStatus annotation on top of the shared SHOW, HIDE and CLOSE codes.
 */
package com.tallatix.android.component.ad.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能 ：广告状态
 */
public class TDAdvertStatus extends TDBaseStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvertStatus {

    }
}
