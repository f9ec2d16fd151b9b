package com.huawei.softclient.common.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库自动升级接口
 *
 **/
public interface ISQLiteDBAutoUpgradeAdapter {

    /**
     * 升级数据库表.
     *
     * @param db {@link SQLiteDatabase}
     */
    public void upgradeTables(SQLiteDatabase db);

}
