package com.dordatix.sdk.base.database;

/**
 * Each table subclass supplies its own table name and create table string.
 */
public abstract class BaseTableInfo {

    /**
     * Method to get the create table string.
     *
     * @return create table string
     */
    public abstract String getCreateStr();

    /**
     * Method to get the table name.
     *
     * @return table name
     */
    public abstract String getTableName();


}
