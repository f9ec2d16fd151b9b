/*
 * Maps a set response through Simple XML into resultcode, setid and callernumber; missing elements
 * leave 0 or null, and unknown ones are ignored.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SetRbtSettoneResp
 */
@Root(strict = false)
public class SetRbtSettoneResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @Element(name = "setid", required = false)
    public String setid;

    @Element(name = "callernumber", required = false)
    public String callernumber;
}
