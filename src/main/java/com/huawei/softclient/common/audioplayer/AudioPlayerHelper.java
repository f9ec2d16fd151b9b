package com.huawei.softclient.common.audioplayer;

import android.content.Context;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListHub;
import com.huawei.softclient.common.audioplayer.palylist.PlayListImpl;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.huawei.softclient.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.softclient.common.audioplayer.playback.PlayerHubState;
import com.huawei.softclient.common.audioplayer.playback.callback.AudioPlayerCallbackHub;
import com.huawei.softclient.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.playback.controller.AudioPlayKeys;

import java.util.List;

/**
 * The audio player as the application uses it: set up once, named play lists, the play controls
 * (queued in order by AudioPlayKeys) and the player's state. Events reach the callbacks given to
 * registReceiver on the thread that first loaded the player (the main thread).
 */
public final class AudioPlayerHelper {

    private AudioPlayerHelper() {
    }

    /**
     * @return true once the playback service is bound
     */
    public static boolean isAudioPlayerInited() {
        return AudioPlayKeys.isInited();
    }

    /**
     * Binds and starts the playback service; isAudioPlayerInited turns true when it is connected.
     *
     * @param context the application's context
     * @param config the player's features
     */
    public static void init(Context context, AudioPlayerConfig config) {
        AudioPlayKeys.init(context, config);
    }

    /**
     * @param callback receives the player's events; it is held weakly
     */
    public static void registReceiver(IAudioPlayerCallback callback) {
        AudioPlayerCallbackHub.registCallback(callback);
    }

    /**
     * Stops playback, unbinds and stops the service; init starts the player again.
     */
    public static void release() {
        AudioPlayerHub.release();
    }

    /**
     * Appends tracks to a play list, making the list when there is none of that name.
     *
     * @param musics the tracks
     * @param playListName the list's name
     */
    public static void addMuiscs(List<Music> musics, String playListName) {
        PlayListHub.obtainPlayList(playListName).addMusics(musics);
    }

    /**
     * Empties a play list; its play mode stays. When it is the list playing, playback stops.
     *
     * @param playListName the list's name
     */
    public static void delPlayList(String playListName) {
        if (playListName != null && playListName.equals(AudioPlayKeys.getPlayListName())) {
            AudioPlayKeys.delPlayList();
        }
        PlayListImpl list = PlayListHub.getPlayList(playListName);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * @param playListName the list's name
     * @param index the track to play first
     */
    public static void playPlayList(String playListName, int index) {
        AudioPlayKeys.playList(playListName, index);
    }

    /**
     * @param playListName the list's name; the list is made when there is none, so it keeps the mode
     * @param mode how the list moves on
     */
    public static void setPlayListPlayMode(String playListName, PlayMode mode) {
        PlayListHub.obtainPlayList(playListName).setPlayMode(mode);
    }

    /**
     * Plays one track from its start, outside any play list.
     *
     * @param music the track
     */
    public static void playMusic(Music music) {
        AudioPlayKeys.playMusic(music);
    }

    /** Plays or resumes the current track. */
    public static void play() {
        AudioPlayKeys.play();
    }

    /** Pauses. */
    public static void pause() {
        AudioPlayKeys.pause();
    }

    /** Stops; the next play starts the track from its start. */
    public static void stop() {
        AudioPlayKeys.stop();
    }

    /** Moves to the next track of the play list, as the user does. */
    public static void next() {
        AudioPlayKeys.next();
    }

    /** Moves to the previous track of the play list. */
    public static void prev() {
        AudioPlayKeys.prev();
    }

    /**
     * @param progress the position in ms
     */
    public static void seek(int progress) {
        AudioPlayKeys.seek(progress);
    }

    /**
     * @return true while the engine plays
     */
    public static boolean isMediaPlayerPlaying() {
        return AudioPlayerHub.isMediaPlayerPlaying();
    }

    /**
     * @return a copy of the player's state at this moment
     */
    public static PlayerHubState getCurrentState() {
        PlayerHubState state = new PlayerHubState();
        state.setState(AudioPlayKeys.getState());
        return state;
    }
}
