package com.tallatix.android.network.api;

import com.tallatix.android.model.json.ShareBookListFilter;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 书单分享
 **/
public interface ShareBookListApi {

    /**
     * 获取推荐分类列表
     */
    @GET("/ci/selectedBook/categories")
    Observable<BaseResponse<ShareBookListFilter>> getShareBookCategories(
            @Query("readlike") int readLike
    );

    /**
     * 精选书单书籍接口
     * @param sortType 排序类型
     * @param categoryId 分类ID
     * @param pageNo 页码
     */
    @GET("/ci/selectedBook/resultList")
    Observable<BaseResponse<ShareMyBookListData>> getShareBookList(
            @Query("sortType") int sortType,
            @Query("readlike") int readLike,
            @Query("categoryId") int categoryId,
            @Query("pageNo") int pageNo,
            @Query("dadian") String dadian);

    /**
     * 获取用户共同喜欢书单列表
     * @param pageNo 页码
     * @param count 数量
     * @param readLike 读过的书籍
     */
    @GET("/ci/selectedBook/userPvSelectBookList")
    Observable<BaseResponse<ShareMyBookListData>> getUserPvSelectBookList(
            @Query("pageNo") int pageNo, @Query("count") int count,
            @Query("readLike") String readLike);


    /**
     * 搜索书单书籍
     * @param pageNo 页码
     * @param searchContent 书籍/作者关键字
     */
    @GET("/ci/selectedBook/search")
    Observable<BaseResponse<ShareMyBookListData>> searchShareBooks(
            @Query("pageNo") int pageNo,
            @Query("type") int type,
            @Query("searchcontent") String searchContent);

}
