package com.dordatix.sdk.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's cache database of one user. Its tables are the {@link BaseTableInfo} classes registered
 * by name with {@link #addTable}; a registered table that the database lacks is created when the
 * database opens.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "UserDBOpenHelper";

    private static final int VERSION = 1;

    private static final List<String> TABLE_CLASSES = new ArrayList<String>();

    /**
     * @param context the application context
     * @param userID the user whose database this is
     */
    public UserDBOpenHelper(Context context, String userID) {
        super(context, "rbt_sdk_" + userID + ".db", null, VERSION);
    }

    /**
     * Registers a table by the fully qualified name of its {@link BaseTableInfo} class.
     */
    public static synchronized void addTable(String tableInfoClassName) {
        if (!TABLE_CLASSES.contains(tableInfoClassName)) {
            TABLE_CLASSES.add(tableInfoClassName);
        }
    }

    /** Forgets every registered table. */
    public static synchronized void clearTable() {
        TABLE_CLASSES.clear();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMissingTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createMissingTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createMissingTables(db);
    }

    private static synchronized void createMissingTables(SQLiteDatabase db) {
        for (String className : TABLE_CLASSES) {
            try {
                BaseTableInfo table = (BaseTableInfo) Class.forName(className).newInstance();
                if (!exists(db, table.getTableName())) {
                    db.execSQL(table.getCreateStr());
                }
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "cannot load table " + className, e);
            }
        }
    }

    private static boolean exists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
