/*
 * Describes one settone entry, parsed by Simple XML from the settone elements inside QueryRbtResp
 * or QueryRbtSettoneResp. All elements are optional and unknown ones are skipped.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SetToneInfo
 */
@Root(strict = false)
public class SetToneInfo {
    @Element(name = "setid", required = false)
    public String setid;

    @Element(name = "settype", required = false)
    public String settype;

    @Element(name = "callernumber", required = false)
    public String callernumber;

    @Element(name = "tonecode", required = false)
    public String tonecode;

    /**
     * Parsed as an int, so an absent timetype reads as 0; the start and end times stay Strings and
     * are not checked here.
     */
    @Element(name = "timetype", required = false)
    public int timetype;

    @Element(name = "starttime", required = false)
    public String starttime;

    @Element(name = "endtime", required = false)
    public String endtime;

    @Element(name = "setmode", required = false)
    public String setmode;

    /**
     * Prints all eight fields for logging.
     */
    @Override
    public String toString() {
        return "SetToneInfo" + " [setid=" + setid + ", settype=" + settype + ", callernumber=" +
                callernumber + ", tonecode=" + tonecode + ", timetype=" + timetype +
                ", starttime=" + starttime + ", endtime=" + endtime + ", setmode=" + setmode + "]";
    }
}
