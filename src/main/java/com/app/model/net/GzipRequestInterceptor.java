package com.app.model.net;

import java.io.IOException;

import k.c0;
import k.d0;
import k.e0;
import k.w;
import k.x;

import l.n_2;

public class GzipRequestInterceptor implements w {
    /**
     * Wraps body so its type is kept but its length is reported as -1, since the output size is
     * unknown until written.
     */
    private d0 gzip(final d0 body) {
        return new d0() {
            @Override
            public x contentType() { return body.contentType(); }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(n_2 sink) throws IOException {
                n_2 gzipSink = l.d0.c(new l.x(sink));
                body.writeTo(gzipSink);
                // The wrapping sink is closed after the whole body is written, so all of its
                // output is finished before the request completes.
                gzipSink.close();
            }
        };
    }

    @Override
    public e0 intercept(w.a_2 chain) throws IOException {
        c0 originalRequest = chain.request();
        // Requests where a() is null, or that already set Content-Encoding, pass through
        // unchanged, so a body is never encoded twice.
        if (originalRequest.a() == null || originalRequest.c("Content-Encoding") != null) {
            return chain.e(originalRequest);
        }

        // The header must match the body's encoding, or the receiver will misread the bytes.
        c0 compressedRequest = originalRequest.h()
                .h("Content-Encoding", "gzip")
                .j(originalRequest.g(), gzip(originalRequest.a()))
                .b();
        return chain.e(compressedRequest);
    }
}
