package com.huawei.softclient.common.database;

/**
 * One SQL statement with its bind arguments.
 */
public class SQLObject {

    private final String mSql;

    private final Object[] mBindArgs;

    /**
     * @param sql the statement
     * @param bindArgs its arguments, or null
     */
    public SQLObject(String sql, Object[] bindArgs) {
        mSql = sql;
        mBindArgs = bindArgs;
    }

    /**
     * @return the statement
     */
    public String getSql() {
        return mSql;
    }

    /**
     * @return the arguments, or null
     */
    public Object[] getBindArgs() {
        return mBindArgs;
    }
}
