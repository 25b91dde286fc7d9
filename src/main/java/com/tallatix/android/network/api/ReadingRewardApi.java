package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.ReadingRewardModel;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** 阅读奖励相关接口类 */
public interface ReadingRewardApi {

    /**
     * 获取阅读奖励
     * @param readingRecord 阅读记录
     */
    @FormUrlEncoded
    @POST("/ci/chip/getChip")
    Observable<BaseResponse<ReadingRewardModel>> getChip(@Field("readingRecord") String readingRecord);

    /**
     * 添加阅读奖励
     * @param chipType 奖励类型
     */
    @FormUrlEncoded
    @POST("/ci/chip/addChip")
    Observable<BaseResponse<ReadingRewardModel>> addChip(@Field("chipType") String chipType);

}
