package app.base.widget.web;

import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

import app.user.api.DataCallback;

/**
 * What a WebWidget asks of the screen that hosts it.
 */
public interface WebCallback {

    WebForm getForm();

    void onTitleReceived(String title);

    void showNetworkError();

    /**
     * Picks a picture for the page's file input; delivers its path, or null on cancel.
     */
    void getPicture(DataCallback<String> callback);

    /**
     * True when the key is consumed before the page sees it.
     */
    boolean shouldInterceptKey(int keyCode);

    void onInvalidUrl(WebView webView);

    void onFinish();

    void hideBottomCenterTitle();
}
