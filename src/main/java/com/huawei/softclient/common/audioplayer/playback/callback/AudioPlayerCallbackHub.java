/*
 * Fans player events out to every registered listener through one Handler. Each
 * IAudioPlayerCallback override packs its arguments into a message id plus payload (a Music, an
 * Integer, a PairOfNumber or an Object array) and posts a MsgHandler, which later walks the weak
 * listener list and unpacks the payload into the matching listener method. Listeners are held by
 * WeakReference, so one collected elsewhere is skipped; registration first removes an existing
 * entry for the same object. onBeginLoadMusic alone calls listeners directly on the caller's
 * thread.
 */
package com.huawei.softclient.common.audioplayer.playback.callback;

import android.os.Handler;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerCallbackHub extends IAudioPlayerCallback {
	/**
	 * Message ids; each needs a case in MsgHandler.run, otherwise the event is posted but no
	 * listener hears it.
	 */
	private static final int ID_PLAY = 0;
	private static final int ID_PAUSE = 1;
	private static final int ID_STOP = 2;
	private static final int ID_COMPLETE = 3;
	private static final int ID_ERROR = 4;
	private static final int ID_CHANGE = 5;
	private static final int ID_PROCESS = 6;
	private static final int ID_LYRIC = 7;
	private static final int ID_BUFFER = 8;
	private static final int ID_INIT_SUCCESS = 9;
	private static final int ID_INIT_FAILED = 10;
	private static final int ID_ASK_REMOTE_URL_BEGIN = 11;
	private static final int ID_ASK_REMOTE_URL_ERROR = 12;
	private static final int ID_ASK_REMOTE_URL_READY = 13;
	private static final int ID_ASK_REMOTE_URL_CANCELED = 14;
	private static final int ID_CACHE_PROGRESS = 15;

	/**
	 * Handler() binds to the Looper of the thread that first loads this class, so every posted
	 * event runs on that thread, and creating it fails if that thread has no Looper.
	 */
	private static Handler mHandler = new Handler();
	private static AudioPlayerCallbackHub mInstance = new AudioPlayerCallbackHub();
	/**
	 * Cleared references are not pruned here; they stay in the list until removeAll and are
	 * skipped during dispatch.
	 */
	private static List<WeakReference<IAudioPlayerCallback>> mWeakCallbacks = new ArrayList<WeakReference<IAudioPlayerCallback>>();

	private AudioPlayerCallbackHub() {
	}

	public static AudioPlayerCallbackHub getInstance() {
		return mInstance;
	}

	/**
	 * 注册回调对象
	 * 
	 * @param callback
	 *            回调接口
	 */
	public static void registCallback(IAudioPlayerCallback callback) {
		if (callback != null) {
			// Removing first keeps a listener from being listed twice; re-registering moves it to
			// the end of the dispatch order.
			removeCallback(callback);
			mWeakCallbacks.add(new WeakReference<IAudioPlayerCallback>(callback));
			LogUtils.debug("AudioPlayerCallbackHub -- registCallback -- end  " + mWeakCallbacks.size());
		}
	}

	/**
	 * 清除所有注册的回调对象
	 */
	public static void removeAll() {
		LogUtils.debug("AudioPlayerCallbackHub -- removeAll -- begin  " + mWeakCallbacks.size());
		mWeakCallbacks.clear();
		LogUtils.debug("AudioPlayerCallbackHub -- removeAll -- end  " + mWeakCallbacks.size());
	}

	public static void removeCallback(IAudioPlayerCallback callback) {
		if (callback != null && mWeakCallbacks != null) {
			for (int i = 0; i < mWeakCallbacks.size(); i++) {
				WeakReference<IAudioPlayerCallback> weakRe = mWeakCallbacks.get(i);
				if (weakRe != null) {
					// Matches by identity and stops at the first match; entries whose referent was
					// collected are passed over.
					if (callback == weakRe.get()) {
						mWeakCallbacks.remove(i);
						break;
					}
				}
			}
		}
	}

	private static void doSomething(int what, Object obj) {
		// Each event gets its own Runnable, so events reach listeners in the order they were
		// posted, each after every listener has seen the one before.
		mHandler.post(new MsgHandler(obj, what));
	}

	@Override
	public void onAudioPlayerInitFailed(int what, int extra) {
		// The two ints travel in a PairOfNumber with no Music; MsgHandler reads only first and
		// second for this id.
		AudioPlayerCallbackHub.this.doSomething(ID_INIT_FAILED, new PairOfNumber(what, extra));
	}

	@Override
	public void onAudioPlayerInitSuccess() {
		AudioPlayerCallbackHub.this.doSomething(ID_INIT_SUCCESS, null);
	}

	@Override
	public void onBuffering(int percent) {
		// The int is boxed to Integer here and unboxed again in MsgHandler.
		AudioPlayerCallbackHub.this.doSomething(ID_BUFFER, percent);
	}

	@Override
	public void onChange(Music prev, Music next) {
		LogUtils.debug("AudioPlayerCallbackHub -- onChange -- begin -- m = " + next);
		// Array order is prev then next; MsgHandler casts index 0 and 1 back in that order.
		AudioPlayerCallbackHub.this.doSomething(ID_CHANGE, new Object[] { prev, next });
	}

	@Override
	public void onComplete(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_COMPLETE, music);
	}

	@Override
	public void onError(Music music, int what, int extra) {
		AudioPlayerCallbackHub.this.doSomething(ID_ERROR, new PairOfNumber(music, what, extra));
	}

	@Override
	public void onLyricReady(String lyrUrl) {
		AudioPlayerCallbackHub.this.doSomething(ID_LYRIC, lyrUrl);
	}

	@Override
	public void onPaused() {
		AudioPlayerCallbackHub.this.doSomething(ID_PAUSE, null);
	}

	@Override
	public void onPlaying(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_PLAY, music);
	}

	@Override
	public void onProcess(Music music, int process, int totalProcess) {
		AudioPlayerCallbackHub.this.doSomething(ID_PROCESS, new PairOfNumber(music, process, totalProcess));
	}

	@Override
	public void onStoped(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_STOP, music);
	}

	@Override
	public void onAskRemoteUrlBegin(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_ASK_REMOTE_URL_BEGIN, music);
	}

	@Override
	public void onAskRemoteUrlReady(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_ASK_REMOTE_URL_READY, music);
	}

	@Override
	public void onAskRemoteUrlError(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_ASK_REMOTE_URL_ERROR, music);
	}

	@Override
	public void onAskRemoteUrlCanceled(Music music) {
		AudioPlayerCallbackHub.this.doSomething(ID_ASK_REMOTE_URL_CANCELED, music);
	}

	@Override
	public void onBeginLoadMusic(Music music) {
		// Runs synchronously on the calling thread rather than through mHandler, so listeners see
		// it before any earlier event still waiting in the queue.
		for (int i = 0; i < mWeakCallbacks.size(); i++) {
			IAudioPlayerCallback callback = mWeakCallbacks.get(i).get();
			if (callback != null) {
				callback.beginLoadMusic(music);
			}
		}
	}

	/**
	 * Shared payload for events carrying two ints and an optional Music; music stays null when
	 * built with the two-int constructor.
	 */
	private class PairOfNumber {
		public PairOfNumber(int first, int second) {
			this.first = first;
			this.second = second;
		}

		public PairOfNumber(Music music, int first, int second) {
			this.music = music;
			this.first = first;
			this.second = second;
		}

		int first;
		int second;
		Music music;
	}

	@Override
	public void onTotalBuffering(Music music, int percent) {
		// Payload is an Object array of the Music and the boxed percent, unpacked in MsgHandler
		// under ID_CACHE_PROGRESS.
		AudioPlayerCallbackHub.this.doSomething(ID_CACHE_PROGRESS, new Object[] { music, percent });
	}

	private static final class MsgHandler implements Runnable {
		MsgHandler(Object obj, int msg) {
			this.obj = obj;
			this.what = msg;
		}

		@Override
		public void run() {
			if (mWeakCallbacks != null) {
				// The list is read when the Runnable runs, not when it was posted, so a listener
				// registered in between still receives the event and one removed in between does
				// not.
				for (int i = 0; i < mWeakCallbacks.size(); i++) {
					WeakReference<IAudioPlayerCallback> weakRef = mWeakCallbacks.get(i);
					if (weakRef != null) {
						IAudioPlayerCallback handler = weakRef.get();
						if (handler != null) {
							switch (what) {
								case ID_PLAY:
									handler.playing((Music) obj);
									break;
								case ID_PAUSE:
									handler.paused();
									break;
								case ID_STOP:
									handler.stop((Music) obj);
									break;
								case ID_COMPLETE:
									handler.complete((Music) obj);
									break;
								case ID_PROCESS:
									PairOfNumber time = (PairOfNumber) obj;
									handler.process(time.music, time.first, time.second);
									break;
								case ID_LYRIC:
									handler.lyricReady((String) obj);
									break;
								case ID_ERROR:
									PairOfNumber error = (PairOfNumber) obj;
									handler.error(error.music, error.first, error.second);
									break;
								case ID_CHANGE:
									LogUtils.debug("AudioPlayerCallbackHub -- doSomething -- onChange -- handler = "
											+ handler);
									Object[] music = (Object[]) obj;
									handler.change((Music) music[0], (Music) music[1]);
									break;
								case ID_INIT_SUCCESS:
									handler.initSucess();
									break;
								case ID_INIT_FAILED:
									PairOfNumber msgWhat = (PairOfNumber) obj;
									handler.initFailed(msgWhat.first, msgWhat.second);
									break;
								case ID_BUFFER:
									handler.buffer((Integer) obj);
									break;
								case ID_ASK_REMOTE_URL_BEGIN:
									handler.askRemoteUrlBegin((Music) obj);
									break;
								case ID_ASK_REMOTE_URL_ERROR:
									handler.askRemoteUrlError((Music) obj);
									break;
								case ID_ASK_REMOTE_URL_READY:
									handler.askRemoteUrlReady((Music) obj);
									break;
								case ID_ASK_REMOTE_URL_CANCELED:
									handler.askRemoteUrlCanceled((Music) obj);
									break;
								case ID_CACHE_PROGRESS:
									Object[] info = (Object[]) obj;
									handler.onTotalBuffering((Music) info[0], ((Integer) info[1]).intValue());
									break;
							}
						}
					}
				}
			}
		}

		private final Object obj;
		private final int what;
	}
}
