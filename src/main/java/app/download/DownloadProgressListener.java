package app.download;

/**
 * Progress listener a DownloadManager holds (see DownloadManager.Builder.withProgressListener);
 * nothing calls it yet, so it declares no callback.
 */
public interface DownloadProgressListener {
}
