/*
 * Declares three Retrofit GET endpoints for the video reward task, each returning an RxJava
 * Observable of BaseResponse. The add and play-report calls send the task id and a date string as
 * query parameters.
 */
package com.tallatix.android.component.ad.reward.api;

import com.tallatix.android.model.json.result.TaskReward;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RewardApi {

    @GET("/ci/user/task/getVedioTask")
    Observable<BaseResponse<TaskReward>> getVideoTask();

    @GET("/ci/user/task/vedio/add")
    Observable<BaseResponse<Object>> addVideoTask(@Query(value = "id") String id, @Query(value = "datestr") String dateStr);

    @GET("/ci/user/task/vedio/playReport")
    Observable<BaseResponse<Object>> reportPlay(@Query(value = "id") String id, @Query(value = "datestr") String dateStr);
}
