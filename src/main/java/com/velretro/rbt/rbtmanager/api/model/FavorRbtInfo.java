/*
 * Binds one content entry of a favorite-ring-tone query response; every element is optional and
 * unknown elements are ignored.
 */
package com.velretro.rbt.rbtmanager.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Favorite rbt info for use.
 */
@Root(strict = false)
public class FavorRbtInfo {

    @Element(name = "shortcode", required = false)
    public String shortCode;

    /**
     * Kept as text, unlike the int averagestar in QueryCommentsResp.
     */
    @Element(name = "averagestar", required = false)
    public String averageStar;

    @Element(name = "ccode", required = false)
    public String ccode;

    @Element(name = "singer", required = false)
    public String singer;

    @Element(name = "name", required = false)
    public String name;
}
