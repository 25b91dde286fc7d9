/*
 * Drives the iFlytek SpeechSynthesizer in local mode as a SpeechSynthesizerBase: init creates the
 * synthesizer through SpeechUtils and sets engine type and speed, setVoice maps a code to a voice
 * resource under the plug directory, and speak starts synthesis with this object as the SDK
 * listener. The SDK's progress and completion callbacks come back here and are passed on to the
 * inherited listener. The synthesizer field is the shared state, and every control method checks
 * it for null, so calls before init or after release do nothing. Each method first asks PatchProxy
 * whether a patch replaces it and, if so, returns that result instead.
 */
package com.tallatix.android.component.speech;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;

/**
 * 引擎统一接入方法，规定每个特定音库引擎的内部操作，如 setparam 操作
 */
public class IflytekSpeechEngine extends SpeechSynthesizerBase {
    /**
     * Read by every PatchProxy.proxy call in this class; when it holds a patch for a method, that
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 合成对象.
     */
    private SpeechSynthesizer synthesizer;

    /**
     * The type is handed to the base class, and no synthesizer exists until init is called.
     */
    public IflytekSpeechEngine(SpeechType type) {
        super(type);
    }

    /**
     * The shared resource that buildResourcePaths puts before every voice resource, and one of the
     * seven files isResourceReady requires.
     */
    public static String getCommonJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3469, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Every resource path is the plug directory plus a fixed file name, so all seven files
        // move together if StoragePaths.getReadPlugDir changes.
        return StoragePaths.getReadPlugDir() + "common.jet";

    }

    //声音模型
    public static String getXiaofengJetPath() {
        // Also the fallback voice in setVoice for any code outside "0" to "5".
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3470, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "xiaofeng.jet";
    }

    public static String getXiaoyanJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3471, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "xiaoyan.jet";
    }


    public static String getYipingJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3472, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "yiping.jet";
    }

    public static String getXiaohouJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3473, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "xiaohou.jet";

    }

    public static String getXiaorongJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3474, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "xiaorong.jet";
    }

    public static String getXiaoqianJetPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3475, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StoragePaths.getReadPlugDir() + "xiaoqian.jet";

    }

    /**
     * 语音初始化
     */
    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The lambda is the SDK's init callback; the returned synthesizer can still be null after
        // SpeechUtils retries, which is why this method and the others check for null.
        synthesizer = SpeechUtils.createSynthesizer(code -> logInitResult(code));
        // Clearing the parameters runs first so that the engine type and speed set after it are
        // kept; speed is read from the inherited field at this point.
        if (synthesizer != null) {
            // 清空参数
            synthesizer.setParameter("params", null);
            // 设置合成引擎
            synthesizer.setParameter("engine_type", "local");
            // 设置合成语速
            synthesizer.setParameter("speed", String.valueOf(speed));
        }
    }

    /**
     * Status code 0 means success; any other value is only logged with its code, and nothing else
     * reacts to a failed init.
     */
    private static void logInitResult(int code) {
        if (PatchProxy.proxy(new Object[]{code}, null, changeQuickRedirect, true, 3493, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (code != 0) {
            Logger.error("Init ifly speak error, the error code is: " + code);
        } else {
            Logger.info("Init ifly success.", new Object[0]);
        }
    }

    /**
     * 组装资源路径
     */
    private String buildResourcePaths(String jetPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jetPath}, this, changeQuickRedirect, false, 3477, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Joins the common resource and the voice resource with a semicolon, common first, each
        // passed through ResourceUtil.generateResourcePath as a path-type resource; for xiaohou
        // the result is the common entry, then ";", then the xiaohou entry.
        StringBuffer param = new StringBuffer();
        param.append(ResourceUtil.generateResourcePath(ApplicationData.instance,
                ResourceUtil.RESOURCE_TYPE.path, getCommonJetPath())).append(";");
        param.append(ResourceUtil.generateResourcePath(ApplicationData.instance,
                ResourceUtil.RESOURCE_TYPE.path, jetPath));
        return param.toString();
    }

    //选择发音人并设置对应的资源路径
    @Override
    public void setVoice(String sei) {
        if (PatchProxy.proxy(new Object[]{sei}, this, changeQuickRedirect, false, 3478, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Starts at xiaofeng so that null, empty or unknown codes such as "9" still select a
        // voice; codes "0" to "5" pick the matching file and voice name.
        String voices = getXiaofengJetPath();
        String voiceSids = "xiaofeng";
        if ("0".equals(sei)) {
            voices = getXiaoyanJetPath();
            voiceSids = "xiaoyan";
        } else if ("1".equals(sei)) {
            voices = getXiaofengJetPath();
            voiceSids = "xiaofeng";
        } else if ("2".equals(sei)) {
            voices = getYipingJetPath();
            voiceSids = "yiping";
        } else if ("3".equals(sei)) {
            voices = getXiaohouJetPath();
            voiceSids = "xiaohou";
        } else if ("4".equals(sei)) {
            voices = getXiaorongJetPath();
            voiceSids = "xiaorong";
        } else if ("5".equals(sei)) {
            voices = getXiaoqianJetPath();
            voiceSids = "xiaoqian";
        }
        // Both parameters go through speakWithVoice, which does nothing while the synthesizer is
        // null, so setVoice only has effect after init; for example code "3" sets tts_res_path to
        // common plus xiaohou.jet and voice_name to xiaohou.
        speakWithVoice("tts_res_path", buildResourcePaths(voices));
        speakWithVoice("voice_name", voiceSids);
    }

    /**
     * 判断是否存在发音文件
     */
    public static boolean isResourceReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3479, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when the common file and all six voice files exist; a single missing file
        // makes it false.
        return FileUtils.fileExists(getCommonJetPath()) && FileUtils.fileExists(getXiaofengJetPath())
                && FileUtils.fileExists(getXiaoyanJetPath()) && FileUtils.fileExists(getYipingJetPath())
                && FileUtils.fileExists(getXiaohouJetPath()) && FileUtils.fileExists(getXiaorongJetPath())
                && FileUtils.fileExists(getXiaoqianJetPath());
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3480, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
            // Pause sets the speaking flag and resume acts only while it is set, so resume works
            // only after a pause on this object.
            this.speaking = true;
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3481, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.synthesizer != null && this.speaking) {
            this.synthesizer.resumeSpeaking();
            // Clearing the flag means a second resume without a new pause is skipped.
            this.speaking = false;
        }
    }

    @Override
    public void setSpeed(final int speed) {
        if (PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 3482, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // When no synthesizer exists yet only super.setSpeed runs; init applies the inherited
        // speed field when it creates one.
        super.setSpeed(speed);
        if (synthesizer != null) {
            synthesizer.setParameter("speed", String.valueOf(speed));
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3483, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (synthesizer != null) {
            // Stops playback but keeps the synthesizer, unlike release.
            synthesizer.stopSpeaking();
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3484, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (synthesizer != null) {
            // Playback is stopped before the synthesizer is destroyed, and nulling the field turns
            // every later call into a no-op until init runs again.
            synthesizer.stopSpeaking();

            synthesizer.destroy();
            synthesizer = null;
        }
    }

    @Override
    public void speak(String words) {
        if (PatchProxy.proxy(new Object[]{words}, this, changeQuickRedirect, false, 3485, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (synthesizer != null) {
            // Passes this object as the synthesis listener, so the SDK's callbacks below arrive
            // here and are forwarded.
            synthesizer.startSpeaking(words, this);
        }
    }

    @Override
    public void onSpeakBegin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3486, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The inherited listener is used without a null check here and in the callbacks below, so
        // it has to be set before speak.
        listener.onSpeakBegin();
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        if (PatchProxy.proxy(new Object[]{percent, beginPos, endPos, info}, this, changeQuickRedirect, false, 3487, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Buffer progress is passed through unchanged, with the percent and positions as the SDK
        // reports them.
        listener.onBufferProgress(percent, beginPos, endPos, info);
    }

    @Override
    public void onSpeakPaused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3488, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listener.onSpeakPaused();
    }

    @Override
    public void onSpeakResumed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3489, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listener.onSpeakResumed();
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
        if (PatchProxy.proxy(new Object[]{percent, beginPos, endPos}, this, changeQuickRedirect, false, 3490, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        listener.onSpeakProgress(percent, beginPos, endPos);
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3491, new Class[]{SpeechError.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no error the listener gets false and an empty description; with an error it gets
        // true and "err=<code> msg=<plain description>", which is also logged.
        String ttsPlayErrorDesc = "";
        if (error != null) {
            ttsPlayErrorDesc = "err=" + error.getErrorCode() + " msg=" + error.getPlainDescription(true);
            Logger.error(ttsPlayErrorDesc);
        }
        this.listener
                .onCompleted(error != null, ttsPlayErrorDesc);
    }

    /**
     * SDK events are ignored.
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void speakWithVoice(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 3492, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sets any synthesizer parameter by key; setVoice uses it for tts_res_path and voice_name,
        // and it does nothing before init or after release.
        if (null != synthesizer) {
            synthesizer.setParameter(key, value);
        }
    }

}
