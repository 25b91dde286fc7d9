/*
 * Retrofit interface with two GET calls: a parameterless one whose data type is the database table
 * model RedPaperBitmapModel, and one that takes a bookId query parameter and returns
 * ChapterRedPaperInfo.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;
import com.tallatix.android.model.json.ChapterRedPaperInfo;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChapterRedPaperApi {
    /** 获取红包背景图 */
    @GET("/ci/red/packet/backpic")
    Observable<BaseResponse<RedPaperBitmapModel>> getRedPaperBackPic();

    /** 章节红包列表 */
    @GET("/ci/chapter/red/bag/list")
    Observable<BaseResponse<ChapterRedPaperInfo>> getChapterRedPaperList(@Query("bookId") String bookId);
}
