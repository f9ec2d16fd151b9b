/*
 * Adapts a remote-URL support callback into a subclass's onReady, onError and onCanceled. Only the
 * ready result goes through notifyAsync and the isCancel check, so it is delivered at most once
 * and never after cancel, and it also stores the URL on the Music. Errors and cancellations are
 * forwarded at once on the calling thread and bypass the flag.
 */
package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public abstract class RemoteUrlAsker {
	private static final int MSG_ERROR = 1;
	private static final int MSG_COMPLETE = 2;

	private MyCallback mCallback;
	private Music mMusic;

	public RemoteUrlAsker(Music music) {
		mMusic = music;
		mCallback = new MyCallback();
	}

	public void cancel() {
		LogUtils.debug("RemoteUrlAsker cancel");
		mCallback.isCancel = true;
		// Queued ready results are dropped, and the flag stops any that are posted later.
		mCallback.removeCallbacksAndMessages();
	}

	public IGetRemoteUrlSurportCallBack getCallback() {
		return mCallback;
	}

	public Music getMusic() {
		return mMusic;
	}

	public abstract void onCanceled(Music music);

	public abstract void onError(int extra);

	public abstract void onReady(String remoteUrl);

	private class MyCallback extends INotify implements IGetRemoteUrlSurportCallBack {
		private boolean isCancel;

		@Override
		public void onError(int extra) {
			RemoteUrlAsker.this.onError(extra);
		}

		@Override
		public void onUrlready(String remoteUrl) {
			this.notifyAsync(MSG_COMPLETE, remoteUrl);
		}

		@Override
		protected void handleMsg(int what, Object obj) {
			if (!isCancel) {
				switch (what) {
					case MSG_COMPLETE:
						// Set before onReady so a second ready message is ignored.
						isCancel = true;
						mMusic.setRemoteUrl((String) obj);
						RemoteUrlAsker.this.onReady((String) obj);
						break;
				}
			}
		}

		@Override
		public void onCanceled(Music music) {
			RemoteUrlAsker.this.onCanceled(music);
		}
	}
}
