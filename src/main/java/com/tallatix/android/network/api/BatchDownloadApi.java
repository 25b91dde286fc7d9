/*
 * Retrofit service for buying a book's chapters in bulk: it lists the batch options for a book,
 * reads the user's account, and posts the chosen chapters either through freeToLog or to
 * checkBatchPay with a payment code. Each call returns an RxJava Observable of BaseResponse, and
 * Retrofit sends the request only when that Observable is subscribed.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.UserAccount;
import com.tallatix.android.model.json.result.BatchDownloadListResult;
import com.tallatix.android.model.json.result.CheckPayResult;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BatchDownloadApi {
    /**
     * 批量订阅列表数据接口
     */
    @GET("/ci/book/batch/listNew")
    io.reactivex.Observable<BaseResponse<BatchDownloadListResult>> getBatchDownloadList(@Query("book_id") String bookId);

    @GET("/ci/user/account/get")
    io.reactivex.Observable<BaseResponse<UserAccount>> getUserAccount();

    /**
     * chapterIds is a single form field, so several chapter ids have to be joined into one String
     * before the call.
     */
    @FormUrlEncoded
    @POST("/ci/book/batch/freeToLog")
    io.reactivex.Observable<BaseResponse<Object>> freeToLog(@Field("book_id") String bookId, @Field("chapterIds") String chapterIds);

    /**
     * 验证批量购买
     */
    @FormUrlEncoded
    @POST("/ci/book/batch/checkPay")
    io.reactivex.Observable<BaseResponse<CheckPayResult>> checkBatchPay(@Field("book_id") String bookId, @Field("chapterIds") String chapterIds, @Field("payment") int payment);
}
