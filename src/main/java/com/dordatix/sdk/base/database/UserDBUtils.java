package com.dordatix.sdk.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the tables of the SDK's cache database.
 */
public final class UserDBUtils {

    /** The one user the cache database is kept for: the caches are cleared at login and logout. */
    private static final String USER_ID = "default";

    private UserDBUtils() {
    }

    private static SQLiteDatabase db(Context context) {
        return DBOpenManager.getUserDb(context, USER_ID).getWritableDatabase();
    }

    /**
     * @return the id of the new row, or -1 on failure
     */
    public static long insert(Context context, String table, ContentValues values) {
        return db(context).insert(table, null, values);
    }

    /**
     * @return the number of rows deleted
     */
    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        return db(context).delete(table, whereClause, whereArgs);
    }

    /**
     * @return the number of rows changed
     */
    public static int update(Context context, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return db(context).update(table, values, whereClause, whereArgs);
    }

    /**
     * @return the rows found; the caller closes the cursor
     */
    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /** Closes the database; it opens again on the next use. */
    public static void closeDB(Context context) {
        DBOpenManager.getUserDb(context, USER_ID).close();
    }
}
