/*
 * Turns off a set of WebView capabilities: file and content access, password saving, geolocation,
 * mixed HTTP content on HTTPS pages, and three named JavaScript interfaces. Each helper checks the
 * SDK level before any call that applies only on some levels. applySecuritySettings runs all six
 * helpers against one WebView and its settings.
 */
package e.q.d.a.a.web;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSecurity {
    public static void disableFileAccess(WebSettings settings) {
        settings.setAllowFileAccess(false);
        // The two file-URL access settings exist from API 16, so older levels skip them.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public static void removeJavascriptInterfaces(WebView wView) {
        if (Build.VERSION.SDK_INT >= 11) {
            wView.removeJavascriptInterface("searchBoxJavaBridge_");
            wView.removeJavascriptInterface("accessibility");
            wView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public static void disableSavePassword(WebSettings settings) {
        // The password setting is changed only on API 18 and below, and later levels skip the
        // call.
        if (Build.VERSION.SDK_INT <= 18) {
            settings.setSavePassword(false);
        }
    }

    public static void disableGeolocation(WebSettings settings) {
        settings.setGeolocationEnabled(false);
    }

    public static void forbidMixedContent(WebSettings settings) {
        // setMixedContentMode exists from API 21, and NEVER_ALLOW blocks HTTP resources on HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }
    }

    public static void disableContentAccess(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setAllowContentAccess(false);
        }
    }

    public static void applySecuritySettings(WebView wView) {
        WebSettings settings = wView.getSettings();
        disableFileAccess(settings);
        removeJavascriptInterfaces(wView);
        disableSavePassword(settings);
        disableGeolocation(settings);
        forbidMixedContent(settings);
        disableContentAccess(settings);
    }
}
