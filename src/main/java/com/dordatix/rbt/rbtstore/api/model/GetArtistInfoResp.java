/*
 * Holds an artist query reply: the result code, the page total and the artists.
 */
package com.dordatix.rbt.rbtstore.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Each artists element goes straight into artistInfoLst with no wrapper, and a missing resultcode
 * reads as 0, the success value.
 */
@Root(strict = false)
public class GetArtistInfoResp
{
    // 返回值必带，0-查询成功
    @Element(name = "resultcode", required = false)
    public int resultCode;

    // 导航型归档总页数
    @Element(name = "ptotal", required = false)
    public int ptotal;

    // 歌手信息
    @ElementList(entry = "artists", inline = true, required = false)
    public List<ArtistInfo> artistInfoLst;
}
