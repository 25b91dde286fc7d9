package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.DirectoryData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取书籍目录信息.
 */

public interface DirectoryApi {

    /**
     * 获取目录信息接口
     *
     * @param book_id
     * @param sort
     */
    @GET("/ci/qingmeng/book/directory/list")
    io.reactivex.Observable<BaseResponse<DirectoryData>> getDirectoryList(@Query("book_id") String book_id, @Query("sort") String sort);

}
