/*
 * Compresses outgoing request bodies with gzip as an OkHttp interceptor. intercept inspects each
 * request and, when it has a body and no Content-Encoding header, rebuilds it with
 * Content-Encoding: gzip and a body from gzip, which streams the original body through a GzipSink
 * only when OkHttp writes it.
 */
package com.app.model.net;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() { return body.contentType(); }

            @Override
            public long contentLength() {
                // Returning -1 makes OkHttp treat the length as unknown, so the body goes out
                // without a Content-Length header.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; leaving the sink open would send an incomplete
                // gzip stream.
                gzipSink.close();
            }
        };
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests where body() is null, or that already set Content-Encoding, pass through
        // unchanged, so a body is never encoded twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // The original method is kept, so only the header and the body change.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }
}
