/*
 * Checks that the manifest's application class starts up fully. It checks the configured server
 * URL and log level, and a round trip through the config cache table. It also reads sqlite_master
 * to confirm that each listed cache table exists. Finally it checks both pinyin conversions.
 */
package com.quaronia.mtn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.sdk.SDKConfig;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.util.PinyinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The application starts from the manifest: its configuration, its databases and its pinyin table.
 */
@RunWith(RobolectricTestRunner.class)
public class RBTApplicationTest {

    @Test
    public void startLoadsConfigCreatesTablesAndReadsPinyin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RBTApplication);
        assertEquals("http://127.0.0.1:18080", SDKConfig.getRbtServerUrl());
        assertEquals(3, ConfigUtil.getInstance().getLogLevel());

        // A value stored under a key must read back unchanged through `queryByKey`.
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), "k", "v");
        assertEquals("v", ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), "k"));
        List<String> tables = new ArrayList<String>();
        // sqlite_master lists every object in the database; type = 'table' keeps only the tables.
        Cursor cursor = UserDBUtils.query(SDKRuntime.getContext(), "sqlite_master", null, "type = 'table'", null,
                null, null, null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        // The cursor is closed before the asserts so that a failure does not leave it open.
        cursor.close();
        for (String table : new String[] {"InitCacheTable", "RbtSearchCacheTable", "MyRbtLibCacheTable",
            "MyFavorCacheTableInfo", "ExclusiveTableInfo", "PlayHistoryCacheTableInfo"}) {
            assertTrue(table + " in " + tables, tables.contains(table));
        }

        // The full conversion returns upper-case letters, while the first-character conversion
        // returns a lower-case char.
        assertEquals("ZHANGSAN", PinyinUtil.converterToPinYin("\u5f20\u4e09"));
        assertEquals('l', PinyinUtil.convertFirstCharOfCNStringToPinYin("\u674e"));
    }
}
