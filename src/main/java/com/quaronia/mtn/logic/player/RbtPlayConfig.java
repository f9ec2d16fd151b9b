/*
 * Holds the player's error and state code constants and builds the audio player configuration
 * through an eagerly created singleton. Error codes start one past their BASE, giving 0x11100002
 * to 0x11100005, and state codes give 0x11000002 to 0x11000008, so the two ranges never overlap.
 * Each call to getPlayConfig builds a new configuration with local and remote file playback
 * enabled and a local-path support object registered.
 */
package com.quaronia.mtn.logic.player;

import com.huawei.softclient.common.audioplayer.extrasupport.IGetLocalPathSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetLocalPathSupportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;

public class RbtPlayConfig {

    public interface PlayErrorConstant {
        int BASE = 0x11100001;

        /**
         * BASE + 1, that is 0x11100002; codes are offsets from BASE, so a new code should take the
         * next unused offset.
         */
        int PLAY_EORROR_NO_PLAY_LIST = BASE + 1;

        int PLAY_ERROR_PLAYER_SDK_ERROR = BASE + 2;

        int PLAY_ERROR_NO_NEXT_SONG = BASE + 3;

        int PLAY_ERROR_PLAYER_FILE_ERROR = BASE + 4;
    }

    public interface PlayStateConstant {
        int BASE = 0x11000001;

        /**
         * BASE + 1, that is 0x11000002; the last state, PLAY_STATE_CHANGE_PLAYER, is BASE + 7,
         * that is 0x11000008.
         */
        int PLAY_STATE_IDLE = BASE + 1;

        int PLAY_STATE_PLAYING = BASE + 2;

        int PLAY_STATE_LOADING = BASE + 3;

        int PLAY_STATE_PAUSE = BASE + 4;

        int PLAY_STATE_ERROR = BASE + 5;

        int PLAY_STATE_CHANGE = BASE + 6;
        int PLAY_STATE_CHANGE_PLAYER = BASE + 7;

    }

    private static RbtPlayConfig mInstance = new RbtPlayConfig();

    private RbtPlayConfig(){}

    public static RbtPlayConfig getInstance() {
        return mInstance;
    }

    public AudioPlayerConfig getPlayConfig() {
        // A new configuration object is built on every call; nothing is cached on the singleton.
        AudioPlayerConfig audioConfig = AudioPlayerConfig.newConfig();
        audioConfig.openLocalFilePlay();
        audioConfig.openRemoteFilePlay();
        audioConfig.openAskLocalPath(new IGetLocalPathSupport() {
            @Override
            public void getLocalPath(Music music, IGetLocalPathSupportCallBack iGetLocalPathSupportCallBack) {
            }

            @Override
            public void cancel(Music music) {
            }
        });
        return audioConfig;
    }
}
