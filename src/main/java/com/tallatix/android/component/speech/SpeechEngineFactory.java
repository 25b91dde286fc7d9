/*
 * Creates the speech engine for a SpeechType; only IFLYTEK is handled, and it yields a new
 * IflytekSpeechEngine on each call.
 */
package com.tallatix.android.component.speech;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 控制引擎对象产生
 */
public class SpeechEngineFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SpeechSynthesizerBase speechEngine;

    private SpeechEngineFactory() {
    }

    public static SpeechEngineFactory getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3494, new Class[0], SpeechEngineFactory.class);
        if (result.isSupported) {
            return (SpeechEngineFactory) result.result;
        }
        // Returns a new factory on every call, so the speechEngine field is never shared between
        // callers.
        return new SpeechEngineFactory();
    }

    /**
     * 创建引擎
     */
    public SpeechSynthesizerBase createSpeechEngine(SpeechType speechType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{speechType}, this, changeQuickRedirect, false, 3495, new Class[]{SpeechType.class}, SpeechSynthesizerBase.class);
        if (result.isSupported) {
            return (SpeechSynthesizerBase) result.result;
        }
        // A null type fails with an exception rather than returning null.
        if (speechType == null) {
            throw new NullPointerException("Speech type can not null.");
        }
        if (speechType == SpeechType.IFLYTEK) {
            speechEngine = new IflytekSpeechEngine(speechType);
        }
        // For any type other than IFLYTEK the field keeps its earlier value, which is null on a
        // fresh factory.
        return speechEngine;
    }
}
