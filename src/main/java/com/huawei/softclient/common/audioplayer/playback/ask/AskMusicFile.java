/*
 * Tracks a single music download through the config's local cache support and decides, from
 * downloaded bytes versus the playback position, when playback may start. ask, reAsk, resume,
 * pauseAsk and cancelAsk drive one static MusicAsker. Its MusicAskerImpl callbacks feed progress
 * into checkCanPlay, which calls setCanPlay to send onReady or onBuffering to the listener.
 * Buffering is measured in windows that start at mLastBreakPoint, a download percentage: the first
 * window is 150 KB, and later ones hold ONLINE_PLAY_DOWNLOAD_THRESHOLD of duration. isBuffered and
 * isReachBufferEnd answer similar questions for a given time.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.MusicAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * 功能描述：AskMusicFile
 * 
 */
public class AskMusicFile {

    public static final float FIRST_PLAY_DOWNLOAD_THRESHOLD = 13000f;

    /**
     * Amount of duration, in the units of Music.getDuration, that each buffering window after the
     * first must hold; getThresholdSize converts it to bytes.
     */
    public static final float ONLINE_PLAY_DOWNLOAD_THRESHOLD = 13000f;

    /* 距离缓冲结束的时间阈值 */
    public static final float REACH_BUFFER_END_THRESHOLD = 3000f;

    /**
     * Bytes subtracted from the downloaded size in isReachBufferEnd before it is turned into a
     * percentage.
     */
    public static final float ID3_SIZE = 100 * 1024f;

    private static boolean mIsError = false;

    private static boolean mIsAsking = false;

    private static boolean mIsPaused = false;

    private static boolean mCanPlay = false;

    /**
     * Download percentage (0 to 100) at which the current buffering window began. A value of 0
     * means the first window, which getThresholdSize sizes differently.
     */
    private static float mLastBreakPoint = 0;

    private static MusicAsker mAskMusic;

    /**
     * ask sets this before calling setCanPlay, which uses it without a null check.
     */
    private static AskMusicListener mAskListener;

    private AskMusicFile() {

    }

    /**
     * 流程走到这里，判断是否能播放
     */
    public static void checkCanPlay(boolean over, long downloadSize, long size) {
        // Works in percentages of the total size: canPlayPer is the current window, downPer the
        // downloaded share and posPer the play position. Example with size 5,000,000, a first
        // window of 153,600 bytes and position 0: canPlayPer is 3. At 100,000 bytes downPer is 2,
        // which is below the window, so onBuffering(100*2/3 = 66) is sent. At 150,000 bytes
        // downPer is 3, the window test fails, and 0 < 0+3 gives onReady.
        LogUtils.debug("AskMusicFile checkCanPlay begin");
        if (mAskMusic == null)
            return;

        // A finished download makes the whole file playable, so the window is reset and onReady is
        // sent.
        if (over) {
            LogUtils.debug("AskMusicFile checkCanPlay isComplete");
            mLastBreakPoint = 0;
            setCanPlay(true, -1);
            return;
        }

        Music music = mAskMusic.getMusic();
        // Computed from the music's stored sizes rather than from the size argument, and before
        // the size checks below.
        long threshold = getThresholdSize(music);
        // When the total size is unknown, buffering is reported at 0 percent.
        if (0 == size) {
            LogUtils.debug("AskMusicFile checkCanPlay total size == 0");
            setCanPlay(false, 0);
            return;
        } else if (size > 0 && music.getDuration() == 0) {
            LogUtils.debug("AskMusicFile checkCanPlay dur == 0");
            setCanPlay(true, -1);
            return;
        }

        /* 将字节转化为时间点，判断该跳到的时间点是否已经下载好了 */

        float canPlayPer = threshold * 100 / size;
        // Like canPlayPer, this is a long division, so both values are truncated to whole
        // percentages before becoming floats.
        float downPer = downloadSize * 100 / size;
        float posPer = music.getDuration() == 0 ? 0 : 100 * music.getLastPlayTime() / music.getDuration();

        LogUtils.debug("AskMusicFile checkCanPlay percents canplay:" + canPlayPer + "|download:" + downPer + "| play:"
                + posPer);
        if (downPer < posPer) {
            /* 播放时间点还没下载 */
            LogUtils.debug("AskMusicFile checkCanPlay downloadPercent < playPercent");
            setCanPlay(false, 0);

        } else if ((downPer - mLastBreakPoint) < canPlayPer) {

            // The current window is not yet full, so playback may start only if the position lies
            // at least one window behind the downloaded end. In that case that point becomes the
            // new break point.
            if (posPer <= (downPer - canPlayPer)) {
                LogUtils.debug("AskMusicFile checkCanPlay seek percent < download percent");
                mLastBreakPoint = (downPer - canPlayPer);
                setCanPlay(true, -1);
            } else {
                // Buffering progress is the share of the window already downloaded, clamped below
                // at 0; for example, downPer 2, break point 0 and canPlayPer 3 give 66.
                int per = (int) (((posPer + canPlayPer) == 0) ? 0
                        : (((100 * ((downPer - mLastBreakPoint))) / canPlayPer)));
                if (per < 0) {
                    per = 0;
                }
                LogUtils.debug("AskMusicFile checkCanPlay buffer :" + per);
                setCanPlay(false, per);
            }
        } else if (posPer < mLastBreakPoint + canPlayPer) {

            // The window is full and the position lies inside it.
            LogUtils.debug("AskMusicFile checkCanPlay 0 playPercent in canPlayPercent");
            setCanPlay(true, -1);
        } else {
            // The position is beyond the full window, so the break point moves to the downloaded
            // end and no listener call is made; the next progress update is judged against this
            // new window.
            LogUtils.debug("AskMusicFile checkCanPlay 1 playPercent >= range mLastBreakPoint=" + downPer);
            mLastBreakPoint = downPer;
        }
    }

    /**
     * 设置当前的可播放状态
     * 
     * @param canPlay
     */
    private static void setCanPlay(boolean canPlay, int per) {
        // Ready passes the music's last play time as the start position, while buffering passes
        // per.
        mCanPlay = canPlay;
        if (canPlay && mAskMusic != null && mAskMusic.getMusic() != null)
            mAskListener.onReady(mAskMusic.getMusic().getLastPlayTime());
        else
            mAskListener.onBuffering(per);
    }

    private static long getThresholdSize(Music music) {
        // The result is a byte count, and it is 0 while either size is unknown.
        if ((music.getTotalSize() == 0) || (music.getDuration() == 0)) {
            return 0;
        } else if (mLastBreakPoint == 0) {
            // The first window is a fixed 150 KB (153,600 bytes).
            return ((long) (1024 * 150));
        } else {
            // Later windows hold ONLINE_PLAY_DOWNLOAD_THRESHOLD of duration; for example,
            // 5,000,000 bytes over a duration of 200,000 gives 325,000 bytes.
            return (long) (music.getTotalSize() * ONLINE_PLAY_DOWNLOAD_THRESHOLD / music.getDuration());
        }
    }

    public static int getDownloadPer() {
        int per = 0;

        if (mAskMusic != null) {
            // Uses the asker's own sizes, so 2,500,000 of 5,000,000 gives 50. The result stays 0
            // while nothing is downloaded or the total is unknown.
            long size = mAskMusic.getTotalSize();
            long down = mAskMusic.getDownloadSize();
            if (down != 0 && size > 0) {
                per = (int) (down * 100 / size);
            }
        }
        return per;
    }

    /**
     * A static nested class, so its callbacks act on the static fields of whichever asker is
     * current.
     */
    private static final class MusicAskerImpl extends MusicAsker {

        MusicAskerImpl(Music music) {
            super(music);
        }

        @Override
        public void onComplete(String localpath) {
            LogUtils.debug("AskMusicFile-- onComplete -- path = " + localpath + "|" + System.currentTimeMillis());

            // The field is read once so the null check and the later uses refer to the same asker.
            MusicAsker ma = mAskMusic;
            if (ma != null) {
                mIsAsking = false;
                mIsError = false;
                long totalLength = ma.getMusic().getTotalSize();
                ma.getMusic().setDownloadedSize(totalLength);
                // Passing over as true resets the break point and sends onReady before the 100
                // percent total-buffering report.
                checkCanPlay(true, totalLength, totalLength);
                if (mAskListener != null)
                    mAskListener.onTotalBuffering(ma.getMusic(), 100);
            }
        }

        @Override
        public void onError(int errorCode) {
            LogUtils.debug("MusicAsker onError:" + errorCode);
            mIsAsking = false;
            mIsError = true;
            mAskListener.onError(errorCode);
        }

        @Override
        public void onProgress(String path, long downloadedSize, long size) {
            LogUtils.debug("MusicFileAsk -- onProgress -- path = " + path);
            LogUtils.debug("[play test]MusicFileAsk -- onProgress -- downloadedSize = " + downloadedSize + "|" + size);
            mIsError = false;

            MusicAsker ma = mAskMusic;
            if (ma != null) {
                Music music = ma.getMusic();

                if (music != null) {
                    // This runs before setTotalSize, so getThresholdSize inside checkCanPlay sees
                    // the total size stored by the previous update.
                    checkCanPlay(false, downloadedSize, size);
                    music.setTotalSize(size);
                    music.setDownloadedSize(downloadedSize);

                    int per = 0;
                    if (size <= 0) {
                        per = 0;
                    } else {
                        per = (int) (((100 * downloadedSize) / size));
                    }
                    mAskListener.onTotalBuffering(music, per);
                }
            }
        }

    }

    /**
     * 判断指定时间点是否已缓冲到可以播放
     */
    public static boolean isBuffered(int time, boolean isPlayNow) {
        // Applies window rules like checkCanPlay's to an arbitrary time, using percentages of the
        // track. Example: with duration 200,000 and a break point above 0, the threshold is 6.5.
        // Time 50,000 gives a target of 25, so 40 percent downloaded exceeds 31.5 and isPlayNow
        // returns true.
        if (mAskMusic == null) {
            return false;
        }
        Music music = mAskMusic.getMusic();
        if (music == null || mAskMusic.getTotalSize() == 0 || music.getDuration() == 0) {
            LogUtils.debug("AskMusicFile -- isBuffered:not buffered");
            return false;
        }

        float targetPercent = music.getDuration() == 0 ? 0 : (time * 100 / music.getDuration());
        float threshold;
        // Window size in percent: after the first window it shrinks as duration grows, and for the
        // first window it shrinks as total size grows.
        if (mLastBreakPoint > 0) {
            threshold = 1300000 / (float) music.getDuration();
        } else {
            threshold = 18060000L / music.getTotalSize();
        }
        float downloadPercent = (100 * mAskMusic.getDownloadSize() / mAskMusic.getTotalSize());

        LogUtils.debug("AskMusicFile -- isBuffered -- target per = " + targetPercent);
        LogUtils.debug("AskMusicFile -- isBuffered -- unit per = " + threshold);
        LogUtils.debug("AskMusicFile -- isBuffered -- down per = " + downloadPercent);
        if (downloadPercent < targetPercent) {
            LogUtils.debug("AskMusicFile -- isBuffered  0 false");
            return false;
        }else if (isPlayNow && (downloadPercent > (targetPercent + threshold))) {
            LogUtils.debug("AskMusicFile -- isBuffered  1 true");
            return true;
        }else if ((downloadPercent - mLastBreakPoint) < threshold) {
            if (targetPercent <= (downloadPercent - threshold)) {

                LogUtils.debug("AskMusicFile -- isBuffered  2 true");
                return true;
            } else {
                LogUtils.debug("AskMusicFile -- isBuffered  2 false");
            }
        } else if (targetPercent < mLastBreakPoint + threshold) {
            LogUtils.debug("AskMusicFile -- isBuffered  3 true");
            return true;
        } else {
            LogUtils.debug("AskMusicFile -- isBuffered 3 false");
        }
        return false;
    }

    /**
     * 判断播放位置是否已接近缓冲末尾
     */
    public static boolean isReachBufferEnd(int time) {
        if (mAskMusic == null) {
            return false;
        }
        Music music = mAskMusic.getMusic();
        if (music == null || mAskMusic.getTotalSize() == 0 || music.getDuration() == 0
                || mAskMusic.getDownloadSize() == 0) {
            LogUtils.debug("AskMusicFile -- isReachBufferEnd:not buffered");
            return false;
        }

        float targetPercent = music.getDuration() == 0 ? 0 : (time * 100 / music.getDuration());
        // Example: duration 200,000 gives 1.5 percent. With a total of 5,000,000 and 2,102,400
        // bytes downloaded, (2,102,400 - 102,400) * 100 / 5,000,000 = 40, so time 78,000 (target
        // 39) is within 1.5 and returns true.
        float threshold = 100 * REACH_BUFFER_END_THRESHOLD / music.getDuration();
        float downloadPercent = 100 * (mAskMusic.getDownloadSize() - ID3_SIZE) / mAskMusic.getTotalSize();

        LogUtils.debug("AskMusicFile -- isReachBufferEnd -- target per = " + targetPercent);
        LogUtils.debug("AskMusicFile -- isReachBufferEnd -- unit per = " + threshold);
        LogUtils.debug("AskMusicFile -- isReachBufferEnd -- down per = " + downloadPercent);

        // Until the current window's byte threshold is downloaded, the end is never reported as
        // reached.
        if (mAskMusic.getDownloadSize() < getThresholdSize(music)) {
            LogUtils.debug("AskMusicFile --isReachBufferEnd downloadSize < threshold");
            return false;
        } else if (downloadPercent < 0) {
            LogUtils.debug("AskMusicFile --isReachBufferEnd downloadSizePercent == 0:not buffered");
            return false;
        } else if ((downloadPercent - targetPercent) > threshold) {
            LogUtils.debug("AskMusicFile -- isReachBufferEnd  0 false");
            return false;
        } else {
            LogUtils.debug("AskMusicFile -- isReachBufferEnd  true");
            return true;
        }

    }

    /**
     * Also resets the break point so the next ask starts with the first window; mIsPaused is left
     * as it is.
     */
    public synchronized static void cancelAsk(Music music, AudioPlayerConfig config) {
        LogUtils.debug("AskMusicFile cancelAsk");

        if (mAskMusic != null) {
            mAskMusic.cancel();
            mAskMusic = null;
        }

        if (config.isOpenLocalCache()) {
            config.getMusicLocalCacheSupport().cancel(music);
        }

        mIsAsking = false;
        mIsError = false;
        mCanPlay = false;
        mLastBreakPoint = 0;

    }

    /**
     * Cancels the asker but keeps it, so resume or reAsk can restart it; the break point, error
     * and can-play flags are kept.
     */
    public static void pauseAsk(Music music, AudioPlayerConfig config) {
        LogUtils.debug("AskMusicFile pauseAsk");

        if (mAskMusic != null)
            mAskMusic.cancel();
        if (config.isOpenLocalCache()) {
            config.getMusicLocalCacheSupport().pause(music);
        }

        mIsAsking = false;
        mIsPaused = true;
    }

    public synchronized static void ask(Music music, AudioPlayerConfig config, AskMusicListener asklistener) {
        LogUtils.debug("AskMusicFile ask");

        mIsAsking = true;
        mIsError = false;
        // Resetting the break point makes getThresholdSize use the fixed first-window size.
        mLastBreakPoint = 0;

        if (mAskMusic != null) {
            mAskMusic.cancel();
        }

        // The listener must be set before setCanPlay, which sends onBuffering(0) to it.
        mAskListener = asklistener;
        setCanPlay(false, 0);

        mAskMusic = new MusicAskerImpl(music);
        // Starts through the cache support without checking isOpenLocalCache, unlike cancelAsk and
        // pauseAsk.
        config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback());
    }

    public static void reAsk(Music music, AudioPlayerConfig config) {
        LogUtils.debug("AskMusicFile -- reAsk -- ");
        // Acts only on an existing asker that is not currently asking, and otherwise does nothing.
        // It resets the break point, so buffering restarts from the first window.
        if (mAskMusic != null && !mIsAsking) {

            mAskMusic.restart();
            mIsAsking = true;
            mIsError = false;
            mIsPaused = false;
            mLastBreakPoint = 0;
            setCanPlay(false, 0);

            config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback());
        }
    }

    public static void resume(Music music, AudioPlayerConfig config) {
        LogUtils.debug("AskMusicFile -- resume -- ");
        // Same as reAsk but keeps mLastBreakPoint, so the window checks continue from where they
        // stopped.
        if (mAskMusic != null && !mIsAsking) {
            mAskMusic.restart();
            mIsAsking = true;
            mIsError = false;
            mIsPaused = false;
            setCanPlay(false, 0);

            config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback());
        }
    }

    public static boolean isDownloadError() {
        LogUtils.debug("AskMusicFile -- isDownloadError  = " + mIsError);
        return mIsError;
    }

    public static boolean isAsking() {
        return mIsAsking;
    }

    public static boolean isPaused() {
        return mIsPaused;
    }

    public static boolean canPlay() {
        return mCanPlay;
    }

    public interface AskMusicListener {

        void onError(int errorcode);

        /**
         * per is progress through the current buffering window, not through the file.
         */
        void onBuffering(int per);

        /**
         * time is the music's last play time.
         */
        void onReady(int time);

        /**
         * per is the percentage of the whole file downloaded.
         */
        void onTotalBuffering(Music music, int per);

    }

}
