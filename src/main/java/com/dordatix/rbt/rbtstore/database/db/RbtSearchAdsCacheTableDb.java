/*
 * Stores search advert entries in the RbtSearchAdsCacheTable, one row per RbtSearchAdsCacheModel,
 * using UserDBUtils for all database access. query and delete both filter on the adtype column
 * when a type is given and otherwise leave out the filter. They decide "not given" differently:
 * query treats both null and empty as no type, while delete treats only null that way. The model
 * is flattened to nineteen columns in convertModel2CV and rebuilt from the same column names in
 * convertCursor2Model, so a field added to one must be added to the other.
 */
package com.dordatix.rbt.rbtstore.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.rbtstore.database.model.RbtSearchAdsCacheModel;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RbtSearchAdsCacheTableDb {
    private final static String TAG = "RbtSearchAdsCacheTableDb";

    public static long insert(Context context, RbtSearchAdsCacheModel rbtSearchAdsCacheModel) {
        // Returns -1 for a null model without touching the database; otherwise returns whatever
        // UserDBUtils.insert returns.
        if (null == rbtSearchAdsCacheModel) {
            Logger.w(TAG, "insert, rbtSearchAdsCacheModel is null");
            return -1l;
        }

        ContentValues cv = convertModel2CV(rbtSearchAdsCacheModel);
        return UserDBUtils.insert(context, "RbtSearchAdsCacheTable", cv);
    }

    /**
     * 查询RBT搜索广告的缓存，adtype为空时查询全部
     */
    public static List<RbtSearchAdsCacheModel> query(Context context, String adtype) {
        List<RbtSearchAdsCacheModel> adsSearchCacheLst = new ArrayList<RbtSearchAdsCacheModel>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // value stays null and the selection stays empty unless a type is given, so the
            // unfiltered query binds no arguments.
            String[] value = null ;
            // Example: adtype "2" yields "adtype=?" with {"2"}, while null or "" passes an empty
            // selection and no arguments, so no filter is applied.
            if (!StringUtil.isNullOrEmpty(adtype)) {
                sb.append("adtype").append("=?");
                value = new String[1];
                value[0] = adtype;
            }

            cursor = UserDBUtils.query(context, "RbtSearchAdsCacheTable", null, sb.toString(), value, null, null, null);
            // A null cursor or one with no rows leaves the empty list, so callers always get a
            // non-null result.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RbtSearchAdsCacheModel rbtSearchAdsCacheModel = convertCursor2Model(cursor);
                    adsSearchCacheLst.add(rbtSearchAdsCacheModel);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "query, Exception occurs.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return adsSearchCacheLst;
    }

    /**
     * 根据广告类型 删除RBT搜索广告的缓存，adtype为null时删除全部
     */
    public static int delete(Context context, String adtype) {
        Logger.w(TAG, "delete, adtype is " + adtype);
        StringBuilder sb = new StringBuilder();
        String[] value = null;
        // Only null removes the filter here. An empty string becomes the condition adtype = "",
        // unlike query, which treats an empty type as no filter.
        if (null != adtype) {
            sb.append("adtype").append("=?");
            value = new String[1];
            value[0] = adtype;
        }
        // Returns the UserDBUtils.delete result; this method catches no exceptions.
        return UserDBUtils.delete(context, "RbtSearchAdsCacheTable", sb.toString(), value);
    }

    private static ContentValues convertModel2CV(RbtSearchAdsCacheModel rbtSearchAdsCacheModel) {
        ContentValues cv = new ContentValues();
        // Each field is written under the column of the same name, null fields included, so a read
        // of the row gives back the same nineteen values.
        cv.put("adimgurl", rbtSearchAdsCacheModel.adimgurl);
        cv.put("adtype", rbtSearchAdsCacheModel.adtype);
        cv.put("averagestar", rbtSearchAdsCacheModel.averagestar);
        cv.put("catlogid", rbtSearchAdsCacheModel.catlogid);
        cv.put("catlogname", rbtSearchAdsCacheModel.catlogname);
        cv.put("ccode", rbtSearchAdsCacheModel.ccode);
        cv.put("dtimes", rbtSearchAdsCacheModel.dtimes);
        cv.put("img", rbtSearchAdsCacheModel.img);
        cv.put("linktype", rbtSearchAdsCacheModel.linktype);
        cv.put("name", rbtSearchAdsCacheModel.name);
        cv.put("period", rbtSearchAdsCacheModel.period);
        cv.put("photourl", rbtSearchAdsCacheModel.photourl);
        cv.put("preurl", rbtSearchAdsCacheModel.preurl);
        cv.put("price", rbtSearchAdsCacheModel.price);
        cv.put("shortcode", rbtSearchAdsCacheModel.shortcode);
        cv.put("singer", rbtSearchAdsCacheModel.singer);
        cv.put("spcode", rbtSearchAdsCacheModel.spcode);
        cv.put("spname", rbtSearchAdsCacheModel.spname);
        cv.put("valid", rbtSearchAdsCacheModel.valid);
        return cv;
    }

    private static RbtSearchAdsCacheModel convertCursor2Model(Cursor cursor) {
        RbtSearchAdsCacheModel rbtSearchAdsCacheModel = new RbtSearchAdsCacheModel();

        // All nineteen columns are read as strings by name, and getColumnIndex is looked up again
        // for every row.
        rbtSearchAdsCacheModel.adimgurl = cursor.getString(cursor.getColumnIndex("adimgurl"));
        rbtSearchAdsCacheModel.adtype = cursor.getString(cursor.getColumnIndex("adtype"));
        rbtSearchAdsCacheModel.averagestar = cursor.getString(cursor.getColumnIndex("averagestar"));
        rbtSearchAdsCacheModel.catlogid= cursor.getString(cursor.getColumnIndex("catlogid"));
        rbtSearchAdsCacheModel.catlogname= cursor.getString(cursor.getColumnIndex("catlogname"));
        rbtSearchAdsCacheModel.ccode= cursor.getString(cursor.getColumnIndex("ccode"));
        rbtSearchAdsCacheModel.dtimes= cursor.getString(cursor.getColumnIndex("dtimes"));
        rbtSearchAdsCacheModel.img= cursor.getString(cursor.getColumnIndex("img"));
        rbtSearchAdsCacheModel.linktype= cursor.getString(cursor.getColumnIndex("linktype"));
        rbtSearchAdsCacheModel.name= cursor.getString(cursor.getColumnIndex("name"));
        rbtSearchAdsCacheModel.period= cursor.getString(cursor.getColumnIndex("period"));
        rbtSearchAdsCacheModel.photourl= cursor.getString(cursor.getColumnIndex("photourl"));
        rbtSearchAdsCacheModel.preurl= cursor.getString(cursor.getColumnIndex("preurl"));
        rbtSearchAdsCacheModel.price= cursor.getString(cursor.getColumnIndex("price"));
        rbtSearchAdsCacheModel.shortcode= cursor.getString(cursor.getColumnIndex("shortcode"));
        rbtSearchAdsCacheModel.singer= cursor.getString(cursor.getColumnIndex("singer"));
        rbtSearchAdsCacheModel.spcode= cursor.getString(cursor.getColumnIndex("spcode"));
        rbtSearchAdsCacheModel.spname = cursor.getString(cursor.getColumnIndex("spname"));
        rbtSearchAdsCacheModel.valid= cursor.getString(cursor.getColumnIndex("valid"));
        return rbtSearchAdsCacheModel;
    }
}
