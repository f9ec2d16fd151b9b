/*
 * Flat record of one MyRbtLibCacheTable row, written and read by MyRbtLibCacheTableDb under
 * matching column names. It carries RbtContent's fields plus rbttype, the column that table
 * queries and deletes filter on.
 */
package com.dordatix.rbt.rbtmanager.database;

public class MyRbtLibCacheModel {
    public String averagestar;
    public String ccode;
    public String desc;
    public String diystatus;
    public String dtimes;
    public String img;
    public String name;
    public int newcomments;
    public String period;
    public String photourl;
    public String pid;
    public String prepicurl;
    public String preurl;
    public String price;
    public String purchase;
    public String rbttype;
    public String rejectreason;
    public String setflag;
    public String shortcode;
    public String singer;
    public String spcode;
    public String spname;
    public String stimes;
    public String type;
    public String valid;
}
