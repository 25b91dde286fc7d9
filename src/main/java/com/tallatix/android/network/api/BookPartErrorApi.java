/*
 * Retrofit service that reports a chapter error as lowercase query keys on a GET, not as a form
 * body.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookPartErrorApi {
    /**
     * 上报书籍章节错误
     */
    @GET("/ci/bookPartError/addError")
    io.reactivex.Observable<BaseResponse<Object>> addBookPartError(@Query("bookid") String bookid,@Query("bookpartid") String bookpartid,@Query("errortypes") String errortypes);
}
