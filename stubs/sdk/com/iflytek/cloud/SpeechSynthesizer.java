// Stand-in for the iFlytek speech SDK (not served by any registry). Like the SDK it gives no
// synthesizer before SpeechUtility.createUtility; it plays no sound: it walks through the text
// on the main thread and reports begin, progress and completion to the listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private int position;
    private boolean speaking;
    private boolean paused;

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) return null;
        if (synthesizer == null) synthesizer = new SpeechSynthesizer();
        // This always reports init code 0 once the utility exists; the SDK can report an error
        // code here.
        if (initListener != null) new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(0));
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) params.clear();
        else if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        this.position = 0;
        speaking = true;
        paused = false;
        handler.post(() -> {
            if (listener != null) listener.onSpeakBegin();
            step();
        });
        return 0;
    }

    /**
     * No audio plays, unlike the SDK. Each tick moves ten characters on and reports progress. For
     * example, 25 characters give 40, 80 and then 100 percent at 0, 100 and 200 ms, and then
     * onCompleted.
     */
    private void step() {
        if (!speaking || paused || listener == null) return;
        int len = text.length();
        position = Math.min(len, position + 10);
        int percent = len == 0 ? 100 : position * 100 / len;
        listener.onBufferProgress(percent, 0, position, null);
        listener.onSpeakProgress(percent, Math.max(0, position - 10), position);
        if (position >= len) {
            speaking = false;
            listener.onCompleted(null);
        } else {
            handler.postDelayed(this::step, 100);
        }
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) listener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) return;
        paused = false;
        if (listener != null) listener.onSpeakResumed();
        handler.post(this::step);
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
        speaking = false;
        paused = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) synthesizer = null;
        }
        return true;
    }
}
