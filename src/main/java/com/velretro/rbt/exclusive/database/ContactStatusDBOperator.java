/*
 * Stores and reads per-number status rows in the ExclusiveStatusInfo table through UserDBUtils,
 * converting between StatusInfo objects and ContentValues. Writes go through convertToCV and reads
 * go through convertToModel. Both use the same four column constants, so a saved StatusInfo reads
 * back with the same field values. Delete and update find rows by the friend number, not by the
 * generated _id.
 */
package com.velretro.rbt.exclusive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.velretro.rbt.exclusive.model.StatusInfo;

import java.util.ArrayList;

public class ContactStatusDBOperator {
	private static final String TAG = "ContactStatusDBOperator";
	
	/**
	 * A null info returns -1 without touching the database; otherwise the result is whatever
	 * UserDBUtils.insert reports.
	 */
	public static long insert(Context context, StatusInfo info){
		if (info == null){
			Logger.i(TAG, "insert StatusInfo is null");
			return -1;
		}
		return UserDBUtils.insert(context, ExclusiveStatusInfo.TABLE_NAME, convertToCV(info));
	}
	
	/**
	 * Adds each row the cursor yields to a new list. A null or empty cursor gives an empty list,
	 * and an exception is logged and gives the rows read so far. The finally block closes any
	 * cursor that was opened.
	 */
	public static ArrayList<StatusInfo> query(Context context) {
		ArrayList<StatusInfo> models = new ArrayList<StatusInfo>();
		Cursor cursor = null;
		try {
			StringBuffer selection = new StringBuffer();
			cursor = UserDBUtils.query(context, ExclusiveStatusInfo.TABLE_NAME, null, selection.toString(), null,
					null, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
			} else {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StatusInfo model = convertToModel(cursor);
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
	 * model must be non-null because its friend field is read directly. Every row whose friend
	 * column equals that number is removed, and the count comes from UserDBUtils.
	 */
	public static int delete(Context context, StatusInfo model) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[1];
		whereArgs[0] = model.friend;
		whereClause.append(ExclusiveStatusInfo.NUMBER).append("=?");
		return UserDBUtils.delete(context, ExclusiveStatusInfo.TABLE_NAME, whereClause.toString(), whereArgs);
	}
	
	/**
	 * Passes null for both the where-clause and its arguments, so no row filter is supplied.
	 */
	public static int delete(Context context) {
		return UserDBUtils.delete(context, ExclusiveStatusInfo.TABLE_NAME, null, null);
	}
	
	/**
	 * Rewrites all four columns of each row matching model.friend. Because the friend value is
	 * written too, matched rows keep their number.
	 */
	public static int update(Context context, StatusInfo model) {
		StringBuffer whereClause = new StringBuffer();
		String[] whereArgs = new String[1];
		whereArgs[0] = model.friend;
		whereClause.append(ExclusiveStatusInfo.NUMBER).append("=?");
		return UserDBUtils.update(context, ExclusiveStatusInfo.TABLE_NAME, convertToCV(model), whereClause.toString(),
				whereArgs);
	}
	
	private static ContentValues convertToCV(StatusInfo model) {
		ContentValues cv = new ContentValues();
		cv.put(ExclusiveStatusInfo.NUMBER, model.friend);
		cv.put(ExclusiveStatusInfo.RBT_STATUS, model.rbtstatus);
		cv.put(ExclusiveStatusInfo.MS_STATUS, model.msstatus);
		cv.put(ExclusiveStatusInfo.UPDATEFLAG, model.updateflag);
		return cv;
	}
	private static StatusInfo convertToModel(Cursor cursor) {
		StatusInfo model = new StatusInfo();
		model.friend = cursor.getString(cursor.getColumnIndex(ExclusiveStatusInfo.NUMBER));
		model.rbtstatus = cursor.getString(cursor.getColumnIndex(ExclusiveStatusInfo.RBT_STATUS));
		model.msstatus = cursor.getString(cursor.getColumnIndex(ExclusiveStatusInfo.MS_STATUS));
		model.updateflag = cursor.getString(cursor.getColumnIndex(ExclusiveStatusInfo.UPDATEFLAG));
		return model;
	}
}
