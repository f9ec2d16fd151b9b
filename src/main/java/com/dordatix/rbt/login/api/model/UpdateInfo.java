/*
 * Describes an app update offered in the init reply as the updateinfo element; type takes one of
 * the three constants below.
 */
package com.dordatix.rbt.login.api.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="updateinfo",strict=false)
public class UpdateInfo implements Serializable{

    private static final long serialVersionUID = 32451235L;

    public static final int NO_UPDATE = 0;

    /**
     * 可更新
     */
    public static final int TIP_UPDATE = 1;

    /**
     * 强制更新用户
     */
    public static final int STRICT_UPDATE = 2;

    @Element(name = "ver", required=false)
    public String verion;

    /**
     * Holds NO_UPDATE, TIP_UPDATE or STRICT_UPDATE; an absent type element leaves 0, which equals
     * NO_UPDATE.
     */
    @Element(name = "type", required=false)
    public int type;

    @Element(name = "url", required=false)
    public String url;

    @Element(name = "info", required=false)
    public String info;

}
