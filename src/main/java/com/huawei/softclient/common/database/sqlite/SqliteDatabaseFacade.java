package com.huawei.softclient.common.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.SQLObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The database of the common components. Objects are stored by a simple mapping: the table is
 * named after the object's class and each {@link Column} field is a column of the same name.
 */
public abstract class SqliteDatabaseFacade extends SQLiteOpenHelper {

    private static final String TAG = "SqliteDatabaseFacade";

    protected SqliteDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * @return the classes whose tables are made when the database is created, or null
     */
    protected abstract Class<?>[] supportedORMappingClasses();

    @Override
    public void onCreate(SQLiteDatabase db) {
        Class<?>[] classes = supportedORMappingClasses();
        if (classes != null) {
            for (Class<?> clazz : classes) {
                db.execSQL(createTableSql(clazz));
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
    }

    /** Runs one statement. */
    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** Runs the statements in one transaction. */
    public void execSQL(SQLObject[] sqlObjects) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SQLObject sqlObject : sqlObjects) {
                if (sqlObject.getBindArgs() == null) {
                    db.execSQL(sqlObject.getSql());
                } else {
                    db.execSQL(sqlObject.getSql(), sqlObject.getBindArgs());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores an object as a row of its class's table.
     *
     * @return the row id, or -1 on failure
     */
    public <T> long insert(T data) {
        return getWritableDatabase().insert(data.getClass().getSimpleName(), null, toValues(data));
    }

    /**
     * Stores the objects in one transaction.
     *
     * @return the row id of each, -1 for a failed one
     */
    public <T> long[] insert(T[] data) {
        long[] ids = new long[data.length];
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < data.length; i++) {
                ids[i] = db.insert(data[i].getClass().getSimpleName(), null, toValues(data[i]));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    /**
     * Deletes rows.
     *
     * @return the number of rows deleted
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause == null || whereClause.isEmpty() ? null
                : whereClause, whereArgs);
    }

    /**
     * Writes an object's set (non-null) {@link Column} fields to the rows of its class's table that
     * the where clause picks.
     *
     * @return the number of rows updated
     */
    public <T> int update(T data, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(data.getClass().getSimpleName(), toValues(data), whereClause,
                whereArgs);
    }

    /**
     * Reads the rows of a class's table that the where clause picks, each as a new object (made
     * with the class's no-argument constructor) whose {@link Column} fields hold the row's values.
     *
     * @param orderBy the ORDER BY clause without the keywords, or null
     * @return the objects, in the order asked for
     */
    public <T> List<T> query(Class<T> clazz, String whereClause, String[] whereArgs, String orderBy) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = getReadableDatabase().query(clazz.getSimpleName(), null, whereClause, whereArgs, null,
                null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T data = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(data, fromColumn(cursor, index, field.getType()));
                    }
                }
                result.add(data);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot map rows to " + clazz, e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * @return the create statement of a class's table: one column per {@link Column} field
     */
    protected static String createTableSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
        String separator = "";
        for (Field field : columns(clazz)) {
            sql.append(separator).append(field.getName()).append(' ').append(sqlType(field.getType()));
            separator = ", ";
        }
        return sql.append(')').toString();
    }

    /**
     * @return the values of an object's {@link Column} fields, null ones left out
     */
    protected static ContentValues toValues(Object data) {
        ContentValues values = new ContentValues();
        for (Field field : columns(data.getClass())) {
            try {
                Object value = field.get(data);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                Logger.e(TAG, "cannot read " + field, e);
            }
        }
        return values;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromColumn(Cursor cursor, int index, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        return type == float.class || type == double.class ? "REAL" : "TEXT";
    }
}
