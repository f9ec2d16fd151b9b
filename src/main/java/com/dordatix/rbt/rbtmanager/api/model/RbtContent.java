/*
 * Holds one content entry parsed by Simple XML from the content elements listed inside
 * QueryRbtResp. Every element is optional and strict=false skips unknown ones, so a missing value
 * stays null, or 0 for the single int field. Its field set matches MyRbtLibCacheModel apart from
 * rbttype, which this type lacks. The class is Serializable, so instances can travel through Java
 * serialization.
 */
package com.dordatix.rbt.rbtmanager.api.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RbtContent implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized streams compatible across recompiles; compatible
     * field additions still deserialize, with new fields left at their defaults.
     */
    private static final long serialVersionUID = -6290085311331323422L;

    @Element(name = "pid", required = false)
    public String pid;

    @Element(name = "ccode", required = false)
    public String ccode;

    @Element(name = "shortcode", required = false)
    public String shortcode;

    @Element(name = "averagestar", required = false)
    public String averagestar;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "singer", required = false)
    public String singer;

    @Element(name = "price", required = false)
    public String price;

    @Element(name = "dtimes", required = false)
    public String dtimes;

    @Element(name = "stimes", required = false)
    public String stimes;

    @Element(name = "valid", required = false)
    public String valid;

    @Element(name = "desc", required = false)
    public String desc;

    @Element(name = "preurl", required = false)
    public String preurl;

    @Element(name = "img", required = false)
    public String img;

    @Element(name = "spcode", required = false)
    public String spcode;

    @Element(name = "spname", required = false)
    public String spname;

    @Element(name = "period", required = false)
    public String period;

    @Element(name = "purchase", required = false)
    public String purchase;

    @Element(name = "photourl", required = false)
    public String photourl;

    @Element(name = "prepicurl", required = false)
    public String prepicurl;

    /**
     * The only int field here; a missing element leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    @Element(name = "newcomments", required = false)
    public int newcomments;

    @Element(name = "type", required = false)
    public String type;

    @Element(name = "diystatus", required = false)
    public String diystatus;

    @Element(name = "rejectreason", required = false)
    public String rejectreason;

    @Element(name = "setflag", required = false)
    public String setflag;

    /**
     * Lists every field in declaration order for logging; long values such as desc and the URLs
     * are printed in full.
     */
    @Override
    public String toString() {
        return "RbtContent" + " [pid=" + pid + ", ccode=" + ccode + ", shortcode=" + shortcode +
                ", averagestar=" + averagestar + ", name=" + name + ", singer=" + singer +
                ", price=" + price + ", dtimes=" + dtimes + ", stimes=" + stimes + ", valid=" +
                valid + ", desc=" + desc + ", preurl=" + preurl + ", img=" + img + ", spcode=" +
                spcode + ", spname=" + spname + ", period=" + period + ", purchase=" + purchase +
                ", photourl=" + photourl + ", prepicurl=" + prepicurl + ", newcomments=" +
                newcomments + ", type=" + type + ", diystatus=" + diystatus + ", rejectreason=" +
                rejectreason + ", setflag=" + setflag + "]";
    }
}
