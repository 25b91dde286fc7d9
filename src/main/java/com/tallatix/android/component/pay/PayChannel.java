/*
 * Declares what each pay channel must do: confirm, cancel and query an order, and report and set
 * its name.
 */
package com.tallatix.android.component.pay;

public interface PayChannel {
    /**
     * BasePayChannel.getChannelName returns this value.
     */
    public static final String CHANNEL_NAME = "ext_td_new_pay";

    void cancelPay();

    void confirmPay(String payData);

    String getChannelName();

    String getOrderId();

    String getPayType();

    void queryOrder();

    void release();

    void setChannelName(String channelName);
}
