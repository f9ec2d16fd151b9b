/*
 * Defines the play-history table: one string constant per column name and the CREATE TABLE
 * statement built from them. The constants are the only link between the schema and the code that
 * reads and writes rows, so renaming a column means changing it here. getCreateStr and
 * getTableName hand the statement and the table name to BaseTableInfo.
 */
package com.quaronia.mtn.logic.player.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class PlayHistoryCacheTableInfo  extends BaseTableInfo
{
    public static final String TABLE_NAME = "PlayHistoryCacheTableInfo";
    
    /**
     * The _id column is declared as text; the table's key is primaryKey, declared below.
     */
    public static final String ID = "_id";
    
    /**
     * 主键
     */
    public static final String PRIMARYKEY = "primaryKey";

    /**
     * 本地音乐
     */
    public static final String ISLOCAL = "isLocal";

    /**
     * 本地路径
     */
    public static final String LOCALPATH = "localPath";
    
    // 歌词保存到本地的路径
    public static final String LYCPATH = "lycPath";

    // 歌词Url信息
    public static final String LYCURL = "lycUrl";
    
    /**
     * 短码
     */
    public static final String SHORTCODE = "shortcode";

    /**
     * url地址
     */
    public static final String REMOTEURL = "remoteUrl";

    /**
     * 音乐名
     */
    public static final String NAME = "name";

    /**
     * 歌手
     */
    public static final String SINGER = "singer";

    public static final String PRICE = "price";

    public static final String VALID = "valid";
    
    public static final String PROVIDER = "provider";
    
    public static final String PHOTOURL = "photoUrl";

    /**
     * Holds the entry's average star value.
     */
    public static final String TONEGRADE = "toneGrade";

    /**
     * Built once when the class loads. primaryKey is the INTEGER primary key with autoincrement,
     * and every other column, _id included, is text. The column names in this statement must stay
     * in step with the constants above.
     */
    public static final String CREATE_TABLE_STR = new StringBuffer()
            .append("create table ")
            .append(TABLE_NAME)
            .append("(")
            .append(ID).append(" text,")
            .append(PRIMARYKEY).append(" INTEGER primary key autoincrement,")
            .append(ISLOCAL).append(" text,")
            .append(LOCALPATH).append(" text,")
            .append(LYCPATH).append(" text,")
            .append(LYCURL).append(" text,")
            .append(SHORTCODE).append(" text,")
            .append(REMOTEURL).append(" text,")
            .append(NAME).append(" text,")
            .append(SINGER).append(" text,")
            .append(PRICE).append(" text,")
            .append(VALID).append(" text,")
            .append(PROVIDER).append(" text,")
            .append(PHOTOURL).append(" text,")
            .append(TONEGRADE).append(" text")
            .append(")")
            .toString();

    @Override
    public String getCreateStr()
    {
        return CREATE_TABLE_STR;
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }
}
