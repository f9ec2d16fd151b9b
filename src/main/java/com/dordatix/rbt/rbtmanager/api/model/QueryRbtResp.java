/*
 * Maps an XML query response through Simple XML into a result code, a total count, and repeated
 * content and settone elements gathered into two lists.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * QueryRbtResp
 */
@Root(strict = false)
public class QueryRbtResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @Element(name = "ptotal", required = false)
    public int ptotal;

    /**
     * inline means content elements sit directly under the root with no wrapper element; when none
     * are present the list stays null.
     */
    @ElementList(entry = "content", inline = true, required = false)
    public List<RbtContent> rbtContentLst;

    @ElementList(entry = "settone", inline = true, required = false)
    public List<SetToneInfo> setToneInfoLst;

    @Override
    public String toString() {
        return "QueryRbtResp" + " [resultcode=" + resultcode + ", ptotal=" + ptotal + ", rbtContentLst=" +
                rbtContentLst + ", setToneInfoLst=" + setToneInfoLst + "]";
    }
}
