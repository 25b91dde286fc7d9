/*
 * Gives pay channel subclasses a default channel name from the shared constant.
 */
package com.tallatix.android.component.pay;

/**
 * 支付渠道基类，默认返回统一的渠道名。
 */
public abstract class BasePayChannel implements PayChannel{
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }
}
