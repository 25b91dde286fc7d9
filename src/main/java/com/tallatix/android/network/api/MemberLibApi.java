/*
 * Retrofit service for the member library: one call fetches the category filter data, and the
 * other lists the books that match the filters chosen from it.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.model.json.result.MemberLibCatFilterData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MemberLibApi {
    /**
     * 获取分类筛选数据
     */
    @GET("/ci/userMembers/categories")
    io.reactivex.Observable<BaseResponse<MemberLibCatFilterData>> getMemberLibCategories();

    /**
     * Returns the same CategoryListData as the list calls of CategoryApi. chars is an int while
     * page is sent as a String, so a page number must be turned into text first.
     */
    @GET("/ci/userMembers/booksResult/")
    io.reactivex.Observable<BaseResponse<CategoryListData>> getMemberLibBooks(@Query("firstCategoryid") String firstCategoryid,
                                                         @Query("secondCategory") String secondCategory,
                                                         @Query("chars") int chars,
                                                         @Query("bookstatus") String bookstatus,
                                                         @Query("page") String page);

}
