/*
 * Runs at most one remote-URL request at a time, process-wide, using static state guarded by the
 * class lock. ask cancels any previous asker, clears the track's local path and remote URL, then
 * hands a fresh RemoteUrlAsker's callback to the configured support; that asker's results update
 * the asking and error flags and reach the listener. clearAsk cancels both the support-side
 * request (only when enabled) and the asker, and resets both flags.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.RemoteUrlAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class AskRemoteUrl {
	/**
	 * Set true by ask and false on ready, error or clearAsk; a cancellation alone leaves it
	 * unchanged.
	 */
	private static boolean mIsAsking = false;
	private static boolean mIsError = false;
	private static RemoteUrlAsker mAsker = null;

	private AskRemoteUrl() {
	}

	public static synchronized void ask(Music music, AudioPlayerConfig config, final AskRemoteUrlListener listener) {
		LogUtils.debug("AskRemoteUrl ask begin");
		mIsAsking = true;
		mIsError = false;

		// Cancelling the old asker keeps its pending ready result from reaching the old listener
		// or overwriting the track after the new request starts.
		if (mAsker != null) {
			mAsker.cancel();
		}

		music.setLocalPath(null);
		music.setRemoteUrl(null);

		mAsker = new RemoteUrlAsker(music) {
			@Override
			public void onCanceled(Music music) {
				LogUtils.debug("AskRemoteUrl -- onCanceled -- ");
				listener.onCanceled(music);
			}

			@Override
			public void onError(int extra) {
				LogUtils.debug("AskRemoteUrl -- onError -- ");
				mIsAsking = false;
				mIsError = true;
				listener.onError(music, extra);
			}

			@Override
			public void onReady(String remoteUrl) {
				LogUtils.debug("AskRemoteUrl -- onReady -- ");
				music.setRemoteUrl(remoteUrl);
				mIsError = false;
				mIsAsking = false;
				listener.onReady(music, remoteUrl);
			}
		};

		config.getAskRemoteUrlSupport().getUrl(music, mAsker.getCallback());
		LogUtils.debug("AskRemoteUrl ask end");
	}

	public static synchronized void clearAsk(Music music, AudioPlayerConfig config) {
		LogUtils.debug("AskRemoteUrl -- clearAsk -- ");

		if (config.isOpenRequestRemoteUrl()) {
			config.getAskRemoteUrlSupport().cancel(music);
		}

		if (mAsker != null) {
			mAsker.cancel();
			mAsker = null;
		}

		mIsAsking = false;
		mIsError = false;
	}

	public static boolean isAsking() {
		return mIsAsking;
	}

	public static boolean isError() {
		return mIsError;
	}

	public interface AskRemoteUrlListener {
		void onReady(Music music, String url);

		void onCanceled(Music music);

		void onError(Music music, int what);
	}

}
