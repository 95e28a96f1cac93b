/*
 * Callback that reports a checked URL's host and which of three types it falls into.
 */
package e.q.d.a.a.web;

public interface UrlCheckListener {
    enum UrlType {
        HTTP_URL, URL_NOT_IN_WHITE_LIST, OTHER
    }

    void onUrlChecked(String host, UrlType type);
}
