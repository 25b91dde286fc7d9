package com.tallatix.android.common.communication.retrofit;

import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.network.ApiClient;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** OkHttp clients of the Retrofit builders: the app's API client, and the download client with progress and resume. */
public class RetrofitClientFactory {
    public static OkHttpClient.Builder createApiClient(BaseBeen baseBeen) {
        return ApiClient.newClientBuilder(true);
    }

    /** Asks for the rest of a partial file when the task resumes, and reports progress while reading. */
    public static OkHttpClient.Builder createDownloadClient(final DownloadTaskInfo task) {
        return ApiClient.newClientBuilder(false).addNetworkInterceptor(chain -> {
            Request request = chain.request();
            File file = task.getSaveFile();
            if (task.isResumeSupported() && file != null && file.length() > 0) {
                request = request.newBuilder().header("Range", "bytes=" + file.length() + "-").build();
            }
            Response response = chain.proceed(request);
            return response.body() == null ? response
                    : response.newBuilder().body(new ProgressResponseBody(response.body(), task)).build();
        });
    }
}
