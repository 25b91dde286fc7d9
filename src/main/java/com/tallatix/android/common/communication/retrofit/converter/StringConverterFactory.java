/*
 * Gives Retrofit a converter that turns a response body into a String by reading it to the end as
 * characters. create builds the factory, responseBodyConverter hands out a new StringBodyConverter
 * for each request, and convert does the reading. Each of these methods first defers to PatchProxy
 * and returns its result when the proxy reports the call as supported.
 */
package com.tallatix.android.common.communication.retrofit.converter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Deprecated
public class StringConverterFactory extends Converter.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static StringConverterFactory create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 374, new Class[0], StringConverterFactory.class);
        if (result.isSupported) {
            return (StringConverterFactory) result.result;
        }
        return new StringConverterFactory();
    }

    /**
     * The type and annotations are ignored and a converter is returned every time, so this factory
     * claims every response type. Retrofit uses the first factory that returns a converter, so
     * factories added after this one are never consulted for response bodies.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type, annotationArr, retrofit}, this, changeQuickRedirect, false, 375, new Class[]{Type.class, Annotation[].class, Retrofit.class}, Converter.class);
        if (result.isSupported) {
            return (Converter) result.result;
        }
        return new StringBodyConverter();
    }

    final class StringBodyConverter implements Converter<ResponseBody, String> {
        public static ChangeQuickRedirect changeQuickRedirect;

        StringBodyConverter() {
        }

        @Override
        public String convert(ResponseBody responseBody) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{responseBody}, this, changeQuickRedirect, false, 376, new Class[]{ResponseBody.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // InputStreamReader built without a charset decodes with the platform default charset,
            // not the charset declared by the response.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int readChar = bufferedReader.read();
                    if (readChar == -1) {
                        return sb.toString();
                    }
                    // Characters are copied as read, so line terminators are kept.
                    sb.append((char) readChar);
                }
            } finally {
                // Closing the reader also closes the body's byte stream, both on the normal return
                // and when read throws an IOException.
                bufferedReader.close();
            }
        }
    }
}
