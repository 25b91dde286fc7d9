/*
 * Starts the iFlytek SDK and creates its synthesizer against the application context in
 * ApplicationData.instance. createSynthesizer tries directly first, calls initSpeechUtility only
 * when that yields null, and then tries once more.
 */
package com.tallatix.android.component.speech;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

/**
 * 语音工具类
 */
public class SpeechUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initSpeechUtility() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3498, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 参数间使用“,”分隔。
        // 设置应用appid
        StringBuilder param = new StringBuilder();
        // The SDK reads comma-separated key=value pairs; here the app id and engine_mode=msc.
        param.append("appid=").append("YOUR_IFLYTEK_APPID");
        param.append(",");
        // 设置引擎模式
        param.append("engine_mode" + "=" + "msc");
        // 讯飞语音SDK初始化
        SpeechUtility.createUtility(ApplicationData.instance, param.toString());
    }

    /**
     * 创建合成器
     */
    public static SpeechSynthesizer createSynthesizer(InitListener initListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{initListener}, null, changeQuickRedirect, true, 3499, new Class[]{InitListener.class}, SpeechSynthesizer.class);
        if (result.isSupported) {
            return (SpeechSynthesizer) result.result;
        }
        // The init listener is handed to the SDK on both attempts, so it reports the status of
        // whichever attempt runs.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(ApplicationData.instance, initListener);
        // 创建失败时先初始化SDK再重试
        if (mTts == null) {
            initSpeechUtility();
            // Only one retry; the result can still be null, and IflytekSpeechEngine.init checks
            // for that.
            mTts = SpeechSynthesizer.createSynthesizer(ApplicationData.instance, initListener);
        }
        return mTts;
    }

}
