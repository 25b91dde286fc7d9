/*
 * Lists the engine kinds the factory can build; IFLYTEK is the only one.
 */
package com.tallatix.android.component.speech;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 定义发音引擎的种类
 */
public enum SpeechType {

    /**
     * 讯飞
     */
    IFLYTEK;

    public static ChangeQuickRedirect changeQuickRedirect;

}
