/*
 * Scans the device's MediaStore audio table for songs of at least 512000 bytes: all of them, those
 * directly inside one folder, or those by one artist. The results go into shared maps and key
 * lists that callers read back through the getters. scanLocalMusic runs a scan on a new thread
 * through ScannerTask and cancels the previous task. Tasks lock this instance, so scans run one
 * after another. A full scan (type 0) also rebuilds the folder and singer lists, the per-artist
 * album-art cache paths and the saved song count, then notifies the Handler. The folder and singer
 * queries can also run directly on the caller's thread.
 */
package com.quaronia.mtn.logic.localmusic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.logic.player.database.RbtPlayHistoryManager;
import com.quaronia.mtn.util.PinyinUtil;
import com.quaronia.mtn.util.ToastUtils;
import com.quaronia.mtn.util.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 本地彩铃逻辑
 */
public class ULocalMusicLogic extends BaseLogic implements IULocalMusicLogic {
    /**
     * 日志标签
     */
    private static final String TAG = "ULocalMusicLogic";

    /**
     * 这个参数用来标记是否已经设置铃声
     */
    public static boolean isSettingRingtone = false;

    /**
     * Most recently started scan task; a new scan or cancel() marks it cancelled so its Handler
     * message is not sent.
     */
    private ScannerTask mCurTask;
    /**
     * Keys of the full scan, in cursor order (TITLE_KEY); each key is also a key of
     * mAllLocalMusicMap.
     */
    private List<String> mAllKeyArrayList = new ArrayList<String>();
    private List<String> mSingerKeyArrayList = new ArrayList<String>();

    /**
     * Keys and map for the last folder query (type 1); the singer pair below serves type 2 the
     * same way.
     */
    private List<String> mFloderkeyArrayList = new ArrayList<String>();
    private Map<String, RbtPlayInfo> mAllLocalMusicMap = new HashMap<String, RbtPlayInfo>();
    private Map<String, RbtPlayInfo> mFloderMusicMap = new HashMap<String, RbtPlayInfo>();
    private Map<String, RbtPlayInfo> mSingerMusicMap = new HashMap<String, RbtPlayInfo>();
    /**
     * Directories and singers seen by the last query of any type; every query clears them, but
     * only a type 0 scan copies them into mFloderList and mSingerList.
     */
    private Set<String> mFolderSet = new HashSet<String>();
    private Set<String> mSingerSet = new HashSet<String>();
    /**
     * Artist name to cached album-art file path, rebuilt by each type 0 scan; a value is null when
     * no art could be copied.
     */
    private Map<String, String> mAlbumIdPath = new HashMap<String, String>();
    private List<String> mFloderList = new ArrayList<String>();
    private List<String> mSingerList = new ArrayList<String>();
    /**
     * 对字符串进行拼音排序
     */
    Comparator<String> cmp = new Comparator<String>() {
        @Override
        public int compare(String object1, String object2) {
            // Orders by the lowercase first letter of each pinyin form only, so "apple" and
            // "avocado" compare by 'a' against 'a', which gives -1; an empty first pinyin sorts
            // before anything.
            String str1= PinyinUtil.convertCNStringToPinYin(object1);
            String str2= PinyinUtil.convertCNStringToPinYin(object2);
            if(StringUtil.isNullOrEmpty(str1))
                return -1;
            else if(StringUtil.isNullOrEmpty(str2))
                return 1;
            else
                return str1.toLowerCase().charAt(0) > str2.toLowerCase().charAt(0) ? 1 : -1;
        }
    };

    /**
     * 设置手机铃声
     *
     * @see com.quaronia.mtn.logic.localmusic.IULocalMusicLogic#setPhoneTone(RbtPlayInfo, Context)
     */
    @Override
    public void setPhoneTone(RbtPlayInfo localMusic, Context context) {
        // A missing or non-local song shows the failure toast and clears the flag; an empty path
        // below returns with no toast and leaves the flag as it was.
        if (null == localMusic || !localMusic.isLocalMusic()) {
            ToastUtils.showCustomeToast(context, R.string.msg_mycallertunez_library_message_set_fail, Toast.LENGTH_SHORT);
            isSettingRingtone = false;
            return;
        }

        String path = localMusic.getLocalPath();
        if (null == path || "".equals(path)) {
            return;
        }
        ContentValues cv = new ContentValues();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // Looks the song up by its file path, because the ringtone URI needs the MediaStore row id
        // rather than the path.
        Cursor cursor = contentResolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?",
                new String[]{path}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor.moveToFirst()) {
            // Column 0 of the row is taken as the numeric id appended to the audio content URI.
            String mId = cursor.getString(0);
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
            // Marks the row as a ringtone before it is made the default; the update uses the same
            // path match as the query.
            contentResolver.update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(mId));
            // Makes this song the system default ringtone; this needs the system-settings write
            // permission.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            ToastUtils.showCustomeToast(context, R.string.msg_mycallertunez_library_message_set_success, Toast.LENGTH_SHORT);
            isSettingRingtone = true;
        } else {
            // No row with this path means the file is no longer in MediaStore, so the "not exist"
            // message is shown.
            ToastUtils.showCustomeToast(context, R.string.msg_localmusic_delete_message_not_exist, Toast.LENGTH_SHORT);
            isSettingRingtone = false;
        }
    }

    /**
     * 删除本地音乐的时候删除音乐播放历史
     *
     * @see com.quaronia.mtn.logic.localmusic.IULocalMusicLogic#deleteMusicAndHistory(RbtPlayInfo)
     */
    @Override
    public void deleteMusicAndHistory(RbtPlayInfo localMusic) {
        ContentResolver ctResolver = SDKRuntime.getContext().getContentResolver();
        // Deletes the MediaStore row whose _ID equals the song's primary key, which the scan
        // filled from the row id column.
        int deleteResult = ctResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                BaseColumns._ID + " = ?", new String[]{localMusic.getPrimaryKey()});
        // Logs the number of rows deleted; the history entry below is removed whatever that number
        // is.
        Logger.d(TAG, "deleteMusicById id = " + localMusic.getPrimaryKey() + "; i = " + deleteResult);
        //删除播放历史
        RbtPlayHistoryManager.getInstance().deleteMusicFromHistory(localMusic);
    }

    /**
     * 根据条件搜索本地歌曲列表
     *
     * @param type  列表搜索的类型
     * @param param 搜索本地歌曲列表的条件
     * @return 本地歌曲列表信息
     */
    private Map<String, RbtPlayInfo> getLocalMusicByCondition(int type, String param) {
        // Clears only the collections of the requested type, so results of the other types
        // survive; e.g. a folder query keeps the full-scan map intact.
        Context ctResolver = SDKRuntime.getContext();
        mFolderSet.clear();
        mSingerSet.clear();
        if (type == 0) {
            mAllKeyArrayList.clear();
            mAllLocalMusicMap.clear();
        } else if (type == 1) {
            mFloderkeyArrayList.clear();
            mFloderMusicMap.clear();
        } else if (type == 2) {
            mSingerKeyArrayList.clear();
            mSingerMusicMap.clear();
        }
        Cursor musicCursor = null;
        switch (type) {
            case 0:

                // Type 0 reads every audio row of at least 512000 bytes, ordered by TITLE_KEY.
                musicCursor = ctResolver.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        LocalMusicConstant.LOCAL_MUSIC_TYPE_MUSIC_PROIECTION,
                        MediaStore.MediaColumns.SIZE + ">='" + "512000" + "'", null, MediaStore.Audio.Media.TITLE_KEY);
                break;
            case 1:
                // Type 1 matches any path containing the escaped folder string, so subfolders
                // match too; the loop below drops them.
                musicCursor = ctResolver.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        LocalMusicConstant.LOCAL_MUSIC_TYPE_FOLDER_PROIECTION,
                        MediaStore.MediaColumns.DATA + " like '%" + UIUtils.sqliteEscape(param) + "%'" + " AND " + MediaStore.MediaColumns.SIZE + ">='" + "512000" + "'", null,
                        MediaStore.Audio.Media.TITLE_KEY);
                break;
            case 2:
                // When the caller passes the localized "unknown" label, songs whose artist is
                // null, empty or contains "<unknown>" or "<unknow>" are matched instead of an
                // exact name.
                if (ctResolver.getString(R.string.gui_common_default_fieldlabel_unkonow).equals(param)) {
                    musicCursor = ctResolver.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            LocalMusicConstant.LOCAL_MUSIC_TYPE_SINGER_PROIECTION,
                            "(" + MediaStore.Audio.Media.ARTIST + " IS NULL or " + MediaStore.Audio.Media.ARTIST + "='' " +
                                    "or " +MediaStore.Audio.Media.ARTIST+" like '%<unknown>%' or "+MediaStore.Audio.Media.ARTIST + " like '%<unknow>%') AND " + MediaStore.MediaColumns.SIZE + ">='" + "512000" + "'",
                            null, MediaStore.Audio.Media.TITLE_KEY);
                } else {
                    musicCursor = ctResolver.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            LocalMusicConstant.LOCAL_MUSIC_TYPE_SINGER_PROIECTION,
                            MediaStore.Audio.Media.ARTIST + "='" + UIUtils.sqliteEscape(param) + "'" + " AND " + MediaStore.MediaColumns.SIZE + ">='" + "512000" + "'",
                            null, MediaStore.Audio.Media.TITLE_KEY);
                }
                break;
            default:
                break;
        }
        // An empty result returns null, and the maps of this type stay cleared.
        if (null == musicCursor || 0 == musicCursor.getCount()) {
            return null;
        }
        RbtPlayInfo rbtPlayInfo;
        try {
            if (musicCursor.moveToFirst()) {
                // A continue inside this do-while jumps to moveToNext, so skipped rows do not end
                // the loop.
                do {
                    // 只取当前文件夹下的歌曲，排除子文件夹中的歌曲
                    if (param != null) {
                        // Keeps only files directly in the folder: with param "/sdcard/Music/",
                        // "/sdcard/Music/a.mp3" leaves "a.mp3" and is kept, while
                        // "/sdcard/Music/sub/b.mp3" leaves "sub/b.mp3", which has a slash, and is
                        // skipped.
                        if (type == 1
                                && musicCursor.getString(5).replaceFirst(Pattern.quote(param), "").contains("/")) {
                            continue;
                        }
                    }

                    rbtPlayInfo = new RbtPlayInfo();
                    String name = musicCursor.getString(0);
                    rbtPlayInfo.setName(name);
                    // Appending the row id to the pinyin title keeps keys distinct for songs that
                    // share a title, e.g. two songs with the same title and ids 42 and 43 get two
                    // keys.
                    String key = PinyinUtil.converterToPinYin(name) + musicCursor.getString(3);
                    if (type == 0) {
                        mAllKeyArrayList.add(key);
                    } else if (type == 1) {
                        mFloderkeyArrayList.add(key);
                    } else if (type == 2) {
                        mSingerKeyArrayList.add(key);
                    }
                    // Columns are read by position, so their order must match the projection used
                    // in the query above.
                    rbtPlayInfo.setPrimaryKey(musicCursor.getString(3));
                    rbtPlayInfo.setDuration(musicCursor.getInt(1));
                    rbtPlayInfo.setSinger(musicCursor.getString(2));
                    rbtPlayInfo.setLocalPath(musicCursor.getString(5));
                    rbtPlayInfo.setIsLocal(true);
                    rbtPlayInfo.setAlbumName(musicCursor.getString(6));
                    rbtPlayInfo.setAlbumId(musicCursor.getInt(7));
                    // Stores the directory with its trailing slash, e.g. "/sdcard/Music/a.mp3"
                    // gives "/sdcard/Music/", the form the folder filter above expects.
                    mFolderSet.add(rbtPlayInfo.getLocalPath().substring(0, rbtPlayInfo.getLocalPath().lastIndexOf("/") + 1));
                    mSingerSet.add(rbtPlayInfo.getSinger());
                    if (type == 0) {
                        mAllLocalMusicMap.put(key, rbtPlayInfo);
                    } else if (type == 1) {
                        mFloderMusicMap.put(key, rbtPlayInfo);
                    } else if (type == 2) {
                        mSingerMusicMap.put(key, rbtPlayInfo);
                    }
                } while (musicCursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception stops the loop, and the map holds the rows read up to that point.
            e.printStackTrace();
        } finally {
            if (musicCursor != null) {
                musicCursor.close();
            }
        }
        if (type == 0) {
            // Returns the live field map, so a later query of the same type clears and refills
            // what the caller holds.
            return mAllLocalMusicMap;
        } else if (type == 1) {
            return mFloderMusicMap;
        } else if (type == 2) {
            return mSingerMusicMap;
        }
        return null;
    }

    /**
     * @see com.quaronia.mtn.logic.localmusic.IULocalMusicLogic#getLocalMusicSize()
     */
    @Override
    public int getLocalMusicSize() {
        // Count written by saveNumberOfMusics after each full scan; a missing entry yields
        // whatever the preference helper defaults to.
        return MTNPreferencesUtil.getIntValue(SDKRuntime.getContext(), "localsum");
    }

    /**
     * 扫描本地歌曲列表信息
     *
     * @see com.quaronia.mtn.logic.localmusic.IULocalMusicLogic#scanLocalMusic(Handler, int, String)
     */
    @Override
    public void scanLocalMusic(Handler handler, int type, String param) {
        // Marks the running task cancelled so it skips its Handler message; its query still runs
        // to the end if it has already started.
        if (mCurTask != null) {
            mCurTask.cancel();
        }
        mCurTask = new ScannerTask(handler, type, param);
        new Thread(mCurTask).start();
    }

    public void cancel() {
        if (mCurTask != null) {
            mCurTask.cancel();
        }
    }

    /**
     * 获取所有扫描到的歌曲
     *
     * @return 本地歌曲信息
     */
    @Override
    public Map<String, RbtPlayInfo> getAllLocalMusic() {
        return mAllLocalMusicMap;
    }

    /**
     * 扫描到的文件夹的列表
     *
     * @return 返回文件夹列表
     */
    @Override
    public List<String> getFolderList() {
        return mFloderList;
    }

    /**
     * 扫描到的歌手列表
     *
     * @return 歌手的名字
     */
    @Override
    public List<String> getSingerList() {
        return mSingerList;
    }

    /**
     * 扫描到的所有的key
     *
     * @return 所有歌曲的key
     */
    @Override
    public List<String> getAllKeyOfLocalMusic() {
        return mAllKeyArrayList;
    }

    /**
     * 扫描后获得歌手的key
     *
     * @return 歌手的keyArray
     */
    @Override
    public List<String> getSingerKeyOfLocalMusic() {
        return mSingerKeyArrayList;
    }

    /**
     * 扫描后所有的文件夹的key
     *
     * @return 文件夹下歌曲的key
     */
    @Override
    public List<String> getFloderKeyOfLocalMusic() {
        return mFloderkeyArrayList;
    }

    /**
     * 根据 歌手名字 获取专辑id
     */
    private int getLocalMusicAlbumId(String typeName) {
        Context ctResolver = SDKRuntime.getContext();
        Cursor musicCursor = null;
        int albumId = -1;
        try {

            // Returns the album id in column 1 of the first row sorted by ARTIST_KEY, or -1 when
            // there is no row or the query throws.
            musicCursor = ctResolver.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    LocalMusicConstant.LOCAL_MUSIC_SINGER_ALBUM_PROIECTION,
                    MediaStore.Audio.Media.ARTIST + "=" + "'" + UIUtils.sqliteEscape(typeName) + "'" + " AND " + MediaStore.MediaColumns.SIZE + ">=" + "'" + "512000" + "'",
                    null, MediaStore.Audio.Media.ARTIST_KEY);
            if (null == musicCursor || 0 == musicCursor.getCount()) {
                return albumId;
            }
            if (musicCursor.moveToFirst()) {
                albumId = musicCursor.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != musicCursor) {
                try {
                    if (!musicCursor.isClosed()) {
                        musicCursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return albumId;
    }

    /**
     * 根据专辑ID 获取专辑图标的path
     */
    @SuppressWarnings("deprecation")
    private String getImagePathFromMediaStore(String albumId) {
        // Copies an album's art file into the external cache and returns the copy's absolute path,
        // or null when there is no album row, no art path or any exception.
        String createPath = null;
        Context context = SDKRuntime.getContext();
        String[] projection ={BaseColumns._ID, BaseColumns._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM};
        Uri albumArtUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(
                    albumArtUri,
                    projection,
                    BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(albumId),//取出某一项音乐专辑所有信息的语句
                    null,
                    null
            );
            // Only the ALBUM_ART column is read; the other projected columns are not used.
            int albumArtIndex = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);//数据库中该字段的索引
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                String albumArt = cur.getString(albumArtIndex);
                if (null != albumArt) {
                    File orgFile = new File(albumArt);
                    // 以专辑ID创建文件
                    String newName = createShortTag(albumId);
                    // The file name comes from the album id, so each album maps to one cache file,
                    // and a later scan overwrites it.
                    File newFile = new File(context.getExternalCacheDir(), newName + ".img");
                    // 流拷贝
                    InputStream in = new FileInputStream(orgFile);
                    OutputStream out = new FileOutputStream(newFile);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read reports end of stream.
                    while (true) {
                        len = in.read(buf);
                        if (len <= 0) {
                            break;
                        }
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    cur.close();
                    createPath = newFile.getAbsolutePath();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                try {
                    if (!cur.isClosed()) {
                        cur.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return createPath;
    }

    /**
     * 创建 缓存文件名
     */
    private String createShortTag(String albumName) {
        // For album id "17" this gives "17albartimg", stored as "17albartimg.img".
        String s = albumName + "albartimg";
        escapeForFileSystem(s);
        return s;
    }

    /**
     * 过滤特殊字符
     */
    private String escapeForFileSystem(String name) {
        // Replaces each run of \ / : * ? " < > | with a single underscore, e.g. "a//b:c" becomes
        // "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]+", "_");
    }

    /**
     * 通过文件夹名获取本地音乐信息
     *
     * @param floderName 文件夹名
     */
    @Override
    public Map<String, RbtPlayInfo> getLocalMusicInFloder(String floderName) {
        // Runs the folder query on the caller's thread; the result is also kept for
        // getChildLocalMusic(1).
        return getLocalMusicByCondition(1, floderName);
    }

    /**
     * 通过歌手名字获取本地音乐信息
     *
     * @param singerName 歌手名字
     */
    @Override
    public Map<String, RbtPlayInfo> getLocalMusicInSinger(String singerName) {

        return getLocalMusicByCondition(2, singerName);
    }

    /**
     * 获取歌手专辑 path
     */
    @Override
    public String getAlbumIdPath(String artistName) {
        // Filled only by a type 0 scan; gives null before one has run or when the artist's art
        // could not be copied.
        return mAlbumIdPath.get(artistName);
    }

    /**
     * 获取二级页面数据
     *
     * @param type 1 文件夹 2 歌手
     */
    @Override
    public Map<String, RbtPlayInfo> getChildLocalMusic(int type) {
        // Returns the maps left by the last folder or singer query; any other type gives null.
        if (type == 1) {
            return mFloderMusicMap;
        } else if (type == 2) {
            return mSingerMusicMap;
        }
        return null;
    }

    /**
     * One scan request, run on its own thread; it holds the type and parameter until run() hands
     * them to getLocalMusicByCondition.
     */
    private class ScannerTask implements Runnable {
        private Handler mHandler;
        private ULocalMusicLogic mCurLogic = ULocalMusicLogic.this;
        /**
         * Volatile because cancel() is called from another thread than run().
         */
        private volatile boolean isCanceled;
        private int mLocalMusicType;
        private String mLocalMusicParam;

        public ScannerTask(Handler handler, int type, String param) {
            mHandler = handler;
            mLocalMusicType = type;
            mLocalMusicParam = param;
        }

        public void cancel() {
            isCanceled = true;
        }

        @Override
        public void run() {
            // One scan at a time: a newer scan waits here, and a task cancelled while it waited
            // fills nothing. The flag is checked here and before the message is sent.
            synchronized (mCurLogic) {
                if (isCanceled) {
                    return;
                }
                // The scan results are stored in the outer fields; the returned map is not needed
                // here.
                mCurLogic.getLocalMusicByCondition(mLocalMusicType, mLocalMusicParam);
                saveNumberOfMusics();
                if (mLocalMusicType == 0) {
                    // Locks mSingerList while the folder list, the singer list and the album path
                    // map are rebuilt from the sets of this scan.
                    synchronized (mSingerList) {
                        mFloderList.clear();
                        mSingerList.clear();
                        mAlbumIdPath.clear();
                        mFloderList.addAll(mFolderSet);
                        mSingerList.addAll(mSingerSet);
                        // Does two queries and possibly a file copy per singer, so a full scan
                        // takes longer as the number of artists grows.
                        for (String key : mSingerList) {
                            int albumId = mCurLogic.getLocalMusicAlbumId(key);
                            String albumIdStr = String.valueOf(albumId);
                            mAlbumIdPath.put(key, mCurLogic.getImagePathFromMediaStore(albumIdStr));
                        }
                    }
                }
                // The message's what is the scan type, so one Handler can tell the full, folder
                // and singer scans apart.
                if (!isCanceled && mHandler != null) {
                    mHandler.sendEmptyMessage(mLocalMusicType);
                }
            }
        }

        /**
         * 保存本地歌曲个数到配置文件中
         */
        private void saveNumberOfMusics() {
            // Only a full scan saves the count, since folder and singer results are subsets.
            if (mLocalMusicType == 0) {
                MTNPreferencesUtil.saveTOSharedInt(SDKRuntime.getContext(), "localsum", mAllLocalMusicMap.size());
            }
        }
    }

}
