/*
 * Wraps a single SplashCmsAdModel.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;

public class SplashCmsAdList {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SplashCmsAdModel loadingPic;

    /**
     * Despite the List in its name, this accessor returns one model, and null until set.
     */
    public SplashCmsAdModel getLoadingPicList() {
        return loadingPic;
    }

    public void setLoadingPicList(SplashCmsAdModel loadingPic) {
        this.loadingPic = loadingPic;
    }
}
