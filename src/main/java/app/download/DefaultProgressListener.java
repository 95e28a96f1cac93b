package app.download;

/**
 * The progress listener a DownloadManager starts with.
 */
public class DefaultProgressListener implements DownloadProgressListener {
}
