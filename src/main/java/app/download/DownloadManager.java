/*
 * Holds download settings (save directory, maximum concurrent tasks, retry count, progress
 * listener and task store), either with defaults from newInstance or adjusted through Builder. The
 * default save path is a download folder on external storage when it is mounted, and otherwise
 * under the data directory; Builder uses the app's files directory in that case instead. The task
 * store is created lazily on first request unless Builder supplied one.
 */
package app.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadManager {

	private TaskStore taskStore;
	private String savePath;
	private int maxTasks;
	private int retryCount;
	private DownloadProgressListener progressListener;

	private DownloadManager() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
		} else {
			this.savePath = Environment.getDataDirectory() + File.separator + "download";
		}
		this.maxTasks = 2;// 默认允许下载的最大任务数
		this.retryCount = 2;// 默认重试次数
		progressListener = new DefaultProgressListener();
	}

	public static DownloadManager newInstance(DownloadDispatcher dispatcher) {
		return new DownloadManager();
	}

	public DownloadProgressListener getProgressListener() {
		return progressListener;
	}

	public String getSavePath() {
		return this.savePath;
	}

	public int getMaxTasks() {
		return maxTasks;
	}

	public TaskStore getTaskStore(DownloadDispatcher dispatcher) {
		if (this.taskStore == null) {
			// Only the first call's dispatcher matters; later calls return the same store whatever
			// dispatcher they pass.
			this.taskStore = TaskStoreFactory.createTaskStore(dispatcher);
		}
		return this.taskStore;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public static class Builder {

		private DownloadManager manager;

		@SuppressWarnings("unused")
		public Builder(Context context) {
			// Each with* call mutates this one manager, so build may be called repeatedly and
			// always returns the same instance.
			manager = new DownloadManager();
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Replaces the data-directory fallback the constructor chose when storage is not
				// mounted.
				manager.savePath = context.getFilesDir().getPath() + File.separator + "download";
			}
		}

		public DownloadManager build() {
			return manager;
		}

		/**
		 * 任务存储
		 */
		@SuppressWarnings("unused")
		public Builder withTaskStore(TaskStore taskStore) {
			manager.taskStore = taskStore;
			return this;
		}

		/**
		 * 保存路径
		 */
		@SuppressWarnings("unused")
		public Builder withSavePath(String path) {
			manager.savePath = path;
			return this;
		}

		@SuppressWarnings("unused")
		public Builder withProgressListener(DownloadProgressListener listener){
			manager.progressListener = listener;
			return this;
		}

		/**
		 * 同时允许下载的最大任务数
		 */
		@SuppressWarnings("unused")
		public Builder withMaxTasks(int maxTasks) {
			manager.maxTasks = maxTasks;
			return this;
		}

		/**
		 * 重试次数
		 */
		@SuppressWarnings("unused")
		public Builder withRetryCount(int retryCount) {
			manager.retryCount = retryCount;
			return this;
		}
	}

}
