/*
 * Retrofit interface of four GET calls that send task ids and related values as query parameters.
 * Three methods send the id as taskid, while takeGrowthTask sends it as task_id. Each @Query
 * annotation sets the name sent in the request, whatever the Java parameter is called.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.model.json.result.TaskTagResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TaskApi {
    /** 任务标的信息接口 */
    @GET("/ci/user/task/getInitTaskTag")
    Observable<BaseResponse<TaskTagResult>> getInitTaskTag(@Query("taskid") String taskId);

    /** 获取任务列表接口 */
    @GET("/ci/user/task/getTaskList")
    Observable<BaseResponse<TaskData>> getTaskList(@Query("taskid") String taskId, @Query("tasktype") int taskType);

    /** 用户任务增加接口 */
    @GET("/ci/user/task/add")
    Observable<BaseResponse<TaskGet>> addTask(@Query("taskid") String taskId, @Query("responseDataType") String responseDataType);

    /** 领取成长值任务接口 */
    @GET("/ci/user/growth/take/task")
    Observable<BaseResponse<Object>> takeGrowthTask(@Query("task_id") String taskId);
}
