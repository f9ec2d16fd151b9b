/*
 * Persists ExclusiveSetting objects in the ExclusiveTableInfo table through UserDBUtils. Every
 * query, update and delete except the no-argument delete is limited to one value of the type
 * column. Except on insert, a null type is replaced by TYPE_MY_SETTING before it reaches the
 * where-clause, so callers that pass null work on their own settings. convertToCV and
 * convertToModel map the fifteen model fields to columns; the type is supplied separately and is
 * never read back into the model.
 */
package com.velretro.rbt.exclusive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;

import java.util.ArrayList;

public class ExslusiveDBOperator {
	
	private static final String TAG= "ExslusiveDBOperator";
	
	/**
	 * A null setting returns -1 before any database call. The type is written as given, without
	 * the null default that the other methods apply.
	 */
	public static long insert(Context context, ExclusiveSetting exclusive, String type){
		if (exclusive == null){
			Logger.i(TAG, "insert setting is null");
			return -1;
		}
		return UserDBUtils.insert(context, ExclusiveTableInfo.TABLE_NAME, convertToCV(exclusive, type));
	}
	
	/**
	 * Selects rows with type=? bound to the type; for example, a null type binds "1" and returns
	 * the user's own settings. Each row becomes a setting through convertToModel. An exception is
	 * logged and gives the rows collected so far, and the finally block closes the cursor.
	 */
	public static ArrayList<ExclusiveSetting> query(Context context, String type) {
		ArrayList<ExclusiveSetting> models = new ArrayList<ExclusiveSetting>();
		Cursor cursor = null;
		try {
			StringBuffer selection = new StringBuffer();
			String[] args = new String[1];
			if (type == null){
				args[0] = ExclusiveTableInfo.TYPE_MY_SETTING;
			} else {
				args[0] = type;
			}
			selection.append(ExclusiveTableInfo.TYPE).append("=?");
			cursor = UserDBUtils.query(context, ExclusiveTableInfo.TABLE_NAME, null, selection.toString(), args,
					null, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
			} else {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ExclusiveSetting model = convertToModel(cursor);
					models.add(model);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, "query, Exception occurs.", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return models;
	}
	
	/**
	 * Removes rows that match both the type and setting.setid; setting must be non-null. Returns
	 * the row count from UserDBUtils.
	 */
	public static int delete(Context context, ExclusiveSetting setting, String type) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[2];
		if (type == null){
			whereArgs[0] = ExclusiveTableInfo.TYPE_MY_SETTING;
		} else {
			whereArgs[0] = type;
		}
		whereArgs[1] = setting.setid;
		whereClause.append(ExclusiveTableInfo.TYPE).append("=?").append(" and ").append(ExclusiveTableInfo.SET_ID).append("=?");
		return UserDBUtils.delete(context, ExclusiveTableInfo.TABLE_NAME, whereClause.toString(), whereArgs);
	}
	
	/**
	 * Matches ccode against the tonecode column within the type, so every setting of that type
	 * that uses the tone is removed.
	 */
	public static int delete(Context context, String ccode, String type) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[2];
		if (type == null){
			whereArgs[0] = ExclusiveTableInfo.TYPE_MY_SETTING;
		} else {
			whereArgs[0] = type;
		}
		whereArgs[1] = ccode;
		whereClause.append(ExclusiveTableInfo.TYPE).append("=?").append(" and ").append(ExclusiveTableInfo.TONE_CODE).append("=?");
		return UserDBUtils.delete(context, ExclusiveTableInfo.TABLE_NAME, whereClause.toString(), whereArgs);
	}
	
	/**
	 * Clears all settings of one type. For example, a null type removes the type "1" rows and
	 * keeps the friend settings of type "2".
	 */
	public static int delete(Context context, String type) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[1];
		if (type == null){
			whereArgs[0] = ExclusiveTableInfo.TYPE_MY_SETTING;
		} else {
			whereArgs[0] = type;
		}
		whereClause.append(ExclusiveTableInfo.TYPE).append("=?");
		return UserDBUtils.delete(context, ExclusiveTableInfo.TABLE_NAME, whereClause.toString(), whereArgs);
	}
	
	/**
	 * Passes no where-clause or arguments, so unlike the other deletes it applies no type filter.
	 */
	public static int delete(Context context) {
		return UserDBUtils.delete(context, ExclusiveTableInfo.TABLE_NAME, null, null);
	}
	
	/**
	 * Rows match on type and setid. whereArgs[0] is reused as the written type, so the resolved
	 * type ("1" when null) is what gets stored, and an updated row stays in the same type group.
	 */
	public static int update(Context context, ExclusiveSetting exclusive, String type) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[2];
		if (type == null){
			whereArgs[0] = ExclusiveTableInfo.TYPE_MY_SETTING;
		} else {
			whereArgs[0] = type;
		}
		whereArgs[1] = exclusive.setid;
		whereClause.append(ExclusiveTableInfo.TYPE).append("=?").append(" and ").append(ExclusiveTableInfo.SET_ID).append("=?");
		return UserDBUtils.update(context, ExclusiveTableInfo.TABLE_NAME, convertToCV(exclusive, whereArgs[0]), whereClause.toString(),
				whereArgs);
	}
	
	
	/**
	 * Puts every model field plus the type; _id is left out so the database assigns it.
	 */
	private static ContentValues convertToCV(ExclusiveSetting model, String type) {
		ContentValues cv = new ContentValues();
		cv.put(ExclusiveTableInfo.AVERAGE_STAR, model.averagestar);
		cv.put(ExclusiveTableInfo.DTIMES, model.dtimes);
		cv.put(ExclusiveTableInfo.FRIEND, model.friend);
		cv.put(ExclusiveTableInfo.PERIOD, model.period);
		cv.put(ExclusiveTableInfo.PREURL, model.preurl);
		cv.put(ExclusiveTableInfo.PRICE, model.price);
		cv.put(ExclusiveTableInfo.SET_ID, model.setid);
		cv.put(ExclusiveTableInfo.SHORT_CODE, model.shortcode);
		cv.put(ExclusiveTableInfo.SINGER, model.singer);
		cv.put(ExclusiveTableInfo.SP_CODE, model.spcode);
		cv.put(ExclusiveTableInfo.SPNAME, model.spname);
		cv.put(ExclusiveTableInfo.STIMES, model.stimes);
		cv.put(ExclusiveTableInfo.TONE_CODE, model.tonecode);
		cv.put(ExclusiveTableInfo.TONE_NAME, model.tonename);
		cv.put(ExclusiveTableInfo.VALID, model.valid);
		cv.put(ExclusiveTableInfo.TYPE, type);
		return cv;
	}
	/**
	 * Reads fifteen columns by name with getColumnIndex and leaves _id and type unread, so the
	 * caller knows the type only from the query it ran.
	 */
	private static ExclusiveSetting convertToModel(Cursor cursor) {
		ExclusiveSetting model = new ExclusiveSetting();
		model.averagestar = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.AVERAGE_STAR));
		model.dtimes = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.DTIMES));
		model.friend = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.FRIEND));
		model.period = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.PERIOD));
		model.preurl = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.PREURL));
		model.price = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.PRICE));
		model.setid= cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.SET_ID));
		model.shortcode = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.SHORT_CODE));
		model.singer = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.SINGER));
		model.spcode = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.SP_CODE));
		model.spname = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.SPNAME));
		model.stimes = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.STIMES));
		model.tonecode = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.TONE_CODE));
		model.tonename = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.TONE_NAME));
		model.valid = cursor.getString(cursor.getColumnIndex(ExclusiveTableInfo.VALID));
		return model;
	}

}
