/*
 * Reads a WebView's current URL from any thread. On the main thread it calls getUrl directly. On
 * other threads it posts the read to the main thread, stores the result in the url field, and
 * blocks on a latch until that store is done before returning the field. With no WebView set it
 * returns an empty string.
 */
package e.q.d.a.a.web;

import android.util.Log;
import android.webkit.WebView;

import e.q.d.a.a.util.ThreadUtil;

import java.util.concurrent.CountDownLatch;

public class SafeWebUrl {
    private static final String TAG = "SafeGetUrl";
    private static final long TIMEOUT_MS = 200;
    private String url;
    private WebView webView;

    public SafeWebUrl() { }
    public SafeWebUrl(WebView webView) {
        this.webView = webView;
    }

    public String getUrl() {
        if (webView == null) {
            return "";
        }
        if (ThreadUtil.isMainThread()) {
            return webView.getUrl();
        } else {
            // The posted Runnable releases this count of one after it stores the URL, and await
            // holds the calling thread until then.
            final CountDownLatch latch = new CountDownLatch(1);
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SafeWebUrl.this.setUrl(SafeWebUrl.this.webView.getUrl());

                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                // On interrupt, the interrupt status is kept and an empty url is returned.
                Log.e(TAG, "getUrlMethod: InterruptedException "+e.getMessage(),e);
                Thread.currentThread().interrupt();
                return "";
            }
            // The countDown on the main thread happens-before await returns, so the url written
            // there is visible to this thread.
            return SafeWebUrl.this.url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
