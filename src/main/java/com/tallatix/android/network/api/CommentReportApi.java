/*
 * Retrofit service for reporting a book comment: one call loads the report content to show, and
 * the other submits a report.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.CommentReportData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommentReportApi {
    /**
     * 获取举报内容
     */
    @GET("/ci/book/comment/report/showContent")
    io.reactivex.Observable<BaseResponse<CommentReportData>> getCommentReportContent();

    /**
     * Sent as a GET with query keys: reportType is an int, and reportReason is a String that
     * Retrofit URL-encodes as a query value.
     */
    @GET("/ci/book/comment/report/add")
    io.reactivex.Observable<BaseResponse<Object>> addCommentReport(@Query("objectId") String objectId,
                                              @Query("bookId") String bookId,
                                              @Query("reportType") int reportType,
                                              @Query("reportReason") String reportReason);
}
