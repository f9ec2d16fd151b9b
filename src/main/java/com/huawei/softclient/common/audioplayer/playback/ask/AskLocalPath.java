/*
 * Resolves a local file path for a Music through the config's local-path support, tracking one
 * request at a time in static state. ask cancels any previous asker, clears the music's remote URL
 * and temp path, and wraps the listener in a LocalPathAsker whose callbacks update the shared
 * flags before forwarding. clearAsk cancels both the asker and the support's request, then resets
 * the flags.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.LocalPathAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * 功能描述：AskLocalPath
 * 
 */
public class AskLocalPath {
    private static boolean mIsError = false;

    private static boolean mIsAsking = false;

    /**
     * The current asker, shared by ask and clearAsk; each ask cancels it before replacing it.
     */
    private static LocalPathAsker mAsker;

    public static boolean isError() {
        return mIsError;
    }

    public static boolean isAsking() {
        return mIsAsking;
    }

    private AskLocalPath() {

    }

    public synchronized static void ask(Music music, AudioPlayerConfig config, final AskLocalPathListener listener) {
        mIsAsking = true;
        mIsError = false;
        if (mAsker != null)
            mAsker.cancel();
        music.setRemoteUrl(null);
        music.setLocalTempPath(null);
        // Copied into a final local so the anonymous asker can capture it.
        final Music m = music;
        mAsker = new LocalPathAsker(music) {

            @Override
            public void onError() {
                LogUtils.debug("AskLocalPath -- onError -- ");
                if (m != null)
                    m.setGetLocalTempPath(false);
                // The flags are updated before the listener runs, so a listener reading isAsking
                // or isError sees the finished state.
                mIsAsking = false;
                mIsError = true;
                listener.onError();
            }

            @Override
            public void onReady(String path) {
                if (m != null)
                    m.setLocalPath(path);
                m.setGetLocalTempPath(false);
                mIsError = false;
                mIsAsking = false;
                listener.onReady(m, path);
            }
        };
        config.getAskLocalPathSupport().getLocalPath(music, mAsker.getCallback());
    }

    /**
     * With a null music, only the asker is cancelled and the flags reset; the support is not
     * called.
     */
    public synchronized static void clearAsk(Music m, AudioPlayerConfig config) {
        if (mAsker != null) {
            mAsker.cancel();
            mAsker = null;
        }
        if (m != null) {
            m.setGetLocalTempPath(false);
            config.getAskLocalPathSupport().cancel(m);
        }
        mIsAsking = false;
        mIsError = false;
    }

    public interface AskLocalPathListener {

        void onError();

        void onReady(Music music, String localpath);

    }

}
