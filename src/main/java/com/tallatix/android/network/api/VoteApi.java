/*
 * Retrofit service for votes on a book: one GET loads the vote entrance data, and the other
 * submits a vote with every value, num and isEndPage included, as a String query key.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.VotesInfo;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VoteApi {
    @GET("/ci/userVote/entrance")
    io.reactivex.Observable<BaseResponse<VotesInfo>> getVotesEntrance(@Query("bookId") String bookId);

    @GET("/ci/userVote//doing")
    io.reactivex.Observable<BaseResponse<Object>> submitVoteDoing(@Query("bookId") String bookId, @Query("bookName") String bookName, @Query("num") String num, @Query("chapterId") String chapterId, @Query("isEndPage") String isEndPage);
}
