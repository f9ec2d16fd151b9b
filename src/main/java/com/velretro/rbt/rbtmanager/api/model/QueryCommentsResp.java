/*
 * Binds the root of a query-comments XML response: a result code, vote counts and flags, the ring
 * tone's own details, and the repeated comment entries. With strict set to false, unknown elements
 * are skipped, and every element is optional, so a sparse response still deserializes.
 */
package com.velretro.rbt.rbtmanager.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response for query comments operation.
 */
@Root(strict = false)
public class QueryCommentsResp {

    /**
     * The int fields are left at Java's default of 0 when their element is absent, so a missing
     * resultcode cannot be told apart from a result code of zero.
     */
    @Element(name = "resultcode", required = false)
    public int resultCode;

    @Element(name = "downcnt", required = false)
    public int downcnt;

    @Element(name = "upcnt", required = false)
    public int upcnt;

    @Element(name = "averagestar", required = false)
    public int averagestar;

    /**
     * The flags are kept as raw text, and their values are not interpreted here.
     */
    @Element(name = "upflag", required = false)
    public String upflag;

    @Element(name = "downflag", required = false)
    public String downflag;

    /**
     * Inline means the comments elements sit directly under the root with no wrapper element, and
     * each one becomes a CommentInfo. If none are present the list may stay null, so callers
     * should check it before iterating.
     */
    @ElementList(entry = "comments", inline = true, required = false)
    public List<CommentInfo> commentLst;

    @Element(name = "prepicurl", required = false)
    public String prepicurl;

    @Element(name = "img", required = false)
    public String img;

    @Element(name = "shortcode", required = false)
    public String shortcode;

    @Element(name = "preurl", required = false)
    public String preurl;

    @Element(name = "singerphotourl", required = false)
    public String singerphotourl;

    @Element(name = "ccode", required = false)
    public String ccode;

    @Element(name = "singer", required = false)
    public String singer;

    @Element(name = "name", required = false)
    public String name;

    /**
     * Numeric like resultCode, so an absent portal element reads as 0.
     */
    @Element(name = "portal", required = false)
    public int portal;

    @Element(name = "period", required = false)
    public String period;

    @Element(name = "spcode", required = false)
    public String spcode;

    @Element(name = "spname", required = false)
    public String spname;

    @Element(name = "valid", required = false)
    public String valid;

    @Element(name = "price", required = false)
    public String price;

    @Element(name = "dtimes", required = false)
    public String dtimes;

    @Element(name = "updateflag", required = false)
    public String updateflag;
}
