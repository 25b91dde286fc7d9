/*
 * Retrofit interface that sends one string query parameter, bookIds, and reads back a
 * TaskTagResult inside BaseResponse.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.TaskTagResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookshelfUploadApi {

    /** 书架同步接口 */
    @GET("/ci/bookshelfBook/upload")
    Observable<BaseResponse<TaskTagResult>> uploadBookshelf(
            @Query("bookIds") String bookIds
    );
}
