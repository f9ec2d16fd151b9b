package com.velretro.rbt.rbtmanager.database;

/**
 * MyFavorCacheModel class, used for db table.
 */
public class MyFavorCacheModel {

    /**
     * Field names match the column names in MyFavorCacheTableInfo.
     */
    public String averagestar;

    public String ccode;

    public String name;

    public int portal;

    public String shortcode;

    public String singer;
}
