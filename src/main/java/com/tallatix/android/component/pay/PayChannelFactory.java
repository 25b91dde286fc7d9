/*
 * Maps an integer channel type to a new pay channel object, with a fallback for any unrecognised
 * type.
 */
package com.tallatix.android.component.pay;

import com.tallatix.android.component.payment.callback.OtherPayCallback;
import com.tallatix.android.component.payment.callback.VipActivitiesPayCallback;
import com.tallatix.android.component.payment.callback.VipMonthPayCallback;
import com.tallatix.android.component.payment.callback.VipPayCallback;

public class PayChannelFactory {

    public static final int CHANNEL_TYPE_1 = 1;
    public static final int CHANNEL_TYPE_2 = 2;
    public static final int CHANNEL_TYPE_3 = 3;

    /**
     * 按渠道类型创建支付渠道，未知类型返回默认实现。
     */
    public static PayChannel create(int channelType) {

        // Typed as BasePayChannel, so each callback class chosen below must extend it; each call
        // builds a fresh instance.
        BasePayChannel payChannel;

        switch (channelType) {
            case CHANNEL_TYPE_1:
                payChannel = new VipPayCallback();
                break;
            case CHANNEL_TYPE_2:
                payChannel = new VipActivitiesPayCallback();
                break;
            case CHANNEL_TYPE_3:
                payChannel = new VipMonthPayCallback();
                break;
            // Any value other than 1, 2 or 3, such as 0 or -1, comes here, so create never returns
            // null.
            default:
                payChannel = new OtherPayCallback();
                break;
        }
        return payChannel;
    }
}
