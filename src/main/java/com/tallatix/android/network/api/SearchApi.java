package com.tallatix.android.network.api;

import com.tallatix.android.model.json.SearchHotTips;
import com.tallatix.android.model.json.SearchTips;
import com.tallatix.android.model.json.result.BookResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The two book searches share the /ci/search/result path. They differ in whether they send referer
 * or searchType.
 */
public interface SearchApi {
    /**
     * 搜索热词
     * @param readLike 读过的书
     */
    @GET("/ci/search/index")
    Observable<BaseResponse<SearchHotTips>> getSearchHotTips(@Query("readLike") String readLike);


    /**
     * 根据关键字搜索书籍，带搜索来源
     * @param searchContent 搜索关键字
     * @param page 页号
     * @param type 搜索类型
     * @param referer 搜索来源标识
     * @param docId 文档id
     * @param readLike 读过的书籍
     */
    @GET("/ci/search/result")
    Observable<BaseResponse<BookResult>> searchBooksWithReferer(
            @Query("searchcontent") String searchContent,
            @Query("page") int page,
            @Query("type") int type,
            @Query("referer") String referer, @Query("docId") String docId,
            @Query("readLike") String readLike
    );

    /**
     * 根据关键字搜素书籍
     * @param searchContent 搜索关键字
     * @param page 页号
     * @param type 搜索类型
     * @param docId 文档id
     * @param readLike 读过的书籍
     * @param searchType 搜索方式
     */
    @GET("/ci/search/result")
    Observable<BaseResponse<BookResult>> searchBooks(
            @Query("searchcontent") String searchContent, @Query("page") int page, @Query("type") int type,
            @Query("docId") String docId, @Query("readLike") String readLike, @Query("searchType") int searchType
    );

    /**
     * 根据关键字获取搜索推荐词
     * @param searchContent 关键字内容
     * @return 返回推荐词相关信息列表
     */
    @GET("/ci/search/lenovo")
    Observable<BaseResponse<SearchTips>> getSearchTips(@Query("searchcontent") String searchContent);
}
