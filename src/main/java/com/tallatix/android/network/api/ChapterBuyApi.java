/*
 * Retrofit service for buying several chapters at once. Both GET methods call the same
 * order-confirm path with bookId and chapterNum. They differ only in the extra buyType key and in
 * the model the body is parsed into: the dialog data, or the count and price. subscribeChapter
 * then posts the purchase as a form. Every one of its fields, price and orderCount included, is
 * sent as a String, so numbers must be turned into text first.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.BookBulkBuyCountPriceInfo;
import com.tallatix.android.model.json.BookBulkBuyDialogInfo;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChapterBuyApi {
    /**
     * 获取批量购买章节弹框
     */
    @GET("/ci/chapters/getOrderConfirm/")
    io.reactivex.Observable<BaseResponse<BookBulkBuyDialogInfo>> getChapterBulkBuyDialog(@Query("bookId") String bookId, @Query("chapterNum") int chapterNum);

    /**
     * 获取批量购买章节数量和价格
     */
    @GET("/ci/chapters/getOrderConfirm/")
    io.reactivex.Observable<BaseResponse<BookBulkBuyCountPriceInfo>> getChapterBulkBuyCountPrice(
            @Query("bookId") String bookId,
            @Query("chapterNum") int chapterNum,
            @Query("buyType") int buyType);

    /**
     * 批量购买章节
     */
    @FormUrlEncoded
    @POST("/ci/subscribe/chapterSubscribe")
    io.reactivex.Observable<BaseResponse<Object>> subscribeChapter(@Field("bookId") String bookId,
                                              @Field("partId") String partId,
                                              @Field("type") String type,
                                              @Field("price") String price,
                                              @Field("orderCount") String orderCount);
}
