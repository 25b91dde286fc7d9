package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every field, including status and network, is sent as a query string in a GET, so long errorInfo
 * text ends up URL-encoded in the URL.
 */
public interface ChapterErrorReportApi {
    /**
     * 章节错误上报
     *
     * @param bookid
     * @param chapterId
     * @param phone
     * @param network
     * @param errorInfo
     * @param status
     */
    @GET("/ci/chapter/error/report")
    io.reactivex.Observable<BaseResponse<Object>> reportChapterError(@Query("book_id") String bookid, @Query("chapter_id") String chapterId, @Query("phone") String phone, @Query("network") String network, @Query("errorInfo") String errorInfo, @Query("status") String status);
}
