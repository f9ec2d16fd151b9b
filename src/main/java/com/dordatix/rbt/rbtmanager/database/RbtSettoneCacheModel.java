/*
 * One row of the settings cache table, filled from a cursor or written as insert values.
 */
package com.dordatix.rbt.rbtmanager.database;

public class RbtSettoneCacheModel
{
    public String callernumber;
    public String endtime;
    public String setid;
    public String setmode;
    public String settype;
    public String starttime;
    public int timetype;
    public String tonecode;
}
