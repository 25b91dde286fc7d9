package com.tallatix.android.network;

/** Older name of the client's entry point. */
public class ApiManager {
    public static ApiClient getInstance() { return ApiClient.getInstance(); }
}
