/*
 * Retrofit interface of four parameterless GET calls that return BaseResponse-wrapped models. One
 * of them reuses the nested ApkGuideWrapper type declared on ApkGuideAction, and addDevice
 * declares Object, so it carries no typed payload.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.component.actionqueue.action.ApkGuideAction;
import com.tallatix.android.model.json.PopMassageListModel;
import com.tallatix.android.model.json.result.DeepLinkModel;
import com.tallatix.android.network.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface PopupApi {

    @GET("/ci/tableScreen/getTableScreens")
    Observable<BaseResponse<PopMassageListModel>> getTableScreens();

    @GET("/ci/packagemove/get")
    Observable<BaseResponse<ApkGuideAction.ApkGuideWrapper>> getPackageMoveGuide();

    @GET("/ci/device/add")
    Observable<BaseResponse<Object>> addDevice();

    @GET("/ci/dianjiguiyin/target")
    Observable<BaseResponse<DeepLinkModel>> getDeepLinkTarget();
}
