/*
 * Callback handed a download task whose state has changed.
 */
package app.download;

public interface TaskCallback {
    void onTaskChanged(final DownloadTask task);
}
