/*
 * Retrofit service for the community features. It checks whether the user qualifies, gets an
 * Android URL and the navigation bar for a "from" int, and saves personal settings. It also runs
 * searches and loads the hobby labels and hot words. Each call is a GET that returns an Observable
 * of BaseResponse, which Retrofit sends only on subscription. getUserPersonalSet sends the chosen
 * ids as one "ids" String on a GET, so several ids have to be joined before the call.
 */
package com.tallatix.android.network.api;

import com.tallatix.android.model.json.result.ChoiceHobbyResult;
import com.tallatix.android.model.json.result.YuTangNativeBarResult;
import com.tallatix.android.model.json.result.YuTangOpenResult;
import com.tallatix.android.model.json.result.YuTangResult;
import com.tallatix.android.model.json.result.YuTangSearchHotWordResult;
import com.tallatix.android.model.json.result.YuTangSearchResult;
import com.tallatix.android.network.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YuTangApi {
    /**
     * Sends no query keys, and the result is parsed into YuTangOpenResult.
     */
    @GET("/ci/community/qualified")
    io.reactivex.Observable<BaseResponse<YuTangOpenResult>> getCommunityQualified();

    /**
     * from is an int query key, the same key that getNavigationBar sends along with dadian.
     */
    @GET("/ci/community/getAndroidUrl")
    io.reactivex.Observable<BaseResponse<YuTangResult>> getAndroidUrl(@Query("from") int from);

    /**
     * 社区导航栏
     */
    @GET("/ci/community/getNavigationBar")
    io.reactivex.Observable<BaseResponse<YuTangNativeBarResult>> getNavigationBar(@Query("from") int from, @Query("dadian") String dadian);

    /**
     * 提交个性化设置
     */
    @GET("/ci/community/userPersonalSet")
    io.reactivex.Observable<BaseResponse<Object>> getUserPersonalSet(@Query("ids") String ids);

    /**
     * 社区搜索
     */
    @GET("/ci/community/search")
    io.reactivex.Observable<BaseResponse<YuTangSearchResult>> searchCommunity(@Query("keyWord") String keyWord, @Query("count") int count);

    /**
     * 喜欢的标签
     */
    @GET("/ci/community/getLabels")
    io.reactivex.Observable<BaseResponse<ChoiceHobbyResult>> getLabels();

    /**
     * 搜索热词
     */
    @GET("/ci/community/getHotWords")
    io.reactivex.Observable<BaseResponse<YuTangSearchHotWordResult>> getHotWords();
}
