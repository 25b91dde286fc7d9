/*
 * Retrofit service that pages through the user's selected books, with pageNo sent as an int query
 * key.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SharedBookApi {
    /**
     * 获取方式:GET
     *
     * @param pageNo 分页页号
     */
    @GET("/ci/selectedBook/mySelectedBooks")
    io.reactivex.Observable<BaseResponse<ShareMyBookListData>> getSharedBooks(@Query("pageNo") int pageNo);
}
