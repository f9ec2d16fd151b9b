/*
 * Contract for player events: buffering percentage, error and info codes, preparation, completion
 * and seek completion.
 */
package com.huawei.softclient.common.audioplayer.playback.playerengine.player.listeners.callback;

public interface ListenerCallBack {
  void onBuffering(final int percent);

  void onError(final int what, final int extra);

  void onCompletion();

  void onInfo(final int what, final int extra);

  void onPrepared();

  void onSeekComplete();
}
