/*
 * Checks that an OkHttp client carrying BaseUrlInterceptor sends a request to the host named in
 * the base-URL header rather than the one in its URL, keeping path and query. A local JDK HTTP
 * server echoes back the URI it received, so the body shows both where the request went and what
 * arrived.
 */
package com.tallatix.android.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tallatix.android.network.config.BaseUrlKeys;
import com.tallatix.android.network.interceptor.BaseUrlInterceptor;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUrlInterceptorTest {

    @Test
    public void baseUrlHeaderSendsTheRequestToThatHost() throws Exception {
        // Port 0 lets the system pick a free port, which the header reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).build();
            // The .invalid domain never resolves, so any response at all means the header's host
            // was used.
            Request request = new Request.Builder().url("http://unreachable.invalid/ci/book/info?bookId=7")
                    .header(BaseUrlKeys.BASE_URL_HEADER, "http://127.0.0.1:" + server.getAddress().getPort()).build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals("/ci/book/info?bookId=7", response.body().string());
            }
        } finally {
            server.stop(0);
        }
    }
}
