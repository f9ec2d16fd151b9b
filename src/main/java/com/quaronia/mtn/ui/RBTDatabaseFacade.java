/*
 * A singleton SQLite helper for rbtcache.db at schema version 8, built lazily on first getInstance
 * with the application instance as its context. It declares no OR-mapping classes. Its upgrade
 * first runs the base upgrade. When the target version is 7, it also adds an mrbtUser column to
 * exclusive_friendsetting, copies each row's mark into it and trims headLetter to one character.
 */
package com.quaronia.mtn.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;

/**
 * SQLite数据库操作类
 */
public class RBTDatabaseFacade extends SqliteDatabaseFacade {

    /**
     * DATABASE_NAME
     */
    private static final String DATABASE_NAME = "rbtcache.db";

    /**
     * VERSION
     */
    private static final int VERSION = 8;

    /**
     * instance
     */
    private static RBTDatabaseFacade instance;

    /**
     * RBTDatabaseFacade
     * @param context Context
     * @param name String
     * @param factory CursorFactory
     * @param version int
     */
    private RBTDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * getInstance
     * @return Instance
     */
    public static RBTDatabaseFacade getInstance() {
        // Built on first call, which RBTApplication.onCreate triggers after setting its own
        // instance, the context used here.
        if (instance == null) {
            instance = new RBTDatabaseFacade(RBTApplication.getInstance(), DATABASE_NAME, null,
                    VERSION);
        }
        return instance;
    }

    @Override
    protected Class<?>[] supportedORMappingClasses() {
        return null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The extra migration runs only when the upgrade target is exactly 7.
        if (newVersion == 7) {
            String alter1 =
                    "ALTER TABLE 'exclusive_friendsetting' ADD 'mrbtUser' VARCHAR(10) default '0'";
            db.execSQL(alter1);
            Cursor cursor =
                    db.query("exclusive_friendsetting", new String[] {"friend", "headLetter",
                            "mark"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues con = new ContentValues();
                String friend = cursor.getString(cursor.getColumnIndex("friend"));
                String headLetter = cursor.getString(cursor.getColumnIndex("headLetter"));
                String mark = cursor.getString(cursor.getColumnIndex("mark"));
                // Keeps only the first character; for example, "AB" becomes "A".
                con.put("headLetter", headLetter.substring(0, 1));
                con.put("mrbtUser", mark);
                // Rows are matched by the friend value, so rows sharing one friend value all
                // receive the values from whichever of them is read last.
                db.update("exclusive_friendsetting", con, "friend =?", new String[] {friend});
            }
            if (cursor != null) {
                cursor.close();
            }

        }
    }

}
