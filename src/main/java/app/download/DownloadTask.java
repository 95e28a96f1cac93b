/*
 * Holds one download's state as plain fields. The store creates a task, workers update its sizes
 * and speed, and the dispatcher writes its status and reads the notification and install flags. No
 * logic runs here apart from handing out a flag number.
 */
package app.download;

/**
 * One download of the download kit: its address, where it is saved and how far it has got.
 * status: 1 waiting, 2 started, 4 paused, 8 cancelled, 16 finished, 32 failed (set by
 * DownloadDispatcher).
 */
public class DownloadTask {
    /**
     * Counts the tasks made in this process; the first task gets flag 1, the next 2, and so on.
     */
    private static int lastFlag;

    /**
     * Fixed at construction, so it stays the same when other fields change.
     */
    private final int flag = ++lastFlag;
    private String name;
    private String url;
    private String nextUrl;
    private String downloadSavePath;
    private String mimeType;
    /**
     * Progress is kept as raw byte counts; any percentage is worked out elsewhere from finished
     * and total sizes.
     */
    private long downloadFinishedSize;
    private long downloadTotalSize;
    private long downloadSpeed;
    /**
     * Stays 0 until the dispatcher reports the task for the first time.
     */
    private int status;
    private int iconResourceId = -1;
    /**
     * When true, the dispatcher opens the installer on the saved file once the status reaches 16.
     */
    private boolean autoOpenInstall;
    /**
     * The notification appears only when this is true and a save path is set.
     */
    private boolean needNotify;

    /**
     * Notification id of this task, distinct per task.
     */
    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    /**
     * Bytes per second.
     */
    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * -1 = the default download icon.
     */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public boolean isAutoOpenInstall() {
        return autoOpenInstall;
    }

    public void setAutoOpenInstall(boolean autoOpenInstall) {
        this.autoOpenInstall = autoOpenInstall;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
