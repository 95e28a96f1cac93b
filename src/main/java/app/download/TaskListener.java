package app.download;

/**
 * 下载任务的回调接口
 */
@SuppressWarnings("unused")
public interface TaskListener {
	/**
	 * 任务正在等待开始回调
	 */
	void onWaiting(DownloadTask task);

	/**
	 * 任务开始回调
	 */
	void onStart(DownloadTask task);

	/**
	 * 任务暂停回调
	 */
	void onPause(DownloadTask task);

	/**
	 * 任务从暂停中恢复回调
	 */
	void onResume(DownloadTask task);

	/**
	 * 进度更新回调
	 */
	void onProgress(DownloadTask task);

	/**
	 * 任务取消回调
	 */
	void onCancel(DownloadTask task);

	/**
	 * 任务完成回调
	 */
	void onFinish(DownloadTask task);

	/**
	 * 任务出错回调
	 */
	void onError(DownloadTask task);
}
