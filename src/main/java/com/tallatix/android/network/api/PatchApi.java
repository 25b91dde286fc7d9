/*
 * Retrofit service that asks for patches matching the app's versionCode and apkHash and passes the
 * ids of patches already held in existedPatchIds.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.PatchListModel;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PatchApi {
    @GET("/ci/patch/patchList")
    io.reactivex.Observable<BaseResponse<PatchListModel>> getPatchList(@Query("versionCode") String versionCode,
                                                  @Query("apkHash") String apkHash,
                                                  @Query("existedPatchIds") String existedPatchIds);

    /**
     * Uses a separate path and takes no parameters, yet returns the same PatchListModel.
     */
    @GET("/ci/space/userSpace/first")
    io.reactivex.Observable<BaseResponse<PatchListModel>> getUserSpaceFirstPatch();

}
