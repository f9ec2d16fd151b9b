package com.huawei.softclient.common.download.proxy;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.proxy.DBProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The download items kept in the table DownloadItem. Where no where clause is given, an item is
 * found by its row id when it has one, otherwise by the foreign key and URL it has set.
 */
public class DownloadItemProxy extends DBProxy<DownloadItem> {

    private static final String TABLE_NAME = "DownloadItem";

    private static final String PK_NAME = "rowId";

    /**
     * Opens the table, making it on first use.
     */
    public DownloadItemProxy() {
        super(TABLE_NAME);
        createTableIfNotExists();
    }

    /**
     * @return the newest stored item that the condition picks (see the class comment), or null
     */
    public DownloadItem get(DownloadItem condition) {
        List<DownloadItem> items = list(condition, null, PK_NAME + " DESC", null);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Deletes the stored item that the condition picks (see the class comment).
     *
     * @return the number of rows deleted
     */
    public int delete(DownloadItem condition) {
        return delete(condition, null, null);
    }

    @Override
    public List<DownloadItem> list(DownloadItem data, String whereCondition, String orderBy,
            String[] whereConditionParams) {
        if (whereCondition == null) {
            List<String> args = new ArrayList<String>();
            whereCondition = keyCondition(data, args);
            whereConditionParams = args.toArray(new String[args.size()]);
        }
        return mDBFacade.query(DownloadItem.class, whereCondition, whereConditionParams, orderBy);
    }

    @Override
    public boolean update(DownloadItem data, String whereCondition, String[] whereConditionParams) {
        if (whereCondition == null) {
            whereCondition = PK_NAME + "=?";
            whereConditionParams = new String[] {Long.toString(data.getRowId())};
        }
        return mDBFacade.update(data, whereCondition, whereConditionParams) > 0;
    }

    @Override
    public int delete(DownloadItem data, String whereCondition, String[] whereConditionParams) {
        if (whereCondition == null) {
            List<String> args = new ArrayList<String>();
            whereCondition = keyCondition(data, args);
            whereConditionParams = args.toArray(new String[args.size()]);
        }
        return mDBFacade.delete(TABLE_NAME, whereCondition, whereConditionParams);
    }

    @Override
    protected String getCreateTableSQL() {
        // lastUseTime is added by DBProxy's upgrade of version 1 tables
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_NAME
                + " INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, downloadPath TEXT, tempPath TEXT,"
                + " downloadedSize INTEGER, totalSize INTEGER, state INTEGER, foreignKey TEXT,"
                + " clearItemOnComplete INTEGER, downloadType TEXT)";
    }

    @Override
    protected String getPKName() {
        return PK_NAME;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @return the where clause that picks the item by its row id, or by its foreign key and URL
     *         (null, all rows, when none is set); its arguments are added to args
     */
    private static String keyCondition(DownloadItem item, List<String> args) {
        if (item.getRowId() > 0) {
            args.add(Long.toString(item.getRowId()));
            return PK_NAME + "=?";
        }
        StringBuilder where = new StringBuilder();
        if (item.getForeignKey() != null) {
            where.append("foreignKey=?");
            args.add(item.getForeignKey());
        }
        if (item.getUrl() != null) {
            where.append(where.length() > 0 ? AND_OPERATOR : "").append("url=?");
            args.add(item.getUrl());
        }
        return where.length() > 0 ? where.toString() : null;
    }
}
