/*
 * Downloads one task's URL over HTTP into a file named from the URL inside the manager's save
 * path, resuming from the task's finished size with a Range request. run loops: open the file,
 * connect, and stream in chunks of up to 10 KiB while reporting start, progress, pause, cancel,
 * finish or error to the dispatcher, retrying on IOException. cancel, pause and resume are meant
 * for other threads; they flip volatile flags and wake a paused loop through this object's
 * monitor.
 */
package app.download;

import android.text.TextUtils;

import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker implements Runnable {

    private DownloadDispatcher dispatcher;
    private DownloadTask task;

    /**
     * Written by other threads and read by the download loop between chunks.
     */
    private volatile boolean cancelled;
    private volatile boolean paused;

    /**
     * Counts failures so far for the current URL; it is reset when switching to the next URL.
     */
    private int retryCount;
    private String savePath;

    private final static long UPDATE_THRESHOLD_BYTES = 100l * 1024l;  //  100k

    public DownloadWorker(DownloadDispatcher dispatcher, DownloadTask task) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.retryCount = 0;
    }

    /**
     * Seeks to the finished size so that new bytes are appended where the Range request in
     * openConnection resumes.
     */
    private RandomAccessFile openFile() throws IOException {
        String fileName = FileUtils.toFileName(this.task.getUrl());
        File file = new File(dispatcher.getManager().getSavePath(), fileName);
        // Fails with an IOException, which run treats as a retryable error, when the folder
        // neither exists nor can be made.
        if (!(file.getParentFile().isDirectory()) && !(file.getParentFile().mkdirs())) {
            throw new IOException("cannot create download folder");
        }
        if (file.exists()) {
            // 文件已经存在
        }
        savePath = file.getAbsolutePath();
        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
        if (this.task.getDownloadFinishedSize() != 0) {
            randomFile.seek(this.task.getDownloadFinishedSize());
        } else {
            // A fresh download truncates any older file of the same name, so its leftover bytes
            // cannot trail the new data.
            randomFile.setLength(0);
        }
        return randomFile;
    }

    private HttpURLConnection openConnection() throws IOException {
        URL resolveUrl = new URL(this.task.getUrl());
        HttpURLConnection conn = (HttpURLConnection) resolveUrl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(true);
        if (this.task.getDownloadFinishedSize() != 0) {
            // An open-ended range such as bytes=5000- asks for everything from byte 5000 on.
            conn.setRequestProperty("Range", "bytes=" + this.task.getDownloadFinishedSize() + "-");
        }
        return conn;
    }

    public void cancel() {
        cancelled = true;
        // Waking a paused worker lets it write the pending chunk and then see cancelled at the
        // loop test.
        this.resume();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {
        do {
            boolean tryAgain = false;
            RandomAccessFile randomFile = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                randomFile = openFile();
                conn = openConnection();
                conn.connect();
                // A 200 instead of 206 to a resume request means the server sent the whole body,
                // so the file and the count restart from zero.
                if (task.getDownloadFinishedSize() != 0
                        && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    randomFile.setLength(0);
                    randomFile.seek(0);
                    task.setDownloadFinishedSize(0);
                }
                task.setDownloadSavePath(savePath);
                if (task.getDownloadTotalSize() == 0) {
                    // Set only when unknown; a missing Content-Length yields -1.
                    task.setDownloadTotalSize(conn.getContentLength());
                }
                if (TextUtils.isEmpty(task.getMimeType())) {
                    task.setMimeType(conn.getContentType());
                }
                // 下载开始
                task.setStatus(2);
                dispatcher.notifyStart(this.task);

                is = conn.getInputStream();
                byte[] buff = new byte[1024 * 10];
                int len;
                long startTime = System.currentTimeMillis();//记录初始的时间
                long downloadFinishedSize = this.task.getDownloadFinishedSize();
                long lastUpdateSize = downloadFinishedSize;
                // cancelled is checked before each read, while a pause blocks after a chunk is
                // read but before it is written.
                while (!cancelled && (len = is.read(buff)) != -1) {
                    while (paused) {
                        dispatcher.notifyPause(this.task);
                        synchronized (this) {
                            try {
                                // Rechecking under the lock skips the wait if resume already
                                // cleared the flag; after an interrupt, the outer loop waits again
                                // while still paused.
                                if (paused) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                dispatcher.notifyInterrupted(this.task);
                            }
                        }
                    }
                    randomFile.write(buff, 0, len);
                    downloadFinishedSize += len;
                    if (downloadFinishedSize - lastUpdateSize > UPDATE_THRESHOLD_BYTES) {   // step update
                        long threshold = downloadFinishedSize - lastUpdateSize;
                        // Example: 112,640 bytes since the last report over 500 ms gives
                        // 112,640×1000/500 = 225,280 bytes per second. Math.max keeps a
                        // same-millisecond report from dividing by zero.
                        long downloadSpeed2 = threshold * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                        startTime = System.currentTimeMillis();
                        lastUpdateSize = downloadFinishedSize;
                        task.setDownloadSpeed(downloadSpeed2);
                        // The task's finished size advances only at reports, so after a failure
                        // the retry resumes from the last reported size and rewrites any later
                        // bytes.
                        task.setDownloadFinishedSize(downloadFinishedSize);
                        dispatcher.notifyProgress(task);
                    }
                }
                // The closing report carries the final size and the speed of the tail since the
                // last step report, and it is sent before cancel or finish.
                task.setDownloadFinishedSize(downloadFinishedSize);
                long interval = downloadFinishedSize - lastUpdateSize;
                // 至少按 1 毫秒计算，避免除以零
                long downloadSpeed = interval * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                int usedTime = (int) (System.currentTimeMillis() - startTime);
                task.setDownloadSpeed(downloadSpeed);
                dispatcher.notifyProgress(task);
                if (cancelled) {  // cancelled
                    dispatcher.notifyCancel(this.task);
                } else {  // completed
                    dispatcher.notifyFinish(this.task);
                }
            } catch (IOException e) {
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                e.printStackTrace();
                // With the default limit of 2, failures at counts 0, 1 and 2 each retry, so a URL
                // gets four attempts before the fallback or the error.
                if (retryCount <= dispatcher.getManager().getRetryCount()) {
                    retryCount++;
                    tryAgain = true;
                } else {
                    // A non-empty next URL takes the place of the failing one, once: the retry
                    // count is reset and the download starts over from it.
                    if (!TextUtils.isEmpty(this.task.getNextUrl())) {
                        retryCount = 0;
                        task.setUrl(task.getNextUrl());
                        task.setNextUrl(null);
                        task.setDownloadFinishedSize(0);
                        tryAgain = true;
                        // continue reaches the always-true loop test after finally has closed the
                        // stream, connection and file.
                        continue;
                    }
                    // notify error
                    dispatcher.notifyError(this.task);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // A retry reruns the whole pass, reopening the file and connection from the task's
            // saved size.
            if (!tryAgain)
                return;
        } while (true);
    }

}
