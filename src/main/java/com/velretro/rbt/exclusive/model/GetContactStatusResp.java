/*
 * Maps the status reply: a result code plus the statusinfo entries listed directly under the root,
 * with unknown elements ignored.
 */
package com.velretro.rbt.exclusive.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetContactStatusResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @ElementList(entry = "statusinfo", inline = true, required = false)
    public List<StatusInfo> statusInfoList;
}
