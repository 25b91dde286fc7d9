/*
 * Retrofit interface with two GET calls that send their string arguments as query parameters and
 * declare Object as the BaseResponse data.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookShareApi {

    /** 分享功能 */
    @GET("/ci/book/info/share/")
    Observable<BaseResponse<Object>> shareBookInfo(@Query("book_id") String bookId);

    /** 添加用户活动记录 */
    @GET("/ci/user/activity/add")
    Observable<BaseResponse<Object>> addUserActivity(@Query("task_id") String taskId, @Query("activity_type") String activityType);
}
