// Stand-in for the PE media engine's Java front (com.huawei.PEPlayerInterface.PEPlayer, a device engine
// over native libraries, not served by any registry): it opens the local file or http URL it is given,
// reads it on a thread of its own and reports the engine's events and figures; it makes no sound.
package com.huawei.PEPlayerInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine. SetUrl names the source; Start opens and buffers it on the engine's worker thread,
 * which reports PREPARED once the format is known, BUFFERING_UPDATE while less than a second is
 * buffered, and BUFFER_FINISH when it is enough (also when a seek's data is there). Play, Pause
 * and SeekTo move a clock that the worker reports as POSITION while playing; COMPLETED comes at the
 * end. A source that cannot be had (HTTP error status, missing file), a broken connection or an
 * unknown format gives ERROR, with the code in PEPlayer_GetLastError. WAV sources take their
 * duration from the header, others count 128 kbit/s.
 */
public class PEPlayer {

    private static final int EVENT_PREPARED = 443610766;
    private static final int EVENT_BUFFERING_UPDATE = 205649550;
    private static final int EVENT_POSITION = 443864209;
    private static final int EVENT_BUFFER_FINISH = 205587672;
    private static final int EVENT_ERROR = 259114588;
    private static final int EVENT_COMPLETED = 442041560;

    private static final int INFO_BPS = 442118926;
    private static final int INFO_DURATION = 243122910;
    private static final int INFO_BUFFERED = 209520535;
    private static final int INFO_POSITION = 442120087;

    private static final int PARAM_VOLUME = 543516631;
    private static final int PARAM_AUDIO_OUTPUT = 188318423;

    /** The source answered with an HTTP error status, or the file is missing. */
    private static final int ERROR_SOURCE = 325400001;
    /** The connection failed or broke. */
    private static final int ERROR_NETWORK = 325429021;
    /** The data is empty or not a format the engine reads. */
    private static final int ERROR_FORMAT = 325386966;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    /** Buffered and waiting for Play, after preparing or after running dry. */
    private static final int STATE_READY = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_COMPLETED = 7;
    private static final int STATE_ERROR = 8;

    private static final int PREBUFFER_MS = 1000;
    private static final int TICK_MS = 100;
    private static final int OTHER_BYTE_RATE = 16000;
    private static final int TIMEOUT_MS = 10000;

    private OnPEPlayerEventListener mListener;
    private String mUrl;
    private int mState = STATE_IDLE;
    private PEError mLastError = new PEError(0);
    private int mVolume = 10000;
    private String mAudioOutput;

    private Source mSource;
    /** Bumped by every Start, Stop and Release; a worker of an older generation ends. */
    private volatile int mGeneration;
    private boolean mPreparedSent;
    private boolean mSeekPending;
    private boolean mStalled;
    private int mBufferedReport = -1;
    /** Position in ms when the clock last stopped or moved. */
    private int mBasePos;
    private long mStartedAt;

    /**
     * Registers the listeners, after construction or after PEPlayer_Release.
     *
     * @return 0
     */
    public synchronized int PEPlayer_Init(OnPEPlayerEventListener eventListener,
            OnPEPlayerSubtitleListener subtitleListener) {
        mListener = eventListener;
        return 0;
    }

    /**
     * @param url a local path, file://path, vfile://size@path or an http(s) URL
     * @return 0
     */
    public synchronized int PEPlayer_SetUrl(String url) {
        mUrl = url;
        mState = STATE_INITIALIZED;
        return 0;
    }

    /**
     * @param key the volume (a PEVolume) or the audio output's name (a String)
     * @return 0, or -1 for an unknown key
     */
    public synchronized int PEPlayer_SetParam(int key, Object value) {
        if (key == PARAM_VOLUME && value instanceof PEVolume) {
            mVolume = ((PEVolume) value).volume;
        } else if (key == PARAM_AUDIO_OUTPUT && value instanceof String) {
            mAudioOutput = (String) value;
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * @param key the duration, position, buffered time (ms) or bit rate
     * @return an Integer, or null for an unknown key
     */
    public synchronized Object PEPlayer_GetInfo(int key) {
        switch (key) {
            case INFO_DURATION:
                return mSource == null ? 0 : mSource.durationMs();
            case INFO_POSITION:
                return position();
            case INFO_BUFFERED:
                return Math.max(mBufferedReport, 0);
            case INFO_BPS:
                return mSource == null ? 0 : mSource.byteRate * 8;
            default:
                return null;
        }
    }

    /**
     * @return the last error (a PEError)
     */
    public synchronized Object PEPlayer_GetLastError() {
        return mLastError;
    }

    /**
     * @return 0 idle, 1 source set, 2 preparing, 3 buffered and waiting for Play, 4 playing,
     *         5 paused, 6 stopped, 7 completed, 8 error
     */
    public synchronized int PEPlayer_GetState() {
        return mState;
    }

    /**
     * Opens and buffers the source from its start; playback waits for Play.
     *
     * @return 0, or -1 without a source
     */
    public synchronized int PEPlayer_Start() {
        return mUrl == null ? -1 : open(0);
    }

    /**
     * @return 0, or -1 when nothing is buffered to play
     */
    public synchronized int PEPlayer_Play() {
        if (mState == STATE_READY || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mStalled = false;
            mStartedAt = System.currentTimeMillis();
        }
        return mState == STATE_PLAYING ? 0 : -1;
    }

    /**
     * @return 0
     */
    public synchronized int PEPlayer_Pause() {
        if (mState == STATE_PLAYING || mState == STATE_READY) {
            mBasePos = position();
            mState = STATE_PAUSED;
        }
        return 0;
    }

    /**
     * Closes the source; Start opens it again.
     *
     * @return 0
     */
    public synchronized int PEPlayer_Stop() {
        if (mState != STATE_IDLE && mState != STATE_INITIALIZED) {
            close();
            mState = STATE_STOPPED;
            mBasePos = 0;
        }
        return 0;
    }

    /**
     * Moves the clock; BUFFER_FINISH follows once the data there is buffered. On a set or stopped
     * source it opens the source there.
     *
     * @param msec the position in ms
     * @return 0, or -1 when the engine cannot seek now
     */
    public synchronized int PEPlayer_SeekTo(int msec) {
        int pos = Math.max(msec, 0);
        if ((mState == STATE_INITIALIZED || mState == STATE_STOPPED) && mUrl != null) {
            return open(pos);
        }
        if (mState == STATE_PREPARING) {
            mBasePos = pos;
            return 0;
        }
        if (mState != STATE_READY && mState != STATE_PLAYING && mState != STATE_PAUSED) {
            return -1;
        }
        mBasePos = Math.min(pos, mSource.durationMs());
        mStartedAt = System.currentTimeMillis();
        mSeekPending = true;
        return 0;
    }

    /**
     * Closes the source and forgets the listeners; PEPlayer_Init makes the engine usable again.
     *
     * @return 0
     */
    public synchronized int PEPlayer_Release() {
        close();
        mListener = null;
        mUrl = null;
        mState = STATE_IDLE;
        mBasePos = 0;
        return 0;
    }

    private int open(int pos) {
        close();
        mSource = new Source(mUrl);
        mState = STATE_PREPARING;
        mBasePos = pos;
        mPreparedSent = false;
        mSeekPending = false;
        mStalled = false;
        mBufferedReport = -1;
        final int generation = mGeneration;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work(generation);
            }
        }, "PEPlayer-engine");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    private void close() {
        mGeneration++;
        if (mSource != null) {
            mSource.close();
        }
    }

    private int position() {
        if (mSource == null) {
            return 0;
        }
        if (mState != STATE_PLAYING) {
            return mBasePos;
        }
        long pos = mBasePos + System.currentTimeMillis() - mStartedAt;
        return (int) Math.min(pos, mSource.durationMs());
    }

    /** The worker: one step per tick until the end or an error; events go out on this thread. */
    private void work(int generation) {
        List<Integer> events = new ArrayList<Integer>();
        while (true) {
            OnPEPlayerEventListener listener;
            boolean ended;
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
                step(events);
                listener = mListener;
                ended = mState == STATE_COMPLETED || mState == STATE_ERROR;
            }
            for (int event : events) {
                if (listener != null && generation == mGeneration) {
                    listener.onPEPlayerEvent(event);
                }
            }
            events.clear();
            if (ended) {
                return;
            }
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void step(List<Integer> events) {
        Source s = mSource;
        if (s.error != 0) {
            mLastError = new PEError(s.error);
            mState = STATE_ERROR;
            events.add(EVENT_ERROR);
            return;
        }
        if (s.byteRate == 0) {
            return;
        }
        int ahead = s.bufferedMs() - position();
        boolean enough = ahead >= PREBUFFER_MS || s.eof;
        if (mState == STATE_PREPARING) {
            if (!mPreparedSent) {
                mPreparedSent = true;
                mBasePos = Math.min(mBasePos, s.durationMs());
                events.add(EVENT_PREPARED);
            }
            if (enough) {
                mState = STATE_READY;
                events.add(EVENT_BUFFER_FINISH);
            } else {
                report(ahead, events);
            }
        } else if (mSeekPending) {
            if (enough) {
                mSeekPending = false;
                events.add(EVENT_BUFFER_FINISH);
            }
        } else if (mState == STATE_READY && mStalled && enough) {
            mStalled = false;
            events.add(EVENT_BUFFER_FINISH);
        } else if (mState == STATE_PLAYING) {
            int pos = position();
            if (pos >= s.durationMs()) {
                mBasePos = pos;
                mState = STATE_COMPLETED;
                events.add(EVENT_POSITION);
                events.add(EVENT_COMPLETED);
            } else if (ahead <= 0 && !s.eof) {
                // Ran dry: wait in READY until a second is buffered again (BUFFER_FINISH), then Play.
                mBasePos = pos;
                mState = STATE_READY;
                mStalled = true;
                report(0, events);
            } else {
                events.add(EVENT_POSITION);
            }
        }
    }

    private void report(int ahead, List<Integer> events) {
        if (ahead != mBufferedReport) {
            mBufferedReport = ahead;
            events.add(EVENT_BUFFERING_UPDATE);
        }
    }

    /** A source being read on its own thread; the engine's worker reads its figures. */
    private static final class Source implements Runnable {
        private static final int HEAD_MAX = 512;

        private final String url;
        private final byte[] head = new byte[HEAD_MAX];
        private int headLen;
        private volatile HttpURLConnection conn;
        private volatile InputStream in;
        private volatile boolean closed;

        volatile long received;
        volatile boolean eof;
        volatile int error;
        /** Bytes per second; 0 until the format is known. */
        volatile int byteRate;
        volatile long dataOffset;
        volatile long dataBytes;

        Source(String url) {
            this.url = url;
            Thread reader = new Thread(this, "PEPlayer-source");
            reader.setDaemon(true);
            reader.start();
        }

        int durationMs() {
            return byteRate == 0 ? 0 : (int) (dataBytes * 1000 / byteRate);
        }

        int bufferedMs() {
            long data = Math.min(Math.max(received - dataOffset, 0), dataBytes);
            return byteRate == 0 ? 0 : (int) (data * 1000 / byteRate);
        }

        @Override
        public void run() {
            try {
                long length = open();
                if (in == null) {
                    return;
                }
                byte[] buf = new byte[4096];
                int n;
                while (!closed && (n = in.read(buf)) >= 0) {
                    int keep = Math.min(n, HEAD_MAX - headLen);
                    System.arraycopy(buf, 0, head, headLen, keep);
                    headLen += keep;
                    received += n;
                    if (byteRate == 0) {
                        readFormat(length, false);
                    }
                }
                if (!closed && byteRate == 0) {
                    readFormat(length, true);
                }
                eof = !closed;
            } catch (IOException e) {
                if (!closed) {
                    error = ERROR_NETWORK;
                }
            } finally {
                close();
            }
        }

        /** @return the length in bytes, or -1 when unknown; in stays null when it cannot be had */
        private long open() throws IOException {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                conn = c;
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                if (c.getResponseCode() >= 400) {
                    error = ERROR_SOURCE;
                    return -1;
                }
                in = c.getInputStream();
                return c.getContentLengthLong();
            }
            String path = url.startsWith("file://") ? url.substring("file://".length())
                    : url.startsWith("vfile://") ? url.substring(url.indexOf('@') + 1) : url;
            File file = new File(path);
            if (!file.isFile()) {
                error = ERROR_SOURCE;
                return -1;
            }
            in = new FileInputStream(file);
            return file.length();
        }

        /** Reads a WAV header (RIFF chunks up to "data"); other data counts 128 kbit/s. */
        private void readFormat(long length, boolean atEnd) {
            boolean wav = headLen >= 12 && ascii(0).equals("RIFF") && ascii(8).equals("WAVE");
            if (wav) {
                int rate = 0;
                int off = 12;
                while (off + 8 <= headLen) {
                    String id = ascii(off);
                    long size = le32(off + 4);
                    if (id.equals("fmt ") && off + 20 <= headLen) {
                        rate = (int) le32(off + 16);
                    } else if (id.equals("data") && rate > 0) {
                        dataOffset = off + 8;
                        dataBytes = size;
                        byteRate = rate;
                        return;
                    }
                    if (size > HEAD_MAX) {
                        break;
                    }
                    off += 8 + (int) size + (int) (size & 1);
                }
                if (atEnd || headLen == HEAD_MAX) {
                    error = ERROR_FORMAT;
                }
            } else if (atEnd && received == 0) {
                error = ERROR_FORMAT;
            } else if (atEnd || (headLen >= 12 && length >= 0)) {
                dataOffset = 0;
                dataBytes = length >= 0 ? length : received;
                byteRate = OTHER_BYTE_RATE;
            }
        }

        private String ascii(int at) {
            char[] c = new char[4];
            for (int i = 0; i < 4; i++) {
                c[i] = (char) (head[at + i] & 0xff);
            }
            return new String(c);
        }

        private long le32(int at) {
            long v = 0;
            for (int i = 3; i >= 0; i--) {
                v = (v << 8) | (head[at + i] & 0xff);
            }
            return v;
        }

        void close() {
            closed = true;
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // closing anyway
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
