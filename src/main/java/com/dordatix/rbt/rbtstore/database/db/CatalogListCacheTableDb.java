/*
 * Caches catalog entries in the CatalogListCacheTable, keyed by the id of their parent catalog.
 * Rows are written one at a time with insert, read back as a whole child list by query, and
 * removed per parent with delete. Because delete and query use the same parent filter, deleting by
 * a parent id and inserting its children again replaces the list a later query returns. Model
 * fields map to six columns in convertModel2CV and are read back under the same names in
 * convertCursor2Model.
 */
package com.dordatix.rbt.rbtstore.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.database.model.CatalogListCacheModel;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CatalogListCacheTableDb {
    private final static String TAG = "CatalogListInfoCacheTableDb";

    /**
     * A null model is rejected with -1; otherwise the result of UserDBUtils.insert is returned.
     */
    public static long insert(Context context, CatalogListCacheModel artistInfoCacheModel) {
        if (null == artistInfoCacheModel) {
            Logger.w(TAG, "insert, CatalogListCacheModel is null");
            return -1l;
        }

        ContentValues cv = convertModel2CV(artistInfoCacheModel);
        return UserDBUtils.insert(context, "CatalogListCacheTable", cv);
    }

    /**
     * 查询color ring的分类
     */
    public static List<? extends CatalogInfo> query(Context context, String parentCatalogId) {
        // The list holds CatalogListCacheModel rows but is returned as List<? extends
        // CatalogInfo>, so callers can read CatalogInfo items but cannot add elements through that
        // type.
        List<CatalogListCacheModel> artistInfoLst = new ArrayList<CatalogListCacheModel>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            String[] value;
            // There is only one filter: rows whose parent_catalog_id equals the given id.
            sb.append("parent_catalog_id").append("=?");
            value = new String[1];
            value[0] = parentCatalogId;

            cursor = UserDBUtils.query(context, "CatalogListCacheTable", null, sb.toString(), value, null, null, null);
            // No matches give an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CatalogListCacheModel artistInfoCacheModel = convertCursor2Model(cursor);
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
     * 根据父分类id 删除缓存数据
     */
    public static int delete(Context context, String parentCatalogId) {
        StringBuilder sb = new StringBuilder();
        String[] value;
        sb.append("parent_catalog_id").append("=?");
        value = new String[1];
        value[0] = parentCatalogId;
        // Returns the UserDBUtils.delete result for that parent's rows. Unlike query, this path
        // catches no exceptions.
        return UserDBUtils.delete(context, "CatalogListCacheTable", sb.toString(), value);
    }

    private static ContentValues convertModel2CV(CatalogListCacheModel artistInfoCacheModel) {
        ContentValues cv = new ContentValues();
        cv.put("parent_catalog_id", artistInfoCacheModel.parentCatalogId);
        cv.put("catalog_id", artistInfoCacheModel.catalogId);
        cv.put("name", artistInfoCacheModel.name);
        cv.put("image_url", artistInfoCacheModel.imgUrl);
        cv.put("desc", artistInfoCacheModel.desc);
        cv.put("is_leaf", artistInfoCacheModel.isLeaf);
        return cv;
    }

    private static CatalogListCacheModel convertCursor2Model(Cursor cursor) {
        CatalogListCacheModel artistInfoCatalogCacheModel = new CatalogListCacheModel();

        artistInfoCatalogCacheModel.parentCatalogId = cursor.getString(cursor.getColumnIndex("parent_catalog_id"));
        artistInfoCatalogCacheModel.catalogId = cursor.getString(cursor.getColumnIndex("catalog_id"));
        artistInfoCatalogCacheModel.name = cursor.getString(cursor.getColumnIndex("name"));
        artistInfoCatalogCacheModel.imgUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        artistInfoCatalogCacheModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
        // is_leaf is the only column read as an int; all the others are read as strings.
        artistInfoCatalogCacheModel.isLeaf = cursor.getInt(cursor.getColumnIndex("is_leaf"));

        return artistInfoCatalogCacheModel;
    }
}
