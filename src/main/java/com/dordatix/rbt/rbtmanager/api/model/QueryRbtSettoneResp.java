/*
 * Maps an XML settone query response through Simple XML into a result code and the inline settone
 * entries; strict=false lets unknown elements pass, and absent ones leave 0 or null.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * QueryRbtSettoneResp
 */
@Root(strict = false)
public class QueryRbtSettoneResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @ElementList(entry = "settone", inline = true, required = false)
    public List<SetToneInfo> setToneInfoLst;

    @Override
    public String toString() {
        return "QueryRbtSettoneResp" + " [resultcode=" + resultcode + ", setToneInfoLst=" +
                setToneInfoLst + "]";
    }
}
