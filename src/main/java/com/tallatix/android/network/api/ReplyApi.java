package com.tallatix.android.network.api;

import com.tallatix.android.component.reply.ReplyResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 回复相关接口
 */

public interface ReplyApi {

    /**
     * 新增讨论回复
     */
    @FormUrlEncoded
    @POST("/communitytopic/addComment")
    io.reactivex.Observable<ReplyResponse<String>> addTopicComment(@Field("id") String articleid, @Field("comment") String content);

    /**
     * 新增书评回复
     */
    @FormUrlEncoded
    @POST("/android/addOrReplyComment/")
    io.reactivex.Observable<ReplyResponse<Object>> addOrReplyComment(@Field("bookId") String bookid, @Field("commentId") String commentId, @Field("parentId") String parentId, @Field("content") String content);

}
