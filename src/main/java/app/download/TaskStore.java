/*
 * Storage contract for download tasks. A task is created from URLs, a fallback URL, backup URLs, a
 * MIME type, a name and a path, then it can be added, updated, fetched by id, listed, removed and
 * cancelled.
 */
package app.download;

import java.util.List;

/**
 * 存储接口，用来实现任务的持久存储（比如保存任务的下载、暂停信息）
 */
@SuppressWarnings("unused")
public interface TaskStore {

	DownloadTask createTask(String[] urls, String nextUrl, String[] backupUrls, String mimeType, String name, String path);


	void addTask(DownloadTask task);

	/**
	 * 更新
	 */
	void updateTask(DownloadTask task);

	/**
	 * 获取
	 */
	DownloadTask getTask(String id);

	/**
	 * 获取所有任务
	 */
	List<DownloadTask> getAllTasks();

	/**
	 * 删除
	 */
	void removeTask(DownloadTask task);

	/**
	 * 取消下载
	 */
	void cancelTask(DownloadTask task);
}
