/*
 * Tracks one download of a Music: a download support reports file info, progress, errors and
 * completion on the callback, and each report is relayed through notifyAsync to handleMsg. File
 * info records the total size and local path on both this asker and the Music; progress updates
 * the downloaded byte count and passes it to onProgress. The first error or completion ends
 * delivery, as do cancel and the support's onCancel, until restart clears the flag.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public abstract class MusicAsker {
	private static final int MSG_FILE_INFO = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_ERROR = 3;
	private static final int MSG_COMPLETE = 4;

	private MyDownloadCallback mDownloadCallback;
	private Music mMusic;
	/**
	 * Zero until a file-info message is handled; getDownloadPercent then returns 0 instead of
	 * dividing.
	 */
	private long mTotalSize;
	private long mDownloadSize;

	public MusicAsker(Music music) {
		mMusic = music;
		mDownloadCallback = new MyDownloadCallback();
	}

	public void cancel() {
		LogUtils.debug("MusicAsker cancel");
		mDownloadCallback.isCanceled = true;
		mDownloadCallback.removeCallbacksAndMessages();
	}

	public IDownloadSupportCallback getDownLoadCallback() {
		return mDownloadCallback;
	}

	public float getDownloadPercent() {
		// A fraction, not a percentage: 512 of 2048 bytes gives 0.25.
		return (mTotalSize != 0) ? (float) mDownloadSize / mTotalSize : 0;
	}

	public long getDownloadSize() {
		return mDownloadSize;
	}

	public Music getMusic() {
		return mMusic;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void restart() {
		// Only clears the flag; messages removed by cancel are not restored, and the size and
		// progress values keep what they last held.
		mDownloadCallback.isCanceled = false;
	}

	public abstract void onComplete(String localPath);

	public abstract void onError(int what);

	public abstract void onProgress(String localPath, long downloadSize, long totalSize);

	private class FileInfo {
		public FileInfo(String path, long downloadSize, long totalSize) {
			this.path = path;
			this.downloadSize = downloadSize;
			this.totalSize = totalSize;
		}

		String path;
		long downloadSize;
		long totalSize;
	}

	private class MyDownloadCallback extends INotify implements IDownloadSupportCallback {
		private boolean isCanceled;

		@Override
		public void onCancel() {
			// Unlike cancel, this leaves queued messages in place; handleMsg drops them when the
			// next one arrives.
			isCanceled = true;
		}

		@Override
		public void onComplete(String path) {
			this.notifyAsync(MSG_COMPLETE, path);
		}

		@Override
		public void onError(int downloadErrorType, String errorMsg) {
			this.notifyAsync(MSG_ERROR, downloadErrorType);
		}

		@Override
		public void onFileInfo(String fileId, String path, long totalSize) {
			this.notifyAsync(MSG_FILE_INFO, new FileInfo(path, 0, totalSize));
		}

		@Override
		public void onProgress(long downloadSize) {
			// Only downloadSize is used from this FileInfo; handleMsg keeps the total from the
			// earlier file-info message.
			this.notifyAsync(MSG_PROGRESS, new FileInfo(null, downloadSize, 0));
		}

		@Override
		protected void handleMsg(int what, Object obj) {
			if (isCanceled) {
				LogUtils.debug("MusicAsker handleMsg isCanceled");
				// Once cancelled, the first message to arrive clears whatever is still queued.
				removeCallbacksAndMessages();
			} else {
				switch (what) {
					case MSG_FILE_INFO:
						FileInfo info = (FileInfo) obj;
						mTotalSize = info.totalSize;
						mMusic.setLocalPath(info.path);
						mMusic.setTotalSize(info.totalSize);
						break;
					case MSG_PROGRESS:
						info = (FileInfo) obj;
						mDownloadSize = info.downloadSize;
						MusicAsker.this.onProgress(mMusic.getLocalPath(), mDownloadSize, mTotalSize);
						break;
					case MSG_ERROR:
						isCanceled = true;
						int errCode = (Integer) obj;
						MusicAsker.this.onError(errCode);
						break;
					case MSG_COMPLETE:
						isCanceled = true;
						mMusic.setLocalPath((String) obj);
						MusicAsker.this.onComplete((String) obj);
						break;
				}
			}
		}
	}

}
