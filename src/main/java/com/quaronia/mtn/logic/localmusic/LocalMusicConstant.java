/*
 * Holds shared constants for the local-music code: a path separator and file-name pieces, intent
 * and preference keys, a byte limit of 512000 (500 × 1024), category codes 0, 1 and 2 for all
 * music, folder and singer, and MediaStore column projections. The three per-category projections
 * list the same eight columns in the same order, so a cursor column index found for one category
 * holds for the other two. The singer-album projection keeps only artist and album id.
 */
package com.quaronia.mtn.logic.localmusic;

import android.provider.MediaStore.Audio.AudioColumns;

public class LocalMusicConstant
{
    //分隔符
    public static final String SEPARATOR = "/";
    
    public static final String IMAGE_EXTENSION = ".img";
    
    public static final String ALBUM_SUFFIX = "albartimg";
    
    //传过来是否是第一次进入的参数
    public static final String KEY_OF_ISFIRST = "first";
    
    //扫描键
    public static final String KEY_OF_SCAN = "scan";
    
    //保存总的数
    public static final String SAVE_NUMBER_OF_LOCMUSIC_KEY = "localsum";
    
    // 提示只能限制上传0.5M的读信息的常量
    public static final long MUSIC_SIZE = 512000;
    
    public static final String MEDIA_SYNC_CHANGE_ACTION = "Any.ONE.MediaSyncSeivice";

    /**
     * Fixed what-code for media receiver messages; it must stay distinct from every other
     * what-code handled by the same Handler.
     */
    public static final int MEDIA_RECEIVER_MESSAGEWHAT = 0x10001000;
    
    /**
     * Key names for a music list's name and type; a sender and a receiver must use the same string
     * for the value to be found.
     */
    public static final String MUSIC_LIST_NAME = "music_list_name";
    
    public static final String MUSIC_LIST_TYPE = "music_list_type";
    
    /**
     * Delay value before a text overlay disappears; its unit is set by the code that schedules the
     * hide.
     */
    public final static int TXT_OVERLAY_DISAPEAR_DELAY_TIME = 1500;
    

    
    /////////////////////数据库的gate/////////////////
    /**
     * 所有的音乐
     */
    public static final int GATEGORY_TYPE_MUSIC = 0;
    
    /**
     * 文件夹的
     */
    public static final int GATEGORY_TYPE_FOLDER = 1;
    
    /**
     * 歌手的的
     */
    public static final int GATEGORY_TYPE_SINGER = 2;
    
    ////////////////////////////////////////////////////////////

    ////////////////////////每个数据库各自的字段说明//////////////
    /**
     * 查询本地音频数据库数据的招行 <Br>
     */
    public static final String[] LOCAL_MUSIC_TYPE_MUSIC_PROIECTION = new String[] { AudioColumns.TITLE,
            AudioColumns.DURATION,
            AudioColumns.ARTIST,
            "_id",
            AudioColumns.DISPLAY_NAME,
            AudioColumns.DATA,
            AudioColumns.ALBUM,
            AudioColumns.ALBUM_ID};
    
    /**
     *文件夹数据库的查询字段说明
     */
    public static final String[] LOCAL_MUSIC_TYPE_FOLDER_PROIECTION = new String[] { AudioColumns.TITLE,
            AudioColumns.DURATION,
            AudioColumns.ARTIST,
            "_id",
            AudioColumns.DISPLAY_NAME,
            AudioColumns.DATA,
            AudioColumns.ALBUM,
            AudioColumns.ALBUM_ID};
    
    /**
     *歌手表名的查询字段说明
     */
    public static final String[] LOCAL_MUSIC_TYPE_SINGER_PROIECTION = new String[] { AudioColumns.TITLE,
            AudioColumns.DURATION,
            AudioColumns.ARTIST,
            "_id",
            AudioColumns.DISPLAY_NAME,
            AudioColumns.DATA,
            AudioColumns.ALBUM,
            AudioColumns.ALBUM_ID};
    
    /**
     * 查询歌手和专辑 id 的数据库表名的字段名
     */
    public static final String[] LOCAL_MUSIC_SINGER_ALBUM_PROIECTION = new String[] { AudioColumns.ARTIST,
            AudioColumns.ALBUM_ID};
}
