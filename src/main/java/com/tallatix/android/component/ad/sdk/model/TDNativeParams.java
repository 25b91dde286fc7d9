/*
 * Plain holder of an ad view's four margins, its size and its gravity.
 */
package com.tallatix.android.component.ad.sdk.model;

/**
 * 广告配置参数
 */

public class TDNativeParams {
    public int top = 0;
    public int right = 0;
    public int left = 0;
    public int bottom = 0;
    public int width;
    public int height;
    public int gravity;
}
