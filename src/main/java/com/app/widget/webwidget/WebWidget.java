/*
 * Hosts the in-app page. init builds an X5 WebView that fills this frame, enables JavaScript and
 * registers the chat service as the page's "android" interface. It also sends link, error, title
 * and file-chooser events to the host's WebCallback, then loads the form's url. In onKeyDown the
 * host gets first refusal of every key before Back walks the page history. init must run before
 * onKeyDown, reload or destroy, since it creates webView and stores callback.
 */
package com.app.widget.webwidget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import java.io.File;

import app.base.widget.web.WebCallback;
import app.navigation.WebJsBridge;
import app.user.api.ChatServices;
import app.user.api.DataCallback;

/**
 * The in-app page: an X5 WebView that loads the host's WebForm url, with the app router as the
 * page's JS interface "android" and as the handler of app links.
 */
public class WebWidget extends FrameLayout {
    private WebView webView;
    /**
     * Set by init; every event the page raises is passed on to it.
     */
    private WebCallback callback;

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * s and b are not read.
     */
    public void init(WebCallback cb, String s, boolean b) {
        callback = cb;
        WebJsBridge bridge = ChatServices.getChatService();
        webView = new WebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, "android");
        // Returning true stops the WebView from loading the url itself, so isPaid decides: a link
        // it answers true for never loads in the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return bridge.isPaid(request.getUrl().toString());
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page load shows the error view; a failing image or script inside
                // the page is ignored.
                if (request.isForMainFrame()) {
                    callback.showNetworkError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                callback.onTitleReceived(title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Returning true below commits to answering filePathCallback. A picked path
                // becomes a one-element file Uri array, and a null path sends null, which ends the
                // chooser with nothing chosen.
                callback.getPicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        filePathCallback.onReceiveValue(path == null ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                return true;
            }
        });
        // Loaded after both clients are set, so the first page's title and errors reach the
        // callback.
        webView.loadUrl(cb.getForm().getUrl());
    }

    /**
     * Back steps back in the page history, unless the router says this page closes at once;
     * false when nothing was consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (callback.shouldInterceptKey(keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !ChatServices.getChatService().isCallActive(webView.getUrl())) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        webView.reload();
    }

    public void destroy() {
        webView.destroy();
    }
}
