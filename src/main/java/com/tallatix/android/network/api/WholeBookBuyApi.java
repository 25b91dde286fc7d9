/*
 * Retrofit service that gets the order confirmation for buying a whole book, with the book id sent
 * under the lowercase "bookid" key.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.WholeBookBuyInfo;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WholeBookBuyApi {
    /**
     * 购买整本书确认信息
     */
    @GET("/ci/wholeBookPay/getOrderConfirm/")
    io.reactivex.Observable<BaseResponse<WholeBookBuyInfo>> getWholeBookOrderConfirm(@Query("bookid") String bookId);
}
