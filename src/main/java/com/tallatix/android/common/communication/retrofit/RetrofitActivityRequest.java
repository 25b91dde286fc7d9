package com.tallatix.android.common.communication.retrofit;

import android.app.Activity;

/** Base of the requests made for a page: holds the page, and whether it runs without showing anything. */
public class RetrofitActivityRequest {
    protected Activity activity;
    protected boolean silent;

    public RetrofitActivityRequest(Activity activity) {
        this(activity, false);
    }

    public RetrofitActivityRequest(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    public Activity getActivity() { return activity; }

    /** The page is gone (or there is none), so an answer has nowhere to go. */
    public boolean isFinishing() { return activity == null || activity.isFinishing(); }
}
