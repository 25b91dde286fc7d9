package com.tallatix.android.network;

/** Older name of the client's entry point. */
public class RetrofitFactory {
    public static ApiClient getApiClient() { return ApiClient.getInstance(); }
}
