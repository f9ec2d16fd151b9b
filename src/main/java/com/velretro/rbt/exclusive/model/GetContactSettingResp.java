/*
 * Maps the contact-setting reply: a result code, an update flag, and two ExclusiveSetting lists
 * that differ only by entry tag.
 */
package com.velretro.rbt.exclusive.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetContactSettingResp {
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @Element(name = "updateflag", required = false)
    public String updateflag;
    
    /**
     * inline=true means each mysetting element sits directly under the root with no wrapper
     * element; when none is present the list can stay null.
     */
    @ElementList(entry = "mysetting", inline = true, required = false)
    public List<ExclusiveSetting> mySettingList;
    
    @ElementList(entry = "friendsetting", inline = true, required = false)
    public List<ExclusiveSetting> friendSettingList;
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetContactSettingResp [").append(" resultcode = ").append(resultcode);
        sb.append(" updateflag = ").append(updateflag);
        sb.append(" mysetting = ").append(mySettingList);
        sb.append(" friendSettingList = ").append(friendSettingList);
        sb.append(" ]");
        return sb.toString();
    }
}
