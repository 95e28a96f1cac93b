/*
 * Returns a store that keeps tasks in a list held in memory. Every method that touches the list is
 * synchronized on the store, so workers and screens can share it. Tasks are looked up by their
 * URL.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the task store of a DownloadManager: the tasks are kept in memory (a task's id is its
 * URL).
 */
public class TaskStoreFactory {

    public static TaskStore createTaskStore(DownloadDispatcher dispatcher) {
        return new TaskStore() {
            private final List<DownloadTask> tasks = new ArrayList<>();

            @Override
            public DownloadTask createTask(String[] urls, String nextUrl, String[] backupUrls, String mimeType, String name, String path) {
                DownloadTask task = new DownloadTask();
                task.setUrl(urls[0]);
                task.setNextUrl(nextUrl);
                task.setMimeType(mimeType);
                task.setName(name);
                task.setDownloadSavePath(path);
                return task;
            }

            @Override
            public synchronized void addTask(DownloadTask task) {
                tasks.add(task);
            }

            @Override
            public synchronized void updateTask(DownloadTask task) {
                // The check uses DownloadTask's equals, so an unknown task is added here, but
                // calling addTask twice stores the task twice.
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
            }

            @Override
            public synchronized DownloadTask getTask(String id) {
                for (DownloadTask task : tasks) {
                    // Returns the first task whose URL equals id; id must not be null.
                    if (id.equals(task.getUrl())) {
                        return task;
                    }
                }
                return null;
            }

            @Override
            public synchronized List<DownloadTask> getAllTasks() {
                // Returns a copy, so callers can iterate it while workers add or remove tasks.
                return new ArrayList<>(tasks);
            }

            @Override
            public synchronized void removeTask(DownloadTask task) {
                tasks.remove(task);
            }

            @Override
            public synchronized void cancelTask(DownloadTask task) {
                // Cancelling only sets status 8; the task stays in the list until removeTask.
                task.setStatus(8);
            }
        };
    }
}
