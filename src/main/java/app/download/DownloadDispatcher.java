package app.download;

import android.os.Handler;
import android.os.Looper;

import com.app.model.RuntimeData;

import app.update.NotificationHelper;
import app.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader of the download kit: runs a DownloadWorker per task, at most
 * DownloadManager.getMaxTasks() at once, and reports each change of a task to its TaskListener on
 * the main thread. A task that needs a notification shows its state in one once its file is
 * known, and a task set to open the installer does so when it finishes.
 */
public class DownloadDispatcher {
    private static DownloadDispatcher downloader;

    private final DownloadManager manager = DownloadManager.newInstance(this);
    private final ExecutorService executor = Executors.newFixedThreadPool(manager.getMaxTasks());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<DownloadTask, TaskListener> listeners = new ConcurrentHashMap<>();
    private NotificationHelper notifications;

    private interface Report {
        void to(TaskListener listener, DownloadTask task);
    }

    public static synchronized DownloadDispatcher getDownloader() {
        if (downloader == null) {
            downloader = new DownloadDispatcher();
        }
        return downloader;
    }

    public DownloadManager getManager() {
        return manager;
    }

    /**
     * The listener may be null.
     */
    public void start(DownloadTask task, TaskListener listener) {
        if (listener != null) {
            listeners.put(task, listener);
        }
        report(task, 1, TaskListener::onWaiting);
        executor.execute(new DownloadWorker(this, task));
    }

    /**
     * Forgets the task's listener: later changes of the task are not reported.
     */
    public void releaseTask(DownloadTask task) {
        listeners.remove(task);
    }

    public void notifyStart(DownloadTask task) {
        report(task, 2, TaskListener::onStart);
    }

    public void notifyPause(DownloadTask task) {
        report(task, 4, TaskListener::onPause);
    }

    /**
     * The worker was interrupted while paused: reported as a failure.
     */
    public void notifyInterrupted(DownloadTask task) {
        report(task, 32, TaskListener::onError);
    }

    public void notifyProgress(DownloadTask task) {
        report(task, task.getStatus(), TaskListener::onProgress);
    }

    public void notifyCancel(DownloadTask task) {
        report(task, 8, TaskListener::onCancel);
    }

    public void notifyFinish(DownloadTask task) {
        report(task, 16, TaskListener::onFinish);
    }

    public void notifyError(DownloadTask task) {
        report(task, 32, TaskListener::onError);
    }

    private void report(DownloadTask task, int status, Report report) {
        task.setStatus(status);
        handler.post(() -> {
            if (task.isNeedNotify() && task.getDownloadSavePath() != null) {
                if (notifications == null) {
                    notifications = new NotificationHelper(RuntimeData.getInstance().getContext(), 0, task.getIconResourceId());
                }
                notifications.showNotification(task);
            }
            if (status == 16 && task.isAutoOpenInstall()) {
                AppUtils.installApk(RuntimeData.getInstance().getContext(), task.getDownloadSavePath());
            }
            TaskListener listener = listeners.get(task);
            if (listener != null) {
                report.to(listener, task);
            }
        });
    }
}
