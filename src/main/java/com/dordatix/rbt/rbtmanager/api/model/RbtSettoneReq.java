/*
 * Plain public fields with no XML annotations; only timetype is an int, starting at 0, while the
 * other ten start null. It shares setid, settype, callernumber, timetype, starttime, endtime and
 * setmode with SetToneInfo.
 */
package com.dordatix.rbt.rbtmanager.api.model;

public class RbtSettoneReq {
    public String setid;

    public String ccode;

    public String settype;

    public String boxflag;

    public int timetype;

    public String starttime;

    public String endtime;

    public String callernumber;

    public String description;

    public String flag;

    public String setmode;

    @Override
    public String toString() {
        return "RbtSettoneReq" + " [setid=" + setid + ", ccode=" + ccode + ", settype=" + settype +
                ", boxflag=" + boxflag + ", timetype=" + timetype + ", starttime=" + starttime +
                ", endtime=" + endtime + ", callernumber=" + callernumber + ", description=" +
                description + ", flag=" + flag + ", setmode=" + setmode + "]";
    }
}
