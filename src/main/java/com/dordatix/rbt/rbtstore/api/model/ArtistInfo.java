/*
 * Holds one artist from an XML reply, its name and photo URL, each null when its element is
 * absent.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ArtistInfo
{
    // 歌手名称
    @Element(name = "name", required = false)
    public String name;

    // 图片
    @Element(name = "photourl", required = false)
    public String photourl;
}
