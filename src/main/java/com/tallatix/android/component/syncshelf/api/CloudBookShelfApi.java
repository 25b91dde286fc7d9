/*
 * Declares the Retrofit endpoints for syncing the bookshelf with the server. Two GET queries fetch
 * shelf entries and deleted entries after a given sync time. Two POSTs send a ShelfReqest body,
 * and a GET deletes books in a batch. deleteBatch sends all the ids as one string query value, and
 * Retrofit omits operateTime when it is null. Each call returns an RxJava Observable of
 * BaseResponse, so nothing is sent until it is subscribed.
 */
package com.tallatix.android.component.syncshelf.api;

import com.tallatix.android.component.syncshelf.config.ShelfReqest;
import com.tallatix.android.component.syncshelf.model.CloudBookShelfResult;
import com.tallatix.android.component.syncshelf.model.CloudBookUpdateResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the root of the base URL and
 * drops any path the base URL carries.
 */
public interface CloudBookShelfApi {

    /**
     * 查询云端书架列表
     * @param isSwitchUser  是否是切换用户
     * @param lastSynTime 最后同步时间
     *
     */
    @GET("/ci/synBookShelf/getBookShelfList")
    Observable<BaseResponse<CloudBookShelfResult>> getBookShelfList(
            @Query("isSwitchUser") boolean isSwitchUser,
            @Query("lastSynTime") String lastSynTime);

    /**
     * @param isSwitchUser  是否是切换用户
     * @param delLastSynTime 最后删除同步时间
     */
    @GET("/ci/synBookShelf/getDelBookShelfList")
    Observable<BaseResponse<CloudBookShelfResult>> getDeletedBookShelfList(
            @Query("isSwitchUser") boolean isSwitchUser,
            @Query("delLastSynTime") String delLastSynTime);

    /**
     * Sends the ShelfReqest as the request body through the configured converter, so its
     * operateType and actionType go along with the book list.
     */
    @POST("/ci/synBookShelf/addOrUpdate")
    Observable<BaseResponse<CloudBookUpdateResult>> addOrUpdate(@Body ShelfReqest request);

    /**
     * Takes the same body type as addOrUpdate; several books are sent by putting several
     * ShelfReqParams in synBookList.
     */
    @POST("/ci/synBookShelf/addOrUpdateBatch")
    Observable<BaseResponse<CloudBookUpdateResult>> addOrUpdateBatch(@Body ShelfReqest request);

    /**
     * @param operateTime 操作时间
     * @param delBookId 删除的书籍ID
     */
    @GET("/ci/synBookShelf/delBatch")
    Observable<BaseResponse<Object>> deleteBatch(
            @Query("operateTime") Long operateTime,
            @Query("delBookList") String delBookId);


}
