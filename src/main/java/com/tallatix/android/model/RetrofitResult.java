package com.tallatix.android.model;

import com.tallatix.android.network.BaseResponse;

/** Answer of a Retrofit call: another name of the backend's envelope, BaseResponse. */
public class RetrofitResult<T> extends BaseResponse<T> {
}
