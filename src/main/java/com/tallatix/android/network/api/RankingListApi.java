package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.RankingListResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * categoryChannelId and readingAge are ints and are always sent. readGnens keeps the server's
 * spelling of the parameter name.
 */
public interface RankingListApi {
    /**
     * 排行榜接口
     * @param categoryId 分类ID
     * @param categoryChannelId 分类频道ID
     * @param batchId 批次
     * @param readingAge 阅读年龄
     * @param pageNo 页码
     * @param readGnens 读过的书籍
     */
    @GET("/ci/bookrank/list")
    Observable<BaseResponse<RankingListResult>> getRankingList(
            @Query("countType") String countType,
            @Query("timeType") String timeType,
            @Query("categoryId") String categoryId,
            @Query("categoryChannelId") int categoryChannelId,
            @Query("batchId") String batchId,
            @Query("readingAge") int readingAge,
            @Query("pageNo") int pageNo,
            @Query("dadian") String dadian,
            @Query("readGnens") String readGnens
    );
}
