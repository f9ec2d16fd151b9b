/*
 * Binds the root of a query-favorite XML response: a result code, a portal number and the repeated
 * favorite entries.
 */
package com.velretro.rbt.rbtmanager.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response for query favorite operation.
 */
@Root(strict = false)
public class QueryFavorResp {

    @Element(name = "resultcode", required = false)
    public int resultCode;

    @Element(name = "portal", required = false)
    public int portal;

    /**
     * The content entries appear directly under the root with no wrapper element; with none
     * present the list may stay null.
     */
    @ElementList(entry = "content", inline = true, required = false)
    public List<FavorRbtInfo> favorRbtLst;
}
