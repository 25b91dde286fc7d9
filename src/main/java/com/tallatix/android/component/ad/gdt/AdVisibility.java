/*
 * Visibility states of an ad, delivered to AdStateObserver as its adapter value.
 */
package com.tallatix.android.component.ad.gdt;

public enum AdVisibility {
    /**
     * 显示
     */
    SHOW,
    /**
     * 隐藏
     */
    HIDE,
    /**
     * 关闭
     */
    CLOSE
}
