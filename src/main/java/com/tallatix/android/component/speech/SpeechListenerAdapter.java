/*
 * Gives every SpeechListener callback a body that only logs the callback's name, so a subclass
 * overrides just the events it cares about. Being abstract, it is used only through subclasses.
 * Each body first runs a Robust PatchProxy check and returns early when a loaded patch has handled
 * the call.
 */
package com.tallatix.android.component.speech;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;

public abstract class SpeechListenerAdapter implements SpeechListener {
    /**
     * Hook consulted by each PatchProxy check below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSpeakBegin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3462, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log("Speech onSpeakBegin.");
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        if (PatchProxy.proxy(new Object[]{new Integer(percent), new Integer(beginPos), new Integer(endPos), info}, this, changeQuickRedirect, false, 3463, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the name is logged; percent, positions and info are dropped.
        Logger.log("Speech onBufferProgress.");
    }

    @Override
    public void onSpeakPaused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log("Speech onSpeakPaused.");
    }

    @Override
    public void onSpeakResumed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3465, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log("Speech onSpeakResumed.");
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
        if (PatchProxy.proxy(new Object[]{new Integer(percent), new Integer(beginPos), new Integer(endPos)}, this, changeQuickRedirect, false, 3466, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log("Speech onSpeakProgress.");
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        if (PatchProxy.proxy(new Object[]{new Integer(eventType), new Integer(arg1), new Integer(arg2), obj}, this, changeQuickRedirect, false, 3467, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The event type, both arguments and the bundle are not logged.
        Logger.log("Speech onEvent.");
    }

    @Override
    public void onCompleted(boolean isError, String msg) {
        // The boolean goes into the argument array as a Byte of 1 or 0, while the type array still
        // names the primitive boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(isError ? (byte) 1 : 0), msg}, this, changeQuickRedirect, false, 3468, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same line is logged whether isError is true or false, so a subclass that needs the
        // outcome or message must override this.
        Logger.log("Speech onCompleted.");
    }

}
