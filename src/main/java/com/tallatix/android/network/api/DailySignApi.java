/*
 * Retrofit service for the daily sign-in: one call reads the sign-in state and the other signs in,
 * both keyed by a "weekday" query. The pass_date parameter of getDailySignInfo goes out under
 * "weekday", not under its own name.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.DailySignDialogModel;
import com.tallatix.android.model.json.result.DailySignResult;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DailySignApi {

    /**
     * 获取每日签到数据
     *
     * @param pass_date
     */
    @GET("/ci/dailyAttendance520/getSignInfo")
    io.reactivex.Observable<BaseResponse<DailySignResult>> getDailySignInfo(@Query("weekday") String pass_date);

    /**
     * 签到
     */
    @GET("/ci/dailyAttendance520/sign")
    io.reactivex.Observable<BaseResponse<DailySignDialogModel>> doDailySign(@Query("weekday") String weekday);


}
