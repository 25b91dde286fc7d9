/*
 * Retrofit service that fetches a book's end-page data in one GET, sending readingAge and the
 * current chapterId as extra query keys.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.BookEndPageData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookEndPageApi {
    /**
     * 书籍尾页接口
     */
    @GET("/ci/book/info/endPage520")
    io.reactivex.Observable<BaseResponse<BookEndPageData>> getBookEndPage(@Query("bookId") String bookId, @Query("type") int type, @Query("page") int page, @Query("readingAge") int readingAge, @Query("chapterId") String chapterId);
}
