/*
 * Adds a source-only ReaderBottomAdStatus annotation for reader-bottom ad states, reusing the
 * inherited SHOW, HIDE and CLOSE codes.
 */
package com.tallatix.android.component.ad.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能 ：阅读页底部广告
 */
public class TDReaderBottomStatus extends TDBaseStatus {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReaderBottomAdStatus {

    }
}
