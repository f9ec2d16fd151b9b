/*
 * Maps a combined set response through Simple XML into result code, message, setid and rbtstatus,
 * all optional; with no toString, logging shows only the default Object form.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SetRbtSettoneCombinedResp
 */
@Root(strict = false)
public class SetRbtSettoneCombinedResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @Element(name = "resultmessage", required = false)
    public String resultmessage;

    @Element(name = "setid", required = false)
    public String setid;

    @Element(name = "rbtstatus", required = false)
    public String rbtstatus;
}
