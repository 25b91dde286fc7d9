/*
 * Retrofit interface for recharge calls: two GET lookups, two form-encoded POSTs that create
 * orders, and one GET that queries order status by orderid. Each call returns its model inside
 * BaseResponse as an Observable.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.AliPayInfoRecharge;
import com.tallatix.android.model.json.QQPayInfo;
import com.tallatix.android.model.json.RechargeMainInfoList;
import com.tallatix.android.model.json.RechargeMoneyInfoList;
import com.tallatix.android.model.json.RechargeOrderResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RechargeApi {

    /**
     * Parameterless GET; its data type, RechargeMainInfoList, differs from the
     * RechargeMoneyInfoList that getRechargeChoices returns.
     */
    @GET("/ci/recharge/getTypes")
    Observable<BaseResponse<RechargeMainInfoList>> getRechargeTypes();

    /**
     * chooseType goes out as an int query parameter, while the POST methods below send money as a
     * String form field.
     */
    @GET("/ci/recharge/choose")
    Observable<BaseResponse<RechargeMoneyInfoList>> getRechargeChoices(
            @Query("chooseType") int chooseType
    );

    /**
     * 创建QQ钱包充值订单
     * @param money 金额
     * @return 返回支付参数
     */
    @FormUrlEncoded
    @POST("/ci/recharge/qq/wallet")
    Observable<BaseResponse<QQPayInfo>> createQqWalletRecharge(
            @Field("money") String money
    );

    /**
     * 创建支付宝充值订单
     * @param money 金额
     * @param isPrivilege 是否是特权充值
     * @return 返回支付参数
     */
    @FormUrlEncoded
    @POST("/ci/chargeAjax/alipayorder")
    Observable<BaseResponse<AliPayInfoRecharge>> createAlipayRecharge(
            @Field("money") String money, @Field("payType") int payType, @Field("isPrivilege") int isPrivilege
    );

    /**
     * 获取充值订单状态
     * @param orderId 订单id
     */
    @GET("/ci/askOrderStatus/ajax/getOrderStatus")
    Observable<BaseResponse<RechargeOrderResult>> getOrderStatus(
            @Query("orderid") String orderId
    );
}
