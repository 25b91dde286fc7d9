/*
 * Callbacks for a speech reader: start, pause, resume, speaking and buffering progress with
 * percent and text range, raw engine events, and completion with an error flag.
 */
package com.tallatix.android.component.speech;

import android.os.Bundle;

/**
 * 功能说明：朗读事件监听类
 */
public interface SpeechListener {
    void onSpeakBegin();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onCompleted(boolean isError, String msg);

    void onSpeakPaused();

    void onSpeakResumed();
}
