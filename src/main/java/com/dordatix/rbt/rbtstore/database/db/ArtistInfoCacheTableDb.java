/*
 * Reads and writes cached artist entries in the ArtistInfoCacheTableInfo table through
 * UserDBUtils. Entries are grouped by a type value: type 1 rows are further split by catalog id,
 * type 3 rows are addressed by type alone, and any other type is refused before the database is
 * touched. query and delete build the same selection for a given type, so deleting a group and
 * inserting its rows again replaces exactly what a later query returns. convertModel2CV and
 * convertCursor2Model use the same five column names and must stay in step.
 */
package com.dordatix.rbt.rbtstore.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.rbtstore.database.model.ArtistInfoCacheModel;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ArtistInfoCacheTableDb {
    private final static String TAG = "ArtistInfoCacheTableDb";

    /**
     * Returns -1 for a null model without touching the database; otherwise returns whatever
     * UserDBUtils.insert returns for the row.
     */
    public static long insert(Context context, ArtistInfoCacheModel artistInfoCacheModel) {
        if (null == artistInfoCacheModel) {
            Logger.w(TAG, "insert, artistInfoCacheModel is null");
            return -1l;
        }

        ContentValues cv = convertModel2CV(artistInfoCacheModel);
        return UserDBUtils.insert(context, "ArtistInfoCacheTableInfo", cv);
    }

    /**
     * 查询歌手信息缓存
     * @param catlogId 列表类型为1时，为分类id
     */
    public static List<ArtistInfoCacheModel> query(Context context, int type, String catlogId) {
        List<ArtistInfoCacheModel> artistInfoLst = new ArrayList<ArtistInfoCacheModel>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            String[] value;
            // Example: type 1 with catlogId "7" gives the selection "type=? and catlogid=?" with
            // arguments {"1", "7"}, while type 3 ignores catlogId and binds only {"3"}.
            if (1 == type) {
                sb.append("type").append("=?");
                sb.append(" and ");
                sb.append("catlogid").append("=?");
                value = new String[2];
                value[0] = String.valueOf(type);
                value[1] = catlogId;
            } else if (3 == type) {
                sb.append("type").append("=?");
                value = new String[1];
                value[0] = String.valueOf(type);
            } else {
                // Unsupported types return the empty list here; the finally block still runs, but
                // cursor is still null at this point.
                return artistInfoLst;
            }

            cursor = UserDBUtils.query(context, "ArtistInfoCacheTableInfo", null, sb.toString(), value, null, null, null);
            // A null or empty cursor leaves the list empty rather than null, so callers can
            // iterate the result directly.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArtistInfoCacheModel artistInfoCacheModel = convertCursor2Model(cursor);
                    artistInfoLst.add(artistInfoCacheModel);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "query, Exception occurs.", e);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return artistInfoLst;
    }

    /**
     * 根据类型以及catlogId 删除缓存数据
     */
    public static int delete(Context context, int type, String catlogId) {
        Logger.w(TAG, "delete, type is " + type);
        StringBuilder sb = new StringBuilder();
        String[] value;
        if (1 == type) {
            sb.append("type").append("=?");
            sb.append(" and ");
            sb.append("catlogid").append("=?");
            value = new String[2];
            value[0] = String.valueOf(type);
            value[1] = catlogId;
        } else if (3 == type) {
            sb.append("type").append("=?");
            value = new String[1];
            value[0] = String.valueOf(type);
        } else {
            // -1 marks a type that has no selection rule, so nothing is deleted.
            return -1;
        }
        return UserDBUtils.delete(context, "ArtistInfoCacheTableInfo", sb.toString(), value);
    }

    private static ContentValues convertModel2CV(ArtistInfoCacheModel artistInfoCacheModel) {
        ContentValues cv = new ContentValues();
        cv.put("catlogid", artistInfoCacheModel.catlogid);
        cv.put("name", artistInfoCacheModel.name);
        cv.put("photourl", artistInfoCacheModel.photourl);
        cv.put("ptotal", artistInfoCacheModel.ptotal);
        cv.put("type", artistInfoCacheModel.type);
        return cv;
    }

    private static ArtistInfoCacheModel convertCursor2Model(Cursor cursor) {
        ArtistInfoCacheModel artistInfoCacheModel = new ArtistInfoCacheModel();

        // Columns are looked up by name on each row, and every column, including type, is read
        // back as a string.
        artistInfoCacheModel.catlogid = cursor.getString(cursor.getColumnIndex("catlogid"));
        artistInfoCacheModel.name = cursor.getString(cursor.getColumnIndex("name"));
        artistInfoCacheModel.photourl = cursor.getString(cursor.getColumnIndex("photourl"));
        artistInfoCacheModel.ptotal = cursor.getString(cursor.getColumnIndex("ptotal"));
        artistInfoCacheModel.type= cursor.getString(cursor.getColumnIndex("type"));
        return artistInfoCacheModel;
    }
}
