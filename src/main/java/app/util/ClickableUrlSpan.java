package app.util;

import android.text.style.ClickableSpan;
import android.view.View;

import app.user.api.ChatServices;

/**
 * Link span that opens its url through the app router (app routes and web pages) instead of the
 * browser.
 */
public class ClickableUrlSpan extends ClickableSpan {
    private final String url;

    public ClickableUrlSpan(String url, String title) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        ChatServices.getChatService().openUrl(url);
    }
}
