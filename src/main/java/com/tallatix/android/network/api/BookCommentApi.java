package com.tallatix.android.network.api;

import com.tallatix.android.model.json.BookInfoCommentData;
import com.tallatix.android.model.json.BookInfoData;
import com.tallatix.android.model.json.result.CommentAddData;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for book details and comments. In getBookInfo tag is sent under "dadian"; the
 * wire keys are what the server reads. isEndPage is an int here, while VoteApi sends it as a String.
 */
public interface BookCommentApi {
    /**
     * 获取书籍详情
     *
     * @param bookId
     * @param type
     * @param page
     * @param tag
     */
    @GET("/ci/book/info")
    io.reactivex.Observable<BaseResponse<BookInfoData>> getBookInfo(@Query("bookId") String bookId, @Query("type") int type, @Query("page") int page, @Query("dadian") String tag);


    /**
     * 获取评论列表
     *
     * @param bookId
     * @param page
     * @param nextPageNO
     */
    @GET("/ci/book/newcomment/list")
    io.reactivex.Observable<BaseResponse<BookInfoCommentData>> getBookCommentList(@Query("bookId") String bookId, @Query("page") int page, @Query("nextPageNO") int nextPageNO);


    /**
     * 添加评论
     *
     * @param content
     */
    @FormUrlEncoded
    @POST("/ci/book/newcomment/addBookComment")
    io.reactivex.Observable<BaseResponse<CommentAddData>> addBookComment(@Field("bookId") String bookId, @Field("chapterId") String chapterId, @Field("commentTitle") String commentTitle, @Field("commentContent") String content, @Field("isEndPage") int isEndPage);


    /**
     * 添加我要开书
     */
    @FormUrlEncoded
    @POST("/ci/user/addUserNotice")
    io.reactivex.Observable<BaseResponse<Object>> addUserNotice(@Field("bookId") String bookId);

    /**
     * 给评论点赞
     */
    @GET("/ci/comment/like/zan")
    io.reactivex.Observable<BaseResponse<Object>> likeComment(@Query("bookId") String bookId,
                                         @Query("id") String id,
                                         @Query("type") int type,
                                         @Query("operate") int operate);
}
