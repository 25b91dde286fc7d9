/*
 * Retrofit interface for member orders: one form-encoded POST queries order status by orderid, and
 * three form-encoded POSTs create orders. The three creation calls share the amount, type and
 * typeId fields, and the WeChat variant adds nextAmount. Amounts travel as String fields and type
 * as an int. Each call returns its payment or status model inside BaseResponse as an Observable,
 * which Retrofit sends only when it is subscribed.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.WeChatPayInfo;
import com.tallatix.android.model.json.AliPayInfoRecharge;
import com.tallatix.android.model.json.QQPayInfo;
import com.tallatix.android.model.json.RechargeOrderResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RechargeOrderApi {
    /**
     * 会员订单状态查询接口
     * @param orderId 订单id
     */
    @FormUrlEncoded
    @POST("/ci/askOrderStatus/ajax/getMemberOrderStatus")
    Observable<BaseResponse<RechargeOrderResult>> getMemberOrderStatus(
            @Field("orderid") String orderId
    );

    /**
     * 创建支付宝会员订单
     * @return 返回支付参数
     */
    @FormUrlEncoded
    @POST("/ci/buyMember/alipay")
    Observable<BaseResponse<AliPayInfoRecharge>> createAlipayOrder(
            @Field("amount") String amount,
            @Field("type") int type,
            @Field("typeId") String typeId
    );

    /**
     * 创建QQ钱包会员订单
     * @return 返回支付参数
     */
    @FormUrlEncoded
    @POST("/ci/buyMember/qqwalletPay")
    Observable<BaseResponse<QQPayInfo>> createQqWalletOrder(
            @Field("amount") String amount,
            @Field("type") int type,
            @Field("typeId") String typeId
    );

    /**
     * 创建微信会员订单
     * @return 返回支付参数
     */
    @FormUrlEncoded
    @POST("/ci/buyMember/webchatPay")
    Observable<BaseResponse<WeChatPayInfo>> createWeChatPayOrder(
            @Field("amount") String amount,
            @Field("type") int type,
            @Field("typeId") String typeId,
            @Field("nextAmount") String nextAmount
    );

}
