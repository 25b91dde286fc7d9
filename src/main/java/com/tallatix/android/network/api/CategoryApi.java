package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.CategoryData;
import com.tallatix.android.model.json.result.CategoryFilterData;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service for category browsing. Key casing is inconsistent: getGeneCategories sends
 * "readLike" while getFirstLevelCategories sends "readlike", and chars is an int in
 * getSecondCategories but a String in getGeneCategories. The page value is passed as a String
 * throughout.
 */
public interface CategoryApi {
    /**
     * 根据男女特性获取分类
     */
    @GET("/ci/categories/firstLevel/")
    io.reactivex.Observable<BaseResponse<CategoryData>> getFirstLevelCategories(@Query("readlike") String readlike, @Query("dadian") String dadian);

    /**
     * 获取二级或三级分类
     */
    @GET("/ci/categories/secondCategorys/")
    io.reactivex.Observable<BaseResponse<CategoryListData>> getSecondCategories(@Query("categoryid") String categoryid,
                                                           @Query("thirdcategory") String thirdcategory,
                                                           @Query("activitytype") String activitytype,
                                                           @Query("bookstatus") String bookstatus,
                                                           @Query("sorttype") String sorttype,
                                                           @Query("chars") int chars,
                                                           @Query("publishDate") String publishDate,
                                                           @Query("readingAge") String readingAge,
                                                           @Query("bookType") String bookType,
                                                           @Query("page") String page);

    /**
     * 获取综合分类
     *
     * @param readlike 性别
     * @param chars    总字数
     */
    @GET("/ci/categories/geneCategorys/")
    io.reactivex.Observable<BaseResponse<CategoryListData>> getGeneCategories(@Query("readLike") String readlike,
                                                         @Query("chars") String chars,
                                                         @Query("bookstatus") String bookstatus,
                                                         @Query("activitytype") String activitytype,
                                                         @Query("page") String page);


    /**
     * 获取新书列表
     *
     * @param categoryid
     */
    @GET("/ci/categories/newBook/")
    io.reactivex.Observable<BaseResponse<CategoryListData>> getNewBookCategory(@Query("categoryid") String categoryid,
                                                          @Query("page") String page);

    /**
     * 筛选过滤项
     *
     * @param category 一级分类ID
     * @return 所有筛选项列表
     */
    @GET("/ci/categories/filterCategorys/")
    io.reactivex.Observable<BaseResponse<CategoryFilterData>> getFilterCategories(@Query("categoryid") String category);

}
