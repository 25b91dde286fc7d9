package com.tallatix.android.network.api;

import com.tallatix.android.model.json.ReadRedPaperGet;
import com.tallatix.android.model.json.ReadRedPaperPull;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** 阅读页面红包接口类 */
public interface ReadRedPaperApi {
    /** 获取阅读页面红包 */
    @GET("/ci/red/packet/get")
    Observable<BaseResponse<ReadRedPaperGet>> getRedPacket();

    /**
     * 领取阅读页面红包
     * @param packetId 红包id
     */
    @FormUrlEncoded
    @POST("/ci/red/packet/pull")
    Observable<BaseResponse<ReadRedPaperPull>> pullRedPacket(
            @Field("packetid") long packetId
    );

    /**
     * 获取章节红包信息
     */
    @GET("/ci/chapter/red/bag/info")
    Observable<BaseResponse<ReadRedPaperGet>> getChapterRedPacketInfo(
            @Query("bookId") String bookId, @Query("chapterNum") int chapterNum
    );

    /**
     * 领取章节红包
     */
    @GET("/ci/chapter/red/bag/draw")
    Observable<BaseResponse<ReadRedPaperPull>> drawChapterRedPacket(@Query("packetid") long packetId);
}
