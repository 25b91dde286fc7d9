/*
 * Retrofit service for reader fonts: one GET lists them and one pays for a font by font_id, and
 * both return SettingFontListBean.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.SettingFontListBean;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FontApi {
    @GET("/ci/font/list")
    io.reactivex.Observable<BaseResponse<SettingFontListBean>> getFontList();

    @GET("/ci/font/pay")
    io.reactivex.Observable<BaseResponse<SettingFontListBean>> payFont(@Query("font_id") String font_id);
}
