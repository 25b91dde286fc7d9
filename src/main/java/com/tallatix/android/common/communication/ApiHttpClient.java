package com.tallatix.android.common.communication;

import android.text.TextUtils;

import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.common.exception.GeneralException;
import com.tallatix.android.common.exception.NetworkTimeoutException;
import com.tallatix.android.common.exception.NetworkUnavailableException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * HTTP client of the legacy /api4/... calls: paths go to the server address from the settings, with
 * the app's common headers (session cookie, client info). Failures come back as the project's
 * exceptions: NetworkUnavailableException, NetworkTimeoutException, or GeneralException naming the HTTP status
 * (not CodedException, which callers keep for local file errors and pass on without trying a backup CDN).
 */
public class ApiHttpClient {
    private volatile OkHttpClient client;

    private OkHttpClient client() {
        if (client == null) {
            synchronized (this) {
                if (client == null) client = ApiClient.newClientBuilder(true).build();
            }
        }
        return client;
    }

    /** Drops running calls and the client, so the next call uses the current address. */
    public synchronized void reset() {
        if (client != null) client.dispatcher().cancelAll();
        client = null;
    }

    public boolean isReady() {
        return AppUtils.getNetworkInfo().isConnectToNetwork();
    }

    public static String toUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = AppUtils.getServerAddress();
        if (base.endsWith("/") && path.startsWith("/")) return base + path.substring(1);
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    /** POSTs the values as a form; answers the body text. */
    public String getText(String path, List<NameValuePair> args) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (args != null) for (NameValuePair p : args) form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
        return string(new Request.Builder().url(toUrl(path)).post(form.build()).build());
    }

    /** GETs with the values as the query; answers the body text. */
    public String getRequest(String path, List<NameValuePair> args) throws Exception {
        HttpUrl url = HttpUrl.parse(toUrl(path));
        if (url == null) throw new CodedException("bad address: " + path, CodedException.ERROR_CODE_1);
        HttpUrl.Builder b = url.newBuilder();
        if (args != null) for (NameValuePair p : args) b.addQueryParameter(p.getName(), p.getValue() == null ? "" : p.getValue());
        return string(new Request.Builder().url(b.build()).get().build());
    }

    /** Fetches bytes; unless the whole file is asked for and end > 0, only bytes start..end. */
    public byte[] download(String url, List<NameValuePair> args, boolean getWholeFile, long start, long end) throws Exception {
        HttpUrl parsed = HttpUrl.parse(toUrl(url));
        if (parsed == null) throw new CodedException("bad address: " + url, CodedException.ERROR_CODE_1);
        HttpUrl.Builder b = parsed.newBuilder();
        if (args != null) for (NameValuePair p : args) b.addQueryParameter(p.getName(), p.getValue());
        Request.Builder request = new Request.Builder().url(b.build());
        if (!getWholeFile && end > 0) request.header("Range", "bytes=" + start + "-" + end);
        try (Response response = execute(request.build())) {
            return response.body() == null ? new byte[0] : response.body().bytes();
        }
    }

    /** Sends the file as multipart "file"; answers the body text. */
    public String upload(String url, String filePath, boolean raw) throws Exception {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        return string(new Request.Builder().url(raw ? url : toUrl(url)).post(body).build());
    }

    private String string(Request request) throws Exception {
        try (Response response = execute(request)) {
            return response.body() == null ? "" : response.body().string();
        }
    }

    private Response execute(Request request) throws Exception {
        Response response;
        try {
            response = client().newCall(request).execute();
        } catch (SocketTimeoutException e) {
            throw new NetworkTimeoutException();
        } catch (IOException e) {
            throw new NetworkUnavailableException(TextUtils.isEmpty(e.getMessage()) ? "NetworkNotAvailableException" : e.getMessage());
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new GeneralException("HTTP " + response.code());
        }
        return response;
    }
}
