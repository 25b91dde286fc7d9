/*
 * Abstract speech engine wrapper that is itself a SynthesizerListener, so it can receive the
 * synthesizer's callbacks. It keeps the speed, listener and the speaking and paused flags, which
 * its setters change without side effects; subclasses supply speaking, pausing, voice choice,
 * setup and release.
 */
package com.tallatix.android.component.speech;

import com.iflytek.cloud.SynthesizerListener;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 功能说明：朗读引擎封装类
 */
public abstract class SpeechSynthesizerBase implements SynthesizerListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected static final int MODE_OFFLINE = 0;
    protected static final int MODE_ONLINE = 1;
    public static final boolean ENABLED = true;

    /**
     * Static, so constructing any instance replaces the engine type seen by all of them.
     */
    protected static SpeechType engine;
    /**
     * Only the setters change these flags here; nothing in this class sets them on start or stop.
     */
    protected boolean speaking;
    protected boolean paused;
    protected int speed;
    protected SpeechListenerAdapter listener;

    /**
     * 构造函数
     */
    public SpeechSynthesizerBase(SpeechType type) {
        engine = type;//朗读引擎
        // init runs before the subclass constructor body and field initializers, so inside init
        // subclass fields still hold default values.
        init();
    }

    /**
     * 方法说明：设置朗读的语速
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 方法说明：设置事件回调接口
     */
    public void setListener(SpeechListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * 方法说明：返回朗读的状态
     */
    public boolean getSpeaking() {
        return speaking;
    }

    /**
     * 方法说明：设置朗读的状态
     */
    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    /**
     * 方法说明：是否暂停状态
     */
    public boolean getPaused() {
        return paused;
    }

    /**
     * 方法说明：设置暂停状态
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public abstract void speak(String text);

    public abstract void speakWithVoice(String text, String voice);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void release();

    public abstract void setVoice(String voice);

    public abstract void init();
}
