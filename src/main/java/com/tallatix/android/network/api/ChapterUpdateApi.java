/*
 * Retrofit service that asks for the chapter changes of a book, passing pullTime as a long
 * timestamp query key, and parses them into ChapterUpdataInfo.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.ChapterUpdataInfo;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChapterUpdateApi {
    /**
     * 章节更新
     *
     * @param bookid   书id
     * @param pullTime 时间戳
     */
    @GET("/ci/chapterChange/getChanges/")
    io.reactivex.Observable<BaseResponse<ChapterUpdataInfo>> getChapterChanges(@Query("bookId") String bookid, @Query("pullTime") long pullTime);
}
