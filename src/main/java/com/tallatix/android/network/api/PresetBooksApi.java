/*
 * Retrofit interface with one GET that sends an int readLike query parameter and returns
 * PresetResult inside BaseResponse.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.PresetResult;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PresetBooksApi {
    /**
     * 获取预置书籍
     */
    @GET("/ci/presetBooks")
    Observable<BaseResponse<PresetResult>> getPresetBooks(
            @Query("readLike") int readLike
    );
}
