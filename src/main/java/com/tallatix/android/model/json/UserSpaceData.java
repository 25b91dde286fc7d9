/*
 * Holds three link strings and a nested UserSpaceMap for a user's space page. Each link getter
 * passes the stored value through AppUtils.normalizeUrl on every read, while the setters keep the
 * raw string, so normalization happens at read time. Each such getter first calls
 * PatchProxy.proxy, and when the patch result reports isSupported, that result replaces the normal
 * one.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

public class UserSpaceData {

    /**
     * Static hook handed to each PatchProxy.proxy call here; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String medalsUrl;
    private String myCommentsUrl;
    private String myFavoriteUrl;
    private UserSpaceMap userMap;

    public String getMedalsUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3806, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils.normalizeUrl(medalsUrl);
    }

    public void setMedalsUrl(String medalsUrl) {
        this.medalsUrl = medalsUrl;
    }

    public String getMyCommentsUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3807, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils.normalizeUrl(myCommentsUrl);
    }

    public void setMyCommentsUrl(String myCommentsUrl) {
        this.myCommentsUrl = myCommentsUrl;
    }

    public String getMyFavoriteUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3808, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils.normalizeUrl(myFavoriteUrl);
    }

    public void setMyFavoriteUrl(String myFavoriteUrl) {
        this.myFavoriteUrl = myFavoriteUrl;
    }

    /**
     * Returned as stored, with no patch check or normalization; null if never set.
     */
    public UserSpaceMap getUserMap() {
        return userMap;
    }

    public void setUserMap(UserSpaceMap userMap) {
        this.userMap = userMap;
    }
}
