/*
 * Wraps a local-path lookup callback so that results are relayed through notifyAsync, handled in
 * handleMsg, and delivered at most once to a subclass's onError or onReady. A ready result also
 * stores the path on the Music. cancel suppresses any result not yet handled.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetLocalPathSupportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public abstract class LocalPathAsker {
	private static final int MSG_ERROR = 1;
	private static final int MSG_COMPLETE = 2;

	private MyCallback mCallback;
	private Music mMusic;

	public LocalPathAsker(Music music) {
		mMusic = music;
		mCallback = new MyCallback();
	}

	public void cancel() {
		LogUtils.debug("LocalPathAsker cancel");
		// The flag is set as well as the queue cleared, so results posted after cancel are ignored
		// too, not just those already queued.
		mCallback.isCancel = true;
		mCallback.removeCallbacksAndMessages();
	}

	public IGetLocalPathSupportCallBack getCallback() {
		return mCallback;
	}

	public Music getMusic() {
		return mMusic;
	}

	public abstract void onError();

	public abstract void onReady(String localPath);

	private class MyCallback extends INotify implements IGetLocalPathSupportCallBack {
		private boolean isCancel;

		@Override
		public void onError() {
			this.notifyAsync(MSG_ERROR, null);
		}

		@Override
		public void onLocalPathready(String localPath) {
			this.notifyAsync(MSG_COMPLETE, localPath);
		}

		@Override
		protected void handleMsg(int what, Object obj) {
			if (!isCancel) {
				switch (what) {
					case MSG_ERROR:
						// Marking it cancelled here makes the first result win; any later error or
						// ready message is dropped.
						isCancel = true;
						LocalPathAsker.this.onError();
						break;
					case MSG_COMPLETE:
						isCancel = true;
						mMusic.setLocalPath((String) obj);
						LocalPathAsker.this.onReady((String) obj);
						break;
				}
			}
		}
	}
}
